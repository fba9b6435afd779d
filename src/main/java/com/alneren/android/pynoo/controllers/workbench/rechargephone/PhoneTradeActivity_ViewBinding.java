/*
 * Binds PhoneTradeActivity's seven TextView fields to their views by id, and clears them again in
 * unbind. The one-argument constructor searches the window's decor view, so the content view must
 * already be set; the two-argument form searches any root it is given.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alneren.android.pynoo.R;

public class PhoneTradeActivity_ViewBinding implements Unbinder {
  private PhoneTradeActivity target;

  @UiThread
  public PhoneTradeActivity_ViewBinding(PhoneTradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneTradeActivity_ViewBinding(PhoneTradeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or is not a TextView, naming the field in
    // the message.
    target.tvOrderId =
        Utils.findRequiredViewAsType(source, R.id.tvOrderIdForPhoneTrade, "field 'tvOrderId'",
            TextView.class);
    target.tvOrderTime =
        Utils.findRequiredViewAsType(source, R.id.tvOrderTimeForPhoneTrade, "field 'tvOrderTime'",
            TextView.class);
    target.tvOrderOperator =
        Utils.findRequiredViewAsType(source, R.id.tvOrderOperatorForPhoneTrade,
            "field 'tvOrderOperator'", TextView.class);
    target.tvOrderMoney =
        Utils.findRequiredViewAsType(source, R.id.tvOrderMoneyForPhoneTrade, "field 'tvOrderMoney'",
            TextView.class);
    target.tvOrderStatus =
        Utils.findRequiredViewAsType(source, R.id.tvOrderStatusForPhoneTrade,
            "field 'tvOrderStatus'", TextView.class);
    target.tvOrderPhone =
        Utils.findRequiredViewAsType(source, R.id.tvOrderPhoneForPhoneTrade, "field 'tvOrderPhone'",
            TextView.class);
    target.tvOrderPayMoney =
        Utils.findRequiredViewAsType(source, R.id.tvOrderPayMoneyForPhoneTrade,
            "field 'tvOrderPayMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    PhoneTradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.tvOrderId = null;
    target.tvOrderTime = null;
    target.tvOrderOperator = null;
    target.tvOrderMoney = null;
    target.tvOrderStatus = null;
    target.tvOrderPhone = null;
    target.tvOrderPayMoney = null;
  }
}
