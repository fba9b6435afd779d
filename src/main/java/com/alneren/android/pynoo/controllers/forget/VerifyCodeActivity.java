/*
 * Runs the first forgot-password step. The user enters a phone number and an image captcha to
 * request an SMS code, then submits that code. The server answers with a token, which is passed to
 * SetPWDActivity together with the phone number. A one-second daemon Timer posts messages to a
 * Handler, which drives the resend countdown on the "get code" button through the shared countdown
 * field. If SetPWDActivity returns 1008, this screen finishes too. onDestroy stops the timer and
 * drops queued ticks.
 */
package com.alneren.android.pynoo.controllers.forget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyCodeActivity extends YCBaseFragmentActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    protected ImageView ivClearCode;

    private EditText captchaInput;
    private ImageView captchaImage;

    @Override
    protected void bindParam(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_for_forget);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_forget_password));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        //移除缓存
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        // Binds the views and loads the captcha image; phoneInput and codeInput are only non-null
        // after this call, so the setText calls below depend on it running first.
        setTranslucentStatusBar();
        phoneInput.setText("");
        codeInput.setText("");

        //获取验证码倒计时
        timer.schedule(timerTask, 1000, 1000);

    }

    /**
     * Despite handling no status bar, this finds every input, wires all click listeners, and loads
     * the first captcha image from the API URL.
     */
    private void setTranslucentStatusBar() {
        phoneInput = (EditText) findViewById(R.id.etPhoneForForgetVerifyCode);
        ((ImageView) findViewById(R.id.ivClearPhoneForForgetVerifyCode))
                .setOnClickListener(clearPhoneListener);
        getCodeView = (TextView) findViewById(R.id.tvGetCodeForForgetVerifyCode);
        getCodeView.setOnClickListener(getCodeListener);
        codeInput = (EditText) findViewById(R.id.etCodeForForgetVerifyCode);
        ivClearCode = (ImageView) findViewById(R.id.ivClearCodeForForgetVerifyCode);
        ivClearCode.setOnClickListener(clearCodeListener);
        ((TextView) findViewById(R.id.tvCommitForForgetVerifyCode))
                .setOnClickListener(commitListener);

        //验证码图片
        captchaImage = (ImageView) findViewById(R.id.iv_code);
        captchaInput = (EditText) findViewById(R.id.et_imngcode);
        ImageLoader.getInstance().displayImage(Constants.URL.ApiUrl + "ApiMember/getImageVerifyCode", captchaImage);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha URL never changes, so both caches are cleared first; otherwise the
                // loader could show the cached image instead of fetching a new captcha.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().displayImage(Constants.URL.ApiUrl + "ApiMember/getImageVerifyCode", captchaImage);
            }
        });

    }

    /**
     * Handler is created while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views, unlike the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Counts down only when positive; for example, after a successful request sets
                // 100, the next tick shows 99, and the label reaches (0) after 100 ticks.
                if (countdown > 0) {
                    countdown--;
                    getCodeView.setText(
                            getString(R.string.text_get_message_code) + "(" + countdown
                                    + ")");
                } else if (countdown == 0) {
                    // At zero the button is re-enabled and relabelled; countdown stays 0, so this
                    // repeats on every later tick, while the initial -1 matches neither branch and
                    // leaves the button alone.
                    getCodeView.setText(getString(R.string.text_sent_code));
                    getCodeView.setEnabled(true);
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * The daemon timer ticks every second, starting one second after onCreate schedules it, and
     * keeps going until onDestroy cancels it.
     */
    Timer timer = new Timer(true);
    TimerTask timerTask = new TimerTask() {
        public void run() {
            // The task runs on the timer's own thread, so it only posts message 1 and leaves the
            // view updates to the handler.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * -1 means no code has been requested yet, a positive value is the number of seconds left
     * before resend is allowed, and 0 means resend is allowed again.
     */
    private int countdown = -1;

    private View.OnClickListener clearPhoneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            phoneInput.setText("");
        }
    };

    private View.OnClickListener clearCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            codeInput.setText("");
        }
    };

    private View.OnClickListener getCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A phone number and a captcha of at least four characters are required before a code
            // is requested; the captcha length is checked without trimming.
            if (phoneInput.getText() == null
                    || phoneInput.getText().toString().trim().equals("")) {
                SystemUtil
                        .showToast(mContext, R.string.toast_input_phone, null);
                return;
            }
            if (captchaInput.getText().toString().length() < 4) {
                SystemUtil
                        .showToast(mContext, "请输入对应的图片验证码", null);
                return;
            }
            final MaterialDialog progressDialog = SystemUtil
                    .showMtrlProgress(mContext);
            // The phone number is trimmed but the captcha text is sent exactly as typed.
            APIMemberRequest.getVerifyCodeByRepwd(
                    mContext,
                    phoneInput.getText().toString().trim(),
                    captchaInput.getText().toString(),
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object headers, Object body) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Disables the button and starts the countdown at 100; with the extra
                            // tick at zero, it becomes clickable again about 101 seconds later.
                            getCodeView.setEnabled(false);
                            getCodeView.setText(getString(R.string.text_get_message_code) + "(100)");
                            countdown = 100;

                        }

                        @Override
                        public void onFailure(Object headers, Object body) {
                            // Sets this activity's result for its caller, but the screen stays
                            // open so the user can retry.
                            setResult(1);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            String message = null;
                            if (body != null) {
                                JSONObject object = (JSONObject) body;
                                message = object.optString("message");
                            }

                            SystemUtil.showMtrlDialog(
                                    mContext,
                                    getString(R.string.error_get_message_failed),
                                    message);
                        }
                    });
        }
    };

    private View.OnClickListener commitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only emptiness is checked here; the code itself is validated by the server.
            if (phoneInput.getText().toString().trim().equals("")) {
                SystemUtil
                        .showToast(mContext, R.string.toast_input_phone, null);
                return;
            }
            if (codeInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_code,
                        null);
                return;
            }
            final MaterialDialog progressDialog = SystemUtil
                    .showMtrlProgress(mContext);
            APIMemberRequest.checkVerifyCodeByRepwd(
                    mContext,
                    phoneInput.getText().toString().trim(),
                    codeInput.getText().toString().trim(),
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object headers, Object body) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The success body is cast to a JSONArray whose first element holds
                            // the token; if that element is missing, the method returns after
                            // dismissing the dialog and shows no message.
                            JSONArray array = (JSONArray) body;
                            JSONObject object = array.optJSONObject(0);
                            if (object == null) {
                                return;
                            }
                            String token = object.optString("token");
                            Intent intent = new Intent(mContext, SetPWDActivity.class);
                            intent.putExtra("phone", phoneInput.getText().toString().trim());
                            intent.putExtra("token", token);
                            // Request code 1007 pairs with the 1008 result that SetPWDActivity
                            // sets when the password change succeeds.
                            startActivityForResult(intent, 1007);
                        }

                        @Override
                        public void onFailure(Object headers, Object body) {
                            setResult(1);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            String message = null;
                            if (body != null) {
                                JSONObject object = (JSONObject) body;
                                message = object.optString("message");
                            }

                            SystemUtil.showMtrlDialog(
                                    mContext,
                                    getString(R.string.error_get_message_failed),
                                    message);
                        }
                    });
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 1008, meaning the password was changed, closes this screen; failure result 1 or a
        // back press leaves it open.
        if (resultCode == 1008) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing queued message 1 keeps the handler from updating
        // getCodeView after the activity is destroyed.
        timer.cancel();
        handler.removeMessages(1);
        super.onDestroy();
    }

}
