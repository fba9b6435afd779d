/*
 * Assigns the goods row's image, title, spec, price and quantity views to a GoodsViewHolder by id,
 * and clears all five references on unbind. The lookups run in the constructor, so the holder's
 * fields can be used as soon as this object exists. Unbind can run only once.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.GoodsViewHolder target;

  @UiThread
  public OrderPreviewAdapter$GoodsViewHolder_ViewBinding(OrderPreviewAdapter.GoodsViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The layout id tvSpec fills the holder field named spec, and the name in the error text
    // follows the field, not the id.
    target.spec = Utils.findRequiredViewAsType(source, R.id.tvSpec, "field 'spec'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.edtNum = Utils.findRequiredViewAsType(source, R.id.edtNum, "field 'edtNum'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.GoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tvTitle = null;
    target.spec = null;
    target.tvPrice = null;
    target.edtNum = null;
  }
}
