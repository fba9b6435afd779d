/*
 * Binds a discount row's view holder to its layout: the constructor looks up the four row
 * TextViews by resource id inside the row view and assigns them to the holder's fields, and unbind
 * clears them again.
 */
package com.alneren.android.pynoo.controllers.usercenter.discount;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public final class DiscountActivity$DiscountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiscountActivity.DiscountListAdapter.ViewHolder target;

  /**
   * Each lookup is required, so a row layout missing any of these ids or holding another view type
   * there fails at bind time rather than leaving a null field.
   */
  @UiThread
  public DiscountActivity$DiscountListAdapter$ViewHolder_ViewBinding(
      DiscountActivity.DiscountListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPriceDiscountItem, "field 'tvPrice'", TextView.class);
    target.tvScope = Utils.findRequiredViewAsType(source, R.id.tvScopeDiscountItem, "field 'tvScope'", TextView.class);
    target.tvConditions = Utils.findRequiredViewAsType(source, R.id.tvConditionsDiscountItem, "field 'tvConditions'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvStartEndTimeDiscountItem, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscountActivity.DiscountListAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvScope = null;
    target.tvConditions = null;
    target.tvTime = null;
  }
}
