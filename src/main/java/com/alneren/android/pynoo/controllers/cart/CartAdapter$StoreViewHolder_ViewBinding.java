/*
 * Sets StoreViewHolder's shop-name TextView from the tvShopName id, and unbind clears it. A second
 * unbind throws because the holder reference is already null.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CartAdapter$StoreViewHolder_ViewBinding implements Unbinder {
  private CartAdapter.StoreViewHolder target;

  @UiThread
  public CartAdapter$StoreViewHolder_ViewBinding(CartAdapter.StoreViewHolder target, View source) {
    this.target = target;

    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tvShopName, "field 'tvShopName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.StoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopName = null;
  }
}
