/*
 * Collects a withdrawal password, its confirmation, a name, and up to three security questions
 * with answers, checks them in a fixed order and sends them in one request. onCreate loads the
 * question texts, then setTranslucentStatusBar binds the views, gives each spinner an adapter over
 * those texts and wires the clear and commit listeners. Each spinner's tag holds the text of its
 * current selection, starting at the placeholder entry. The selection listeners keep that tag
 * current, and the commit listener reads only the tags, never the spinner positions. A successful
 * request closes the screen, while a failed one sets result code 1 and shows the server's message.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

public class SetWithdrawActivity extends YCBaseFragmentActivity
{
    /*-----------UI-----------*/
    private EditText cashPasswordInput;
    private EditText confirmPasswordInput;
    private EditText nameInput;
    private EditText answerOneInput;
    private EditText answerTwoInput;
    private EditText answerThreeInput;
    /*-----------UI-----------*/

    private Spinner questionOneSpinner;
    private Spinner questionTwoSpinner;
    private Spinner questionThreeSpinner;

    /**
     * Reassigned once per spinner in setTranslucentStatusBar, so after setup it points at the
     * third spinner's adapter; the selection listeners of all three spinners read from it, which
     * gives the right text because every adapter wraps the same questionTexts array and getItem(i)
     * returns the same string for a given position.
     */
    private ArrayAdapter<String> questionAdapter;

    /**
     * Question texts shown by every spinner; index 0 is the placeholder text_choice, which the
     * commit checks treat as no question chosen. Stays null until onCreate fills it.
     */
    private String[] questionTexts = null;

    /**
     * Empty, so this screen takes nothing from the bundle.
     */
    @Override
    protected void bindParam ( Bundle savedInstanceState )
    {
    }

//=== 生命周期 ==========================================================================================

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_withdraw);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.title_activity_set_withdraw);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Built before setTranslucentStatusBar runs because the spinner adapters are created from
        // this array; in the other order they would be handed null.
        questionTexts = new String[]{
                getResources().getString(R.string.text_choice),
                getResources().getString(R.string.text_what_is_you_grandma),
                getResources().getString(R.string.text_what_is_you_grade_school_teacher_name),
                getResources().getString(R.string.text_what_is_you_best_movie),
                getResources().getString(R.string.text_what_is_you_best_player_name),
                getResources().getString(R.string.text_what_is_you_best_game),
                getResources().getString(R.string.text_what_is_you_best_books),
                getResources().getString(R.string.text_what_is_you_best_human),
                getResources().getString(R.string.text_what_is_you_best_song),
                getResources().getString(R.string.text_what_is_you_best_city),
        };

        setTranslucentStatusBar();
    }

