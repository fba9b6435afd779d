/*
 * Wires the views of one trade row holder through ButterKnife: the constructor looks up six views
 * in the row layout by id and stores them in the holder's fields, and unbind clears those fields
 * again. Each instance serves exactly one holder, and unbind may run only once.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class TradeDetailActivity$TradeListAdapter$PersonViewHolder_ViewBinding implements Unbinder {
  private TradeDetailActivity.TradeListAdapter.PersonViewHolder target;

  @UiThread
  public TradeDetailActivity$TradeListAdapter$PersonViewHolder_ViewBinding(
      TradeDetailActivity.TradeListAdapter.PersonViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and casts to the declared type, so the layout must contain every id
    // with a matching view class. Otherwise the holder cannot be constructed.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearForListItemTrade, "field 'linearLayout'", LinearLayout.class);
    target.tvTradeNumber = Utils.findRequiredViewAsType(source, R.id.tvTradeNumberForTradeListItem, "field 'tvTradeNumber'", TextView.class);
    target.tvTradeTime = Utils.findRequiredViewAsType(source, R.id.tvTradeTimeForTradeListItem, "field 'tvTradeTime'", TextView.class);
    target.tvTradeMoney = Utils.findRequiredViewAsType(source, R.id.tvTradeMoneyForTradeListItem, "field 'tvTradeMoney'", TextView.class);
    target.tvTradeTitle = Utils.findRequiredViewAsType(source, R.id.tvTradeTitleForTradeListItem, "field 'tvTradeTitle'", TextView.class);
    target.tvTradeNumberName = Utils.findRequiredViewAsType(source, R.id.tvTradeNumberNameForTradeListItem, "field 'tvTradeNumberName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TradeDetailActivity.TradeListAdapter.PersonViewHolder target = this.target;
    // Reading target into a local and then nulling the field makes a second unbind fail at once
    // rather than quietly clearing a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.tvTradeNumber = null;
    target.tvTradeTime = null;
    target.tvTradeMoney = null;
    target.tvTradeTitle = null;
    target.tvTradeNumberName = null;
  }
}
