/*
 * Connects one list row's holder to its views. The constructor finds the checkbox and the text
 * view in the row by id and stores them in the holder's fields, and it fails if either view is
 * missing or has another type. unbind sets both fields back to null.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class CustomListActivity$UUAdapter$ItemHolder_ViewBinding implements Unbinder {
  private CustomListActivity.UUAdapter.ItemHolder target;

  @UiThread
  public CustomListActivity$UUAdapter$ItemHolder_ViewBinding(CustomListActivity.UUAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.cxbTitle = Utils.findRequiredViewAsType(source, R.id.cxbTitle, "field 'cxbTitle'", AppCompatCheckBox.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomListActivity.UUAdapter.ItemHolder target = this.target;
    // A second call finds the target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cxbTitle = null;
    target.tvContent = null;
  }
}
