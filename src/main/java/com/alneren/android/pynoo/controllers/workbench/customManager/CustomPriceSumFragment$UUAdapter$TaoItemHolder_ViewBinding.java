/*
 * Finds the title and content text views inside one list row's view and stores them on that row's
 * holder, so the adapter can fill them in. unbind releases the holder and clears both fields.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CustomPriceSumFragment$UUAdapter$TaoItemHolder_ViewBinding implements Unbinder {
  private CustomPriceSumFragment.UUAdapter.TaoItemHolder target;

  @UiThread
  public CustomPriceSumFragment$UUAdapter$TaoItemHolder_ViewBinding(CustomPriceSumFragment.UUAdapter.TaoItemHolder target,
      View source) {
    this.target = target;

    // A required lookup stops with an error if the id is missing or the view has another type,
    // rather than leaving the field null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPriceSumFragment.UUAdapter.TaoItemHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}
