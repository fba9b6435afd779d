/*
 * Binds the freight row's single text view onto the FreightViewHolder when constructed and nulls
 * it again on unbind; a second unbind throws.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPreviewAdapter$FreightViewHolder_ViewBinding implements Unbinder {
  private OrderPreviewAdapter.FreightViewHolder target;

  @UiThread
  public OrderPreviewAdapter$FreightViewHolder_ViewBinding(OrderPreviewAdapter.FreightViewHolder target,
      View source) {
    this.target = target;

    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tvFreight, "field 'tvFreight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewAdapter.FreightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field is what makes a repeated unbind hit the check above.
    this.target = null;

    target.tvFreight = null;
  }
}
