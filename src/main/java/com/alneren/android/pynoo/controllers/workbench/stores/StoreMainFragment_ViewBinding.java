/*
 * Connects StoreMainFragment's refresh layout and recycler view fields to the views found by id in
 * its root view, and clears them again on unbind. Each lookup is required and type-checked. unbind
 * clears its own target reference before the fields, so a second call throws instead of repeating
 * the work.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;

public class StoreMainFragment_ViewBinding implements Unbinder {
  private StoreMainFragment target;

  @UiThread
  public StoreMainFragment_ViewBinding(StoreMainFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
