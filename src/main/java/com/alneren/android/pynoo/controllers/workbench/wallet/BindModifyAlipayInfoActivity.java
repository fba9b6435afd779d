/*
 * Form for entering or changing an Alipay account and account holder name, returning them to the
 * caller once the server accepts them. bindParam fills accountCode and accountName from the
 * incoming bundle, and bindData copies them into the inputs, locking the name field when a name is
 * already known. The commit listener checks the inputs, calls APIMemberRequest.doAilpayBinding
 * with trimmed values and, on success, finishes with result 1030 carrying the entered account and
 * name.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

public class BindModifyAlipayInfoActivity extends YCBaseFragmentActivity {

    private EditText accountCodeInput, accountNameInput;
    private ImageView clearAccountNameView;

    /**
     * Both default to empty and are set only by bindParam, which must run before bindData copies
     * them into the inputs.
     */
    private String accountCode = "";
    private String accountName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_modify_alipay_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_bind_modify_alipay_info);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initViews();
        bindData();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // Each key is read only if present, so a missing key keeps its empty default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("accountcode")) {
                accountCode = savedInstanceState.getString("accountcode");
            }
            if (savedInstanceState.containsKey("accountname")) {
                accountName = savedInstanceState.getString("accountname");
            }
        }
    }

    private void initViews() {
        accountCodeInput = (EditText) findViewById(R.id.etAccountCodeForWorkBenchToolWalletBindModifyAlipayInfo);
        ImageView clearAccountCodeView = (ImageView) findViewById(R.id.ivClearAccountCodeForWorkBenchToolWalletBindModifyAlipayInfo);
        accountNameInput = (EditText) findViewById(R.id.etAccountNameForWorkBenchToolWalletBindModifyAlipayInfo);
        clearAccountNameView = (ImageView) findViewById(R.id.ivClearAccountNameForWorkBenchToolWalletBindModifyAlipayInfo);
        TextView attention = (TextView) findViewById(R.id.tvPayAttentionForWorkBenchToolWalletBindModifyAlipayInfo);
        TextView commit = (TextView) findViewById(R.id.tvCommitForWorkBenchToolWalletBindModifyAlipayInfo);

        clearAccountCodeView.setOnClickListener(clearAccountCodeListener);
        clearAccountNameView.setOnClickListener(clearAccountNameListener);
        attention.setOnClickListener(attentionListener);
        commit.setOnClickListener(commitListener);
    }

    protected void bindData() {
        accountCodeInput.setText(accountCode);
        // A known name cannot be edited: the input is disabled and its clear button hidden. With
        // an empty name, both stay usable.
        if (accountName.length() > 0) {
            accountNameInput.setEnabled(false);
            clearAccountNameView.setVisibility(View.GONE);
        } else {
            accountNameInput.setEnabled(true);
        }
        accountNameInput.setText(accountName);
    }

    private View.OnClickListener clearAccountCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            accountCodeInput.setText("");
        }
    };

    private View.OnClickListener clearAccountNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            accountNameInput.setText("");
        }
    };

    private View.OnClickListener attentionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener only hides the keyboard; it opens nothing else.
            SystemUtil.hideKeyboard(mContext);
        }
    };

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            // The checks run in order: an empty account shows one toast, then an empty name shows
            // another, and only then is the length checked.
            if (accountCodeInput.getText().toString().trim().equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_alipay_account));
            } else {
                if (accountNameInput.getText().toString().trim().equals("")) {
                    SystemUtil.showToast(mContext, getString(R.string.toast_input_account_name));
                } else {
                    // The length counts the untrimmed text and allows 6 to 40 characters
                    // inclusive, e.g. "abc12" (5) is rejected and "  abc12" (7) passes.
                    int accountLenght = accountCodeInput.getText().toString().length();
                    if (accountLenght < 6 || accountLenght > 40) {
                        SystemUtil.showToast(mContext, getString(R.string.toast_account_length_wrong));
                        return;
                    }
                    try {
                        final MaterialDialog processMessageDialog = SystemUtil.showMtrlProgress(mContext);
                        // Only trimmed values are sent, even though the length check above counted
                        // the surrounding spaces.
                        APIMemberRequest.doAilpayBinding(
                                mContext,
                                accountCodeInput.getText().toString().trim(),
                                accountNameInput.getText().toString().trim(),
                                new ICHttpManager.HttpServiceRequestCallBack() {
                                    @Override
                                    public void onSuccess(Object statusCode, Object responseBody) {
                                        processMessageDialog.dismiss();
                                        Intent data = new Intent();
                                        // The inputs are read again when the callback runs, so the
                                        // returned values are whatever the fields hold at that
                                        // moment.
                                        data.putExtra("accountcode", accountCodeInput.getText().toString().trim());
                                        data.putExtra("accountname", accountNameInput.getText().toString().trim());
                                        // Result 1030 with extras "accountcode" and "accountname"
                                        // tells the caller that binding succeeded.
                                        setResult(1030, data);
                                        finish();
                                    }
                                    @Override
                                    public void onFailure(Object statusCode, Object responseBody) {
                                        // Result 1 is set before the error dialog, and the
                                        // activity stays open so the user can correct the input
                                        // and retry.
                                        BindModifyAlipayInfoActivity.this.setResult(1);
                                        processMessageDialog.dismiss();
                                        String errorMessage = null;
                                        if (responseBody != null) {
                                            JSONObject error = (JSONObject) responseBody;
                                            errorMessage = error.optString("message");
                                        }
                                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMessage);
                                    }
                                }
                        );
                    } catch (Exception e) {
                        // Any exception thrown while starting the request is caught here and shown
                        // as a toast instead of ending the activity.
                        SystemUtil.showToast(mContext, getString(R.string.toast_input_money_wrong));
                    }
                }
            }
        }
    };
}
