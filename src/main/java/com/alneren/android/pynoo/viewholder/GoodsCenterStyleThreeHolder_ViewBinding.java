/*
 * Fills a GoodsCenterStyleThreeHolder's three image fields from its item view, mapping the right,
 * middle and left ids to ivThree, ivTwo and ivOne. unbind sets them to null again. Each lookup
 * fails if its view is missing or is not a SimpleDraweeView.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleThreeHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleThreeHolder target;

  @UiThread
  public GoodsCenterStyleThreeHolder_ViewBinding(GoodsCenterStyleThreeHolder target, View source) {
    this.target = target;

    target.ivThree = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleThreeRight, "field 'ivThree'", SimpleDraweeView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleThreeMiddle, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivGoodsCenterStyleThreeLeft, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleThreeHolder target = this.target;
    // Target is set to null before the fields, so a second unbind call lands in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThree = null;
    target.ivTwo = null;
    target.ivOne = null;
  }
}
