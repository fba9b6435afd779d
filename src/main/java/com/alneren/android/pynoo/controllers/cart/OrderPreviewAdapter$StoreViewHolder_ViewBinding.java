/*
 * Binds the store-name text view onto a StoreViewHolder when it is built and clears it on unbind;
 * unbind throws once the target is already cleared.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$StoreViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.StoreViewHolder target;

  @UiThread
  public OrderPreviewAdapter$StoreViewHolder_ViewBinding(OrderPreviewAdapter.StoreViewHolder target,
      View source) {
    this.target = target;

    // Throws at holder creation if the row layout lacks tvShopName.
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tvShopName, "field 'tvShopName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.StoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopName = null;
  }
}
