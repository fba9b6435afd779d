/*
 * Binds the fragment's recycler view field from the inflated root view when onCreateView calls
 * ButterKnife.bind, and nulls it again on unbind.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.alneren.android.pynoo.R;

public class BrandHomeFragment_ViewBinding implements Unbinder {
  private BrandHomeFragment target;

  @UiThread
  public BrandHomeFragment_ViewBinding(BrandHomeFragment target, View source) {
    this.target = target;

    // Required lookup, so fragment_brand_home must contain an UltimateRecyclerView with this id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ultimate_recycler_view, "field 'mRecyclerView'", UltimateRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHomeFragment target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
