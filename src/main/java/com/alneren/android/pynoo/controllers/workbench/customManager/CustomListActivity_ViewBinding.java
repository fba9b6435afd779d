/*
 * Connects CustomListActivity's five view fields to views found by id. The one-argument
 * constructor searches the window's decor view, and the other searches a given root. Each lookup
 * checks the view's type and fails if the view is missing or has another type. unbind sets every
 * field back to null and refuses a second call.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;

public class CustomListActivity_ViewBinding implements Unbinder {
  private CustomListActivity target;

  @UiThread
  public CustomListActivity_ViewBinding(CustomListActivity target) {
    // The decor view holds the layout only after setContentView, which CustomListActivity calls
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomListActivity_ViewBinding(CustomListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.toolbar = null;
    target.edtSearch = null;
  }
}
