/*
 * A second wallet screen showing available, frozen and withdrawn amounts, with buttons for
 * withdrawing, viewing trade details and managing accounts. onCreate sets the layout, then
 * setTranslucentStatusBar binds the annotated views through ButterKnife and attaches the click
 * listeners, and loadWalletData requests the same account data as WalletMainActivity to fill the
 * amounts and store mobile. A load redirects and finishes this screen when the withdrawal password
 * or the security answer is not set. Child screens started for a result cause a reload only when
 * they return result code 1078.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletMainNewActivity extends YCBaseFragmentActivity {

    /**
     * Empty; nothing is read from the launch bundle.
     */
    @Override
    protected void bindParam(Bundle savedInstance) {

    }

    /**
     * Package-private so that WalletMainNewActivity_ViewBinding can assign them directly; they
     * stay null until ButterKnife.bind runs in setTranslucentStatusBar.
     */
    @BindView(R.id.linearWorkBenchToolWalletMain) LinearLayout linear;
    @BindView(R.id.tvAvailableForWorkBenchToolWalletMain) TextView tvWithdrawalAmount;
    @BindView(R.id.tvCashForWorkBenchToolWalletMain) TextView tvCash;
    @BindView(R.id.tvFreezeForWorkBenchToolWalletMain) TextView tvFreeze;
    @BindView(R.id.tvCashDoForWorkBenchToolWalletMain) TextView tvCashDo;
    @BindView(R.id.tvTradeDetailForWorkBenchToolWalletMain) TextView tvTradeDetail;
    @BindView(R.id.tvCashManageForWorkBenchToolWalletMain) TextView tvCashManage;

    // 联系电话
    private String mobile = "";

    /**
     * Always this instance and never reassigned; the callbacks below dismiss no dialog once it is finishing.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks the annotated views up in this content
        // view.
        setContentView(R.layout.activity_wallet_new_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bind_bank_card_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        //ButterKnife
        ButterKnife.bind(this);
        // 背景图片半透明，自定义修改(背景色 + ",0~255(alpha)")
        linear.getBackground().setAlpha(235);

        tvCashDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CashMoneyActivity.class);
                // Passes the shown available amount as text; before a load succeeds this is
                // whatever the layout holds.
                intent.putExtra("money",tvWithdrawalAmount.getText().toString());
                // Request code 0 is shared with the account screen; onActivityResult looks only at
                // the result code.
                startActivityForResult(intent,0);
            }
        });
        tvTradeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TradeDetailActivity.class);
                startActivity(intent);
            }
        });
        tvCashManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AccountManageActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }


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
                // The mobile extra is "" until a load has stored one.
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载钱包数据
     */
    private void loadWalletData() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.doViewAdvance_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object reqObj, Object object) {
                if (progressDialog != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (object != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) object;

                        // 可用预存款数量
                        if (jsonObject.has("advance") && !jsonObject.getString("advance").equals("null")) {
                            tvWithdrawalAmount.setText(jsonObject.optString("advance"));
                        } else {
                            // Reached for a missing key or a JSON null, which getString reads as
                            // the text "null", so both show 0.00.
                            tvWithdrawalAmount.setText("0.00");
                        }

                        // 信用预存款
                        if (jsonObject.has("advance_freeze") && !jsonObject.getString("advance_freeze").equals("null")) {
                            tvFreeze.setText(jsonObject.optString("advance_freeze"));
                        } else {
                            tvFreeze.setText("0.00");
                        }


                        // 已经提现金额
                        if (jsonObject.has("batch_freeze")) {
                            tvCash.setText(jsonObject.optString("batch_freeze"));
                        } else {
                            tvCash.setText("0.00");
                        }

                        // 判断是否设置密码
                        if (jsonObject.has("advance_pwd") && jsonObject.optString("advance_pwd").equals("0")) {
                            Intent intent = new Intent(mContext, SetWithdrawActivity.class);
                            startActivityForResult(intent, 1023);
                            // No return follows finish here, but the else branch is skipped, so
                            // mobile is not updated when this redirect happens.
                            finish();
                        } else {
                            // 联系电话
                            if (jsonObject.has("mobile")) {
                                mobile = jsonObject.optString("mobile");
                            } else {
                                mobile = "";
                            }
                            // 判断是否设置密保
                            if (jsonObject.has("protection_pwd")) {
                                if (jsonObject.optString("protection_pwd").equals("0")) {
                                    // Unlike WalletMainActivity, this screen keeps no password or
                                    // bank-info state; only the redirect on "0" is acted on.
                                    Intent intent = new Intent(mContext, SetCashPassAnswerActivity.class);
                                    startActivityForResult(intent, 1020);
                                    finish();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object reqObj, Object object) {
                if (progressDialog != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                String errMsg = null;
                if (object != null) {
                    JSONObject resultObject = (JSONObject) object;
                    // optString gives "" for an error body without message; with no body errMsg
                    // stays null.
                    errMsg = resultObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed),
                        errMsg);
            }
        });
    }

    /**
     * Reloads only for result code 1078, whatever the request code; every other result leaves the
     * amounts as shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据子页面返回的结果码刷新钱包数据
        if (resultCode == 1078) {
            loadWalletData();
        }
    }
}
