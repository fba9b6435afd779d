/*
 * Takes payment for an order or a phone recharge from the account balance, Alipay or WeChat, with
 * an optional coupon. bindParam reads the amount, order id and recharge flag, onCreate wires the
 * views, and loadData fetches the balance and usable coupons to preset the split between balance
 * and external payment. The checkbox listeners and onActivityResult recompute that split whenever
 * the balance box, a payment box or the coupon changes, with payWay remembering the last external
 * method. Commit asks for a pay password when balance is used, then submitOrder calls the recharge
 * or purchase API, and handlePayResult either completes a zero-amount order, runs Alipay on a
 * worker thread, or sends a WeChat request and waits for a local broadcast.
 */
package com.alneren.android.pynoo.controllers.cart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.alipay.Result;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.discount.DiscountActivity;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Discount;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ApiMobileRecharge;
import com.alneren.android.pynoo.service.ApiPurchase;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.FileUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayActivity extends YCBaseFragmentActivity {
    @BindView(R.id.llDiscount)
    View llDiscount;
    @BindView(R.id.tvHasDiscount)
    TextView tvHasDiscount;
    /**
     * Shows the amount left for Alipay, prefixed with a currency string; it is only display, and
     * nothing parses it back.
     */
    private TextView alipayPrice;
    private CheckBox alipayCheckBox;
    private CheckBox weChatCheckBox;
    /**
     * Balance payment box; it can stay checked together with one external box when the balance
     * does not cover the whole amount.
     */
    private CheckBox accountCheckBox;
    /**
     * Holds the user's account balance (the "advance" value from loadData), not the order total;
     * many listeners parse its text with Double.parseDouble, so it must always hold a number,
     * which is why loadData writes "0.00" when the value is empty.
     */
    private TextView orderTotalPrice;
    /**
     * Displays payMoney, the amount due.
     */
    private TextView totalPriceSummary;
    private TextView commitView;
    /**
     * Part of the amount taken from the balance; the click listeners copy its text into the
     * external price labels when the balance box is dropped.
     */
    protected TextView tvAccountPrice;
    private TextView weChatPriceView;

    /**
     * Progress dialog for an external payment in flight; dismissed by resultHandler or onPause.
     */
    private MaterialDialog progressDialog;
    /**
     * Amount due as a decimal string from the "PayForMoney" extra; it is parsed as a number in
     * loadData and in every listener, so it has to be numeric by then, and the empty default does
     * not parse.
     */
    private String payMoney = "";
    private String orderId = "";
    /**
     * "1" when the balance box is checked at commit time, otherwise "0"; sent to both payment
     * APIs.
     */
    private String accountPayFlag = "0";
    /**
     * Last external method picked, "1" Alipay or "2" WeChat; "0" means none yet. The balance
     * listener uses it to restore which external box is checked, while submission reads the boxes
     * through getPayWay instead.
     */
    private String payWay = "0";
    /**
     * Set from "advance_pwd" being "1"; when false, getAlertDialog shows a toast and nothing is
     * submitted.
     */
    private boolean hasPayPassword = false;//是否已设置支付密码
    /**
     * Coupon deduction in whole units, parsed with Integer.parseInt in onActivityResult; 0 sends
     * every price calculation down its no-coupon branch.
     */
    private int couponMoney = 0;//优惠券的优惠金额;默认没有
    /**
     * Chooses ApiMobileRecharge instead of ApiPurchase in submitOrder.
     */
    private boolean phoneRecharge = false; //手机充值

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the static delivery fields on Cart, drops checked items from the saved cart,
        // returns result 1052 and finishes; any other key returns false, so this method does not
        // consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                Cart.consignee = "";
                Cart.mobile = "";
                Cart.province = "";
                Cart.city = "";
                Cart.region = "";
                Cart.address = "";
                Cart.memo = "";
                Cart.weixin = "";

                // Items are removed from arrayList while the loop walks cartList, a separate copy,
                // so the list being changed is never the one being iterated.
                ArrayList<Cart> arrayList = Cart.getCartproducts();
                List<Cart> cartList = new ArrayList<>();

                for (Cart cart : Cart.getCartproducts()) {
                    cartList.add(cart);
                }

                for (int i = 0; i < cartList.size(); i++) {
                    // Only items whose isCheck is "1" are removed; the remaining items are written
                    // back through FileUtil.saveFileCart.
                    if (cartList.get(i).getIsCheck().equals("1")) {
                        arrayList.remove(cartList.get(i));
                    }
                }

                FileUtil.saveFileCart(arrayList, mContext);
                setResult(1052, new Intent());

                OrderPayActivity.this.finish();

            // Returning true marks the back key as handled.
            return true;
        }
        return false;    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // Binding has to follow setContentView so llDiscount and tvHasDiscount exist before
        // setTranslucentStatusBar attaches a listener to llDiscount.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_order_pay));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Despite its name, this looks up the remaining views and installs the listeners; it runs
        // before loadData because the load callbacks write into those views.
        setTranslucentStatusBar();
        loadData();
    }

    private void setTranslucentStatusBar() {
        alipayCheckBox = (CheckBox) findViewById(R.id.cbxPayByAlipayForOrderPay);
        weChatCheckBox = (CheckBox) findViewById(R.id.cbxPayByWeChat);
        weChatPriceView = (TextView) findViewById(R.id.tvWeChatPayPrice);
        accountCheckBox = (CheckBox) findViewById(R.id.cbxPayByAccountForOrderPay);
        orderTotalPrice = (TextView) findViewById(R.id.tvOrderTotalPriceForOrderPay);
        alipayPrice = (TextView) findViewById(R.id.tvAlipayPriceForOrderPay);
        tvAccountPrice = (TextView) findViewById(R.id.tvPriceAccountForOrderPay);
        commitView = (TextView) findViewById(R.id.tvCommitForForOrderPay);
        totalPriceSummary = (TextView) findViewById(R.id.tvOrderTotalPrice1ForOrderPay);
        llDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the coupon picker with the currently loaded coupons; the chosen coupon
                // comes back in onActivityResult under request code 1063.
                Intent intent = new Intent(mContext, DiscountActivity.class);
                intent.putExtra("DiscountList", discounts);
                intent.putExtra("isChoose", true);
                startActivityForResult(intent, 1063);

            }
        });

        // The box has already toggled when onClick runs. If the balance box is off, Alipay simply
        // becomes the external method. If it is on and the balance (plus coupon) covers the
        // amount, the balance box is unchecked and both external labels take the amount that was
        // on the balance; otherwise Alipay joins the balance as the method for the remainder.
        alipayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountCheckBox.isChecked()) {
                    if (couponMoney == 0) {//没有使用任何优惠券
                        // Example: balance 100, payMoney 30 gives 70, so the whole 30 moves to
                        // external payment; balance 10 gives -20, so the balance keeps 10 and
                        // Alipay is checked for the rest.
                        double balance = Double.parseDouble(orderTotalPrice.getText().toString()) - Double.parseDouble(payMoney);
                        if (balance >= 0) {
                            alipayPrice.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            weChatPriceView.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            accountCheckBox.setChecked(false);
                        } else {
                            payWay = "1";
                            weChatCheckBox.setChecked(false);
                            alipayCheckBox.setChecked(true);
                        }

                    } else {//使用了优惠券
                        double accountPrice = Double.parseDouble(orderTotalPrice.getText().toString());
                        // The coupon counts toward coverage: balance 20, coupon 10, payMoney 30
                        // gives 0, which counts as covered, so the balance box is unchecked.
                        double balance = accountPrice + couponMoney - Double.parseDouble(payMoney);
                        if (balance >= 0) {
                            alipayPrice.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            weChatPriceView.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            accountCheckBox.setChecked(false);
                        } else {
                            payWay = "1";
                            weChatCheckBox.setChecked(false);
                            alipayCheckBox.setChecked(true);
                        }


                    }
                } else {
                    payWay = "1";
                    weChatCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(true);
                }

            }
        });
        // Same rules as the Alipay listener, with WeChat as the chosen method and payWay "2".
        weChatCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountCheckBox.isChecked()) {
                    if (couponMoney == 0) {//没有使用任何优惠券
                        double accountPrice = Double.parseDouble(orderTotalPrice.getText().toString());
                        double balance = accountPrice - Double.parseDouble(payMoney);
                        if (balance >= 0) {
                            weChatPriceView.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            alipayPrice.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            accountCheckBox.setChecked(false);
                        } else {
                            payWay = "2";
                            weChatCheckBox.setChecked(true);
                            alipayCheckBox.setChecked(false);
                        }

                    } else {//使用了优惠券

                        double accountPrice = Double.parseDouble(orderTotalPrice.getText().toString());
                        double balance = accountPrice + couponMoney - Double.parseDouble(payMoney);
                        if (balance >= 0) {
                            weChatPriceView.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            alipayPrice.setText(String.format("%s%s", getString(R.string.rmb), tvAccountPrice.getText().toString()));
                            accountCheckBox.setChecked(false);
                        } else {
                            payWay = "2";
                            weChatCheckBox.setChecked(true);
                            alipayCheckBox.setChecked(false);
                        }

                    }
                }else{
                    payWay = "2";
                    weChatCheckBox.setChecked(true);
                    alipayCheckBox.setChecked(false);
                }

            }

        });
        // Both listeners are field initializers, so they already exist when this line runs.
        commitView.setOnClickListener(commitClickListener);
        accountCheckBox.setOnClickListener(accountClickListener);
    }

    /**
     * Starts two independent requests, balance info and usable coupons; their callbacks can arrive
     * in either order, and only the balance callbacks dismiss the loading dialog.
     */
    private void loadData() {
        final MaterialDialog loadingDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.doViewAdvance_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object apiName, Object object) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject data = (JSONObject) object;
                if (data == null) return;

                // An empty "advance" becomes "0.00" so the parses below and in the listeners
                // always get a number.
                String totalPrice = data.optString("advance");
                if (totalPrice != null && totalPrice.length() > 0) {
                    orderTotalPrice.setText(totalPrice);
                } else {
                    orderTotalPrice.setText("0.00");
                }
                // optString yields an empty string when the key is absent, which leaves
                // hasPayPassword false.
                hasPayPassword = data.optString("advance_pwd").equals("1");

                totalPriceSummary.setText(payMoney);

                 // Example: balance 50, payMoney 30 gives 20, so the balance pays all 30 and both
                 // external labels show 0.00; balance 10 gives -20, so balance and Alipay are both
                 // checked, tvAccountPrice shows 10 and the external labels show 20 formatted by
                 // StringUtil.getDoubleNum.
                 double account = Double.parseDouble(orderTotalPrice.getText().toString()) - Double.parseDouble(payMoney);//计算余额

                    if (account >= 0) {
                        // The WeChat box is left as the layout set it in both branches.
                        accountCheckBox.setChecked(true);
                        tvAccountPrice.setText(payMoney);
                        alipayPrice.setText(String.format("%s0.00", getString(R.string.text_money1)));
                        weChatPriceView.setText(String.format("%s0.00", getString(R.string.text_money1)));
                        alipayCheckBox.setChecked(false);
                    } else { //余额不足,优先选中余额支付
                        accountCheckBox.setChecked(true);
                        alipayCheckBox.setChecked(true);
                        payWay = "1";
                        tvAccountPrice.setText(orderTotalPrice.getText().toString());
                        float res = Float.parseFloat(payMoney) - Float.parseFloat(orderTotalPrice.getText().toString());
                        alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                        weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                    }



                // With no positive balance the balance box is unchecked and made unclickable; for
                // balance 0 and payMoney 30 the branch above has already checked Alipay and put 30
                // on the external labels.
                if (Double.parseDouble(orderTotalPrice.getText().toString()) <= 0) {
                    accountCheckBox.setClickable(false);
                    accountCheckBox.setChecked(false);
                }
            }

            @Override
            public void onFailure(Object apiName, Object object) {
                // Re-enables commit, sets result 1 and shows the server's "message" when an error
                // body is present, otherwise a dialog with a null message.
                commitView.setClickable(true);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                setResult(1);

                String message = null;
                if (object != null) {
                    JSONObject errorObject = (JSONObject) object;
                    message = errorObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, null, message);
            }
        });

        // Coupons are requested for this orderId; the parsed list replaces discounts, which the
        // coupon picker then receives.
        ApiUserCenter.getUsableCouponList(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object apiName, Object object) {
                if (StringUtil.responseHasText(object)) {

                    JSONObject data = (JSONObject) object;
                    JSONArray couponArray = data.optJSONArray("coupons");
                    if (couponArray != null) {
                        discounts = ICGson.getInstance().fromJson(couponArray.toString(), new TypeToken<List<Discount>>() {
                        }.getType());
                        // Shows the count of usable coupons; a response without a "coupons" array
                        // shows 0.
                        tvHasDiscount.setText(String.format("可用%d张", discounts.size()));
                    } else {
                        tvHasDiscount.setText(String.format("可用%d张", 0));
                    }
                }
            }

            @Override
            public void onFailure(Object apiName, Object object) {
                String message = null;
                if (object != null) {
                    JSONObject errorObject = (JSONObject) object;
                    message = errorObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, null, message);
            }
        });
    }

    /**
     * Re-enables commit first because from here on the flow ends in a toast or a dialog rather
     * than a network callback. Without a pay password it stops with a toast; otherwise a password
     * prompt submits the order on confirm.
     */
    public void getAlertDialog() {
        commitView.setClickable(true);
        if (!hasPayPassword) {
            SystemUtil.showToast(mContext, getString(R.string.text_set_pass_not));
            return;
        }
        final EditText inputView = new EditText(mContext);
        // Masks the typed password.
        inputView.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        new AlertDialog.Builder(mContext).setTitle(getString(R.string.text_input_cash_pass)).setView(inputView).setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The blank check uses the trimmed text, but the untrimmed text is what gets
                // submitted.
                if (inputView.getText().toString().trim().length() > 0) {
                    submitOrder(inputView.getText().toString());
                } else {
                    SystemUtil.showToast(mContext, R.string.text_input_pass_word_null);
                }
                // The keyboard is hidden on both confirm outcomes; cancel just closes the dialog.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * Disables commit at once to block repeat taps; every failure or early-return path re-enables
     * it.
     */
    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commitView.setClickable(false);
            SystemUtil.hideKeyboard(mContext);

            if (accountCheckBox.isChecked()) {
                accountPayFlag = "1";
            }else{
                accountPayFlag = "0";
            }

            // Nothing selected: toast and re-enable commit without a request.
            if (!alipayCheckBox.isChecked()&&!weChatCheckBox.isChecked()&&!accountCheckBox.isChecked()) {
                SystemUtil.showToast(mContext, getString(R.string.toast_check_pay_way));
                commitView.setClickable(true);
                return;
            }

            // Paying from balance requires the password prompt; otherwise the order goes out with
            // an empty password.
            if (accountPayFlag.equals("1")) {
                getAlertDialog();
            } else {
                submitOrder("");
            }


        }
    };
    /**
     * Runs after the box has toggled, so isChecked is the new state; the four branches cover
     * coupon or none, checked or unchecked, and all write the balance part and restore the
     * external boxes from payWay when the balance falls short.
     */
    private View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (couponMoney == 0) {//没有使用任何优惠券
                if (accountCheckBox.isChecked()) {
                    // Example: balance 100, payMoney 30 gives 70, so both external boxes are
                    // unchecked and the balance takes 30; the external labels are not rewritten
                    // here.
                    double account = Double.parseDouble(orderTotalPrice.getText().toString()) - Double.parseDouble(payMoney);//计算余额

                    if (account >= 0) {
                        alipayCheckBox.setChecked(false);
                        weChatCheckBox.setChecked(false);
                        tvAccountPrice.setText(payMoney);
                    } else {
                        // Example: balance 10, payMoney 30 gives res 20 for the external labels
                        // and 10 on the balance.
                        float res = Float.parseFloat(payMoney) - Float.parseFloat(orderTotalPrice.getText().toString());
                        tvAccountPrice.setText(orderTotalPrice.getText().toString());
                        alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                        // With payWay still "0" both external boxes end up unchecked.
                        alipayCheckBox.setChecked(payWay.equals("1"));
                        weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                        weChatCheckBox.setChecked(payWay.equals("2"));
                    }
                } else {
                    // Turning the balance off puts the whole raw payMoney string on both external
                    // labels.
                    tvAccountPrice.setText("0.00");
                    alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), payMoney));
                    alipayCheckBox.setChecked(payWay.equals("1"));
                    weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), payMoney));
                    weChatCheckBox.setChecked(payWay.equals("2"));
                }

            } else {//使用了优惠券
                if (accountCheckBox.isChecked()) {
                    // Example: balance 20, coupon 10, payMoney 25 gives 5, so the balance covers
                    // it and its part is 25 - 10 = 15.
                    double balance = Double.parseDouble(orderTotalPrice.getText().toString()) + couponMoney - Double.parseDouble(payMoney);
                    if (balance >= 0) {
                        alipayCheckBox.setChecked(false);
                        weChatCheckBox.setChecked(false);
                        balance = Float.parseFloat(payMoney) - couponMoney;
                        tvAccountPrice.setText(StringUtil.getDoubleNum(balance));
                    } else {
                        // Example: balance 5, coupon 10, payMoney 25 gives res 25 - 5 - 10 = 10
                        // for external payment.
                        float res = Float.parseFloat(payMoney) - Float.parseFloat(orderTotalPrice.getText().toString()) - couponMoney;
                        tvAccountPrice.setText(orderTotalPrice.getText().toString());
                        alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                        alipayCheckBox.setChecked(payWay.equals("1"));
                        weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                        weChatCheckBox.setChecked(payWay.equals("2"));
                    }
                } else {
                     // Example: payMoney 25, coupon 10 puts 15 on the external labels and 0.00 on
                     // the balance.
                     float res = Float.parseFloat(payMoney) - couponMoney;
                    tvAccountPrice.setText("0.00");
                    alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                    alipayCheckBox.setChecked(payWay.equals("1"));
                    weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                    weChatCheckBox.setChecked(payWay.equals("2"));
                }

            }


        }
    };

    /**
     * Alipay wins if both external boxes are checked; "0" means balance only.
     */
    private String getPayWay() {
        if (alipayCheckBox.isChecked()) {
            return "1";
        } else if (weChatCheckBox.isChecked()) {
            return "2";
        }
        return "0";
    }

    /**
     * Shows a loading dialog and sends the payment. The two APIs take accountPayFlag and the pay
     * method in different argument orders, only the purchase call gets couponId, and the recharge
     * reply is read as a JSONObject while the purchase reply is a JSONArray whose first element is
     * used.
     */
    private void submitOrder(String password) {
        final MaterialDialog loadingDialog = SystemUtil.showMtrlProgress(mContext);
        if (phoneRecharge) {
            ApiMobileRecharge.doPayRecharge(mContext, orderId, getPayWay(), accountPayFlag, password, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object apiName, Object object) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject data = (JSONObject) object;
                    if (data == null) {
                        commitView.setClickable(true);
                        return;
                    }

                    handlePayResult(data);
                    // Focus moves to commit once the result has been handed on.
                    commitView.requestFocus();
                }

                @Override
                public void onFailure(Object apiName, Object object) {
                    commitView.setClickable(true);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    setResult(1);

                    String message = null;
                    if (object != null) {
                        JSONObject errorObject = (JSONObject) object;
                        message = errorObject.optString("message");
                    }
                    // Recharge failure shows the server message under a fixed title; purchase
                    // failure below hands the raw error to showFailureDialog.
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_commit_order_failed), message);
                }
            });
        } else {
            ApiPurchase.doPayPurchase(mContext, orderId, accountPayFlag, getPayWay(), password, couponId, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object apiName, Object object) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONArray array = (JSONArray) object;
                    // An empty array gives null here, and the button can be tapped again.
                    JSONObject data = array.optJSONObject(0);
                    if (data == null) {
                        commitView.setClickable(true);
                        return;
                    }

                    handlePayResult(data);
                    commitView.requestFocus();
                }

                @Override
                public void onFailure(Object apiName, Object object) {
                    commitView.setClickable(true);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    setResult(1);
                    SystemUtil.showFailureDialog(mContext, object);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing dismisses any external payment progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Routes the server reply: a final amount of zero or less completes at once, otherwise the
     * checked external box decides between Alipay and WeChat; with neither checked nothing
     * happens. "final_amount" must be numeric, since an absent key gives an empty string that
     * Double.parseDouble rejects.
     */
    private void handlePayResult(final JSONObject data) {

        if (Double.parseDouble(data.optString("final_amount")) <= 0) {
            SystemUtil.hideKeyboard(mContext);
            // Nothing is left to pay, so message 3 is posted to resultHandler with a fixed result
            // string, ending like a finished Alipay payment.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "{9000}";
            resultHandler.sendMessage(msg);
        } else if (alipayCheckBox.isChecked()) {//支付宝支付
            final String payUrl = data.optString("pay_url");
            // No Alipay order string: toast and re-enable commit.
            if (payUrl == null || payUrl.length() == 0) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_null));
                commitView.setClickable(true);
                return;
            }
            // Dismissed by resultHandler once the worker thread reports.
            progressDialog = SystemUtil.showMtrlProgress(mContext);
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and
            // reports through resultHandler with code 1 for a result or code 2 for an exception's
            // message.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 构造PayTask 对象
                        PayTask payTask = new PayTask(OrderPayActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = payTask.pay(payUrl, true);

                        //支付结果
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;

                        resultHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = e.getMessage();

                        resultHandler.sendMessage(msg);
                    }
                }
            }.start();

        } else if (weChatCheckBox.isChecked()) {
            // No WeChat request in the reply: re-enable commit and stop.
            if (!data.has("wechat_pay_request")) {
                commitView.setClickable(true);
                return;
            }
            progressDialog = SystemUtil.showMtrlProgress(mContext);
            // The server supplies every signed field of the WeChat request; the keys are copied
            // one to one into PayReq.
            JSONObject wechatRequest = data.optJSONObject("wechat_pay_request");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = wechatRequest.optString("appid");
            request.partnerId = wechatRequest.optString("mch_id");
            request.prepayId = wechatRequest.optString("prepay_id");
            request.packageValue = wechatRequest.optString("package");
            request.nonceStr = wechatRequest.optString("noncestr");
            request.timeStamp = wechatRequest.optString("timestamp");
            request.sign = wechatRequest.optString("sign");
            // sendReq only hands the request to WeChat; completion is learned from the local
            // broadcast registered below.
            wxApi.sendReq(request);

            // On the success broadcast the activity returns RESULT_OK and finishes, then the
            // receiver unregisters itself so it fires once; this path leaves the saved cart
            // untouched.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    OrderPayActivity.this.setResult(RESULT_OK);
                    OrderPayActivity.this.finish();
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                }
            };
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("WEI.CHAT.PAY.SUCCESS"));
        }
    }

    /**
     * Reports the payment result for orderId to the server; the outcome is only logged.
     */
    private void notifyPayResult() {
        ApiPurchase.notifyPayResult(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object apiName, Object object) {
                Log.d("paystatus", "success");
            }

            @Override
            public void onFailure(Object apiName, Object object) {
                Log.e("paystatus", "failure");
            }
        });
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so it runs
     * messages on that thread's looper and the worker thread's results reach the views there.
     * Codes: 1 Alipay result, 2 Alipay exception, 3 zero-amount order.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Every code wraps msg.obj in Result and shows its getResult text as a toast.
            Result resultObj = new Result((String) msg.obj);
            int what = msg.what;
            switch (what) {
                case 1:
                    SystemUtil.showToast(mContext, resultObj.getResult());
                    // The server is notified only when the text contains "支付成功"; the cart cleanup
                    // and finish below happen either way.
                    if (resultObj.getResult().contains("支付成功")) {
                        notifyPayResult();
                    }

                    // Same cleanup as the back key: clear delivery fields, drop checked items,
                    // save and return 1052.
                    Cart.consignee = "";
                    Cart.mobile = "";
                    Cart.province = "";
                    Cart.city = "";
                    Cart.region = "";
                    Cart.address = "";
                    Cart.memo = "";
                    Cart.weixin = "";

                    ArrayList<Cart> arrayList = Cart.getCartproducts();
                    List<Cart> cartList = new ArrayList<>();

                    for (Cart cart : Cart.getCartproducts()) {
                        cartList.add(cart);
                    }

                    for (int i = 0; i < cartList.size(); i++) {
                        if (cartList.get(i).getIsCheck().equals("1")) {
                            arrayList.remove(cartList.get(i));
                        }
                    }

                    FileUtil.saveFileCart(arrayList, mContext);
                    setResult(1052);
                    OrderPayActivity.this.finish();
                    break;
                case 2:
                    // On failure the page stays open and commit is re-enabled for another try.
                    SystemUtil.showToast(mContext, resultObj.getResult());
                    commitView.setClickable(true);
                    break;
                // Same handling as code 1.
                case 3:
                    SystemUtil.showToast(mContext, resultObj.getResult());
                    if (resultObj.getResult().contains("支付成功")) {
                        notifyPayResult();
                    }

                    Cart.consignee = "";
                    Cart.mobile = "";
                    Cart.province = "";
                    Cart.city = "";
                    Cart.region = "";
                    Cart.address = "";
                    Cart.memo = "";
                    Cart.weixin = "";

                    ArrayList<Cart> arrayList1 = Cart.getCartproducts();
                    List<Cart> cartList1 = new ArrayList<>();

                    for (Cart cart : Cart.getCartproducts()) {
                        cartList1.add(cart);
                    }

                    for (int i = 0; i < cartList1.size(); i++) {
                        if (cartList1.get(i).getIsCheck().equals("1")) {
                            arrayList1.remove(cartList1.get(i));
                        }
                    }

                    FileUtil.saveFileCart(arrayList1, mContext);
                    setResult(1052);
                    OrderPayActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * Passed to the coupon picker; replaced by the list from getUsableCouponList.
     */
    private ArrayList<Discount> discounts = new ArrayList<>();
    /**
     * Set from the picker's "coupon_id" and sent only with purchase payments.
     */
    private String couponId = ""; //使用的优惠券的ID

    /**
     * Copies the intent extras into fields; absent keys keep their defaults, empty strings and
     * false.
     */
    @Override
    protected void bindParam(Bundle intentBundle) {
        if (intentBundle != null) {
            if (intentBundle.containsKey("PayForMoney")) {
                payMoney = intentBundle.getString("PayForMoney");
            }

            if (intentBundle.containsKey("OrderID")) {
                orderId = intentBundle.getString("OrderID");
            }

            if (intentBundle.containsKey("PhoneRecharge")) {
                phoneRecharge = intentBundle.getBoolean("PhoneRecharge");
            }

        }
    }

    /**
     * Created during construction with the activity as context; registerApp is called before each
     * WeChat payment.
     */
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker's request code with RESULT_OK is handled here.
        if (requestCode == 1063 && resultCode == RESULT_OK) {
            couponId = data.getStringExtra("coupon_id");
            // "coupon_money" must be an integer string, as Integer.parseInt rejects decimals.
            couponMoney = Integer.parseInt(data.getStringExtra("coupon_money"));
            tvHasDiscount.setText(MessageFormat.format("抵扣{0}元", couponMoney));
            // Recomputes the split like the balance listener's coupon branches but leaves the
            // checkboxes as they are. Example: balance 20, coupon 10, payMoney 25 gives 5, so
            // external labels show 0.00 and the balance part is 15.
            if (accountCheckBox.isChecked()) {

                double accountPrice = Double.parseDouble(orderTotalPrice.getText().toString()) + couponMoney - Double.parseDouble(payMoney);
                if (accountPrice >= 0) {
                    alipayPrice.setText(String.format("%s0.00", getString(R.string.text_money1)));
                    weChatPriceView.setText(String.format("%s0.00", getString(R.string.text_money1)));
                    float res = Float.parseFloat(payMoney) - couponMoney;
                    tvAccountPrice.setText(StringUtil.getDoubleNum(res));
                } else { //余额不足，优先使用余额支付
                    // Example: balance 5, coupon 10, payMoney 25 gives 10 for the external labels,
                    // with the whole balance 5 used.
                    float res = Float.parseFloat(payMoney) - Float.parseFloat(orderTotalPrice.getText().toString()) - couponMoney;
                    tvAccountPrice.setText(orderTotalPrice.getText().toString());
                    alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                    weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                }

            } else {
                // Balance off: example payMoney 25, coupon 10 puts 15 on both external labels.
                float res = Float.parseFloat(payMoney) - couponMoney;
                tvAccountPrice.setText("0.00");
                alipayPrice.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
                weChatPriceView.setText(String.format("%s%s", getString(R.string.text_money1), StringUtil.getDoubleNum(res)));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation does the same cart cleanup as back, but does not finish here; it falls
            // through to the superclass.
            case android.R.id.home:
                Cart.consignee = "";
                Cart.mobile = "";
                Cart.province = "";
                Cart.city = "";
                Cart.region = "";
                Cart.address = "";
                Cart.memo = "";
                Cart.weixin = "";

                ArrayList<Cart> arrayList = Cart.getCartproducts();
                List<Cart> cartList = new ArrayList<Cart>();

                for (Cart cart : Cart.getCartproducts()) {
                    cartList.add(cart);
                }

                for (int i = 0; i < cartList.size(); i++) {
                    if (cartList.get(i).getIsCheck().equals("1")) {
                        arrayList.remove(cartList.get(i));
                    }
                }

                FileUtil.saveFileCart(arrayList, mContext);
                setResult(1052, new Intent());
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
