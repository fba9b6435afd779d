/*
 * Lets the user pick up to three security questions from one shared list and answer them, then
 * sends the withdrawal password with the three question-answer pairs to the member API. Each
 * spinner stores its selected question text in its view tag, and the submit handler reads those
 * tags rather than the spinners. The tags must therefore be seeded before any click, which
 * setTranslucentStatusBar does by tagging each spinner with item 0. Validation is an ordered chain
 * that toasts at the first failed check. Only when all checks pass is the request sent under a
 * progress dialog. Success closes the screen; failure sets result 1 and shows the server's
 * message.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

/**
 * 設置提現密碼問題答案界面
 *
 */
public class SetCashPassAnswerActivity extends YCBaseFragmentActivity {

	@Override
	protected void bindParam(Bundle extras) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cash_pass_answer);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.title_activity_set_withdraw);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Index 0 is the placeholder prompt text_choice. The submit checks compare tags to that
		// string to tell an unchosen spinner from a chosen question. The array must exist before
		// setTranslucentStatusBar builds the adapters from it.
		questions = new String[] {
				getResources().getString(R.string.text_choice),
				getResources().getString(R.string.text_what_is_you_grandma),
				getResources().getString(
						R.string.text_what_is_you_grade_school_teacher_name),
				getResources()
						.getString(R.string.text_what_is_you_best_movie),
				getResources().getString(
						R.string.text_what_is_you_best_player_name),
				getResources().getString(R.string.text_what_is_you_best_game),
				getResources().getString(R.string.text_what_is_you_best_books),
				getResources()
						.getString(R.string.text_what_is_you_best_human),
				getResources().getString(R.string.text_what_is_you_best_song),
				getResources().getString(R.string.text_what_is_you_best_city) };
		// Binds the views and wires the spinners and submit button; nothing here changes the
		// status bar.
		setTranslucentStatusBar();
	}

	private Activity activity = this;
	private Spinner question1Spinner, question2Spinner, question3Spinner;
	private EditText answerOneInput, answerTwoInput, answerThreeInput,
			cashPasswordInput;
	/**
	 * Reassigned for each spinner, so after setup it holds the third spinner's adapter, and all
	 * three selection listeners read from it. Every adapter wraps the same questions array, so
	 * position n yields the same text whichever adapter answers.
	 */
	private ArrayAdapter<String> adapter;
	private String[] questions = null;

	@SuppressWarnings("deprecation")
	private void setTranslucentStatusBar() {
		TextView commitView = findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalSetPassAnswer);
		cashPasswordInput = findViewById(R.id.edCashPassForWorkBenchToolWalletSetPassAnswer);
		answerOneInput = findViewById(R.id.etAnswerOneWithdrawalSetPassAnswer);
		answerTwoInput = findViewById(R.id.etAnswerTwoWithdrawalSetPassAnswer);
		answerThreeInput = findViewById(R.id.etAnswerThreeWithdrawalSetPassAnswer);
		question1Spinner = findViewById(R.id.Spinner01ForWorkBenchToolWalletSetPassAnswer);
		// The first spinner uses the app's own simple_spinner_item layout, while the other two use
		// the platform's. All three share the platform dropdown layout.
		adapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_spinner_item, questions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		question1Spinner.setAdapter(adapter);
		question1Spinner.setVisibility(View.VISIBLE);
		question1Spinner.setOnItemSelectedListener(new Question1ItemSelectedListener());
		// Seeds the tag with the placeholder so the submit checks find a string before the user
		// touches the spinner.
		question1Spinner.setTag(adapter.getItem(0));
		question2Spinner = findViewById(R.id.Spinner02ForWorkBenchToolWalletSetPassAnswer);
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, questions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		question2Spinner.setAdapter(adapter);
		question2Spinner.setVisibility(View.VISIBLE);
		question2Spinner.setOnItemSelectedListener(new Question2ItemSelectedListener());
		question2Spinner.setTag(adapter.getItem(0));
		question3Spinner = findViewById(R.id.Spinner03ForWorkBenchToolWalletSetPassAnswer);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, questions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		question3Spinner.setAdapter(adapter);
		question3Spinner.setVisibility(View.VISIBLE);
		question3Spinner.setOnItemSelectedListener(new Question3ItemSelectedListener());
		question3Spinner.setTag(adapter.getItem(0));
		commitView.setOnClickListener(submitListener);
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 提交答案
			SystemUtil.hideKeyboard(mContext);
			// Rejects the form when all three spinners still show the placeholder.
			if (question1Spinner.getTag().toString()
					.equals(getString(R.string.text_choice))
					&& question2Spinner.getTag().toString()
							.equals(getString(R.string.text_choice))
					&& question3Spinner.getTag().toString()
							.equals(getString(R.string.text_choice))) {
				SystemUtil.showToast(mContext, getString(R.string.toast_least_have_choice_answer));
			} else if (answerOneInput.getText().toString().trim().length() > 0
					&& question1Spinner.getTag().toString()
							.equals(getString(R.string.text_choice))) {
				// Reached when the first answer has text but its spinner still shows the
				// placeholder. The next two branches check the second and third pairs the same
				// way.
				SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
			} else if (answerTwoInput.getText().toString().trim().length() > 0
					&& question2Spinner.getTag().toString()
							.equals(getString(R.string.text_choice))) {
				SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
			} else if (answerThreeInput.getText().toString().trim().length() > 0
					&& question3Spinner.getTag().toString()
							.equals(getString(R.string.text_choice))) {
				SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
			} else if (answerOneInput.getText().toString().trim().length() > 0
					&& answerTwoInput.getText().toString().trim().length() > 0
					&& question1Spinner.getTag().toString().trim()
							.equals(question2Spinner.getTag().toString().trim())) {
				// Two filled answers may not use the same question. This branch compares pairs one
				// and two, and the next two branches compare two with three and one with three.
				// Example: spinners 1 and 2 both set to the movie question with both answers typed
				// stops here.
				SystemUtil.showToast(mContext, getString(R.string.toast_please_check_same_answer));
			} else if (answerTwoInput.getText().toString().trim().length() > 0
					&& answerThreeInput.getText().toString().trim().length() > 0
					&& question2Spinner.getTag().toString().trim()
							.equals(question3Spinner.getTag().toString().trim())) {
				SystemUtil.showToast(mContext,
						getString(R.string.toast_please_check_same_answer));
			} else if (answerOneInput.getText().toString().trim().length() > 0
					&& answerThreeInput.getText().toString().trim().length() > 0
					&& question1Spinner.getTag().toString().trim()
							.equals(question3Spinner.getTag().toString().trim())) {
				SystemUtil.showToast(mContext,
						getString(R.string.toast_please_check_same_answer));
			} else if (answerOneInput.getText().toString().trim().length() > 0
					&& answerTwoInput.getText().toString().trim().length() > 0
					&& answerThreeInput.getText().toString().trim().length() > 0
					&& (question3Spinner.getTag().toString().trim()
							.equals(question1Spinner.getTag().toString().trim())
							|| question3Spinner.getTag().toString().trim()
									.equals(question2Spinner.getTag()
											.toString().trim()) || question2Spinner
							.getTag().toString().trim().equals(question3Spinner
							.getTag().toString().trim()))) {
				// Reached only with all three answers filled and spinner 3's tag equal to spinner
				// 1's or spinner 2's.
				SystemUtil.showToast(mContext,
						getString(R.string.toast_please_check_same_answer));
			} else if (answerOneInput.getText().toString().trim().length() == 0
					& answerTwoInput.getText().toString().trim().length() == 0
					& answerThreeInput.getText().toString().trim().length() == 0) {
				// Rejects the form when all three answers are blank after trimming, even if
				// questions were chosen. A chosen question with an empty answer passes every
				// earlier check.
				SystemUtil.showToast(mContext,
						getString(R.string.toast_least_input_amswer));
			} else {
				final MaterialDialog progressDialog = SystemUtil
						.showMtrlProgress(mContext);
				// Sends the trimmed withdrawal password and all three pairs in order. A pair with
				// no answer goes out with an empty answer, and its question is the placeholder
				// text if none was chosen.
				APIMemberRequest.setProtectionQa(mContext, cashPasswordInput
						.getText().toString().trim(),
						question1Spinner.getTag().toString().trim(),
						answerOneInput.getText().toString().trim(),
						question2Spinner.getTag().toString().trim(),
						answerTwoInput.getText().toString().trim(),
						question3Spinner.getTag().toString().trim(),
						answerThreeInput.getText().toString().trim(),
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
								// Success only calls finish() without setResult, so a caller
								// receives RESULT_CANCELED.
								finish();
							}

							@Override
							public void onFailure(Object request,
									Object errorResult) {
								// Result code 1 marks the failure for a caller that started this
								// screen for a result.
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

	/**
	 * Copies the newly selected question text into spinner 1's tag. A Spinner also reports its
	 * initial position 0 after layout, which rewrites the placeholder tag with the same text.
	 */
	class Question1ItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			question1Spinner.setTag(adapter.getItem(arg2));
		}

		/**
		 * With nothing selected, the tag keeps its last value.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	class Question2ItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Same as the first listener, for spinner 2's tag.
			question2Spinner.setTag(adapter.getItem(arg2));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	class Question3ItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Same as the first listener, for spinner 3's tag.
			question3Spinner.setTag(adapter.getItem(arg2));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

}
