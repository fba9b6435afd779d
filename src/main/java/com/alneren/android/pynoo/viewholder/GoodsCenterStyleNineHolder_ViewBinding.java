/*
 * Connects a GoodsCenterStyleNineHolder to its item view. The constructor looks up the three image
 * views by id and writes them into the holder's fields, and unbind later sets those fields back to
 * null. A binding can be cleared only once.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleNineHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleNineHolder target;

  @UiThread
  public GoodsCenterStyleNineHolder_ViewBinding(GoodsCenterStyleNineHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not a SimpleDraweeView; the quoted
    // field name is used in that error message.
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'ivThree'", SimpleDraweeView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleNineHolder target = this.target;
    // The target is cleared before the fields are, so a repeat unbind throws here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThree = null;
    target.ivTwo = null;
    target.ivOne = null;
  }
}
