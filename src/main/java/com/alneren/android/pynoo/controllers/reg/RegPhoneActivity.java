/*
 * First registration step: takes a phone number and asks the server to send a verification code to
 * it. On success it opens VerifyCodeActivity with the number as the "phone" extra. Only emptiness
 * is checked locally, and any other validation is left to the server's reply. A progress dialog
 * covers the request, and both callbacks close it.
 */
package com.alneren.android.pynoo.controllers.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

// 注册: 输入手机号, 发送验证码短信后进入验证码页面
public class RegPhoneActivity extends YCBaseFragmentActivity {

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_phone);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_reg_phone));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        phoneInput = (EditText) findViewById(R.id.etPhoneForRegPhone);
        ((TextView) findViewById(R.id.tvNextForRegPhone)).setOnClickListener(nextClickListener);
    }

    @Override
    protected void bindParam(Bundle params) {

    }

    // 下一步: 发送验证码
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Captured as a final local, so the success callback forwards exactly the number that
            // was sent, even if the field is edited while the request runs.
            final String phone = phoneInput.getText().toString().trim();
            if (phone.equals("")) {
                SystemUtil.showToast(mContext, R.string.toast_input_phone, null);
                return;
            }

            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            APIMemberRequest.getRegisterVerifyCode(mContext, phone, "", new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object headers, Object responseObject) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    Intent intent = new Intent(mContext, VerifyCodeActivity.class);
                    intent.putExtra("phone", phone);
                    // This page is not finished, so going back from the code page returns here.
                    startActivity(intent);
                }

                @Override
                public void onFailure(Object headers, Object exceptionObj) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // errMsg stays null when no error object arrives. Otherwise it is the JSON
                    // "message" field, or empty text when that field is absent.
                    String errMsg = null;
                    if (exceptionObj != null) {
                        errMsg = ((JSONObject) exceptionObj).optString("message");
                    }
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
                }
            });
        }
    };
}
