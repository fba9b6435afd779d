/*
 * Finds the seven views of BindBankCardAccountActivity by their ids and stores them in its
 * package-private fields, and unbind sets them back to null. Every lookup goes through
 * findRequiredViewAsType, so a missing id or wrong view type fails at bind time rather than later
 * at first use.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class BindBankCardAccountActivity_ViewBinding implements Unbinder {
  private BindBankCardAccountActivity target;

  @UiThread
  public BindBankCardAccountActivity_ViewBinding(BindBankCardAccountActivity target) {
    // Searches from the window's decor view, so it needs the activity's layout already set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindBankCardAccountActivity_ViewBinding(BindBankCardAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent from the layout or maps to
    // a view of another type.
    target.ivBankPic = Utils.findRequiredViewAsType(source, R.id.ivBankPicForBindBankCart, "field 'ivBankPic'", ImageView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankNameForBindBankCart, "field 'tvBankName'", TextView.class);
    target.etBankNumber = Utils.findRequiredViewAsType(source, R.id.etBankNumberForBindBankCart, "field 'etBankNumber'", EditText.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.etRealNameForBindBankCart, "field 'etRealName'", EditText.class);
    target.etOpenCity = Utils.findRequiredViewAsType(source, R.id.etOpenCityForBindBankCart, "field 'etOpenCity'", EditText.class);
    target.etOpenBank = Utils.findRequiredViewAsType(source, R.id.etOpenBankForBindBankCart, "field 'etOpenBank'", EditText.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommitForBindBankCart, "field 'tvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindBankCardAccountActivity target = this.target;
    // unbind works only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views after unbinding.
    target.ivBankPic = null;
    target.tvBankName = null;
    target.etBankNumber = null;
    target.etRealName = null;
    target.etOpenCity = null;
    target.etOpenBank = null;
    target.tvCommit = null;
  }
}
