/*
 * Binds the toolbar and the two tab views of OrderListMainActivity by id, searching the window's
 * decor view when only the activity is given, and clears them again on unbind.
 * findRequiredViewAsType is expected to fail when a view is absent or has another type.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class OrderListMainActivity_ViewBinding implements Unbinder {
  private OrderListMainActivity target;

  @UiThread
  public OrderListMainActivity_ViewBinding(OrderListMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListMainActivity_ViewBinding(OrderListMainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.tvTabChain = Utils.findRequiredViewAsType(source, R.id.tvTabChain, "field 'tvTabChain'", TextView.class);
    target.tvTabShop = Utils.findRequiredViewAsType(source, R.id.tvTabShop, "field 'tvTabShop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListMainActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTabChain = null;
    target.tvTabShop = null;
  }
}
