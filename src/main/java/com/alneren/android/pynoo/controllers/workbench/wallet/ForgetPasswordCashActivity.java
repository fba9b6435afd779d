/*
 * First step of recovering the withdrawal password with an SMS code. bindParam reads the mobile
 * number, and onCreate wires up the buttons and starts a one-second Timer whose task posts message
 * 1 to timerHandler, which counts countdown down and rewrites the get-code button. A successful
 * code request disables that button and sets countdown to 100. Committing the entered code to
 * checkVerifyCodeByEditAdvancePwd returns a security question, which is handed on to
 * CheckPassAnswerActivity. onDestroy cancels the timer and drops pending ticks.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPasswordCashActivity extends YCBaseFragmentActivity {

    private EditText codeInput;
    private TextView getCodeButton;
    /**
     * Seconds left before another code may be requested; -1 means no countdown, so ticks change
     * nothing until a code request succeeds and sets it to 100.
     */
    private int countdown = -1;
    private String mobile = "";
    private Activity activity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_cash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_forget_password_cash);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();

        // Ticks begin at once but do nothing while countdown is still -1.
        startCountdown();
    }

    @Override
    protected void bindParam(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("mobile")) {
                mobile = bundle.getString("mobile");
            }
        }
    }

    private void setTranslucentStatusBar() {
        codeInput = (EditText) this.findViewById(R.id.etCodeForWorkBenchToolWalletWithdrawalPWDForget);
        ImageView ivClearCodeForWorkBenchToolWalletWithdrawalPWDForget = (ImageView) this.findViewById(R.id.ivClearCodeForWorkBenchToolWalletWithdrawalPWDForget);
        getCodeButton = (TextView) this.findViewById(R.id.tvGetCodeForWorkBenchToolWalletWithdrawalPWDForget);
        TextView tvCommitForWorkBenchToolWalletWithdrawalPWDForget = (TextView) this.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDForget);
        getCodeButton.setOnClickListener(getCodeListener);
        tvCommitForWorkBenchToolWalletWithdrawalPWDForget.setOnClickListener(commitListener);
        ivClearCodeForWorkBenchToolWalletWithdrawalPWDForget.setOnClickListener(clearListener);
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            // mobile comes from bindParam and stays empty when the launching bundle did not supply
            // it.
            APIMemberRequest.getVerifyCodeByEditAdvancePwd_V2(mContext, mobile, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object code, Object response) {
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    // The button stays disabled until the countdown reaches zero, e.g. after 100
                    // one-second ticks it shows the retry text and is enabled again.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(getString(R.string.text_get_message_code));
                    countdown = 100;
                }

                @Override
                public void onFailure(Object code, Object response) {
                    // Result code 1 reports the failed request to the caller while this screen
                    // stays open.
                    setResult(1);
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    String result = null;
                    if (response != null) {
                        JSONObject jo = (JSONObject) response;
                        result = jo.optString("message");
                    }

                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), result);
                }
            });
        }

    };

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The code is sent trimmed, and an empty code is not stopped here; the server's reply
            // decides.
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            APIMemberRequest.checkVerifyCodeByEditAdvancePwd(mContext, codeInput.getText().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object code, Object response) {
                    progressDialog.dismiss();
                    JSONArray ja = (JSONArray) response;
                    JSONObject jo = ja.optJSONObject(0);
                    if (jo == null) {
                        return;
                    }
                    String question = jo.optString("question");
                    Intent i = new Intent(mContext, CheckPassAnswerActivity.class);
                    i.putExtra("question", question);
                    // Request code 1026 marks the result coming back from the security-question
                    // screen.
                    startActivityForResult(i, 1026);
                }

                @Override
                public void onFailure(Object code, Object response) {
                    setResult(1);
                    progressDialog.dismiss();
                    String result = null;
                    if (response != null) {
                        JSONObject jo = (JSONObject) response;
                        result = jo.optString("message");
                    }

                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), result);
                }
            });
        }

    };

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            codeInput.setText("");
        }
    };

    /**
     * Runs each tick on the main thread, because the Timer thread must not touch views. A
     * countdown above zero is decremented and shown; at zero the retry text appears and the button
     * is enabled, and since countdown then stays 0, each later tick repeats that.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (countdown > 0) {
                    countdown--;
                    getCodeButton.setText(countdown + "  秒后可重新获取验证码短信");
                } else if (countdown == 0) {
                    getCodeButton.setText("重新获取验证码短信");
                    getCodeButton.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * A daemon timer, so it does not keep the process alive; it is created along with the
     * activity.
     */
    Timer timer = new Timer(true);
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 1;
            timerHandler.sendMessage(message);
        }
    };

    private void startCountdown() {
        codeInput.setText("");
        // The first tick comes after one second and then one follows every second until onDestroy
        // cancels the timer.
        timer.schedule(timerTask, 1000, 1000); // 1s后启动任务，每1s执行一次
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops new ticks and removeMessages drops ticks already queued, so the handler
        // does not update a destroyed screen.
        timer.cancel();
        timerHandler.removeMessages(1);
        super.onDestroy();
    }


}
