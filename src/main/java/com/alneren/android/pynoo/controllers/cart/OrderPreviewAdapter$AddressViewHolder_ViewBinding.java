/*
 * Wires the address row's views into an OrderPreviewAdapter.AddressViewHolder. The constructor
 * finds each required view by id in the inflated row and stores it on the holder, and unbind drops
 * those references again. Construction must come first, and a second unbind throws because the
 * first one sets target to null.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$AddressViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.AddressViewHolder target;

  @UiThread
  public OrderPreviewAdapter$AddressViewHolder_ViewBinding(OrderPreviewAdapter.AddressViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    // The choose-address field is declared as a plain View, so this lookup asks for no cast,
    // unlike the three TextView lookups above.
    target.tvChooseAddress = Utils.findRequiredView(source, R.id.tvChooseAddress, "field 'tvChooseAddress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvChooseAddress = null;
  }
}
