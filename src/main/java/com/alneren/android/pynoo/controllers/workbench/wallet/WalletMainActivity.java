/*
 * Shows the wallet screen with available, frozen and withdrawn amounts and whether Alipay and
 * bank-card withdrawal are bound, and routes taps to the top-up, binding, withdrawal and password
 * screens. onCreate sets the layout, wires the views and listeners through
 * setTranslucentStatusBar, then calls loadWalletData. Its success callback fills the text views
 * and sets the shared fields mobile, passwordState and bankInfoState, which the click listeners
 * read later. The withdrawal listeners decide by comparing the bound/unbound label text that
 * loadWalletData wrote, so their behaviour depends on that call having completed. Child screens
 * are started for a result, and onActivityResult reloads the data when one returns a recognised
 * result code; a load may also finish this screen and redirect when the server reports no
 * withdrawal password or security answer.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：钱包主界面
 * WalletMainActivity.java
 */
public class WalletMainActivity extends YCBaseFragmentActivity {
    /**
     * Text views filled by loadWalletData; alipayStatus and bankCardStatus also hold state, since
     * the withdrawal listeners compare their text with R.string.text_bind to decide what a tap
     * does.
     */
    private TextView availableAmount, // 可用余额
            freezeAmount, // 冻结金额
            cashAmount, // 可提现和已提现余额
            alipayStatus, // 支付宝提现状态(绑定/未绑定)
            bankCardStatus, // 银行卡提现状态(绑定/未绑定)
            divideShareView; // 分享收益明细查询
    /**
     * Root layout whose background alpha is lowered in setTranslucentStatusBar.
     */
    private LinearLayout walletLayout;
    // 联系电话
    private String mobile = "";
    //判断是否设置密保，0未设置，1已设置
    private String passwordState = "";
    //判断是否设置银行信息，0未设置，1已设置
    private String bankInfoState = "0";
    /**
     * 充值
     */
    private View.OnClickListener topUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TopUpActivity.class); // TopUpActivity
            // Started for a result so that a returning screen can trigger a reload, but
            // onActivityResult decides by result code only, never by 1018.
            startActivityForResult(intent, 1018);
        }
    };
    /**
     * 提现到支付宝
     */
    private View.OnClickListener alipayWithdrawListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先判断提现密码是否设置
            if (passwordState.equals("0")) {
                // Only the exact value "0" shows this dialog; before loadWalletData succeeds
                // passwordState is still the empty string, so the tap falls through to the
                // bind-status check. Confirming the dialog runs setPasswordAnswerListener.
                SystemUtil.showMtrlDialogEvent(
                        mContext,
                        true,
                        "",
                        getString(R.string.dialog_you_not_set_password_answer),
                        setPasswordAnswerListener);
            } else {
                // Binding state is read back from the label loadWalletData wrote: text equal to
                // R.string.text_bind means bound, and any other text, including whatever the
                // layout shows before a load, means not bound.
                String status = alipayStatus.getText().toString().trim();
                if (status.equals(getString(R.string.text_bind))) {
                    Intent intent = new Intent(mContext, WithdrawalInputAmountActivity.class);
                    intent.putExtra("type", "alipay");
                    intent.putExtra("mobile", mobile);
                    // Uses the same request code 1019 as the bank-card path; the two launches
                    // differ only in the "type" extra, alipay or bankcard.
                    startActivityForResult(intent, 1019);
                } else {
                    SystemUtil.showToast(mContext, getString(R.string.toast_please_first_bind_zhifubao));
                }
            }
        }
    };
    /**
     * 提现密码未设置提示确定监听事件
     */
    private DialogInterface.OnClickListener setPasswordAnswerListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(mContext, SetCashPassAnswerActivity.class);
            startActivityForResult(intent, 1020);
            // Sets passwordState to "0" after starting the screen, so withdrawal taps keep showing
            // the prompt until a reload finds protection_pwd set to something other than "0" and
            // stores "1".
            passwordState = "0";
        }
    };
    /**
     * 提现到银行卡
     */
    private View.OnClickListener bankCardWithdrawListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先判断提现密码是否设置，未设置时不处理
            if (passwordState.equals("0")) {
                // Unlike the Alipay path, no prompt is shown here: the tap is ignored while
                // passwordState is "0".
                return;
            } else {
                String status = bankCardStatus.getText().toString().trim();
                if (status.equals(getString(R.string.text_bind))) {
                    // 判断用户是否设置银行卡信息
                    if (bankInfoState.equals("0")) {
                        // Card bound but bankInfoState still "0" (its initial value, also kept
                        // when the response lacks isset_open_bank): the user gets a toast and is
                        // sent to complete the card info instead of withdrawing.
                        SystemUtil.showToast(mContext, getString(R.string.toast_you_bank_info_insufficient));
                        Intent intent = new Intent(mContext, BindBankCardInfoActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivityForResult(intent, 1022);
                    } else {
                        Intent intent = new Intent(mContext, WithdrawalInputAmountActivity.class);
                        intent.putExtra("type", "bankcard");
                        intent.putExtra("mobile", mobile);
                        startActivityForResult(intent, 1019);
                    }
                } else {
                    SystemUtil.showToast(mContext, getString(R.string.toast_first_bind_bank_cart));
                }
            }
        }
    };
    /**
     * 绑定支付宝
     */
    private View.OnClickListener bindAlipayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, BindAlipayInfoActivity.class);
            intent.putExtra("mobile", mobile);
            startActivityForResult(intent, 1021);
        }
    };
    /**
     * 绑定银行卡
     */
    private View.OnClickListener bindBankCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, BindBankCardInfoActivity.class);
            intent.putExtra("mobile", mobile);
            startActivityForResult(intent, 1022);
        }
    };

    /**
     * Left empty; all setup is done in onCreate.
     */
    @Override
    protected void bindParam(Bundle savedInstance) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTranslucentStatusBar, whose findViewById calls look the views up in
        // this layout.
        setContentView(R.layout.activity_wallet_main);
        // getSupportActionBar returns null when the theme has no action bar, so the title and up
        // arrow are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bind_bank_card_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 设置ActionBar属性(打开ActionBar的返回箭头)
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        }
        // 初始化控件及点击事件
        setTranslucentStatusBar();
        // 加载钱包数据
        loadWalletData();
    }
    /**
     * 初始化控件及点击事件
     */
    private void setTranslucentStatusBar() {
        // 背景图片半透明，自定义修改(背景色 + ",0~255(alpha)")
        walletLayout = (LinearLayout) findViewById(R.id.linearWorkBenchToolWalletMain);
        // Alpha 235 out of 255 leaves the background about 92% opaque (235 / 255 ≈ 0.92).
        walletLayout.getBackground().setAlpha(235);

        availableAmount = (TextView) findViewById(R.id.tvAvailableForWorkBenchToolWalletMain);
        freezeAmount = (TextView) findViewById(R.id.tvFreezeForWorkBenchToolWalletMain);
        cashAmount = (TextView) findViewById(R.id.tvCashForWorkBenchToolWalletMain);
        TextView topUpButton, bindAlipayButton, bindBankCardButton;
        topUpButton = (TextView) findViewById(R.id.tvTopUpForWorkBenchToolWalletMain);
        LinearLayout alipayBtn, bankCardBtn;
        alipayBtn = (LinearLayout) findViewById(R.id.linearWithdrawalByAlipayForWorkBenchToolWalletMain);
        bankCardBtn = (LinearLayout) findViewById(R.id.linearWithdrawalByBankCardForWorkBenchToolWalletMain);
        alipayStatus = (TextView) findViewById(R.id.tvAlipayStatusForWorkBenchToolWalletMain);
        bindAlipayButton = (TextView) findViewById(R.id.tvBindByAlipayForWorkBenchToolWalletMain);
        bankCardStatus = (TextView) findViewById(R.id.tvBankCardStatusForWorkBenchToolWalletMain);
        bindBankCardButton = (TextView) findViewById(R.id.tvBindByBankCardForWorkBenchToolWalletMain);
        divideShareView = (TextView) findViewById(R.id.tvDivideShareForWorkBenchToolWalletMain);
        // divideShareListener is declared further down, but as a field initializer it already
        // exists by the time onCreate runs, so it is not null here.
        divideShareView.setOnClickListener(divideShareListener);
        topUpButton.setOnClickListener(topUpListener);
        alipayBtn.setOnClickListener(alipayWithdrawListener);
        bankCardBtn.setOnClickListener(bankCardWithdrawListener);
        bindAlipayButton.setOnClickListener(bindAlipayListener);
        bindBankCardButton.setOnClickListener(bindBankCardListener);
    }

    /**
     * 调转分享状态
     */
    private View.OnClickListener divideShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ChairShopDivideActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // 忘记提现密码
            case R.id.forget_pass_wallet:
                // The mobile extra is "" until loadWalletData has stored one from the response.
                Intent intent1 = new Intent(mContext, ForgetPasswordCashActivity.class);
                intent1.putExtra("mobile", mobile);
                startActivityForResult(intent1, 1017);
                break;
            // 修改提现密码
            case R.id.modify_pass_wallet:
                Intent intent = new Intent(mContext, ModifyWithdrawPasswordActivity.class);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, 1016);
                break;
        }
        // Returns the superclass result for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载钱包数据
     */
    private void loadWalletData() {
        // Progress dialog shown while the request runs; each callback dismisses it.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.doViewAdvance_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object reqObj, Object object) {
                // Dismissed before parsing, so the dialog closes whatever the parsing below does.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null response leaves every view and field unchanged.
                if (object != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) object;

                        // 可用预存款数量
                        if (jsonObject.has("advance") && !jsonObject.getString("advance").equals("null")) {
                            availableAmount.setText(jsonObject.optString("advance"));
                        } else {
                            // Reached for a missing key or a JSON null: getString renders a JSON
                            // null as the text "null", so {"advance": null} displays 0.00.
                            availableAmount.setText("0.00");
                        }

                        // 信用预存款
                        if (jsonObject.has("advance_freeze") && !jsonObject.getString("advance_freeze").equals("null")) {
                            freezeAmount.setText(jsonObject.optString("advance_freeze"));
                        } else {
                            freezeAmount.setText("0.00");
                        }

                        // 支付宝绑定
                        if (jsonObject.has("ailpay_binding")) {
                            String bindStatus = jsonObject.optString("ailpay_binding");
                            // Only the exact string "1" counts as bound; any other value, such as
                            // "0" or "", shows the unbound label.
                            if (bindStatus.equals("1")) {
                                alipayStatus.setText(getString(R.string.text_bind));
                            } else {
                                alipayStatus.setText(getString(R.string.text_not_bind));
                            }
                        } else {
                            alipayStatus.setText(getString(R.string.text_not_bind));
                        }

                        // 银行卡绑定
                        if (jsonObject.has("bank_binding")) {
                            String bindStatus = jsonObject.optString("bank_binding");
                            if (bindStatus.equals("1")) {
                                bankCardStatus.setText(getString(R.string.text_bind));
                            } else {
                                bankCardStatus.setText(getString(R.string.text_not_bind));
                            }
                        } else {
                            bankCardStatus.setText(getString(R.string.text_not_bind));
                        }

                        // 已经提现金额
                        if (jsonObject.has("batch_freeze")) {
                            cashAmount.setText(jsonObject.optString("batch_freeze"));
                        } else {
                            cashAmount.setText("0.00");
                        }

                        // 判断是否设置密码
                        if (jsonObject.has("advance_pwd") && jsonObject.optString("advance_pwd").equals("0")) {
                            // The amounts and bind labels are already filled at this point; the
                            // screen hands over to password setup and finishes, and the return
                            // skips the mobile and state fields below.
                            Intent intent = new Intent(mContext, SetWithdrawActivity.class);
                            startActivityForResult(intent, 1023);
                            finish();
                            return;
                        } else {
                            // 联系电话
                            if (jsonObject.has("mobile")) {
                                // Stored for the "mobile" extra that the bind, withdrawal and
                                // password screens receive.
                                mobile = jsonObject.optString("mobile");
                            } else {
                                mobile = "";
                            }
                            // 判断是否设置密保
                            if (jsonObject.has("protection_pwd")) {
                                // A missing protection_pwd key leaves passwordState unchanged; "0"
                                // redirects to the security-answer screen and finishes, and any
                                // other value marks the answer as set.
                                if (jsonObject.optString("protection_pwd").equals("0")) {
                                    Intent intent = new Intent(mContext, SetCashPassAnswerActivity.class);
                                    startActivityForResult(intent, 1020);
                                    finish();
                                    return;
                                } else {
                                    passwordState = "1";
                                }
                            }
                            // 判断是否设置银行卡信息
                            if (jsonObject.has("isset_open_bank")) {
                                // Without an isset_open_bank key bankInfoState keeps its previous
                                // value (initially "0"), which the bank-card listener treats as
                                // incomplete card info.
                                if (jsonObject.optString("isset_open_bank").equals("0")) {
                                    bankInfoState = "0";
                                } else {
                                    bankInfoState = "1";
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error stops the remaining steps; views and fields set earlier in
                        // the block keep what was assigned.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object reqObj, Object object) {
                // Result code 1 is handed back to whichever screen started this one for a result.
                setResult(1);
                progressDialog.dismiss();
                String errMsg = null;
                if (object != null) {
                    JSONObject resultObject = (JSONObject) object;
                    // optString yields "" when the error body has no message key; with no body at
                    // all errMsg stays null.
                    errMsg = resultObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed),
                        errMsg);
            }
        });
    }

    /**
     * Reloads for result codes 1030, 1031 and 1062 whatever the requestCode; any other result,
     * including a cancelled child, leaves the shown data as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据子页面返回的结果码刷新钱包数据
        if (resultCode == 1031) {
            loadWalletData();
        }
        else if (resultCode == 1030) {
            loadWalletData();
        }
        else if (resultCode == 1062) {
            loadWalletData();
        }
    }
}
