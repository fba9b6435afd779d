/*
 * Binds the five views of ModuleChooseFragment and later releases them; ButterKnife.bind uses this
 * Unbinder for the fragment's @BindView fields. The constructor looks up each id in the inflated
 * source view and assigns it straight to the package-visible fields, and unbind() sets them back
 * to null.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class ModuleChooseFragment_ViewBinding implements Unbinder {
  private ModuleChooseFragment target;

  @UiThread
  public ModuleChooseFragment_ViewBinding(ModuleChooseFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, quoting the field name in the
    // message, so a layout lacking any of the five ids fails at bind time rather than on first
    // use.
    target.lyGoods = Utils.findRequiredView(source, R.id.lyGoods, "field 'lyGoods'");
    target.ivBig = Utils.findRequiredView(source, R.id.ivBig, "field 'ivBig'");
    target.ivSecond = Utils.findRequiredView(source, R.id.ivSecond, "field 'ivSecond'");
    target.lyAdv = Utils.findRequiredView(source, R.id.lyAdv, "field 'lyAdv'");
    target.lyEvent = Utils.findRequiredView(source, R.id.lyEvent, "field 'lyEvent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleChooseFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind() call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyGoods = null;
    target.ivBig = null;
    target.ivSecond = null;
    target.lyAdv = null;
    target.lyEvent = null;
  }
}