//===============================================================================================
    private void setTranslucentStatusBar ( )
    {
        /*--------------Input---------------*/
        cashPasswordInput = (EditText) findViewById(R.id.etPWDForWorkBenchToolWalletWithdrawalPWDSetAC);
        // The clear icons are only needed to attach listeners, so they are kept in locals rather
        // than fields.
        ImageView clearPasswordIcon = (ImageView) findViewById(R.id.ivClearPWDForWorkBenchToolWalletWithdrawalPWDSetAC);

        confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPWDForWorkBenchToolWalletWithdrawalPWDSetAC);
        ImageView clearConfirmPasswordIcon = (ImageView) findViewById(R.id.ivClearConfirmPWDForWorkBenchToolWalletWithdrawalPWDSetAC);

        nameInput = (EditText) findViewById(R.id.etNameForWorkBenchToolWalletWithdrawalPWDSetAC);
        ImageView clearNameIcon = (ImageView) findViewById(R.id.ivClearNameForWorkBenchToolWalletWithdrawalPWDSetAC);

        TextView commitView = (TextView) findViewById(R.id.tvCommitForWorkBenchToolWalletWithdrawalPWDSetAC);
        /*--------------Input---------------*/

        answerOneInput = (EditText) findViewById(R.id.etAnswerOneWithdrawalPWDSetAC);
        answerTwoInput = (EditText) findViewById(R.id.etAnswerTwoWithdrawalPWDSetAC);
        answerThreeInput = (EditText) findViewById(R.id.etAnswerThreeWithdrawalPWDSetAC);

        questionOneSpinner = (Spinner) findViewById(R.id.Spinner01);
        // Each spinner gets its own adapter over the shared texts, using the stock platform item
        // and drop-down layouts.
        questionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questionTexts);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionOneSpinner.setAdapter(questionAdapter);
        questionOneSpinner.setVisibility(View.VISIBLE);
        questionOneSpinner.setOnItemSelectedListener(new AnswerOneSelectListener());
        // Seeds the tag with the placeholder text so the commit checks see nothing chosen even
        // before any selection event has arrived.
        questionOneSpinner.setTag(questionAdapter.getItem(0));

        questionTwoSpinner = (Spinner) findViewById(R.id.Spinner02);
        questionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questionTexts);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionTwoSpinner.setAdapter(questionAdapter);
        questionTwoSpinner.setVisibility(View.VISIBLE);
        questionTwoSpinner.setOnItemSelectedListener(new AnswerTwoSelectListener());
        questionTwoSpinner.setTag(questionAdapter.getItem(0));

        questionThreeSpinner = (Spinner) findViewById(R.id.Spinner03);
        questionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questionTexts);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionThreeSpinner.setAdapter(questionAdapter);
        questionThreeSpinner.setVisibility(View.VISIBLE);
        questionThreeSpinner.setOnItemSelectedListener(new AnswerThreeSelectListener());
        questionThreeSpinner.setTag(questionAdapter.getItem(0));

		/*---------------------------------Button Event----------------------------------------*/
        clearPasswordIcon.setOnClickListener(clearPasswordListener);
        clearConfirmPasswordIcon.setOnClickListener(clearConfirmPasswordListener);
        clearNameIcon.setOnClickListener(clearNameListener);
        commitView.setOnClickListener(commitListener);
		/*---------------------------------Button Event----------------------------------------*/
    }

    /**
     * Copies the text at the selected position into the first spinner's tag, where the commit
     * listener reads the question; onNothingSelected leaves the last tag in place.
     */
    class AnswerOneSelectListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
            questionOneSpinner.setTag(questionAdapter.getItem(i));
        }

        public void onNothingSelected(AdapterView<?> adapterView)
        {
        }
    }

    /**
     * Same as for the first spinner, keeping the second spinner's tag current.
     */
    class AnswerTwoSelectListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            questionTwoSpinner.setTag(questionAdapter.getItem(i));
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Same again for the third spinner's tag.
     */
    class AnswerThreeSelectListener implements AdapterView.OnItemSelectedListener
    {
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            questionThreeSpinner.setTag(questionAdapter.getItem(i));
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
								/*----------------OnClickListener-----------------*/

    private View.OnClickListener clearPasswordListener = new View.OnClickListener()
    {
        // Clears only the password field; the confirmation field keeps what was typed.
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            cashPasswordInput.setText("");
        }
    };

    private View.OnClickListener clearConfirmPasswordListener = new View.OnClickListener()
    {
        // Clears only the confirmation field, leaving the password as typed.
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            confirmPasswordInput.setText("");
        }
    };

    private View.OnClickListener clearNameListener = new View.OnClickListener()
    {
        // Clears the name; the commit checks never look at the name, so an empty one is sent as an
        // empty string.
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            nameInput.setText("");
        }
    };

    private View.OnClickListener commitListener = new View.OnClickListener()
    {
        // Runs the checks as one else-if chain, so only the first failing check shows a toast, and
        // the request goes out only when none fails.
        public void onClick ( View arg0 )
        {
            SystemUtil.hideKeyboard(mContext);

            if (cashPasswordInput.getText().toString().trim().equals(""))
            {
                // Both password checks use the trimmed text, so a field holding only spaces counts
                // as empty.
                SystemUtil.showToast(mContext, getString(R.string.toast_input_cash_password));
            }
            else if (confirmPasswordInput.getText().toString().trim().equals(""))
            {
                // An empty confirmation gets the same prompt as an empty password.
                SystemUtil.showToast(mContext, getString(R.string.toast_input_cash_password));
            }
            else if ( !cashPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim()) )
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_two_password_not_same));
            }
            else if ( cashPasswordInput.getText().toString().trim().length() < 6 )
            {
                // Length is counted after trimming: "12345 " becomes "12345", 5 characters, and is
                // rejected here even though it matched the confirmation.
                SystemUtil.showToast(mContext, getString(R.string.toast_input_pass_length_min_six));
            }

            else if( questionOneSpinner.getTag().toString().equals(getString(R.string.text_choice))
                    && (questionTwoSpinner.getTag().toString().equals(getString(R.string.text_choice)))
                    && (questionThreeSpinner.getTag().toString().equals(getString(R.string.text_choice))))
            {
                // Reached only when all three tags still hold the placeholder; one chosen question
                // is enough, even if its answer is left empty.
                SystemUtil.showToast(mContext, getString(R.string.toast_least_have_choice_answer));
            }
            else if (answerOneInput.getText().toString().trim().length()>0 &&   questionOneSpinner.getTag().toString().equals(getString(R.string.text_choice)))
            {
                // An answer typed under the placeholder is rejected; the reverse, a chosen
                // question with an empty answer, passes and is sent with that empty answer.
                SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
            }
            else if (answerTwoInput.getText().toString().trim().length()>0 &&   questionTwoSpinner.getTag().toString().equals(getString(R.string.text_choice)))
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
            }
            else if (answerThreeInput.getText().toString().trim().length()>0 &&   questionThreeSpinner.getTag().toString().equals(getString(R.string.text_choice)))
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_please_choice_answer));
            }
            else if( answerOneInput.getText().toString().trim().length()>0 && answerTwoInput.getText().toString().trim().length()>0
                    && questionOneSpinner.getTag().toString().trim().equals(questionTwoSpinner.getTag().toString().trim()) )
            {
                // Duplicate questions are rejected only when both answers are filled; for example,
                // questions one and two set to the same text with answer two empty pass all of
                // these checks.
                SystemUtil.showToast(mContext, getString(R.string.toast_please_check_same_answer));
            }
            else if( answerTwoInput.getText().toString().trim().length()>0 && answerThreeInput.getText().toString().trim().length()>0
                    && questionTwoSpinner.getTag().toString().trim().equals(questionThreeSpinner.getTag().toString().trim()) )
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_please_check_same_answer));
            }
            else if( answerOneInput.getText().toString().trim().length()>0 && answerThreeInput.getText().toString().trim().length()>0
                    && questionOneSpinner.getTag().toString().trim().equals(questionThreeSpinner.getTag().toString().trim()) )
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_please_check_same_answer));
            }
            else if( answerOneInput.getText().toString().trim().length()>0 && answerTwoInput.getText().toString().trim().length()>0
                    && answerThreeInput.getText().toString().trim().length()>0
                    && (questionThreeSpinner.getTag().toString().trim().equals(questionOneSpinner.getTag().toString().trim())
                    || questionThreeSpinner.getTag().toString().trim().equals(questionTwoSpinner.getTag().toString().trim())
                    || questionTwoSpinner.getTag().toString().trim().equals(questionThreeSpinner.getTag().toString().trim())) )
            {
                SystemUtil.showToast(mContext, getString(R.string.toast_please_check_same_answer));
            }
            else
            {
                // The progress dialog is dismissed in both callbacks, so it stays up until the
                // request completes.
                final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);

                // Sends the trimmed password, name and answers with each spinner's tag text, so
                // the request carries the question wording, not its position; a spinner left at
                // the placeholder sends the placeholder text.
                APIMemberRequest.doCreateAdvancePwd_V2(
                        mContext,
                        cashPasswordInput.getText().toString().trim(),
                        nameInput.getText().toString().trim().toString().trim(),
                        questionOneSpinner.getTag().toString(),
                        answerOneInput.getText().toString().trim(),
                        questionTwoSpinner.getTag().toString(),
                        answerTwoInput.getText().toString().trim(),
                        questionThreeSpinner.getTag().toString(),
                        answerThreeInput.getText().toString().trim(),
                        new ICHttpManager.HttpServiceRequestCallBack()
                        {

                            public void onSuccess ( Object url, Object response )
                            {
                                dialog.dismiss();

                                // No result is set here, so a result code 1 left by an earlier
                                // failed attempt stays in place when the screen closes.
                                finish();
                            }

                            public void onFailure ( Object url, Object response )
                            {
                                // Result code 1 is set but the screen stays open, so the user can
                                // correct the input and commit again.
                                setResult(1);

                                dialog.dismiss();

                                String sMessage = null;

                                if ( response != null )
                                    sMessage = ((JSONObject) response).optString("message");

                                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), sMessage);
                            }
                        });
            }

        }
    };
}
