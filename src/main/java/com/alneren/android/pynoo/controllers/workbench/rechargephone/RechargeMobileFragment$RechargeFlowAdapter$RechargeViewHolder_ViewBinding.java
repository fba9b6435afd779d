/*
 * Binds and clears the view holder's single button. The constructor looks up the required button
 * by id in the item view and stores it in the holder. unbind clears both the holder's field and
 * its own target reference.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class RechargeMobileFragment$RechargeFlowAdapter$RechargeViewHolder_ViewBinding implements Unbinder {
  private RechargeMobileFragment.RechargeFlowAdapter.RechargeViewHolder target;

  @UiThread
  public RechargeMobileFragment$RechargeFlowAdapter$RechargeViewHolder_ViewBinding(RechargeMobileFragment.RechargeFlowAdapter.RechargeViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a Button.
    target.bntTenForRecharge = Utils.findRequiredViewAsType(source, R.id.bntTenForRecharge, "field 'bntTenForRecharge'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeMobileFragment.RechargeFlowAdapter.RechargeViewHolder target = this.target;
    // unbind may run only once per binding, because the target is cleared before the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bntTenForRecharge = null;
  }
}
