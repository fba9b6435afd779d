/*
 * Copies a category row's title and count TextViews from the row view into the holder's fields. On
 * unbind it clears them, and it drops the holder reference first so that a second unbind can be
 * detected.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class MineCustomFragment$UUAdapter$ItemHolder_ViewBinding implements Unbinder {
  private MineCustomFragment.UUAdapter.ItemHolder target;

  @UiThread
  public MineCustomFragment$UUAdapter$ItemHolder_ViewBinding(
      MineCustomFragment.UUAdapter.ItemHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCustomFragment.UUAdapter.ItemHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}
