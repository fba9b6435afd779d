/*
 * Looks up the three views of the Alipay screen by id and stores them in the activity's fields;
 * unbind clears them again.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class AddAlipayAccountActivity_ViewBinding implements Unbinder {
    private AddAlipayAccountActivity target;

    @UiThread
    public AddAlipayAccountActivity_ViewBinding(AddAlipayAccountActivity target) {
        // Uses the window's decor view as the root to search for the views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddAlipayAccountActivity_ViewBinding(AddAlipayAccountActivity target, View source) {
        this.target = target;

        // Finds the view by id and casts it; the quoted field name is used in the error raised
        // when the view is missing or has another type.
        target.etAlipayAccount = Utils.findRequiredViewAsType(source, R.id.etAlipayAccountForAddAlipayAccount, "field 'etAlipayAccount'", EditText.class);
        target.etRealName = Utils.findRequiredViewAsType(source, R.id.etRealNameForAddAlipayAccount, "field 'etRealName'", EditText.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommitForAddAlipayAccount, "field 'tvCommit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddAlipayAccountActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etAlipayAccount = null;
        target.etRealName = null;
        target.tvCommit = null;
    }
}
