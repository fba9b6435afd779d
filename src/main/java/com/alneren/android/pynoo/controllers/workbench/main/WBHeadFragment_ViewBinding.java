/*
 * Connects WBHeadFragment's nine view fields to a root view and later clears them. The constructor
 * looks up each view by id and fails with a message naming the field if a view is missing or of
 * the wrong type. unbind sets the same fields to null and may run only once.
 */
package com.alneren.android.pynoo.controllers.workbench.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class WBHeadFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and setting it to null is what marks the
   * bindings as cleared.
   */
  private WBHeadFragment target;

  @UiThread
  public WBHeadFragment_ViewBinding(WBHeadFragment target, View source) {
    this.target = target;

    target.lyShopInfo = Utils.findRequiredView(source, R.id.lyShopInfo, "field 'lyShopInfo'");
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", SimpleDraweeView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tvShopName, "field 'tvShopName'", TextView.class);
    target.tvAccountName = Utils.findRequiredViewAsType(source, R.id.tvAccountName, "field 'tvAccountName'", TextView.class);
    target.ivQrCode = Utils.findRequiredView(source, R.id.ivQrCode, "field 'ivQrCode'");
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    target.tvShopManage = Utils.findRequiredViewAsType(source, R.id.tvShopManage, "field 'tvShopManage'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tvCopy, "field 'tvCopy'", TextView.class);
    target.tvExtend = Utils.findRequiredViewAsType(source, R.id.tvExtend, "field 'tvExtend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WBHeadFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyShopInfo = null;
    target.ivHead = null;
    target.tvShopName = null;
    target.tvAccountName = null;
    target.ivQrCode = null;
    target.tvPreview = null;
    target.tvShopManage = null;
    target.tvCopy = null;
    target.tvExtend = null;
  }
}
