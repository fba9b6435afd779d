/*
 * Binds CartFragment's view fields to views looked up by ID in the inflated layout, and releases
 * them again in unbind.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  @UiThread
  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    // Each lookup finds the ID in source and casts it to the given class; the quoted field name
    // goes into the error raised when the view is missing or of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tvAllPrice, "field 'tvAllPrice'", TextView.class);
    target.cbxAll = Utils.findRequiredViewAsType(source, R.id.cbxAll, "field 'cbxAll'", AppCompatCheckBox.class);
    target.tvStatement = Utils.findRequiredViewAsType(source, R.id.tvStatement, "field 'tvStatement'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvAllPrice = null;
    target.cbxAll = null;
    target.tvStatement = null;
    target.tvDelete = null;
    target.toolbar = null;
  }
}
