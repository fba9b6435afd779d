/*
 * Lets the user record how a return is shipped: type 0 sends no courier data, while type 1 sends a
 * tracking number and a courier company name. onCreate binds the views and attaches listeners,
 * then fetches the courier names and adds each as a tappable row in a list, with the first row
 * preselected. The chosen type is kept in tvType1's tag and the chosen company in
 * selectedCourierCompany. The visibility of ivOtherCourierCompany decides whether the typed
 * company name is used instead of the list choice. The menu action sends the data to one of two
 * endpoints depending on the isfromWork parameter, and success sets result 1061 and closes the
 * screen.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.CaptureActivity;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiRefund;
import com.alneren.android.pynoo.service.ApiShopRefundRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新发货
 */
public class ResendActivity extends YCBaseFragmentActivity {
    /**
     * Check marks for the two shipment types; after either type label is tapped, exactly one of
     * them is shown.
     */
    private ImageView ivType1;
    private TextView tvType1;
    private ImageView ivType2;
    private LinearLayout llCourierCompany;
    private EditText etCode;
    private LinearLayout llCourierCompanyList;
    /**
     * Its visibility is the switch for using the typed company name: it is shown when
     * etCourierCompany changes focus and hidden when a list row is tapped.
     */
    private ImageView ivOtherCourierCompany;
    private EditText etCourierCompany;

    /**
     * Set from the "isfromWork" parameter; "1" submits through sentExpressInfo and any other value
     * through doRefundShipping.
     */
    private String isFromWork = "";

