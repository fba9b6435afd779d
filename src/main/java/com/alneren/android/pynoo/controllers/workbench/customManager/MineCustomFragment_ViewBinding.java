/*
 * Looks up the four views the fragment uses by id and assigns them to its fields. Each lookup
 * throws, naming the field, if the view is missing or of another class. Unbind nulls the fields
 * and the target, so a second call throws.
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

public class MineCustomFragment_ViewBinding implements Unbinder {
  private MineCustomFragment target;

  @UiThread
  public MineCustomFragment_ViewBinding(MineCustomFragment target, View source) {
    this.target = target;

    // These fields must be filled before setupViews runs, since onCreateView binds first and then
    // uses every one of them.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ICRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.tvCreateCategory = Utils.findRequiredViewAsType(source, R.id.tvCreateCategory, "field 'tvCreateCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
    target.tvCreateCategory = null;
  }
}
