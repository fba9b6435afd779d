/*
 * Lets the user choose a new password after the verification code step, then submits it. The phone
 * number and token come in through bindParam, using the keys that VerifyCodeActivity puts as
 * extras. The commit listener checks that both fields are filled and match, then sends an MD5 hash
 * of the trimmed password with the phone and token. On success it finishes with result 1008, which
 * tells VerifyCodeActivity to close as well. On failure it sets result 1, stays open and shows the
 * server's message.
 */
package com.alneren.android.pynoo.controllers.forget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SetPWDActivity extends YCBaseFragmentActivity {

    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * Both values stay empty strings when the bundle lacks the key, so the request still gets a
     * non-null value in that case.
     */
    private String phone = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_forget_password));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();

    }

    /**
     * Looks up the two password fields and attaches the clear and commit listeners; it has to run
     * after setContentView, since findViewById only finds views in the inflated layout.
     */
    private void setTranslucentStatusBar() {
        passwordInput = (EditText) findViewById(R.id.etPWDForForgetSetPWD);
        ((ImageView) findViewById(R.id.ivClearPWDForForgetSetPWD))
                .setOnClickListener(clearPasswordListener);
        confirmInput = (EditText) findViewById(R.id.etConfirmPWDForForgetSetPWD);
        ((ImageView) findViewById(R.id.ivClearConfirmPWDForForgetSetPWD))
                .setOnClickListener(clearConfirmListener);
        ((TextView) findViewById(R.id.tvCommitForForgetSetPWD))
                .setOnClickListener(commitListener);
    }

    @Override
    protected void bindParam(Bundle bundle) {
        // The keys "phone" and "token" must match the extras VerifyCodeActivity sets before
        // starting this screen.
        if (bundle != null) {
            if (bundle.containsKey("phone")) {
                phone = bundle.getString("phone");
            }
            if (bundle.containsKey("token")) {
                token = bundle.getString("token");
            }
        }
    }

    private View.OnClickListener clearPasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            passwordInput.setText("");
        }
    };

    private View.OnClickListener clearConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            confirmInput.setText("");
        }
    };

    private View.OnClickListener commitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Trimming means a field holding only spaces counts as empty and shows the prompt
            // instead of sending a request.
            if (passwordInput.getText().toString().trim().equals("")
                    || confirmInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, R.string.text_input_password);
                return;
            }
            // Both sides are trimmed before comparing, so "abc " and "abc" count as equal; the
            // hash below is also taken of the trimmed text, so it matches what was compared.
            if (!passwordInput.getText().toString().trim()
                    .equals(confirmInput.getText().toString().trim())) {
                SystemUtil.showToast(mContext, R.string.toast_two_password_not_same);
            } else {
                final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

                // Only the UtilsMD5.Md5 result of the password is passed to the request, never the
                // raw text.
                APIMemberRequest.doEditPwd_V2(
                        mContext,
                        phone,
                        UtilsMD5.Md5(passwordInput.getText().toString()
                                .trim()),
                        token, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object headers, Object body) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mContext, LoginActivity.class);
                                // 1008 is the code VerifyCodeActivity's onActivityResult looks
                                // for: it started this screen with request code 1007 and finishes
                                // itself on 1008, so both forgot-password screens close together.
                                setResult(1008);
                                finish();
                            }

                            @Override
                            public void onFailure(Object headers, Object body) {
                                // The result is set, but the activity does not finish, so the user
                                // can correct and retry; VerifyCodeActivity ignores any code other
                                // than 1008.
                                setResult(1);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                // The cast assumes a failure body is a JSONObject; message stays
                                // null when there is no body, and optString gives an empty string
                                // when the key is missing.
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

        }

    };

}
