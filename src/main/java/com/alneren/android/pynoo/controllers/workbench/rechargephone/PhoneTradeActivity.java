/*
 * Shows the details of one recharge order fetched by id. bindParam stores the order_id extra in
 * orderId. onCreate inflates the layout, binds the views with ButterKnife and then calls
 * loadOrderDetail, which needs orderId already set and the views already bound. A successful reply
 * is parsed into an OrderPhoneItem and copied into the TextViews; a failure sets result 1 and
 * shows the server's message.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.OrderPhoneItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiMobileRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONObject;

public class PhoneTradeActivity extends YCBaseFragmentActivity {

    @BindView(R.id.tvOrderIdForPhoneTrade)
    TextView tvOrderId;
    @BindView(R.id.tvOrderTimeForPhoneTrade)
    TextView tvOrderTime;
    @BindView(R.id.tvOrderOperatorForPhoneTrade)
    TextView tvOrderOperator;
    @BindView(R.id.tvOrderMoneyForPhoneTrade)
    TextView tvOrderMoney;
    @BindView(R.id.tvOrderStatusForPhoneTrade)
    TextView tvOrderStatus;
    @BindView(R.id.tvOrderPhoneForPhoneTrade)
    TextView tvOrderPhone;
    @BindView(R.id.tvOrderPayMoneyForPhoneTrade)
    TextView tvOrderPayMoney;

    /**
     * Stays empty when no order_id was supplied, in which case the detail request is sent with an
     * empty id.
     */
    private String orderId = "";

    /**
     * Checked before dismissing the progress dialog inside the request callbacks.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_trade);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_phone_trade));
        }

        setTranslucentStatusBar();
        loadOrderDetail();
    }

    @Override
    protected void bindParam(Bundle bundle) {

        // Without an order_id key, orderId keeps its empty default.
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        }
    }

    private void setTranslucentStatusBar() {

        // Must follow setContentView, or the bound views would not be found.
        ButterKnife.bind(this); //绑定ButterKnife
    }

    /**
     * 获取充值订单详情
     */
    private void loadOrderDetail() {

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiMobileRecharge.orderDetail(mContext, orderId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object o) {

                // The dialog is closed before the reply is examined, so it also closes when the
                // body is null.
                if (null != progressDialog && null != activity) {
                    progressDialog.dismiss();
                }

                JSONObject object = (JSONObject) o;
                if (object == null) return;

                // Gson maps the whole JSON object onto OrderPhoneItem, whose getters feed each
                // TextView below.
                OrderPhoneItem item = ICGson.getInstance().fromJson(object.toString(), OrderPhoneItem.class);

                tvOrderId.setText(item.getOrder_id());
                tvOrderMoney.setText(item.getMoney());
                tvOrderOperator.setText(item.getSp_name());
                tvOrderPhone.setText(item.getMobile());
                tvOrderMoney.setText(item.getMoney());
                tvOrderPayMoney.setText(item.getFinal_amount());

                if (item.getCreate_time() != null) {
                    tvOrderTime.setText(SystemUtil.time(item.getCreate_time()));
                } else {
                    tvOrderTime.setText(getString(R.string.text_not_have));
                }
                tvOrderStatus.setText(item.getStatus());
            }

            @Override
            public void onFailure(Object i, Object errMsg) {

                if (null != progressDialog && null != activity) {
                    progressDialog.dismiss();
                }

                // Records result code 1, which the caller receives when this activity finishes.
                setResult(1);
                String resp = null != errMsg ? ((JSONObject) errMsg).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), resp);
            }
        });
    }
}
