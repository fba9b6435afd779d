/*
 * Asks the member for their cash password and checks it with the server before letting the caller
 * go on. Commit trims the input, hashes it with UtilsMD5 and sends it through
 * APIMemberRequest.checkAdvancePwd. On success the activity finishes with result code 1029; on
 * failure it stays open with result 1 and shows the server message. The options menu offers a
 * forgot-password screen that receives the mobile value taken from bindParam.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.alneren.android.pynoo.utils.UtilsMD5;

import org.json.JSONObject;

public class VerifyActivity extends YCBaseFragmentActivity {

    private EditText passwordInput;
    /**
     * Stays empty unless bindParam receives a bundle with a "mobile" key, and is passed unchanged
     * to the forgot-password screen.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(R.string.title_activity_verify);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    private void initViews() {
        passwordInput = (EditText) this.findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDVerify);
        ImageView ivClear = (ImageView) this.findViewById(R.id.ivClearPWDForWorkBenchToolWalletWithdrawalPWDVerify);
        TextView tvCommit = (TextView) this.findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDVerify);

        ivClear.setOnClickListener(clearListener);
        tvCommit.setOnClickListener(commitListener);
    }

    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            passwordInput.setText("");
        }
    };

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Blank or whitespace-only input only shows a toast and sends no request.
            if (passwordInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_cash_password));
            } else {
                final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                // Only the MD5 of the trimmed text is sent, so surrounding spaces do not change
                // the hash.
                APIMemberRequest.checkAdvancePwd(mContext, UtilsMD5.Md5(passwordInput.getText().toString().trim()), new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object requestCode, Object result) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        // The caller learns of success only through result code 1029; the intent
                        // carries no extras.
                        VerifyActivity.this.setResult(1029, intent);
                        VerifyActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Object requestCode, Object error) {
                        // The result is set to 1 but the activity is not finished, so the member
                        // can try again or leave with result 1.
                        setResult(1);
                        progressDialog.dismiss();
                        String errorMsg = error != null ? ((JSONObject) error).optString("message") : null;
                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMsg);
                    }
                });
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.verify, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.forget_pwd_for_verify) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, ForgetPasswordCashActivity.class);
            intent.putExtra("mobile", mobile);
            // The forgot-password screen is opened for a result with request code 1025, and the
            // current mobile value is passed along.
            startActivityForResult(intent, 1025);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // The key is checked first so that a bundle without "mobile" leaves the default empty
        // string in place.
        if (savedInstanceState != null && savedInstanceState.containsKey("mobile")) {
            mobile = savedInstanceState.getString("mobile");
        }
    }
}
