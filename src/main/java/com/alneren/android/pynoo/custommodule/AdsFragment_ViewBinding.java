/*
 * Connects AdsFragment's two view fields to views found by id in a layout, and clears them again.
 * The constructor throws when a view is missing or has the wrong type. unbind nulls the fields and
 * the target, so a second unbind throws IllegalStateException.
 */
package com.alneren.android.pynoo.custommodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class AdsFragment_ViewBinding implements Unbinder {
  private AdsFragment target;

  @UiThread
  public AdsFragment_ViewBinding(AdsFragment target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mAdViewPager = Utils.findRequiredViewAsType(source, R.id.adViewPager, "field 'mAdViewPager'", AutoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mAdViewPager = null;
  }
}
