/*
 * Binds the four sort and screen TextViews of OrderTabFragment from its inflated layout, and
 * clears those fields again on unbind.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderTabFragment_ViewBinding implements Unbinder {
  private OrderTabFragment target;

  @UiThread
  public OrderTabFragment_ViewBinding(OrderTabFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // a TextView.
    target.tvSalesSort = Utils.findRequiredViewAsType(source, R.id.tvSalesSort, "field 'tvSalesSort'", TextView.class);
    target.tvPriceSort = Utils.findRequiredViewAsType(source, R.id.tvPriceSort, "field 'tvPriceSort'", TextView.class);
    target.tvCompSort = Utils.findRequiredViewAsType(source, R.id.tvCompSort, "field 'tvCompSort'", TextView.class);
    target.tvScreen = Utils.findRequiredViewAsType(source, R.id.tvScreen, "field 'tvScreen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTabFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSalesSort = null;
    target.tvPriceSort = null;
    target.tvCompSort = null;
    target.tvScreen = null;
  }
}
