/*
 * Shows today's and yesterday's order count, sales amount and visitor count, fetched once from the
 * server in onCreate. Tapping one of the three rows opens the matching detail screen. initViews
 * must run before loadSalesTotal, because the success callback writes into the six TextView fields
 * it assigns. The request shows a progress dialog that either callback dismisses. On failure the
 * activity sets result code 1 and shows an error dialog carrying the server's message.
 */
package com.alneren.android.pynoo.controllers.workbench.salesrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SalesTotalModel;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesRecordMainActivity extends YCBaseFragmentActivity {

    /**
     * Filled only by a successful load; until then they keep the text from the layout.
     */
    private TextView todayOrderView, yesterdayOrderView,
            todayMoneyView, yesterdayMoneyView,
            todayVisitorView, yesterdayVisitorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_record_work_main);

        // The action bar can be absent, so the title and up arrow are set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_sales_record_main));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Views first, so the fields are assigned before the network callback can use them.
        initViews();
        loadSalesTotal();
    }

    private void initViews() {
        // Each row container is the tap target. The listener fields are set by instance
        // initializers, which run at construction, so they are non-null by the time onCreate calls
        // this.
        LinearLayout orderContainer = (LinearLayout) findViewById(R.id.llDailyOrderForWorkBenchToolSalesRecordMain);
        //获取OrderTextView
        todayOrderView = (TextView) findViewById(R.id.tvTodayValueByDailyOrderForWorkBenchToolSalesRecordMain);
        yesterdayOrderView = (TextView) findViewById(R.id.tvYestodayValueByDailyOrderForWorkBenchToolSalesRecordMain);

        LinearLayout moneyContainer = (LinearLayout) findViewById(R.id.llDailyAmountForWorkBenchToolSalesRecordMain);
        // 获取AmountTextView
        todayMoneyView = (TextView) findViewById(R.id.tvTodayValueByDailyAmountForWorkBenchToolSalesRecordMain);
        yesterdayMoneyView = (TextView) findViewById(R.id.tvYestodayValueByDailyAmountForWorkBenchToolSalesRecordMain);

        LinearLayout visitorContainer = (LinearLayout) findViewById(R.id.llDailyVisitorForWorkBenchToolSalesRecordMain);
        // 获取VisitorTextView
        todayVisitorView = (TextView) findViewById(R.id.tvTodayValueByDailyVisitorForWorkBenchToolSalesRecordMain);
        yesterdayVisitorView = (TextView) findViewById(R.id.tvYestodayValueByDailyVisitorForWorkBenchToolSalesRecordMain);

        // 设置监听
        orderContainer.setOnClickListener(orderClickListener);
        moneyContainer.setOnClickListener(moneyClickListener);
        visitorContainer.setOnClickListener(visitorClickListener);
    }

    /**
     * The base class requires this hook; this screen takes no incoming parameters.
     */
    @Override
    protected void bindParam(Bundle bundle) {
        // 不需要此接口
    }

    /**
     * 点击事件监听 交易统计
     */
    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        // Hides the keyboard, then starts the order list for a result; each listener uses its own
        // request code, 1037, 1038 or 1039.
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, OrderTransactionListActivity.class);
            startActivityForResult(intent, 1037);
        }
    };

    /**
     * 点击事件监听 交易金额
     */
    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, TransactionMoneyActivity.class);
            startActivityForResult(intent, 1038);
        }
    };

    /**
     * 点击事件监听 访客数
     */
    private View.OnClickListener visitorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, EveryDayVisitorActivity.class);
            startActivityForResult(intent, 1039);
        }
    };

    /**
     * 请求网络 加载交易数据
     */
    private void loadSalesTotal() {
        // Created before the request and held final so that both callbacks can dismiss it.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiOrderRequest.getSaleTotalList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object object) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                JSONArray result = (JSONArray) object;

                // Only the first array element is used. An empty array, or a first element that is
                // not an object, returns here with the dialog already dismissed and the views
                // unchanged.
                if (result.optJSONObject(0) == null)return;
                JSONObject obj = result.optJSONObject(0);
                // The object is turned back into text and parsed into the model. A null model
                // leaves all six views as they were.
                SalesTotalModel saleTotalModel = ICGson.getInstance().fromJson(
                        obj.toString(),
                        SalesTotalModel.class);
                if (saleTotalModel != null) {
                    todayOrderView.setText(saleTotalModel.getToday_order());
                    yesterdayOrderView.setText(saleTotalModel.getYesterday_order());
                    todayMoneyView.setText(saleTotalModel.getToday_money());
                    yesterdayMoneyView.setText(saleTotalModel.getYesterday_money());
                    todayVisitorView.setText(saleTotalModel.getToday_view());
                    yesterdayVisitorView.setText(saleTotalModel.getYesterday_view());
                }
            }

            @Override
            public void onFailure(Object statusCode, Object object) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Marks failure to whichever screen started this one for a result.
                SalesRecordMainActivity.this.setResult(1);

                String errorMessage = null;
                // The message stays null when no error object arrives; optString gives an empty
                // string when the key is missing.
                if (object != null) {
                    errorMessage = ((JSONObject) object).optString("message");
                }

                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed),
                        errorMessage);
            }
        });
    }
}
