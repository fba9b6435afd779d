/*
 * Connects CustomManagerActivity's toolbar and two tab views to views found by id, either under
 * the decor view or under a given root, and throws if a view is missing or has another type.
 * unbind clears the three fields and throws if it is called twice.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CustomManagerActivity_ViewBinding implements Unbinder {
  private CustomManagerActivity target;

  @UiThread
  public CustomManagerActivity_ViewBinding(CustomManagerActivity target) {
    // The decor view contains the layout only after setContentView, which onCreate calls before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomManagerActivity_ViewBinding(CustomManagerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.tvMineCustom = Utils.findRequiredViewAsType(source, R.id.tvTabChain, "field 'tvMineCustom'", TextView.class);
    target.tvCustomStatistics = Utils.findRequiredViewAsType(source, R.id.tvTabShop, "field 'tvCustomStatistics'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvMineCustom = null;
    target.tvCustomStatistics = null;
  }
}
