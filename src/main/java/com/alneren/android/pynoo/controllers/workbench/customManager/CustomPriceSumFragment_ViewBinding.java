/*
 * Finds the fragment's recycler view, swipe-refresh layout and empty-state text view in its
 * inflated layout by id, and assigns them to the fragment's fields. unbind clears those fields so
 * the fragment stops holding the views. The fragment's list setup and loading code depend on these
 * fields being set first.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;

public class CustomPriceSumFragment_ViewBinding implements Unbinder {
  private CustomPriceSumFragment target;

  @UiThread
  public CustomPriceSumFragment_ViewBinding(CustomPriceSumFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a layout missing one of these ids or holding the wrong
    // view class fails here, at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPriceSumFragment target = this.target;
    // The target reference is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
