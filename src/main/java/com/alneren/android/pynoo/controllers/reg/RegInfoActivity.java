/*
 * Final step of registration: it collects the SMS code, a user name and a password with its
 * confirmation, checks them locally, then makes two chained server calls. The phone number arrives
 * as the "phone" extra through bindParam, and both calls send it. checkRegVerifyCode_V2 must
 * succeed before doRegister_V3 is sent. One progress dialog spans both calls, and whichever
 * callback ends the chain closes it. Success returns to LoginActivity, and any failure goes
 * through showFailure.
 */
package com.alneren.android.pynoo.controllers.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.login.LoginActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONObject;

// 注册 新用户: 验证码、用户名、密码; 验证码核对后注册, 成功后回到登录页
public class RegInfoActivity extends YCBaseFragmentActivity {

    /**
     * Stays empty unless bindParam finds a "phone" key in the extras; both server calls send it
     * unchanged.
     */
    private String phone = "";// 用户手机号码

    private EditText codeInput;
    private EditText userNameInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_reg_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.tvPhoneForRegInfo)).setText(phone);
        codeInput = (EditText) findViewById(R.id.etCodeForRegInfo);
        userNameInput = (EditText) findViewById(R.id.etUserNameForRegInfo);
        passwordInput = (EditText) findViewById(R.id.etPWDForRegInfo);
        confirmInput = (EditText) findViewById(R.id.etConfirmPWDForRegInfo);
        ((TextView) findViewById(R.id.tvCommitForRegInfo)).setOnClickListener(commitListener);
    }

    @Override
    protected void bindParam(Bundle extras) {
        // The field is only overwritten when the key is present, so missing extras keep the empty
        // default.
        if (extras != null && extras.containsKey("phone")) {
            phone = extras.getString("phone");
        }
    }

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in the order code, user name, password, confirmation, match. The first
            // one that fails shows a single toast and returns before any dialog or request is
            // started.
            SystemUtil.hideKeyboard(mContext);
            final String code = codeInput.getText().toString().trim();
            final String userName = userNameInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            if (code.equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_code, null);
                return;
            }
            if (userName.equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_username, null);
                return;
            }
            if (password.equals("") || confirmInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, R.string.text_input_password);
                return;
            }
            // Both sides are trimmed before comparing, so "abc1 " and "abc1" count as the same
            // password, and the trimmed value is what gets hashed.
            if (!password.equals(confirmInput.getText().toString().trim())) {
                SystemUtil.showToast(mContext, R.string.toast_two_password_not_same);
                return;
            }

            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            // Registration is only attempted from inside this success callback, so a rejected code
            // never reaches doRegister_V3. The same code is sent again with the register call.
            APIMemberRequest.checkRegVerifyCode_V2(mContext, phone, code, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object headers, Object responseObject) {
                    // The password goes out as the UtilsMD5.Md5 result of the trimmed text, not as
                    // typed.
                    APIMemberRequest.doRegister_V3(mContext, userName, UtilsMD5.Md5(password), phone, code,
                            new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object headers, Object responseObject) {
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    SystemUtil.showToast(mContext, R.string.toast_register_success);
                                    // 回到登录页, 关闭注册的各页面
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // CLEAR_TOP together with SINGLE_TOP finishes every activity
                                    // above an existing LoginActivity in the task. The intent then
                                    // goes to that instance instead of a new one, which closes the
                                    // registration pages in between.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    // RESULT_OK is set before finish, so a caller that started
                                    // this page for a result sees success.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onFailure(Object headers, Object exceptionObj) {
                                    showFailure(progressDialog, exceptionObj);
                                }
                            });
                }

                @Override
                public void onFailure(Object headers, Object exceptionObj) {
                    showFailure(progressDialog, exceptionObj);
                }
            });
        }
    };

    /**
     * Shared failure path for both calls. It closes the progress dialog and then reads the
     * "message" field of the JSON error object. With a null error object, the dialog shows the
     * failure title with a null message; if the field is absent, the message is empty text.
     */
    private void showFailure(MaterialDialog progressDialog, Object exceptionObj) {
        if (progressDialog != null)
            progressDialog.dismiss();
        String errMsg = null;
        if (exceptionObj != null) {
            errMsg = ((JSONObject) exceptionObj).optString("message");
        }
        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_register_failed), errMsg);
    }
}
