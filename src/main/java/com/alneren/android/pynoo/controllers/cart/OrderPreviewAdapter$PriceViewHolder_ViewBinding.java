/*
 * Fills a PriceViewHolder's goods-count and store-total text views from the inflated row, and
 * releases both on unbind, which throws if it is repeated.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$PriceViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.PriceViewHolder target;

  @UiThread
  public OrderPreviewAdapter$PriceViewHolder_ViewBinding(OrderPreviewAdapter.PriceViewHolder target,
      View source) {
    this.target = target;

    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tvGoodsNum, "field 'tvGoodsNum'", TextView.class);
    // Each lookup throws if its id is missing or the view is not a TextView, so a layout without
    // either id fails when the holder is built.
    target.tvStorePrice = Utils.findRequiredViewAsType(source, R.id.tvStorePrice, "field 'tvStorePrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.PriceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoodsNum = null;
    target.tvStorePrice = null;
  }
}
