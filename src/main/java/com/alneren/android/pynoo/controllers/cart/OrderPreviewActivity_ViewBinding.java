/*
 * Binds OrderPreviewActivity's three views to its fields by id, in the form ButterKnife generates.
 * Each lookup throws if a view is missing or has the wrong type, and unbind clears the fields
 * again.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;

public class OrderPreviewActivity_ViewBinding implements Unbinder {
  private OrderPreviewActivity target;

  @UiThread
  public OrderPreviewActivity_ViewBinding(OrderPreviewActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPreviewActivity_ViewBinding(OrderPreviewActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tvAllPrice, "field 'tvAllPrice'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tvCommit, "field 'tvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPreviewActivity target = this.target;
    // A second unbind fails, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvAllPrice = null;
    target.tvCommit = null;
  }
}
