/*
 * Binds the four image fields of a GoodsCenterStyleTwelveHolder to views in its item view and
 * clears them again on unbind. The constructor looks the views up by id from last to first. A
 * lookup fails if the id is absent or the view is not a SimpleDraweeView. Each binding can be
 * unbound only once.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

public class GoodsCenterStyleTwelveHolder_ViewBinding implements Unbinder {
  private GoodsCenterStyleTwelveHolder target;

  @UiThread
  public GoodsCenterStyleTwelveHolder_ViewBinding(GoodsCenterStyleTwelveHolder target,
      View source) {
    this.target = target;

    target.ivFour = Utils.findRequiredViewAsType(source, R.id.imgFour, "field 'ivFour'", SimpleDraweeView.class);
    target.ivThree = Utils.findRequiredViewAsType(source, R.id.imgThree, "field 'ivThree'", SimpleDraweeView.class);
    target.ivTwo = Utils.findRequiredViewAsType(source, R.id.imgTwo, "field 'ivTwo'", SimpleDraweeView.class);
    target.ivOne = Utils.findRequiredViewAsType(source, R.id.imgOne, "field 'ivOne'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCenterStyleTwelveHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference before nulling the fields makes any repeat call throw at the
    // check above.
    this.target = null;

    target.ivFour = null;
    target.ivThree = null;
    target.ivTwo = null;
    target.ivOne = null;
  }
}
