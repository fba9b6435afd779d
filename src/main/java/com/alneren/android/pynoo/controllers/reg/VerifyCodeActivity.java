/*
 * Shows the phone number passed in as the "phone" extra, lets the user request a new SMS code, and
 * submits the typed code. A daemon Timer posts message 1 every second to timerHandler, which
 * counts countdown down on the main thread and re-enables the "get code again" link once it has
 * passed zero. Each successful request resets the link to disabled and countdown to 100, so the
 * ticking starts over. A successful check opens registration when the first array element is
 * absent, and binding with that element's member id and name otherwise. onDestroy stops the timer
 * and drops queued ticks.
 */
package com.alneren.android.pynoo.controllers.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

// 验证码 页面
public class VerifyCodeActivity extends YCBaseFragmentActivity {
	// data
	private String memberId = "";// 客户id
	private String customerName = "";// 客户名称
	private String phone = "";// 用户手机号码
	/**
	 * Seconds left before the link is enabled again; the handler decrements it and both success
	 * callbacks set it back to 100.
	 */
	private int countdown = 0;// 倒计时

	// views
	private EditText codeEditText;// 验证码
	private TextView phoneTextView;// 手机号
	private TextView getCodeTextView;// 重新获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.title_activity_reg_phone));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		initViews();

		// The link starts disabled with countdown and text both at 100, so the first tick one
		// second later shows 99.
		getCodeTextView.setEnabled(false);
		getCodeTextView.setText("100  秒后可重新获取验证码短信");
		countdown = 100;

		phoneTextView.setText(phone);

		// 倒计时，一秒后 运行; 隔一秒 运行一次
		timer.schedule(timerTask, 1000L, 1000L);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and removing queued what-1 messages keeps ticks from reaching the
		// views after destruction.
		timer.cancel();
		timerHandler.removeMessages(1);
		super.onDestroy();
	}

	private void initViews() {
		codeEditText = (EditText) findViewById(R.id.etCodeForRegVerifyCode);
		((ImageView) findViewById(R.id.ivClearCodeForRegVerifyCode)).setOnClickListener(clearClickListener);

		phoneTextView = (TextView) findViewById(R.id.tvPhoneForRegVerifyCode);
		getCodeTextView = (TextView) findViewById(R.id.tvGetCodeForRegVerifyCode);
		getCodeTextView.setOnClickListener(getCodeClickListener);

		((TextView) findViewById(R.id.tvNextForRegVerifyCode)).setOnClickListener(nextClickListener);

	}

	@Override
	protected void bindParam(Bundle extras) {
		// phone stays "" unless the extra is present.
		if (extras != null && extras.containsKey("phone")) {
			phone = extras.getString("phone");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result; other keys return false and are not
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Trace from 1: the tick sets countdown to 0 and shows "0 秒…"; only the next tick
			// takes the else branch and enables the link. From 100 that is about 101 seconds.
			// After that, every tick sets the same text and enabled state again until a reset.
			case 1:
				if (countdown > 0) {
					countdown--;
					getCodeTextView.setText(String.valueOf(countdown) + "  秒后可重新获取验证码短信");
				} else {
					getCodeTextView.setText("重新获取验证码短信");
					getCodeTextView.setEnabled(true);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** java提供的定时任务类 **/
	Timer timer = new Timer(true);

	/** 倒计时的定时器任务的一个实现 **/
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// 发送消息的对象
			Message message = new Message();
			// 1 is the only what value timerHandler acts on.
			message.what = 1;

			timerHandler.sendMessage(message);

		}
	};

	// 清空验证码
	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SystemUtil.hideKeyboard(mContext);
			codeEditText.setText("");
		}
	};

	// 获取验证码
	private View.OnClickListener getCodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SystemUtil.hideKeyboard(mContext);

			final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
			// Sends the current phone with an empty second argument.
			APIMemberRequest.getRegisterVerifyCode(mContext, phone, "", new ICHttpManager.HttpServiceRequestCallBack() {
				@Override
				public void onSuccess(Object headers, Object responseObject) {
					if (progressDialog != null)
						progressDialog.dismiss();

					// 重置倒计时
					getCodeTextView.setEnabled(false);
					// The fixed text stays only until the next tick overwrites it with the new
					// count.
					getCodeTextView.setText(getString(R.string.text_get_message_code));
					countdown = 100;
				}

				@Override
				public void onFailure(Object headers, Object exceptionObj) {
					// Failure sets result code 1 for the caller. errMsg is the error object's
					// "message" field, or null when no error object came back.
					setResult(1);
					if (progressDialog != null)
						progressDialog.dismiss();
					String errMsg = null;
					if (exceptionObj != null) {
						JSONObject ex = (JSONObject) exceptionObj;
						errMsg = ex.optString("message");
					}

					SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
				}

			});
		}
	};

	// 下一步
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SystemUtil.hideKeyboard(mContext);
			// Blank or whitespace-only input is rejected before any request; the same trimmed text
			// is sent.
			if (codeEditText.getText().toString().trim().equals("")) {
				SystemUtil.showToast(mContext, R.string.hint_input_message_code, null);
				return;
			}

			final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

			APIMemberRequest.checkRegVerifyCode(mContext, phone, codeEditText.getText().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
				@Override
				public void onSuccess(Object headers, Object responseObject) {

					if (progressDialog != null)
						progressDialog.dismiss();
					// 重置倒计时
					getCodeTextView.setEnabled(false);
					getCodeTextView.setText(getString(R.string.text_get_message_code));
					countdown = 100;

					JSONArray json = (JSONArray) responseObject;
					// optJSONObject(0) gives null for an empty array or a non-object first
					// element, and that case takes the registration path.
					JSONObject item = json.optJSONObject(0);

					if (item == null) {// 注册
						Intent intent = new Intent(mContext, RegInfoActivity.class);
						intent.putExtra("phone", phone);
						startActivityForResult(intent, 1011);
					} else {// 绑定
						// optString gives "" for missing keys, so binding still starts with empty
						// values.
						memberId = item.optString("member_id");
						customerName = item.optString("name");
						Intent intent = new Intent(mContext, BindInfoActivity.class);
						intent.putExtra("customername", customerName);
						intent.putExtra("member_id", memberId);
						intent.putExtra("phone", phone);
						startActivityForResult(intent, 1012);
					}
				}

				@Override
				public void onFailure(Object headers, Object exceptionObj) {
					setResult(1);
					if (progressDialog != null)
						progressDialog.dismiss();
					String errMsg = null;
					if (exceptionObj != null) {
						JSONObject ex = (JSONObject) exceptionObj;
						errMsg = ex.optString("message");
					}

					SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
				}
			});
		}
	};
}
