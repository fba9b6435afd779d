/*
 * Collects a verification code and a new withdrawal password typed twice, checks the two passwords
 * locally, then sends the code and password to the member API. A progress dialog covers the
 * request. On success the screen opens ModifySuccessActivity and closes itself; on failure it sets
 * result 1 and shows the server's message in a dialog. The view fields are filled by
 * setTranslucentStatusBar, which must run after setContentView because the listeners read those
 * fields.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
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

/**
 * description 修改提现密码界面
 *
 */
public class ModifyWithdrawPasswordActivity extends YCBaseFragmentActivity {
	/**
	 * Bound in setTranslucentStatusBar, so they are null until onCreate has run it.
	 */
	private EditText codeInput, passwordInput, confirmPasswordInput;

	/**
	 * Held so the network callbacks can check for a non-null activity before dismissing the
	 * dialog.
	 */
	private Activity activity = this;

	@Override
	protected void bindParam(Bundle extras) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_withdraw_password);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_modify_withdraw_password));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Despite its name, this call only looks up the form views and attaches the click
		// listeners.
		setTranslucentStatusBar();
	}

	private void setTranslucentStatusBar() {
		codeInput = findViewById(R.id.etCodeForWorkBenchToolWalletWithdrawalPWDModify);
		ImageView clearCodeView = findViewById(R.id.ivClearCodeForWorkBenchToolWalletWithdrawalPWDModify);
		passwordInput = findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDModify);
		ImageView clearPasswordView = findViewById(R.id.ivClearPWDForWorkBenchToolWalletWithdrawalPWDModify);
		confirmPasswordInput = findViewById(R.id.etConfirmPWDForWorkBenchToolWalletWithdrawalPWDModify);
		ImageView clearConfirmPasswordView = findViewById(R.id.ivClearConfirmPWDForWorkBenchToolWalletWithdrawalPWDModify);
		TextView commitView = findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDModify);

		// Each clear button hides the keyboard and empties only its own field.
		clearCodeView.setOnClickListener(clearCodeListener);
		clearPasswordView.setOnClickListener(clearPasswordListener);
		clearConfirmPasswordView.setOnClickListener(clearConfirmPasswordListener);
		commitView.setOnClickListener(commitListener);
	}

	private View.OnClickListener clearCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 清空验证码
			SystemUtil.hideKeyboard(mContext);
			codeInput.setText("");
		}
	};

	private View.OnClickListener clearPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SystemUtil.hideKeyboard(mContext);
			// 清空密码
			passwordInput.setText("");
		}
	};

	private View.OnClickListener clearConfirmPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 清空密码
			SystemUtil.hideKeyboard(mContext);
			confirmPasswordInput.setText("");
		}
	};

	private View.OnClickListener commitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 提交数据
			SystemUtil.hideKeyboard(mContext);
			// Checks run in order and stop at the first failure: either password blank, then the
			// two entries differing, then fewer than six characters. Example: "12345" in both
			// fields passes the first two checks and is rejected by the length check.
			if (passwordInput.getText().toString().trim().equals("")
					|| confirmPasswordInput.getText().toString().trim()
					.equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_cash_password));
			} else if (!passwordInput.getText().toString().trim()
					.equals(confirmPasswordInput.getText().toString().trim())) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_two_password_not_same));
			} else if (passwordInput.getText().toString().trim().length() < 6) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_pass_length_min_six));
			} else {
				// 提交数据
				final MaterialDialog progressDialog = SystemUtil
						.showMtrlProgress(mContext);
				// Sends the trimmed code and the trimmed new password. The confirmation field only
				// serves the match check above.
				APIMemberRequest.doEditAdvancePwd_V2(mContext, codeInput
								.getText().toString().trim(), passwordInput.getText()
								.toString().trim(),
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
								// finish() right after this call closes the form once the success
								// screen is launched, so back from that screen does not return
								// here.
								startActivityForResult(intent, 1028);
								finish();
							}

							@Override
							public void onFailure(Object request,
									Object errorResult) {
								// Result code 1 is set before the dialog closes, so a caller that
								// started this screen for a result sees 1 if it is later closed
								// after a failure.
								setResult(1);
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									if (activity != null) {
										progressDialog.dismiss();
									}
								}
								String message = null;
								// The error is cast to JSONObject and its "message" field is read.
								// optString yields an empty string when the key is absent, and a
								// null error leaves the message null.
								if (null != errorResult) {
									message = ((JSONObject) errorResult)
											.optString("message");
								}
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
							}
						});
			}
		}
	};

	/**
	 * A result code of 0 is Activity.RESULT_CANCELED, which a started screen returns when it
	 * finishes without calling setResult. In that case this form closes too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回code: 0
		if (resultCode == 0) {
			this.finish();// 结束当前的activity的生命周期
		}
	}

}
