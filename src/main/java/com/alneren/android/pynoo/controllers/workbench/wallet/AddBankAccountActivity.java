/*
 * Lets the user add or edit a bank card: bank, branch, card number, city and holder name. In edit
 * mode, set by bindParam, the fields are filled from the stored account and the holder name is
 * masked and locked. In add mode the default holder name is fetched from the server. Both modes
 * load the bank list into the spinner. Picking the city opens LocationActivity, and its answer
 * fills the city field. The commit button checks the fields in order, sends an edit or a bind
 * request, and on success sets result 1099 and closes.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.local.LocationActivity;
import com.alneren.android.pynoo.models.Accounts;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加银行账户
 */
public class AddBankAccountActivity extends YCBaseFragmentActivity {

	@BindView(R.id.sprBankNameForAddBank)
	Spinner sprBankName;

	@BindView(R.id.etBankOpenForAddBank)
	EditText etBankOpen;

	@BindView(R.id.etBankNumberForAddBank)
	EditText etBankNumber;

	@BindView(R.id.etOpenCityForAddBank)
	EditText etOpenCity;

	@BindView(R.id.etUserNameForAddBank)
	EditText etUserName;

	@BindView(R.id.tvCommitForAddBank)
	TextView tvCommit;
	/**
	 * Spinner position used as the index into bankNames when submitting. It is updated by the
	 * spinner listener and by the match on the edited bank in loadBankList.
	 */
	private int selectedBankIndex = 0;
	/**
	 * bankIds and bankNames are filled together, so the same index gives one bank's id and name.
	 */
	private ArrayList<String> bankIds = new ArrayList<>();
	private ArrayList<String> bankNames = new ArrayList<>();
	private Accounts account;
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_account);
		// Views are bound here, before setTranslucentStatusBar reads them.
		ButterKnife.bind(this);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_add_bank_account));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		}
		setTranslucentStatusBar();
	}

	private void setTranslucentStatusBar() {
		// 编辑银行账户
		if (account != null) {
			etBankOpen.setText(account.getOpen_bank_name());
			etBankOpen.setSelection(account.getOpen_bank_name().length());
			etBankNumber.setText(account.getAccount_id());
			etBankNumber.setSelection(account.getAccount_id().length());
			// An empty stored name skips the masking and the field stays blank; it is locked
			// either way.
			if (account.getReal_name().length() >= 1)
				etUserName.setText("*" + account.getReal_name().substring(1));

			etUserName.setEnabled(false);

			etOpenCity.setText(account.getOpen_bank_city());
		}
		// 添加银行卡账户
		else {
			// 从服务器加载开户对应的真实帐户名
			loadCardBank();
		}
		// The listener is attached before the list loads, so the setSelection calls in
		// loadBankList also update selectedBankIndex.
		sprBankName.setOnItemSelectedListener(bankSelectListener);
		loadBankList();
		// On touch-down this starts LocationActivity for a result, with request code 1057.
		// Returning false lets the EditText handle the touch as well.
		etOpenCity.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(mContext, LocationActivity.class);
					intent.putExtra("isWriteBankInfo", true);
					startActivityForResult(intent, 1057);
				}
				return false;
			}
		});
		tvCommit.setOnClickListener(commitClickListener);
	}

	/**
	 * 从服务器加载开户对应的真实帐户名
	 */
	private void loadCardBank() {
		// In add mode this dialog and the one in loadBankList are open at the same time, each with
		// its own dismiss.
		final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
		APIMemberRequest.getBankCard_V2(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
			@Override
			public void onSuccess(Object object, Object response) {
				if (progressDialog != null)
					progressDialog.dismiss();
				JSONObject status = (JSONObject) response;
				if (status == null) return;
				// optString gives an empty string when "name" is absent.
				String name = status.optString("name");
				etUserName.setText(name);
			}

			@Override
			public void onFailure(Object object, Object response) {
				if (progressDialog != null && activity != null)
					progressDialog.dismiss();
				JSONObject status = (JSONObject) response;
				String message = status != null ? status.optString("message") : null;
				SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
			}
		});
	}

	@Override
	protected void bindParam(Bundle params) {
		if (params != null) {
			if (params.containsKey("account")) {
				account = (Accounts) params.getSerializable("account");
			}
		}
	}

	/**
	 * 此处加载的是支持的银行卡列表
	 */
	private void loadBankList() {
		final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
		APIPublicRequest.getBankList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
			@Override
			public void onSuccess(Object object, Object response) {
				if (progressDialog != null && activity != null)
					progressDialog.dismiss();
				// Hides the keyboard once the list arrives.
				SystemUtil.hideKeyboard(mContext);
				JSONArray jsonArray = (JSONArray) response;
				if (jsonArray == null) return;
				int len = jsonArray.length();
				// Both lists are cleared so that a reload from the commit button does not add
				// duplicates.
				bankIds.clear();
				bankNames.clear();
				for (int index = 0; index < len; index++) {
					JSONObject jsonObject = jsonArray.optJSONObject(index);
					// Null entries are skipped in both lists together, which keeps the two lists
					// the same length.
					if (jsonObject != null) {
						String id = jsonObject.optString("bank_id");
						String name = jsonObject.optString("bank_name");
						bankIds.add(id);
						bankNames.add(name);
					}
				}

				// 此处保证编辑时默认的选中项就是已经绑定的银行
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, bankNames);
				adapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
				sprBankName.setAdapter(adapter);
				// Restores the last chosen position, 0 on first load.
				sprBankName.setSelection(selectedBankIndex);

				// 编辑
				for (int index = 0; index < bankNames.size(); index++) {
					try {
						if (account.getBank_name().equals(bankNames.get(index))) {
							sprBankName.setSelection(index);
							selectedBankIndex = index;
							break;
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(Object object, Object response) {
				if (progressDialog != null && activity != null)
					progressDialog.dismiss();
				JSONObject status = (JSONObject) response;
				String message = status != null ? status.optString("message") : null;
				SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts when the returned resultCode is 1057. The "city" extra goes into both the text and
		// the tag of the city field.
		if (resultCode == 1057) {
			String city = data.getStringExtra("city");
			etOpenCity.setTag(city);
			etOpenCity.setText(city);
		}
	}


	private View.OnClickListener commitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SystemUtil.hideKeyboard(mContext);
			if (etOpenCity.getText().toString().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_open_city_null));
			} else if (etBankOpen.getText().toString().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_open_open_bank_null));
			} else if (etBankNumber.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_bank));
			} else if (etUserName.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_bank_user_name));
			} else if (etBankNumber.getText().toString().trim().length() < 12 ||
				etBankNumber.getText().toString().trim().length() >= 20) {
				SystemUtil.showToast(mContext, getString(R.string.toast_input_bank_cart_bit_wrong));
			} else if (bankNames.isEmpty()) {
				loadBankList();
			} else {
				final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
				if (account != null) {
					// 编辑银行账户
					APIMemberRequest.doEditBankCard_V2(mContext, bankNames.get(selectedBankIndex),
						etBankNumber.getText().toString().trim(), etUserName.getText().toString().trim(),
						etBankOpen.getText().toString(), etOpenCity.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
							@Override
							public void onSuccess(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								// Result code 1099 tells the calling screen the card was saved.
								setResult(1099);
								finish();
							}

							@Override
							public void onFailure(Object object, Object response) {
								if (progressDialog != null)
									progressDialog.dismiss();
								JSONObject status = (JSONObject) response;
								String message = status != null ? status.optString("message") : null;
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_modify_bank), message);
							}
						});
				} else {
					// 绑定银行账户
					APIMemberRequest.doBankCardBinding_V2(mContext, bankNames.get(selectedBankIndex),
						etBankNumber.getText().toString().trim(), etUserName.getText().toString().trim(),
						etBankOpen.getText().toString(), etOpenCity.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
							@Override
							public void onSuccess(Object object, Object response) {
								if (progressDialog != null && activity != null)
									progressDialog.dismiss();
								setResult(1099);
								finish();
							}

							@Override
							public void onFailure(Object object, Object response) {
								if (progressDialog != null)
									progressDialog.dismiss();
								JSONObject status = (JSONObject) response;
								String message = status != null ? status.optString("message") : null;
								SystemUtil.showMtrlDialog(mContext, getString(R.string.error_add_bank), message);
							}
						});
				}
			}
		}
	};

	private AdapterView.OnItemSelectedListener bankSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the index used at submit in step with the spinner.
			selectedBankIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

}
