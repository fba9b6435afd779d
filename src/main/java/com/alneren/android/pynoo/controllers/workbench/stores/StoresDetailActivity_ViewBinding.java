/*
 * Connects the store detail screen's views to the activity's fields: the tab grid, the translucent
 * black layer, the auto-scrolling pager, the bottom bar and its cart, contact and category
 * sections, and the cart count label. The one-argument constructor searches from the activity's
 * decor view. Each lookup fails at once if its id is missing or its view is the wrong type.
 * unbind() works once: it clears its target and then nulls every field, and any later call throws.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;

public class StoresDetailActivity_ViewBinding implements Unbinder {
  private StoresDetailActivity target;

  @UiThread
  public StoresDetailActivity_ViewBinding(StoresDetailActivity target) {
    // Uses the decor view as the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoresDetailActivity_ViewBinding(StoresDetailActivity target, View source) {
    this.target = target;

    target.mGvTab = Utils.findRequiredViewAsType(source, R.id.gvTab, "field 'mGvTab'", GridView.class);
    // The translucent layer is bound as a plain View, with no type check.
    target.mViewBlackTranslucent = Utils.findRequiredView(source, R.id.blackTranslucent, "field 'mViewBlackTranslucent'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.autoScrollViewPager, "field 'mViewPager'", AutoScrollViewPager.class);
    target.linearCart = Utils.findRequiredViewAsType(source, R.id.linearCart, "field 'linearCart'", LinearLayout.class);
    target.linearContactCustomer = Utils.findRequiredViewAsType(source, R.id.linearContactCustomer, "field 'linearContactCustomer'", LinearLayout.class);
    target.linearGoodsClassify = Utils.findRequiredViewAsType(source, R.id.linearGoodsClassify, "field 'linearGoodsClassify'", LinearLayout.class);
    target.linearNavigationBottom = Utils.findRequiredViewAsType(source, R.id.linearNavigationBottom, "field 'linearNavigationBottom'", LinearLayout.class);
    target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tvCartCount, "field 'tvCartCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoresDetailActivity target = this.target;
    // A null target means unbind() already ran, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to views after unbind.
    target.mGvTab = null;
    target.mViewBlackTranslucent = null;
    target.mViewPager = null;
    target.linearCart = null;
    target.linearContactCustomer = null;
    target.linearGoodsClassify = null;
    target.linearNavigationBottom = null;
    target.tvCartCount = null;
  }
}
