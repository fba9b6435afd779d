/*
 * Lets the user record shipment of one order, either without logistics or by express with a
 * company and tracking code, and sends it to the server. bindParam supplies the order id and a
 * no-express flag, and restoreState uses them to set the starting radio choice. The company can
 * come from a server-fetched pick list or a free-text field, and the two fields clear each other.
 * The tracking code can be typed or returned by CaptureActivity under request code 1042. The
 * commit menu item calls submitShipping, which returns result 1042 with the order id on success.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.CaptureActivity;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends YCBaseFragmentActivity {

    /**
     * The two options of the shipping-method radio group; submitShipping reads their checked state
     * to decide which fields to validate and send.
     */
    private RadioButton notLogisticsRadio, expressRadio;
    /**
     * expressCompanyInput is filled from the server pick list and otherCompanyInput is typed by
     * hand; submitShipping prefers the picked company and falls back to the typed one.
     */
    private EditText expressCompanyInput, otherCompanyInput, expressCodeInput;
    /**
     * Holds the company and tracking-code inputs and is shown only while express shipping is
     * chosen.
     */
    private LinearLayout logisticsInfoLayout;

    /**
     * Both start empty so restoreState and the equals checks never meet null when bindParam finds
     * no matching key.
     */
    private String orderId = "";
    private String noExpress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(R.string.send);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
        // Runs after setTranslucentStatusBar because it writes to the views that method looks up.
        restoreState();
    }

    /**
     * Despite its name, this looks up the form views and attaches the radio, scan and
     * company-field listeners.
     */
    private void setTranslucentStatusBar() {
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radioGroupForSent);
        notLogisticsRadio = (RadioButton) this.findViewById(R.id.radioButtonNotLogistics);
        expressRadio = (RadioButton) this.findViewById(R.id.radioButtonExpress);
        otherCompanyInput = (EditText) this.findViewById(R.id.etOtherCourierCompanyForSalesOrderSend);
        expressCompanyInput = (EditText) this.findViewById(R.id.etExpressCompanyForSent);
        logisticsInfoLayout = (LinearLayout) this.findViewById(R.id.llLogisticsInformationForSent);
        expressCodeInput = (EditText) this.findViewById(R.id.etCodeForSent);
        TextView tvScan = (TextView) this.findViewById(R.id.tvScanForSalesOrderSend);
        tvScan.setOnClickListener(scanClickListener);

        // Switching to no logistics hides the express fields, and switching to express shows them.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioButtonNotLogistics:
                        notLogisticsRadio.setChecked(true);
                        logisticsInfoLayout.setVisibility(View.GONE);
                        break;
                    case R.id.radioButtonExpress:
                        expressRadio.setChecked(true);
                        logisticsInfoLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Pressing the picked-company field clears the typed company, so only one source of the
        // name is left, and opens the server list. It runs on every ACTION_DOWN, so each touch
        // fetches the list again. Returning false lets the EditText still handle the touch itself.
        expressCompanyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    otherCompanyInput.setText("");
                    bindCourierCompanyList();
                }
                return false;
            }
        });

        // Pressing the typed-company field clears the picked company, the reverse of the listener
        // above.
        otherCompanyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    expressCompanyInput.setText("");
                }
                return false;
            }
        });
    }
    /**
     * Opens the barcode scanner; onActivityResult picks up the scanned code under the same request
     * code 1042.
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
            startActivityForResult(openCameraIntent, 1042);
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.tvCommitForSendDetail) {
            submitShipping();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form, then calls ApiOrderRequest.doShipping in the order id, flag, company,
     * expName, logistics_no order. With no logistics checked, the flag and every text value stay
     * empty. With express checked, the flag is "2", expName holds the tracking code and
     * logistics_no holds the text_not_write string.
     */
    private void submitShipping() {
        String logistics_company = "";
        String logistics_no = "",expName = "",logistics_flag = "";
        // Checked before the branch below, so an empty tracking code (after trimming) stops an
        // express submission before the company is even looked at.
        if(expressRadio.isChecked() && expressCodeInput.getText().toString().trim().equals("")){
            SystemUtil.showToast(mContext,getString(R.string.toast_input_express_number));
            return;
        }
        if (notLogisticsRadio.isChecked()) {
            logistics_flag = "";
        } else if (expressRadio.isChecked()) {
            logistics_flag = "2";
            logistics_no = getString(R.string.text_not_write);
            logistics_company = expressCompanyInput.getText().toString().trim();
            expName = expressCodeInput.getText().toString().trim();
            // Falls back to the typed company, untrimmed. For example, nothing picked and "ABC"
            // typed gives "ABC", while both empty gives the toast below.
            if(logistics_company.equals(""))
                logistics_company = otherCompanyInput.getText().toString();
            if(logistics_company.equals("")) {
                SystemUtil.showToast(mContext, getString(R.string.toast_input_express_company_name));
                return;
            }
        }
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        // The progress dialog stays up until the server answers, and both callbacks dismiss it.
        ApiOrderRequest.doShipping(mContext, orderId, logistics_flag, logistics_company, expName, logistics_no, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object content) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent i = new Intent();
                i.putExtra("id",orderId);
                // Returns 1042 with the order id under "id" so the caller can tell which order was
                // shipped.
                setResult(1042, i);
                finish();
            }

            @Override
            public void onFailure(Object statusCode, Object content) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The activity stays open after a failure, so the user can correct the form and
                // commit again.
                SendActivity.this.setResult(RESULT_FIRST_USER);
                String errorMsg = null;
                if(content != null){
                    // The failure content is cast to JSONObject, and its "message" text becomes
                    // the dialog body; with null content the body is null.
                    JSONObject result = (JSONObject)content;
                    errorMsg = result.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMsg);
            }
        });


    }

    @Override
    protected void bindParam(Bundle parameters) {
        if (parameters != null) {
            if (parameters.containsKey("id"))
                orderId = parameters.getString("id");
            if (parameters.containsKey("noexpress"))
                noExpress = parameters.getString("noexpress");
        }
    }

    /**
     * Acts only once an order id is set; with no id, the layout's own checked states stay. A
     * noexpress value of "1" hides the express option and forces no logistics. Any other value
     * preselects express and shows its fields.
     */
    private void restoreState() {
        if (orderId == null || orderId.equals(""))
            return;
        expressCodeInput.setText("");
        if (noExpress.equals("1")) {
            expressRadio.setVisibility(View.GONE);
            expressRadio.setChecked(false);
            notLogisticsRadio.setChecked(true);
            logisticsInfoLayout.setVisibility(View.GONE);
        } else {
            notLogisticsRadio.setChecked(false);
            expressRadio.setChecked(true);
            logisticsInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取快递公司列表
     */
    public void bindCourierCompanyList() {
        // Hides the keyboard, which the touched EditText would otherwise bring up, before showing
        // the list.
        SystemUtil.hideKeyboard(mContext);
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIPublicRequest.getExpressName(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object content) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                final List<String> list = new ArrayList<String>();
                try {
                    JSONArray courierInfoJson = (JSONArray) content;
                    // Collects each entry's "express_name" in server order, so a dialog index maps
                    // straight to a list index. A malformed entry is rethrown as a
                    // RuntimeException.
                    for (int i = 0, size = courierInfoJson.length(); i < size; i++) {
                        JSONObject obj = courierInfoJson.getJSONObject(i);
                        list.add(obj.getString("express_name"));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                String[] strArray = new String[list.size()];
                list.toArray(strArray);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.text_choose_express_company));
                builder.setItems(strArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen name goes into expressCompanyInput; otherCompanyInput was
                        // already cleared when this field was touched.
                        expressCompanyInput.setText(list.get(which));
                    }
                })
                        .setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }

            @Override
            public void onFailure(Object statusCode, Object content) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                SendActivity.this.setResult(RESULT_FIRST_USER);
                String errorMsg = null;
                if(content != null){
                    JSONObject result = (JSONObject)content;
                    errorMsg = result.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errorMsg);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1042:
                // Only a successful scan fills the code; a cancelled scan or another request code
                // leaves the field as it is. The scanned text is read from the "RESULT" extra.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("RESULT");
                    expressCodeInput.setText(scanResult);
                }
                break;
        }
    }
}
