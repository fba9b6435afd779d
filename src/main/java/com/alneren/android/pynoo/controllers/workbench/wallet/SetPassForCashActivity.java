/*
 * Sets a new withdrawal password after a forgotten-password flow. It takes a verification code
 * from the launch extras, checks a password typed twice, and sends the code with the new password
 * to the member API under a progress dialog. Success opens ModifySuccessActivity with request code
 * 1028 without finishing this screen. Failure sets result 1 and shows the server's message.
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

import org.json.JSONObject;

/**
 * description 忘记提现密码，重新设置密码界面
 *
 */

public class SetPassForCashActivity extends YCBaseFragmentActivity {
	private EditText passwordInput;
	/**
	 * Declared as TextView, the parent class of EditText; only getText is read from it.
	 */
	private TextView confirmInput;

	// 提交验证码
	private String verifyCode = "";

	private Activity activity = this;

	/**
	 * Reads "verify_code" from the extras. With no extras or no such key, the code stays an empty
	 * string and is still sent.
	 */
	@Override
	protected void bindParam(Bundle extras) {
		//「验证码」
		if (null != extras) {
			if (extras.containsKey("verify_code")) {
				verifyCode = extras.getString("verify_code");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_pass_for_cash);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.title_activity_set_pass_for_cash);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Despite its name, this only binds the two fields and the commit button.
		setTranslucentStatusBar();
	}

	@SuppressWarnings("deprecation")
	private void setTranslucentStatusBar() {
		passwordInput = findViewById(R.id.etPWDOneForWorkBenchToolWalletWithdrawalPWDForgetSet);
		confirmInput = findViewById(R.id.etPWDTwoForWorkBenchToolWalletWithdrawalPWDForgetSet);
		TextView commitView = findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalForgetSet);

		commitView.setOnClickListener(commitListener);
	}

	View.OnClickListener commitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SystemUtil.hideKeyboard(SetPassForCashActivity.this.mContext);
			// Checks run in order: either field blank, then the entries differing, then fewer than
			// six characters. Example: "abc123" in both fields passes all three checks and reaches
			// the request.
			if (passwordInput.getText().toString().trim().equals("")
					|| confirmInput.getText().toString().trim()
					.equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_password));
			} else if (!passwordInput.getText().toString().trim()
					.equals(confirmInput.getText().toString().trim())) {
				SystemUtil.showToast(mContext, getString(R.string.hint_input_again));
			} else if (passwordInput.getText().toString().trim().length() < 6) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_pass_length_min_six));
			} else {
				final MaterialDialog progressDialog = SystemUtil
						.showMtrlProgress(mContext);
				// Sends the confirmation text, which at this point equals the trimmed first entry.
				APIMemberRequest.resetAdvancePwd(mContext, verifyCode, confirmInput
								.getText().toString().trim(),
						new ICHttpManager.HttpServiceRequestCallBack() {

							@Override
							public void onSuccess(Object request,
									Object responseJSON) {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									if (activity != null) {
										progressDialog.dismiss();
									}
								}
								Intent intent = new Intent(mContext,
										ModifySuccessActivity.class);
								startActivityForResult(intent, 1028);
							}

							@Override
							public void onFailure(Object request,
									Object errorResult) {
								// Result code 1 is set before the dialog closes, marking the
								// failure for a caller that started this screen for a result.
								setResult(1);
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									if (activity != null) {
										progressDialog.dismiss();
									}
								}
								String message = null;
								if (null != errorResult) {
									// optString returns an empty string when "message" is absent;
									// a null error leaves the message null.
									message = ((JSONObject) errorResult)
											.optString("message");
								}
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
							}
						});
			}
		}
	};

}
