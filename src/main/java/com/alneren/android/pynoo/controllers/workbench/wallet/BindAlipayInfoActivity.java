/*
 * Shows the member's bound Alipay account and holder name in masked form and drives the
 * verify-then-modify flow. onCreate finds the views, then loadAlipayInfo fetches the account,
 * keeps the raw account code in the account view's tag and displays a masked copy. If either
 * displayed value ends up empty, it opens VerifyActivity with request 1029, and the modify button
 * does the same while passing the mobile number read in bindParam. onActivityResult acts on result
 * code 1029 by opening BindModifyAlipayInfoActivity, and on 1030 by storing the new account,
 * reloading through refreshAlipayInfo and reporting 1030 to its own caller.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定支付宝信息
 *
 */
public class BindAlipayInfoActivity extends YCBaseFragmentActivity {
    /**
     * Its tag holds the unmasked account code, and its text holds the masked form. Only the tag is
     * forwarded to the modify screen.
     */
    private TextView accountCodeView;
    private TextView accountNameView;
    /**
     * Empty unless bindParam finds a mobile extra. Only the modify button forwards it.
     */
    private String mobile="";
    public static String TAG ="BindAlipayInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_bind_alipay_info);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        setTranslucentStatusBar();

        loadAlipayInfo();
    }

    /**
     * Looks up the views by id rather than through ButterKnife, so it must follow setContentView.
     */
    private void setTranslucentStatusBar() {
        accountCodeView = (TextView) findViewById(R.id.tvAccountCodeForWorkBenchToolWalletBindAlipayInfo);
        accountNameView = (TextView) findViewById(R.id.tvAccountNameForWorkBenchToolWalletBindAlipayInfo);
        TextView btnModify = (TextView) findViewById(R.id.tvModifyForWorkBenchToolWalletBindAlipayInfo);
        btnModify.setOnClickListener(modifyClickListener);
    }

    /**
     * Loads the bound account with APIMemberRequest.getAilpay and fills both views.
     * refreshAlipayInfo repeats this parsing and masking, so any change here has to be made in
     * both places.
     */
    private void loadAlipayInfo() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.getAilpay(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                progressDialog.dismiss();
                JSONArray alipayInfoJSONArray = (JSONArray) data;
                // Only the first array element is used. An empty array returns early and leaves
                // both views blank without opening VerifyActivity.
                JSONObject alipayInfo =  alipayInfoJSONArray.optJSONObject(0);
                if(alipayInfo == null) return;
                String accountCode = "";
                if(alipayInfo.has("ailpay_id")){
                    accountCode = alipayInfo.optString("ailpay_id");
                }
                String accountName = "";
                if(alipayInfo.has("name")) {
                    accountName = alipayInfo.optString("name");
                }
                String tmpAccountCode = "";
                String maskedAccountCode = "";
                if(!accountCode.equals("")) {
                    // The raw code goes into the tag before masking. onActivityResult passes the
                    // tag on, not the displayed text.
                    accountCodeView.setTag(accountCode);
                    String displayAccountCode = "";

                    // 隐藏账号部分字符
                    StringBuilder hideBuilder = new StringBuilder();
                    if(accountCode.length() <= 4) {
                        for (int i = 0; i < accountCode.length(); i++) {
                            try {
                                hideBuilder.append("*");
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }else {
                        int j = 0;
                        // Scans one character at a time, because j is always i + 1. Each '@' it
                        // finds splits the code into the part before it and the rest, and adds
                        // stars for the local part beyond its first three characters.
                        for (int i=0; i < accountCode.length(); i=j) {
                            j = i + 1;
                            String atString = accountCode.substring(i, i + 1);
                            if (atString.equals("@")) {
                                maskedAccountCode = accountCode.substring(0, i);
                                tmpAccountCode = accountCode.substring(i, accountCode.length());
                                for(int jj=0;jj<maskedAccountCode.length()-3;jj++){
                                    hideBuilder.append("*");
                                }
                            }
                        }
                        if (maskedAccountCode.length()!=0) {
                            displayAccountCode = maskedAccountCode.substring(0, Math.min(3, maskedAccountCode.length()))+hideBuilder.toString()+tmpAccountCode;
                        } else {
                            // With no '@', the first three and last four characters are kept and
                            // the middle is starred. For example, the 11-character "12345678901"
                            // gets 4 stars and displays "123****8901".
                            for (int i = 0; i < accountCode.length() - 7; i++) {
                                hideBuilder.append("*");
                            }
                            displayAccountCode  = accountCode.substring(0, 3)  +  hideBuilder.toString() +
                                    accountCode.substring(accountCode.length() - 4, accountCode.length());
                        }

                    }
                    accountCodeView.setText(displayAccountCode);
                }else{
                    accountCodeView.setTag("");
                    accountCodeView.setText("");
                }
                if(!accountName.equals("")) {
                    // Replaces only the first character. For example, "Alex" is shown as "*lex".
                    String hideAccountName = "*"+accountName.substring(1,accountName.length());
                    accountNameView.setText(hideAccountName);
                }else{
                    accountNameView.setText("");
                }
                // A blank code or name means nothing usable is bound yet, so verification is
                // started directly, without the mobile extra.
                if(accountCodeView.getText().toString().equals("")|| accountNameView.getText().toString().equals("")){
                    Intent intent = new Intent(mContext,VerifyActivity.class);
                    startActivityForResult(intent,1029);
                }
            }
            @Override
            public void onFailure(Object tag, Object error) {
                // Sets result 1 for this screen's caller before showing the error dialog.
                setResult(1);
                progressDialog.dismiss();

                String message = null;
                if (error != null) {
                    message = ((JSONObject) error).optString("message");
                }

                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Verification must succeed before modifying. The result arrives in onActivityResult
            // as result code 1029.
            final Intent intentVerify = new Intent(mContext,VerifyActivity.class);
            intentVerify.putExtra("mobile",mobile);
            startActivityForResult(intentVerify,1029);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches test resultCode, not requestCode. 1029 is treated as verification passed,
        // and 1030 as a new account saved.
        if(resultCode == 1029){
            final Intent intentModifyAlipayInfo = new Intent(mContext,BindModifyAlipayInfoActivity.class);
            if(accountCodeView.getTag() != null){
                intentModifyAlipayInfo.putExtra("accountcode",accountCodeView.getTag().toString().trim());
            }
            // The name forwarded is the displayed text, so it is the masked form, such as "*lex".
            if(accountNameView.getText() != null){
                intentModifyAlipayInfo.putExtra("accountname",accountNameView.getText().toString().trim());
            }
            // Request 1021 is for the modify screen. Its 1030 result is handled in the branch
            // below.
            startActivityForResult(intentModifyAlipayInfo,1021);
        }
        if(resultCode == 1030){
            // Reads the new account code and name from the extras "accountcode" and "accountname"
            // that the returned intent carries.
            Bundle extra = data.getExtras();
            String newAlipayCode = extra.getString("accountcode");
            accountCodeView.setTag(newAlipayCode);
            StringBuilder builer = new StringBuilder();
            if(newAlipayCode.length() <= 4) {
                for (int i = 0; i < newAlipayCode.length(); i++) {
                    try {
                        builer.append("*");
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }else{
                for(int i = 0; i < newAlipayCode.length() - 4; i++) {
                    try {
                        builer.append("*");
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                builer.append(newAlipayCode.substring(newAlipayCode.length() - 4, newAlipayCode.length()));
            }
            // The unmasked name is shown until refreshAlipayInfo reloads and re-masks both views.
            accountNameView.setText(extra.getString("accountname"));
            refreshAlipayInfo();
            // Reports 1030 to this screen's caller so that it knows the account changed.
            setResult(1030,new Intent());
        }
    }

    /**
     * Fetches and masks the account again after a change. It differs from loadAlipayInfo only in
     * checking the dialog for null before dismissing it.
     */
    private void refreshAlipayInfo() {
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIMemberRequest.getAilpay(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                JSONArray alipayInfoJSONArray = (JSONArray) data;
                JSONObject alipayInfo =  alipayInfoJSONArray.optJSONObject(0);
                if(alipayInfo == null) return;

                String accountCode = "";
                if(alipayInfo.has("ailpay_id")){
                    accountCode = alipayInfo.optString("ailpay_id");
                }
                String accountName = "";
                if(alipayInfo.has("name")){
                    accountName = alipayInfo.optString("name");
                }
                String tmpAccountCode = "";
                String maskedAccountCode = "";
                if(!accountCode.equals("")) {
                    accountCodeView.setTag(accountCode);
                    String displayAccountCode = "";

                    // 隐藏账号部分字符
                    StringBuilder hideBuilder = new StringBuilder();

                    if(accountCode.length() <= 4) {
                        for (int i = 0; i < accountCode.length(); i++) {
                            try {
                                hideBuilder.append("*");
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }else {
                        int i =0;
                        int j=0;
                        for ( i=0; i < accountCode.length(); i=j) {
                            j = i + 1;
                            String atString = accountCode.substring(i, i + 1);
                            if (atString.equals("@")) {
                                maskedAccountCode = accountCode.substring(0, i);
                                tmpAccountCode = accountCode.substring(i, accountCode.length());
                                for(int jj=0;jj<maskedAccountCode.length()-3;jj++){
                                    hideBuilder.append("*");
                                }
                            }
                        }
                        if (maskedAccountCode.length()!=0) {
                            displayAccountCode = maskedAccountCode.substring(0, Math.min(3, maskedAccountCode.length()))+hideBuilder.toString()+tmpAccountCode;
                        } else {
                            int jj = 0;
                            for (jj = 0; jj < accountCode.length() - 7; jj++) {
                                hideBuilder.append("*");
                            }
                            displayAccountCode  = accountCode.substring(0, 3)  +  hideBuilder.toString() +
                                    accountCode.substring(accountCode.length() - 4, accountCode.length());
                        }

                    }
                    accountCodeView.setText(displayAccountCode);
                }else{
                    accountCodeView.setTag("");
                    accountCodeView.setText("");
                }
                if(!accountName.equals("")) {
                    String hideAccountName = "*"+accountName.substring(1,accountName.length());
                    accountNameView.setText(hideAccountName);
                }else{
                    accountNameView.setText("");
                }
                // Blank data again sends the user to verification with request 1029.
                if(accountCodeView.getText().toString().equals("")|| accountNameView.getText().toString().equals("")){
                    Intent intent = new Intent(mContext,VerifyActivity.class);
                    startActivityForResult(intent,1029);
                }
            }
            @Override
            public void onFailure(Object tag, Object error) {
                setResult(1);
                progressDialog.dismiss();

                String message = null;
                if (error != null) {
                    message = ((JSONObject) error).optString("message");
                }

                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * Reads the optional mobile extra. A null bundle or a missing key leaves mobile empty.
     */
    @Override
    protected void bindParam(Bundle bunddleData) {
        if(bunddleData!=null){
            if(bunddleData.containsKey("mobile")){
                mobile=bunddleData.getString("mobile");

            }
        }
    }
}
