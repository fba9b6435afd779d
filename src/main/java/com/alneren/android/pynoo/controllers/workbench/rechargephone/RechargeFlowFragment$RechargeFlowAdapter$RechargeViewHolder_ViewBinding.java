/*
 * Binds the flow grid's view holder to its item layout. The constructor looks up the
 * bntTenForRecharge view in the item view, requires it to be a Button, and stores it in the
 * holder's field. unbind clears that field and this binding's reference to the holder.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class RechargeFlowFragment$RechargeFlowAdapter$RechargeViewHolder_ViewBinding implements Unbinder {

    private RechargeFlowFragment.RechargeFlowAdapter.RechargeViewHolder target;

    @UiThread
    public RechargeFlowFragment$RechargeFlowAdapter$RechargeViewHolder_ViewBinding(RechargeFlowFragment.RechargeFlowAdapter.RechargeViewHolder target, View source) {
        this.target = target;

        target.bntTenForRecharge = Utils.findRequiredViewAsType(source, R.id.bntTenForRecharge, "field 'bntTenForRecharge'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeFlowFragment.RechargeFlowAdapter.RechargeViewHolder target = this.target;
        // A second unbind finds target already set to null by the first one and throws, so each
        // binding can be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bntTenForRecharge = null;
    }
}
