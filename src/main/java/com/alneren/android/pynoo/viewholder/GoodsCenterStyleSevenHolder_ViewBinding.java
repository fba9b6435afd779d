/*
 * Fills a GoodsCenterStyleSevenHolder's two image fields from its item view by id, and sets them
 * to null again on unbind. Each lookup requires the view to exist and to be a SimpleDraweeView.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleSevenHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleSevenHolder target;

  @UiThread
  public GoodsCenterStyleSevenHolder_ViewBinding(GoodsCenterStyleSevenHolder target, View source) {
    this.target = target;

    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleSevenHolder target = this.target;
    // Because target is set to null before the fields, a second unbind call ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTwo = null;
    target.ivOne = null;
  }
}
