/*
 * Fills the three image fields of a GoodsCenterStyleThirteenHolder from its item view by id, and
 * sets them to null on unbind. The constructor assigns them from last to first. Each lookup fails
 * if the id is absent or the view is not a SimpleDraweeView.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleThirteenHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleThirteenHolder target;

  @UiThread
  public GoodsCenterStyleThirteenHolder_ViewBinding(GoodsCenterStyleThirteenHolder target,
      View source) {
    this.target = target;

    target.ivThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'ivThree'", SimpleDraweeView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleThirteenHolder target = this.target;
    // Clearing target before the fields means a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThree = null;
    target.ivTwo = null;
    target.ivOne = null;
  }
}
