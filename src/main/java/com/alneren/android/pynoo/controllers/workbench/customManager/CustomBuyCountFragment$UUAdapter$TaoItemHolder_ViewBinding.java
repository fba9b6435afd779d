/*
 * Binds the two text views of one list row in CustomBuyCountFragment's adapter to the holder's
 * fields and clears them again on unbind. The constructor fills tvTitle and tvContent from the row
 * view, and unbind nulls them.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CustomBuyCountFragment$UUAdapter$TaoItemHolder_ViewBinding implements Unbinder {
  private CustomBuyCountFragment.UUAdapter.TaoItemHolder target;

  @UiThread
  public CustomBuyCountFragment$UUAdapter$TaoItemHolder_ViewBinding(
      CustomBuyCountFragment.UUAdapter.TaoItemHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomBuyCountFragment.UUAdapter.TaoItemHolder target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}
