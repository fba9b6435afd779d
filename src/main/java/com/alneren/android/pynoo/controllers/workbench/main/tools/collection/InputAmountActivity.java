/*
 * Reads a collection amount typed by the user, checks it, and asks the server to create an order
 * for it through ApiOrderRequest.createMyOrder. On success it opens AmountSuccessActivity with the
 * returned order id and the typed amount. On failure it shows a dialog carrying the server's
 * message. bindViews runs in onCreate and attaches the clear and commit listeners. Those listeners
 * are fields built when the activity is constructed, and they reach amountInput only when clicked.
 */
package com.alneren.android.pynoo.controllers.workbench.main.tools.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入收款金额界面
 */
@Deprecated
public class InputAmountActivity extends YCBaseFragmentActivity{

    private EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_amount);
        if(getSupportActionBar() !=  null){
            getSupportActionBar().setTitle(getString(R.string.title_input_amount));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        bindViews();
    }

    private void bindViews() {
        amountInput = ((EditText) findViewById(R.id.etAmountForWorkBenchToolCollectionInputAmount));
        ImageView clearBtn = (ImageView) findViewById(R.id.ivClearAmountForWorkBenchToolCollectionInputAmount);
        clearBtn.setOnClickListener(clearClickListener);
        TextView commitBtn = (TextView) findViewById(R.id.tvCommitForWorkBenchToolCollectionInputAmount);
        commitBtn.setOnClickListener(commitClickListener);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            amountInput.setText("");
        }
    };

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // The checks run in order. Blank input gives toast_input_money, text Float cannot
            // parse such as "1.2.3" gives toast_input_money_wrong, and zero or negatives such as
            // "-5" give the same wrong-amount toast.
            if(amountInput.getText().toString().trim().equals("")){
                SystemUtil.showToast(mContext, R.string.toast_input_money);
                return;
            }
            float money;
            try {
                money = Float.parseFloat(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                SystemUtil.showToast(mContext, R.string.toast_input_money_wrong);
                return;
            }
            if(money <= 0){
                SystemUtil.showToast(mContext, R.string.toast_input_money_wrong);
                return;
            }

            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            // The trimmed text is sent, not the parsed float, so "12.50" reaches the server and
            // the next screen as "12.50".
            ApiOrderRequest.createMyOrder(mContext, amountInput.getText().toString().trim(),
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object requestCode, Object result) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The result is treated as a JSONArray and only its first element is
                            // read. If the array is empty or that element is not an object, the
                            // method returns with nothing shown. optString yields "" when order_id
                            // is missing.
                            JSONArray array = (JSONArray) result;
                            JSONObject obj = array.optJSONObject(0);
                            if (obj == null) {
                                return;
                            }
                            String orderId = obj.optString("order_id");
                            Intent i = new Intent(mContext, AmountSuccessActivity.class);
                            i.putExtra("id", orderId);
                            // The amount is read from the field again when the callback runs, not
                            // from the value that was validated.
                            i.putExtra("price", amountInput.getText().toString().trim());
                            startActivityForResult(i, 1014);
                        }

                @Override
                public void onFailure(Object requestCode, Object result) {
                    // Result code 1 is set for the caller, but the screen stays open. The dialog
                    // body is the server's "message", or null when no error object came back.
                    setResult(1);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String errorMsg = null;
                    if (result != null) {
                        JSONObject error = (JSONObject) result;
                        errorMsg = error.optString("message");
                    }
                    String string = getString(R.string.error_get_message_failed);
                    SystemUtil.showMtrlDialog(mContext, string, errorMsg);
                }
            });
        }
    };

}
