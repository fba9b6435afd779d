/*
 * Fills a GoodsCenterStyleTenHolder's two image fields from its item view by id, and sets them to
 * null on unbind. A missing id or a view of the wrong type makes the lookup fail.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleTenHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleTenHolder target;

  @UiThread
  public GoodsCenterStyleTenHolder_ViewBinding(GoodsCenterStyleTenHolder target, View source) {
    this.target = target;

    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleTenHolder target = this.target;
    // Because target is set to null first, a second unbind call always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTwo = null;
    target.ivOne = null;
  }
}
