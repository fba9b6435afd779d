/*
 * Finds the two views that BankNumberQueryActivity uses by their ids, stores them in its
 * package-private fields, and clears those fields again in unbind.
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

public class BankNumberQueryActivity_ViewBinding implements Unbinder {
  private BankNumberQueryActivity target;

  @UiThread
  public BankNumberQueryActivity_ViewBinding(BankNumberQueryActivity target) {
    // Uses the window's decor view as the root for the lookups, so it must run after the
    // activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankNumberQueryActivity_ViewBinding(BankNumberQueryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in the error message.
    target.etBankNumber = Utils.findRequiredViewAsType(source, R.id.etBankNumberForBankNumberQuery, "field 'etBankNumber'", EditText.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommitForBankNumberQuery, "field 'tvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankNumberQueryActivity target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etBankNumber = null;
    target.tvCommit = null;
  }
}
