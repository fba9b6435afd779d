/*
 * Butter Knife view binding that looks up llDiscount and tvHasDiscount in the given root view and
 * assigns them to the OrderPayActivity fields. Calling unbind clears both fields and the stored
 * target, and throws if called a second time.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  private OrderPayActivity target;

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    // With no explicit root, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target, View source) {
    this.target = target;

    target.llDiscount = Utils.findRequiredView(source, R.id.llDiscount, "field 'llDiscount'");
    target.tvHasDiscount = Utils.findRequiredViewAsType(source, R.id.tvHasDiscount, "field 'tvHasDiscount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDiscount = null;
    target.tvHasDiscount = null;
  }
}
