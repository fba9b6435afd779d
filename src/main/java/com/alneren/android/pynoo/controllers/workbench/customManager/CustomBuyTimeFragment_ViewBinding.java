/*
 * Connects CustomBuyTimeFragment's recycler view, swipe layout and empty text to the inflated
 * layout, and nulls them again on unbind. The constructor assigns the three fields, and unbind
 * releases them.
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

public class CustomBuyTimeFragment_ViewBinding implements Unbinder {
  private CustomBuyTimeFragment target;

  @UiThread
  public CustomBuyTimeFragment_ViewBinding(CustomBuyTimeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so layout mismatches
    // fail when binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomBuyTimeFragment target = this.target;
    // After the first unbind target is null, so unbinding again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
