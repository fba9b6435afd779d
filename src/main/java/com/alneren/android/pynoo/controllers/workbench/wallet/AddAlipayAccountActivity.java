/*
 * Lets the user add or edit a payout account number and the real name that goes with it. The
 * account field is null unless bindParam stored one; when it is set, the screen fills both fields,
 * masks the name and locks it, and otherwise it asks the server for a default real name. The
 * commit button checks the input, then sends an edit or a bind request. On success it sets result
 * 1099 and closes.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Accounts;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加支付宝账户
 */
public class AddAlipayAccountActivity extends YCBaseFragmentActivity {

	@BindView(R.id.etAlipayAccountForAddAlipayAccount)
	EditText etAlipayAccount;

	@BindView(R.id.etRealNameForAddAlipayAccount)
	EditText etRealName;

	@BindView(R.id.tvCommitForAddAlipayAccount)
	TextView tvCommit;
	/**
	 * Null means add mode and non-null means edit mode. Set only by bindParam, and read when the
	 * screen is first set up and again on every commit.
	 */
	private Accounts account;
	/**
	 * Holds this activity; every callback checks it is non-null before dismissing its progress
	 * dialog.
	 */
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alipay_account);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.title_activity_add_alipay_account));
		}
		// Must run after setContentView, because ButterKnife.bind inside it looks the views up in
		// the layout that was just set.
		setTranslucentStatusBar();
	}

	private void setTranslucentStatusBar() {
		ButterKnife.bind(this);
		// 编辑支付宝账户
		if (account != null) {
			etAlipayAccount.setText(account.getAccount_id());
			// Puts the cursor after the last character; a 10-character id gives selection 10.
			etAlipayAccount.setSelection(account.getAccount_id().length());
			// Replaces the first character with an asterisk, so a stored name "Abc" shows as
			// "*bc".
			etRealName.setText("*" + account.getReal_name().substring(1));

			// Locked because the edit request sends the account's stored real name, never this
			// masked text.
			etRealName.setEnabled(false);
		}
		// 添加支付宝账户
		else {
			// 请求网络获加载服务器提供的默认真实账户名
			loadAlipayAccount();
		}
		tvCommit.setOnClickListener(clickListener);
	}

	/**
	 * 加载服务器提供的默认真实的账户名
	 */
	private void loadAlipayAccount() {
		// Shown before the request and dismissed in both callbacks.
		final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
		APIMemberRequest.getAilpay(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
			@Override
			public void onSuccess(Object object, Object response) {
				if (progressDialog != null && activity != null)
					progressDialog.dismiss();
				JSONArray jsonArray = (JSONArray) response;
				// Only the first array element is read; an empty array gives null and the name
				// field stays as it was.
				JSONObject jsonObject = jsonArray.optJSONObject(0);
				if (jsonObject == null) return;
				// A missing "name" key yields an empty string.
				String name = jsonObject.has("name") ? jsonObject.optString("name")
					: "";
				etRealName.setText(name);
			}

			@Override
			public void onFailure(Object object, Object response) {
				if (progressDialog != null && activity != null)
					progressDialog.dismiss();
				JSONObject status = (JSONObject) response;
				String message = status != null ? status.optString("message") : "";
				SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
			}
		});
	}

	@Override
	protected void bindParam(Bundle params) {
		if (params != null) {
			// If params is null or has no "account" key, account stays null and the screen works
			// in add mode.
			if (params.containsKey("account"))
				account = (Accounts) params.getSerializable("account");
		}
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SystemUtil.hideKeyboard(mContext);
			// Checks run in order, so only the first problem found is shown: empty account, then
			// empty name, then length.
			if (etAlipayAccount.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_alipay_account));
			} else if (etRealName.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_account_name));
			} else {
				// Length is taken from untrimmed text, so surrounding spaces count; 6 to 40
				// characters pass, and 5 or 41 fail.
				int length = etAlipayAccount.getText().toString().length();
				if (length < 6 || length > 40) {
					SystemUtil.showToast(mContext, getString(R.string.toast_account_length_wrong));
					return;
				}

				final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
				if (account != null) {
					// The real name comes from the stored account, because the field holds the
					// masked form.
					APIMemberRequest.doEditAilpay(mContext, etAlipayAccount.getText().toString().trim(),
						account.getReal_name().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
							@Override
							public void onSuccess(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								// Result code 1099 tells the calling screen the account was saved.
								setResult(1099);
								finish();
							}

							@Override
							public void onFailure(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								JSONObject status = (JSONObject) response;
								// On failure the message falls back to null here, while the name
								// load uses an empty string.
								String message = status != null ? status.optString("message") : null;
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_modify_zhifubao), message);
							}
						});

				} else {
					// 请求网路绑定支付宝
					APIMemberRequest.doAilpayBinding(mContext, etAlipayAccount.getText().toString().trim(),
						etRealName.getText().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
							@Override
							public void onSuccess(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								setResult(1099);
								finish();
							}

							@Override
							public void onFailure(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								JSONObject status = (JSONObject) response;
								String message = status != null ? status.optString("message") : null;
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_add_zhifubao), message);
							}
						});
				}
			}
		}
	};

}
