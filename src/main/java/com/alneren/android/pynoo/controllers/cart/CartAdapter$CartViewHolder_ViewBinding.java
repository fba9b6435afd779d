/*
 * Fills CartAdapter.CartViewHolder's view fields from views looked up by id in the row's view, and
 * unbind clears them. The constructor resolves every field through ButterKnife's Utils, which
 * throws when a required view is absent. unbind drops the holder reference first, so a second call
 * throws instead of clearing twice.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class CartAdapter$CartViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private CartAdapter.CartViewHolder target;

  @UiThread
  public CartAdapter$CartViewHolder_ViewBinding(CartAdapter.CartViewHolder target, View source) {
    this.target = target;

    target.cbxSingleCheck = Utils.findRequiredViewAsType(source, R.id.cbxSingleCheck, "field 'cbxSingleCheck'", AppCompatCheckBox.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The field named spec is bound to the tvSpec id.
    target.spec = Utils.findRequiredViewAsType(source, R.id.tvSpec, "field 'spec'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    // These three are bound as plain View, with no type check.
    target.lyNumChange = Utils.findRequiredView(source, R.id.lyNumChange, "field 'lyNumChange'");
    target.tvSubtract = Utils.findRequiredView(source, R.id.tvSubtract, "field 'tvSubtract'");
    target.tvPlus = Utils.findRequiredView(source, R.id.tvPlus, "field 'tvPlus'");
    target.edtNum = Utils.findRequiredViewAsType(source, R.id.edtNum, "field 'edtNum'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartAdapter.CartViewHolder target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbxSingleCheck = null;
    target.img = null;
    target.tvTitle = null;
    target.spec = null;
    target.tvPrice = null;
    target.lyNumChange = null;
    target.tvSubtract = null;
    target.tvPlus = null;
    target.edtNum = null;
  }
}
