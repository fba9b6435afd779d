/*
 * Binds an existing customer found by phone number to a new user name and password. Commit checks
 * the fields locally in order, then chains two requests: the code is checked for the phone, and
 * only after that succeeds does the bind request send the member id, user name, the UtilsMD5.Md5
 * value of the password, and the same code. Either failure goes through showFailure; success
 * returns to LoginActivity.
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

// 注册 老用户绑定: 手机号已属某客户, 核对验证码后以用户名、密码绑定该客户, 成功后回到登录页
public class BindInfoActivity extends YCBaseFragmentActivity {

    /**
     * All three default to "" so that missing extras leave empty text instead of null.
     */
    private String phone = "";// 用户手机号码
    private String memberId = "";// 客户id
    private String customerName = "";// 客户名称

    private EditText codeInput;
    private EditText userNameInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run bindParam, so phone and customerName are filled in before
        // the text views below are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_bind_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.tvCustomerNameForBindInfo)).setText(customerName);
        ((TextView) findViewById(R.id.tvPhoneForBindInfo)).setText(phone);
        codeInput = (EditText) findViewById(R.id.etCodeForBindInfo);
        userNameInput = (EditText) findViewById(R.id.etUserNameForBindInfo);
        passwordInput = (EditText) findViewById(R.id.etPWDForBindInfo);
        confirmInput = (EditText) findViewById(R.id.etConfirmPWDForBindInfo);
        ((TextView) findViewById(R.id.tvCommitForBindInfo)).setOnClickListener(commitListener);
    }

    @Override
    protected void bindParam(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("phone")) {
                phone = extras.getString("phone");
            }
            if (extras.containsKey("member_id")) {
                memberId = extras.getString("member_id");
            }
            if (extras.containsKey("customername")) {
                customerName = extras.getString("customername");
            }
        }
    }

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard before any toast or dialog so that it does not cover them.
            SystemUtil.hideKeyboard(mContext);
            final String code = codeInput.getText().toString().trim();
            final String userName = userNameInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // Checks run in order and stop at the first empty field, so only one toast is shown
            // per tap.
            if (code.equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_code, null);
                return;
            }
            if (userName.equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_username, null);
                return;
            }
            // Both fields are trimmed, so "abc " and "abc" count as the same password; the trimmed
            // value is what gets hashed and sent.
            if (password.equals("") || confirmInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, R.string.text_input_password);
                return;
            }
            if (!password.equals(confirmInput.getText().toString().trim())) {
                SystemUtil.showToast(mContext, R.string.toast_two_password_not_same);
                return;
            }

            // The dialog is dismissed on every outcome, either on success or in showFailure.
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            APIMemberRequest.checkRegVerifyCode_V2(mContext, phone, code, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object headers, Object responseObject) {
                    // Runs only after the code check succeeds, and sends the same code again along
                    // with the hashed password.
                    APIMemberRequest.doRegisterByOldUser_V3(mContext, memberId, userName, UtilsMD5.Md5(password), code,
                            new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object headers, Object responseObject) {
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    SystemUtil.showToast(mContext, R.string.toast_bind_success);
                                    // 回到登录页, 关闭注册的各页面
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in
                                    // the task and closes the screens above it, this one included,
                                    // instead of opening a new instance.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    // The result reaches the screen that started this one for a
                                    // result; finish then closes this screen if CLEAR_TOP has not
                                    // already done so.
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

    private void showFailure(MaterialDialog progressDialog, Object exceptionObj) {
        if (progressDialog != null)
            progressDialog.dismiss();
        String errMsg = null;
        if (exceptionObj != null) {
            // exceptionObj must be a JSONObject; optString gives "" when there is no "message"
            // field.
            errMsg = ((JSONObject) exceptionObj).optString("message");
        }
        // errMsg stays null when there is no error object, so the dialog shows only the title.
        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_bind_failed), errMsg);
    }
}
