/*
 * Connects the activity's toolbar and search container to its fields, and clears them again on
 * unbind(). The one-argument constructor searches from the window's decor view. The two-argument
 * constructor searches from any given root view. unbind() can run once; a second call throws.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class StoreSearchActivity_ViewBinding implements Unbinder {
  private StoreSearchActivity target;

  @UiThread
  public StoreSearchActivity_ViewBinding(StoreSearchActivity target) {
    // Searches the whole window, so both views must already be in the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreSearchActivity_ViewBinding(StoreSearchActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mSearchView = Utils.findRequiredView(source, R.id.lySearchView, "field 'mSearchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchActivity target = this.target;
    // The target is cleared before the fields, so any later unbind() call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearchView = null;
  }
}