    /**
     * Record id sent with either submission; it stays empty if the launching bundle has no "id".
     */
    private String id = "";
    // 快递公司
    private String selectedCourierCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_goods_return));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The views must be bound before loadExpressNames runs, because its callback adds rows to
        // llCourierCompanyList.
        setTranslucentStatusBar();

        // 载入快递公司
        loadExpressNames();
    }

    /**
     * Finds the layout's views and attaches the type, scan and focus listeners; the second type
     * label and the scan label are only needed for their listeners, so they stay local.
     */
    private void setTranslucentStatusBar() {
        ivType1 = (ImageView) findViewById(R.id.ivResendType1ForPurchaseOrderResend);
        tvType1 = (TextView) findViewById(R.id.tvResendType1ForPurchaseOrderResend);
        ivType2 = (ImageView) findViewById(R.id.ivResendType2ForPurchaseOrderResend);
        TextView tvType2 = (TextView) findViewById(R.id.tvResendType2ForPurchaseOrderResend);
        llCourierCompany = (LinearLayout) findViewById(R.id.llCourierCompanyForPurchaseOrderResend);
        etCode = (EditText) findViewById(R.id.etCodeForPurchaseOrderResend);
        TextView tvScan = (TextView) findViewById(R.id.tvScanForPurchaseOrderResend);
        llCourierCompanyList = (LinearLayout) findViewById(R.id.llCourierCompanyListForPurchaseOrderResend);
        ivOtherCourierCompany = (ImageView) findViewById(R.id.ivOtherCourierCompanyForPurchaseOrderResend);
        etCourierCompany = (EditText) findViewById(R.id.etCourierCompanyForPurchaseOrderResend);

        tvType1.setOnClickListener(typeOneClickListener);
        tvType2.setOnClickListener(typeTwoClickListener);

        tvScan.setOnClickListener(scanClickListener);

        etCourierCompany.setOnFocusChangeListener(courierFocusChangeListener);
    }

    /**
     * Receives the scanner output for request code 1042, which scanClickListener starts, and
     * copies its "RESULT" string into the tracking-number field; a cancelled scan leaves the field
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1042) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                etCode.setText(bundle.getString("RESULT"));
            }
        }
    }

    /**
     * 获取所有快递公司
     */
    private void loadExpressNames() {
        // The progress dialog is dismissed in both the success and the failure callback.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        APIPublicRequest.getExpressName(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();

                List<String> expressNames = new ArrayList<>();
                try {
                    // The payload is read as a JSONArray of objects with an "express_name" key; a
                    // bad entry is rethrown unchecked before the row loop, so no rows are added.
                    JSONArray jsonArray = (JSONArray) data;
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        expressNames.add(jsonArray.getJSONObject(i).getString("express_name"));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                for (String expressName : expressNames) {
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.self_vw_purchaseorder_resend_courercompanylist_item, null);
                    // The tag holds the company name, so courierItemClickListener can match the
                    // tapped view against each row by tag.
                    view.setTag(expressName);
                    view.setOnClickListener(courierItemClickListener);

                    ImageView ivSelect = (ImageView) view.findViewById(R.id.ivSelectedForPurchaseOrderResendCourerCompanyListItem);
                    // Only the first row starts checked and selected, since the child count is
                    // still 0 before the first addView.
                    if (llCourierCompanyList.getChildCount() == 0) {
                        ivSelect.setVisibility(View.VISIBLE);
                        selectedCourierCompany = expressName;
                    } else {
                        ivSelect.setVisibility(View.GONE);
                    }

                    TextView tvCourierCompanyName = (TextView) view.findViewById(R.id.tvCourierCompanyNameForPurchaseOrderResendCourerCompanyListItem);
                    tvCourierCompanyName.setText(expressName);
                    tvCourierCompanyName.setTag(expressName);

                    // The name label gets the same tag and listener, so tapping either the row or
                    // its label selects that row.
                    tvCourierCompanyName.setOnClickListener(courierItemClickListener);

                    llCourierCompanyList.addView(view);
                }
            }

            @Override
            public void onFailure(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                // Result code 1 is set but the screen stays open, showing the server's "message"
                // text if there is one.
                setResult(1);

                String jsonVal = null;
                if (data != null) {
                    jsonVal = ((JSONObject) data).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), jsonVal);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.resend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before submitting; an isFromWork value of "1" picks the shop
        // endpoint, and any other value picks the refund endpoint.
        if (item.getItemId() == R.id.source_center_refund) {
            SystemUtil.hideKeyboard(mContext);
            if (isFromWork.equals("1")) {
                submitShipping();
            } else {
                submitRefundShipping();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitShipping() {
        String expressNo = "";
        String courierCompany = "";
        int resendType;
        // For type "0", the number and company stay empty strings. Otherwise the tag is parsed, so
        // "1" gives resendType 1, and the company is etCourierCompany's text if the other-company
        // mark is visible, or else the last row picked in the list.
        if (tvType1.getTag().toString().equals("0")) {
            resendType = 0;
        } else {
            expressNo = etCode.getText().toString();
            courierCompany = ivOtherCourierCompany.getVisibility() == View.VISIBLE ? etCourierCompany.getText().toString() : selectedCourierCompany;
            resendType = Integer.parseInt(tvType1.getTag().toString());
        }

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiShopRefundRequest.sentExpressInfo(mContext, id, expressNo, courierCompany, resendType, "", new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                // Result 1061 tells the caller the shipment was recorded, and finish then closes
                // the screen.
                setResult(1061);

                finish();
            }


            @Override
            public void onFailure(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                setResult(1);

                String jsonVal = null;
                if (data != null) {
                    jsonVal = ((JSONObject) data).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), jsonVal);
            }
        });
    }

    /**
     * Builds the same values as submitShipping and sends them to the refund endpoint; both
     * callbacks behave the same way as in submitShipping.
     */
    private void submitRefundShipping() {
        String expressNo = "";
        String courierCompany = "";
        int resendType;
        if (tvType1.getTag().toString().equals("0")) {
            resendType = 0;
        } else {
            expressNo = etCode.getText().toString();
            courierCompany = ivOtherCourierCompany.getVisibility() == View.VISIBLE ? etCourierCompany.getText().toString() : selectedCourierCompany;
            resendType = Integer.parseInt(tvType1.getTag().toString());
        }

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiRefund.doRefundShipping(mContext, id, expressNo, courierCompany, resendType, "", new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                setResult(1061);

                finish();
            }


            @Override
            public void onFailure(Object status, Object data) {
                if (progressDialog != null) progressDialog.dismiss();
                setResult(1);

                String jsonVal = null;
                if (data != null) {
                    jsonVal = ((JSONObject) data).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), jsonVal);
            }
        });
    }

    private View.OnClickListener typeOneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Tag "0" marks the no-courier type, which makes submission skip the courier fields,
            // and the courier section is hidden.
            tvType1.setTag("0");
            ivType1.setVisibility(View.VISIBLE);
            ivType2.setVisibility(View.GONE);

            llCourierCompany.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener typeTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Tag "1" is later parsed as the resend type and makes submission read the tracking
            // number and company.
            tvType1.setTag("1");
            ivType1.setVisibility(View.GONE);
            ivType2.setVisibility(View.VISIBLE);

            llCourierCompany.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            startActivityForResult(intent, 1042);
        }
    };

    private View.OnFocusChangeListener courierFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change, whether gained or lost, switches to the typed company: the
            // other-company mark appears and every row's check mark is hidden.
            // selectedCourierCompany keeps its last value but is ignored at submit time.
            ivOtherCourierCompany.setVisibility(View.VISIBLE);
            for (int i = 0; i < llCourierCompanyList.getChildCount(); i++) {
                try {
                    final View view = llCourierCompanyList.getChildAt(i);
                    ImageView ivSelected = (ImageView) view.findViewById(R.id.ivSelectedForPurchaseOrderResendCourerCompanyListItem);
                    ivSelected.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.e("e", e.getMessage());
                }
            }
        }
    };

    private View.OnClickListener courierItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            // Clearing the focus first fires courierFocusChangeListener, which shows the
            // other-company mark and hides all row marks; the next lines then hide that mark again
            // and check only the matched row.
            etCourierCompany.clearFocus();
            ivOtherCourierCompany.setVisibility(View.GONE);

            // 记录选择
            for (int i = 0; i < llCourierCompanyList.getChildCount(); i++) {
                final View view = llCourierCompanyList.getChildAt(i);
                ImageView ivSelected = (ImageView) view.findViewById(R.id.ivSelectedForPurchaseOrderResendCourerCompanyListItem);
                TextView tvCourierCompanyName = (TextView) view.findViewById(R.id.tvCourierCompanyNameForPurchaseOrderResendCourerCompanyListItem);
                // Rows are matched by tag; selectedCourierCompany takes the matched row's label
                // text, which was set to the same name as its tag.
                if (v.getTag().toString().equals(view.getTag().toString())) {
                    selectedCourierCompany = tvCourierCompanyName.getText().toString();
                    ivSelected.setVisibility(View.VISIBLE);
                } else {
                    ivSelected.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    protected void bindParam(Bundle params) {
        // Missing "id" or "isfromWork" keys keep the empty-string defaults.
        if (params != null) {
            if (params.containsKey("id"))
                id = params.getString("id");
            if (params.containsKey("isfromWork"))
                isFromWork = params.getString("isfromWork");
        }
    }
}
