/*
 * Connects the @BindView fields of WalletMainNewActivity to their views and releases them again. A
 * constructor finds each view by id under a root view and writes it straight into the activity's
 * fields; the single-argument form uses the window's decor view as that root. unbind clears the
 * same fields and can run once per binding.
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

public class WalletMainNewActivity_ViewBinding implements Unbinder {
  private WalletMainNewActivity target;

  @UiThread
  public WalletMainNewActivity_ViewBinding(WalletMainNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletMainNewActivity_ViewBinding(WalletMainNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.linear = Utils.findRequiredViewAsType(source, R.id.linearWorkBenchToolWalletMain, "field 'linear'", LinearLayout.class);
    target.tvWithdrawalAmount = Utils.findRequiredViewAsType(source, R.id.tvAvailableForWorkBenchToolWalletMain, "field 'tvWithdrawalAmount'", TextView.class);
    target.tvCash = Utils.findRequiredViewAsType(source, R.id.tvCashForWorkBenchToolWalletMain, "field 'tvCash'", TextView.class);
    target.tvFreeze = Utils.findRequiredViewAsType(source, R.id.tvFreezeForWorkBenchToolWalletMain, "field 'tvFreeze'", TextView.class);
    target.tvCashDo = Utils.findRequiredViewAsType(source, R.id.tvCashDoForWorkBenchToolWalletMain, "field 'tvCashDo'", TextView.class);
    target.tvTradeDetail = Utils.findRequiredViewAsType(source, R.id.tvTradeDetailForWorkBenchToolWalletMain, "field 'tvTradeDetail'", TextView.class);
    target.tvCashManage = Utils.findRequiredViewAsType(source, R.id.tvCashManageForWorkBenchToolWalletMain, "field 'tvCashManage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletMainNewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear = null;
    target.tvWithdrawalAmount = null;
    target.tvCash = null;
    target.tvFreeze = null;
    target.tvCashDo = null;
    target.tvTradeDetail = null;
    target.tvCashManage = null;
  }
}
