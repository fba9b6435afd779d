/*
 * Looks up the six views of the bank card screen by id and assigns them to the activity's fields:
 * the bank spinner, four text fields and the commit button. unbind clears all six fields and can
 * run only once.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class AddBankAccountActivity_ViewBinding implements Unbinder {
    private AddBankAccountActivity target;

    @UiThread
    public AddBankAccountActivity_ViewBinding(AddBankAccountActivity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddBankAccountActivity_ViewBinding(AddBankAccountActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class; the quoted field name
        // appears in the error if the view is missing or has another type.
        target.sprBankName = Utils.findRequiredViewAsType(source, R.id.sprBankNameForAddBank, "field 'sprBankName'", Spinner.class);
        target.etBankOpen = Utils.findRequiredViewAsType(source, R.id.etBankOpenForAddBank, "field 'etBankOpen'", EditText.class);
        target.etBankNumber = Utils.findRequiredViewAsType(source, R.id.etBankNumberForAddBank, "field 'etBankNumber'", EditText.class);
        target.etOpenCity = Utils.findRequiredViewAsType(source, R.id.etOpenCityForAddBank, "field 'etOpenCity'", EditText.class);
        target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserNameForAddBank, "field 'etUserName'", EditText.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommitForAddBank, "field 'tvCommit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddBankAccountActivity target = this.target;
        // Clearing target first makes a second call fail at once with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sprBankName = null;
        target.etBankOpen = null;
        target.etBankNumber = null;
        target.etOpenCity = null;
        target.etUserName = null;
        target.tvCommit = null;
    }
}
