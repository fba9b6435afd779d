/*
 * Walks a withdrawal from amount to submission. bindParam picks the account kind, and onCreate
 * wires the next button and starts loadBalance, which fills maxMoney, the ceiling the button
 * checks against. A valid amount goes to checkPoundage, which may show a fee notice, then to
 * askPassword, whose dialog callback runs doAdvance. Each network step opens a progress dialog
 * that both of its callbacks dismiss. Every failure goes through showFailure, and only a
 * successful doAdvance sets the result and closes the screen.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ApiRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

/**
 * 提现金额输入：钱包主页选定提现到支付宝或银行卡后，输入金额，查询手续费，输入提现密码后提交。
 * Unlike CashMoneyActivity, the account kind comes from the caller ("type": "alipay" or
 * "bankcard") and the ceiling is the balance this screen loads itself; success answers 1062.
 */
public class WithdrawalInputAmountActivity extends YCBaseFragmentActivity {

    private TextView availableView;
    private EditText moneyInput;
    /**
     * "1" Alipay, "2" bank card, as ApiRecharge expects.
     */
    private String accountType = "1";
    /**
     * Stays "0.00" until loadBalance gets a usable advance, so before that any nonzero amount is
     * refused as above the balance.
     */
    private String maxMoney = "0.00";

    @Override
    protected void bindParam(Bundle params) {
        // Only an exact "bankcard" switches to "2"; a missing Bundle, a missing "type" or any
        // other value keeps "1".
        if (params != null && "bankcard".equals(params.getString("type"))) {
            accountType = "2";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_input_amount);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(accountType.equals("2")
                    ? R.string.title_withdrawal_to_bank : R.string.title_withdrawal_to_alipay));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        availableView = (TextView) findViewById(R.id.tvAvailableForWithdrawalInputAmount);
        moneyInput = (EditText) findViewById(R.id.etMoneyForWithdrawalInputAmount);
        findViewById(R.id.tvNextForWithdrawalInputAmount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = moneyInput.getText().toString().trim();
                // Order of checks: empty, not a number, above the balance, then zero
                // or 50000 and more.
                if (money.length() == 0) {
                    SystemUtil.showToast(mContext, getString(R.string.hint_input_money));
                } else if (!isNumber(money)) {
                    SystemUtil.showToast(mContext, getString(R.string.toast_input_money_wrong_or_more));
                } else if (Double.parseDouble(money) > Double.parseDouble(maxMoney)) {
                    SystemUtil.showToast(mContext, R.string.text_you_input_money_big);
                } else if (Double.parseDouble(money) >= 50000 || Double.parseDouble(money) == 0) {
                    SystemUtil.showToast(mContext, getString(R.string.toast_input_money_wrong_or_more));
                } else {
                    checkPoundage(money);
                }
            }
        });
        // The next button is already live while this request runs, so an early tap is checked
        // against the "0.00" default.
        loadBalance();
    }

    private void loadBalance() {
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.doViewAdvance_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object reqObj, Object object) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                // optString gives "" for a missing key and the text "null" for a JSON null; both
                // keep the previous maxMoney.
                if (object instanceof JSONObject) {
                    String advance = ((JSONObject) object).optString("advance");
                    if (advance.length() > 0 && !advance.equals("null")) {
                        maxMoney = advance;
                    }
                }
                // Runs even when the reply is not a JSONObject, so the label and hint always show
                // the ceiling in use.
                availableView.setText(maxMoney);
                moneyInput.setHint(getString(R.string.text_input_can_cash) + maxMoney + getString(R.string.text_yuan1));
            }

            @Override
            public void onFailure(Object reqObj, Object object) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                showFailure(getString(R.string.error_get_message_failed), object);
            }
        });
    }

    /**
     * A fee above zero is shown first and the password is asked only on "go on".
     */
    private void checkPoundage(final String amount) {
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiRecharge.checkAdvancePoundage(mContext, accountType, amount, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                // A reply that is not a JSONObject ends the flow here with no message, after the
                // progress dialog is closed.
                if (!(responseData instanceof JSONObject)) return;
                JSONObject json = (JSONObject) responseData;
                // A missing poundage reads as "0" and goes straight to the password. Example:
                // "2.00" shows the server's poundage_msg first, and cancelling it just closes the
                // notice and leaves the amount in the field.
                float poundage = Float.parseFloat(json.optString("poundage", "0"));
                if (poundage > 0.0f) {
                    new AlertDialogWrapper.Builder(mContext)
                            .setTitle(getString(R.string.text_cash_notice))
                            .setMessage(json.optString("poundage_msg"))
                            .setPositiveButton(getString(R.string.text_go_on_cash), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    askPassword(amount);
                                }
                            })
                            .setNegativeButton(getString(R.string.text_cancel), null)
                            .show();
                } else {
                    askPassword(amount);
                }
            }

            @Override
            public void onFailure(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                showFailure(getString(R.string.error_get_message_failed), responseData);
            }
        });
    }

    private void askPassword(final String amount) {
        // The dialog is passed on to doAdvance, which dismisses it only on success, so after a
        // failure it stays open for another try.
        CashInputPassDialog dialog = new CashInputPassDialog(mContext, amount, new CashInputPassDialog.LeaveMyDialogListener() {
            @Override
            public void callback(Dialog d, String pass) {
                doAdvance(d, amount, pass);
            }
        });
        // Has to run before show, which is when the dialog's content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void doAdvance(final Dialog passDialog, String amount, String pass) {
        final MaterialDialog progress = SystemUtil.showMtrlProgress(mContext);
        ApiRecharge.doAdvance_v2(mContext, accountType, amount, pass, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                // The progress dialog and the password dialog are both closed before the toast and
                // finish.
                passDialog.dismiss();
                SystemUtil.showToast(mContext, R.string.toast_withdrawal_success);
                // WalletMainActivity reloads the wallet on 1062.
                setResult(1062);
                finish();
            }

            @Override
            public void onFailure(Object requestData, Object responseData) {
                SystemUtil.dismissDialog(WithdrawalInputAmountActivity.this, progress);
                showFailure(getString(R.string.error_withdraw), responseData);
            }
        });
    }

    private void showFailure(String title, Object responseData) {
        // A null response gives a dialog with only the title; otherwise the server's "message" is
        // shown, or "" when it is absent.
        String msg = responseData != null ? ((JSONObject) responseData).optString("message") : null;
        SystemUtil.showMtrlDialog(mContext, title, msg);
    }

    /**
     * True for any text Double.parseDouble can read, including exponents and surrounding spaces.
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
