/*
 * Collects a bank card number, checks its length locally, asks the server about the card through
 * APIMemberRequest.checkBankAccount, and passes the returned bank name, picture, holder name and
 * (for some banks) opening city on to BindBankCardAccountActivity as intent extras. onCreate
 * inflates the layout first and then calls setTranslucentStatusBar, which binds the views with
 * ButterKnife and wires the commit button. Binding must come after setContentView, or the bound
 * fields stay null. The progress dialog opened on commit is dismissed in both the success and the
 * failure callback.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankNumberQueryActivity extends YCBaseFragmentActivity {

    @BindView(R.id.etBankNumberForBankNumberQuery)
    EditText etBankNumber;
    @BindView(R.id.tvCommitForBankNumberQuery)
    TextView tvCommit;

    /**
     * Holds this activity. The request callbacks test it before dismissing the progress dialog.
     */
    private Activity activity = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_number);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle(R.string.text_bind_bank_number);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
    }

    private void setTranslucentStatusBar() {
        // Must run after setContentView in onCreate, because the lookups search the inflated
        // layout.
        ButterKnife.bind(this);
        tvCommit.setOnClickListener(commitClickListener);
        etBankNumber.setFocusable(true);
        etBankNumber.setFocusableInTouchMode(true);
        etBankNumber.requestFocus();
    }
    private View.OnClickListener commitClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The minimum is checked on the raw text and the maximum on the trimmed text. For
            // example, a 16-digit number passes, an 11-digit number fails the minimum, and a
            // 21-digit number fails the maximum.
            if(etBankNumber.getText().toString().length()<12||
                    etBankNumber.getText().toString().trim().length()>20){
                SystemUtil.showToast(mContext, R.string.toast_input_bank_cart_bit_wrong);
                return;
            }
            // Shown before the request starts. Each callback below dismisses it.
            final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
            // The untrimmed field text is sent, the same text that is forwarded later as
            // bank_number.
            APIMemberRequest.checkBankAccount(mContext, etBankNumber.getText().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object tag, Object data) {
                    if (dialog != null && activity != null) {
                        dialog.dismiss();
                    }
                    SystemUtil.hideKeyboardNumber(mContext,etBankNumber);
                    // getString throws JSONException if bank_name, bank_pic or real_name is
                    // missing. The catch below then only prints the trace, and the next screen is
                    // not opened.
                    JSONObject result = (JSONObject) data;
                    try {
                        String bankName = result.getString("bank_name");
                        String bankPic = result.getString("bank_pic");
                        String realName=result.getString("real_name");
                        String openBankCity="";
                        // open_bank_city is read only when the bank name contains the text_icbc
                        // string. Otherwise it stays empty, and BindBankCardAccountActivity leaves
                        // its city field editable.
                        if(bankName.contains(getString(R.string.text_icbc))) {
                            openBankCity = result.getString("open_bank_city");
                            // getString returns the text "null" for a JSON null, so that text is
                            // mapped to an empty city.
                            if(openBankCity.equals("null")){
                                openBankCity="";
                            }
                        }
                        Intent intent=new Intent();
                        intent.putExtra("bank_name",bankName);
                        intent.putExtra("bank_pic",bankPic);
                        intent.putExtra("real_name",realName);
                        intent.putExtra("open_bank_city",openBankCity);
                        intent.putExtra("bank_number",etBankNumber.getText().toString());
                        intent.setClass(mContext,BindBankCardAccountActivity.class);
                        startActivity(intent);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object tag, Object error) {
                    if (dialog != null && activity != null) {
                        dialog.dismiss();
                    }
                    // Stays null when no error object arrives, so the dialog then shows only the
                    // title.
                    String message = null;
                    if (error != null) {
                        message = ((JSONObject) error).optString("message");
                    }
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_bind_bank), message);
                }
            });
        }
    };

    /**
     * Reads no extras. The screen starts from an empty input.
     */
    @Override
    protected void bindParam(Bundle bundleData) {

    }
}
