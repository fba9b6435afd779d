/*
 * Connects SearchManage's edit text and clear button to views found by id, and clears them again.
 * A missing view, or an edit text of the wrong type, makes the constructor throw. unbind nulls
 * both fields and the target, so a second call throws IllegalStateException.
 */
package com.alneren.android.pynoo.custommodule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class SearchManage_ViewBinding implements Unbinder {
  private SearchManage target;

  @UiThread
  public SearchManage_ViewBinding(SearchManage target, View source) {
    this.target = target;

    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'mEdtSearch'", EditText.class);
    target.mBtnClear = Utils.findRequiredView(source, R.id.ivClearSearchKey, "field 'mBtnClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchManage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtSearch = null;
    target.mBtnClear = null;
  }
}
