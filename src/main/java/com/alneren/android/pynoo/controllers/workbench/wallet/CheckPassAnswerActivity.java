/*
 * Asks the user to answer a security question before the withdrawal password is reset. bindParam
 * takes the question text from the launching bundle, setTranslucentStatusBar shows it and wires up
 * the commit button, and the click handler sends the shown question and the trimmed answer to
 * APIMemberRequest.checkQaByEditAdvancePwd. On success the returned verify_code is passed to
 * SetPassForCashActivity; on failure the result is set to 1 and the server's message is shown.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPassAnswerActivity extends YCBaseFragmentActivity {

    private EditText passwordInput;
    private TextView questionView;
    private Activity activity = this;
    /**
     * Stays empty when the bundle has no question key, and then the label shows nothing.
     */
    private String question = "";


    @Override
    protected void bindParam(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("question")) {
                question = bundle.getString("question");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pass_answer);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_check_pass_answer);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private void setTranslucentStatusBar() {
        passwordInput = (EditText) this.findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDCheckPassAnswer);
        questionView = (TextView) this.findViewById(R.id.tvPWDForWorkBenchToolWalletWithdrawalPWDCheckPassAnswer);
        questionView.setText(question);
        TextView tvCommitForWorkBenchToolWalletWithdrawalCheckPassAnswer = (TextView) this.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalCheckPassAnswer);
        tvCommitForWorkBenchToolWalletWithdrawalCheckPassAnswer.setOnClickListener(commitClickListener);
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            // A blank or whitespace-only answer is rejected here with a toast, and no request is
            // sent.
            if (passwordInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_password_protection));
            } else {
                final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                // The question sent is read back from the label, so it matches the text bindParam
                // received.
                APIMemberRequest.checkQaByEditAdvancePwd(mContext, questionView.getText().toString(),
                        passwordInput.getText().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object code, Object response) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                            progressDialog.dismiss();
                        }
                        // The success body is cast to a JSON array; when that array is empty or
                        // its first element is not an object, optJSONObject gives null and the
                        // screen stays as it is.
                        JSONArray ja = (JSONArray) response;
                        JSONObject jo = ja.optJSONObject(0);
                        if (jo == null) {
                            return;
                        }
                        String verifyCode = jo.optString("verify_code");
                        Intent i = new Intent(mContext, SetPassForCashActivity.class);
                        i.putExtra("verify_code", verifyCode);
                        // Request code 1027 marks the result coming back from the password-setting
                        // screen.
                        startActivityForResult(i, 1027);
                    }

                    @Override
                    public void onFailure(Object code, Object response) {
                        // Result code 1 reports the failed check to the caller, though this screen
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
        }

    };

}
