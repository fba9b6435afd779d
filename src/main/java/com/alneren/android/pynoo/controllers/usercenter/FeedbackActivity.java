/*
 * Feedback form: the advice text is required, and the sender name comes from
 * Member.getInstance(mContext).username. Each tap sends one feedback request under a progress
 * dialog. Success shows a toast and closes the page. Failure keeps the page open and shows the
 * server message.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

/**
 * 意见反馈：填写意见和联系方式后提交，昵称取当前登录的用户名。
 */
public class FeedbackActivity extends YCBaseFragmentActivity {

    private EditText adviceInput;
    private EditText contactInput;

    @Override
    protected void bindParam(Bundle params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_feedback));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adviceInput = (EditText) findViewById(R.id.etAdviceForFeedback);
        contactInput = (EditText) findViewById(R.id.etContactForFeedback);
        TextView commitView = (TextView) findViewById(R.id.tvCommitForFeedback);
        commitView.setOnClickListener(commitClickListener);
    }

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            String advice = adviceInput.getText().toString().trim();
            // Whitespace-only advice counts as empty because it was trimmed first, and nothing is
            // sent then.
            if (TextUtils.isEmpty(advice)) {
                SystemUtil.showToast(mContext, getString(R.string.text_please_input_advice));
                return;
            }
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            // The contact text is trimmed but not checked, so an empty string may be sent.
            APIPublicRequest.feedback(mContext, advice, contactInput.getText().toString().trim(),
                    Member.getInstance(mContext).username, null, new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object tag, Object data) {
                            SystemUtil.dismissDialog(FeedbackActivity.this, progressDialog);
                            SystemUtil.showToast(mContext, getString(R.string.text_feedback_success));
                            // finish runs after the toast is queued, so the text still shows as
                            // the page closes.
                            finish();
                        }

                        @Override
                        public void onFailure(Object tag, Object data) {
                            SystemUtil.dismissDialog(FeedbackActivity.this, progressDialog);
                            // With a null error object, the dialog gets a null message under the
                            // upload_error title. Otherwise it gets the JSON "message" field, or
                            // empty text if that field is absent.
                            String errMsg = null;
                            if (data != null) {
                                errMsg = ((JSONObject) data).optString("message");
                            }
                            SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errMsg);
                        }
                    });
        }
    };
}
