/*
 * Shows three statistics charts (orders, visitors and transaction amount) for a period the user
 * picks from four tabs. onCreate looks up the three chart fragments, wires the tabs, and then
 * calls loadStatistics with the default period. Each tab click sets statisticsType and reloads,
 * but only when no load is running. loadStatistics sends statisticsType to the server and splits
 * the response into three lists of [key, value] pairs, each with its largest value. It hands each
 * list in a Bundle to its fragment, creating and adding the fragment if the layout did not supply
 * one.
 */
package com.alneren.android.pynoo.controllers.workbench.salesrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数量，金额统计，uv统计
 */
public class StatisticsActivity extends YCBaseFragmentActivity {

    /**
     * The same string is sent with the request and copied into every Bundle under "type". Because
     * it starts at "1", the first load from onCreate uses that period.
     */
    private String statisticsType = "1";//类型,1:近7天,2:近30天,3:近半年,4:近1年
    /**
     * Set in loadStatistics and cleared in both callbacks. While it is true, every tab listener
     * returns at once.
     */
    private boolean isLoading = false;

    /**
     * These start as whatever the fragment manager holds for the three frames and may be null. A
     * null one is created on the first successful load; after that, each reload goes through its
     * getData.
     */
    SalesRecordStatisticsFragment moneyFragment;
    EveryDayVisitorStatisticsFragment visitorFragment;
    OrderTransactionStatisticsFragment orderFragment;

    /**
     * The clickable containers of the four period tabs, bound in setTranslucentStatusBar.
     */
    LinearLayout weekLayout;
    LinearLayout monthLayout;
    LinearLayout halfYearLayout;
    LinearLayout yearLayout;

    /**
     * The tab labels. The selected tab's label takes the primary color and the other three turn
     * black.
     */
    TextView weekTextView;
    TextView monthTextView;
    TextView halfYearTextView;
    TextView yearTextView;


    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_statistics));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Despite its name, this call binds the four period tabs and their click listeners.
        setTranslucentStatusBar();
        // findFragmentById returns a fragment only if the layout declares one in that frame or the
        // manager restored one. Otherwise the field stays null until onSuccess adds one.
        orderFragment = (OrderTransactionStatisticsFragment) getSupportFragmentManager().findFragmentById(R.id.frame_order_layout);
        visitorFragment = (EveryDayVisitorStatisticsFragment) getSupportFragmentManager().findFragmentById(R.id.frame_every_data_layout);
        moneyFragment = (SalesRecordStatisticsFragment) getSupportFragmentManager().findFragmentById(R.id.frame_money_layout);
        // First load, made with the default period "1".
        loadStatistics();
    }

    /**
     * Looks up each tab's label and container and gives each container a listener. The listener
     * recolors the labels, stores the tab's period code ("1" to "4") and reloads.
     */
    private void setTranslucentStatusBar() {
        weekTextView = (TextView) findViewById(R.id.tvWeekForStatistics);
        weekLayout = (LinearLayout) findViewById(R.id.week_id);
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring clicks during a load matters because onSuccess reads statisticsType
                // when it builds each Bundle. A period changed mid-request would label the old
                // data with the new type.
                if (isLoading) {
                    return;
                }
                weekTextView.setTextColor(getResources().getColor(R.color.color_primary));
                // The listeners use label fields assigned later in this method. That works because
                // clicks can only arrive after the method has finished.
                monthTextView.setTextColor(Color.BLACK);
                halfYearTextView.setTextColor(Color.BLACK);
                yearTextView.setTextColor(Color.BLACK);

                statisticsType = "1";
                loadStatistics();
            }
        });

        monthTextView = (TextView) findViewById(R.id.tvMonth);
        monthLayout = (LinearLayout) findViewById(R.id.month_id);
        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    return;
                }
                monthTextView.setTextColor(getResources().getColor(R.color.color_primary));
                weekTextView.setTextColor(Color.BLACK);
                halfYearTextView.setTextColor(Color.BLACK);
                yearTextView.setTextColor(Color.BLACK);
                statisticsType = "2";
                loadStatistics();
            }
        });

        halfYearTextView = (TextView) findViewById(R.id.tvHalfYear);
        halfYearLayout = (LinearLayout) findViewById(R.id.half_year_id);
        halfYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    return;
                }
                halfYearTextView.setTextColor(getResources().getColor(R.color.color_primary));
                weekTextView.setTextColor(Color.BLACK);
                monthTextView.setTextColor(Color.BLACK);
                yearTextView.setTextColor(Color.BLACK);
                statisticsType = "3";
                loadStatistics();
            }
        });

        yearTextView = (TextView) findViewById(R.id.tvYear);
        yearLayout = (LinearLayout) findViewById(R.id.year_id);
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    return;
                }
                yearTextView.setTextColor(getResources().getColor(R.color.color_primary));
                weekTextView.setTextColor(Color.BLACK);
                monthTextView.setTextColor(Color.BLACK);
                halfYearTextView.setTextColor(Color.BLACK);
                statisticsType = "4";
                loadStatistics();
            }
        });

    }

    /**
     * Marks a load as running, shows a progress dialog and requests totals for statisticsType. The
     * callback then feeds the order, visitor and money charts in that order.
     */
    private void loadStatistics() {

        isLoading = true;//正在加载

        // Kept final so both callbacks can dismiss the dialog they share.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiOrderRequest.totalChartGet(mContext, statisticsType, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object o, Object o2) {
                if (o2.toString() != null) {
                    JSONObject jsonObject = (JSONObject) o2;
                    try {

                        // Starts at 0, so an empty array or only negative values gives a maximum
                        // of 0.
                        int maxOrderValue = 0;
                        String title = "";

                        JSONArray orderJSONArray = jsonObject.getJSONArray("order");
                        ArrayList<String[]> list_order = new ArrayList<>();
                        String key;
                        // Each element is an object, and each key/value pair overwrites the same
                        // two-slot item, so an element with several keys keeps only its last pair.
                        // The maximum still checks every value. For example,
                        // [{"a":"5"},{"b":"12"}] yields [["a","5"],["b","12"]] and a maximum of
                        // 12. An element with no keys still adds an item holding two nulls.
                        for (int i = 0; i < orderJSONArray.length(); i++) {
                            JSONObject data = (JSONObject) orderJSONArray.get(i);
                            String[] item = new String[2];
                            Iterator iterator = data.keys();
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                item[0] = key;
                                item[1] = data.getString(item[0]);
                                if (Integer.parseInt(item[1]) >= maxOrderValue) {
                                    maxOrderValue = Integer.parseInt(item[1]);
                                }
                            }
                            list_order.add(item);
                        }

                        title = "订单统计";

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list_order", list_order);
                        bundle.putString("title", title);
                        bundle.putString("type", statisticsType);
                        bundle.putInt("order_max_value", maxOrderValue);
                        // On the first load, the new fragment gets the Bundle as its arguments and
                        // is added to its frame. On later loads, the existing fragment receives
                        // the Bundle through getData.
                        if (orderFragment == null) {
                            orderFragment = new OrderTransactionStatisticsFragment();
                            orderFragment.setArguments(bundle);
                            // commitAllowingStateLoss lets the add go through even if the response
                            // arrives after the activity has saved its state, where a plain commit
                            // would throw.
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_order_layout, orderFragment).commitAllowingStateLoss();
                        } else {
                            orderFragment.getData(bundle);
                        }

                        // Visitor data is parsed exactly like the order data, with integer values
                        // and its own maximum.
                        JSONArray visitJSONArray = jsonObject.getJSONArray("visit");

                        ArrayList<String[]> list_visit = new ArrayList<>();
                        int maxVisitValue = 0;
                        for (int i = 0; i < visitJSONArray.length(); i++) {
                            JSONObject data = (JSONObject) visitJSONArray.get(i);
                            String[] item = new String[2];
                            Iterator iterator = data.keys();
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                item[0] = key;
                                item[1] = data.getString(item[0]);
                                if (Integer.parseInt(item[1]) >= maxVisitValue) {
                                    maxVisitValue = Integer.parseInt(item[1]);
                                }
                            }
                            list_visit.add(item);
                        }

                        title = "访客统计";

                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("list_visitor", list_visit);
                        bundle2.putString("title", title);
                        bundle2.putString("type", statisticsType);
                        bundle2.putInt("visitor_max_value", maxVisitValue);
                        if (visitorFragment == null) {
                            visitorFragment = new EveryDayVisitorStatisticsFragment();
                            visitorFragment.setArguments(bundle2);
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_every_data_layout, visitorFragment).commitAllowingStateLoss();
                        } else {
                            visitorFragment.getData(bundle2);
                        }


                        // Money values go through Double.parseDouble, so decimals are kept. For
                        // example, "12.50" and "8" give a maximum of 12.5, which is stored with
                        // putDouble instead of putInt.
                        ArrayList<String[]> list_money = new ArrayList<>();
                        JSONArray moneyJSONArray = jsonObject.getJSONArray("money");
                        double money;
                        double maxMoneyValue = 0;
                        for (int i = 0; i < moneyJSONArray.length(); i++) {
                            JSONObject data = (JSONObject) moneyJSONArray.get(i);
                            String[] item = new String[2];
                            Iterator iterator = data.keys();
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                item[0] = key;
                                item[1] = data.getString(item[0]);
                                money = Double.parseDouble(item[1]);
                                if (money >= maxMoneyValue) {
                                    maxMoneyValue = money;
                                }
                            }
                            list_money.add(item);
                        }

                        title = "成交金额统计";

                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("list_record", list_money);
                        bundle3.putString("title", title);
                        bundle3.putString("type", statisticsType);
                        bundle3.putDouble("money_max_value", maxMoneyValue);

                        if (moneyFragment == null) {
                            moneyFragment = new SalesRecordStatisticsFragment();
                            moneyFragment.setArguments(bundle3);
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_money_layout, moneyFragment).commitAllowingStateLoss();
                        } else {
                            moneyFragment.getData(bundle3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This sits outside the try, so the dialog closes and isLoading resets even
                    // after a JSONException.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Object statusCode, Object errorResponse) {
                // Result code 1 is returned to any activity that started this one for a result.
                StatisticsActivity.this.setResult(1);
                if (progressDialog != null)
                    progressDialog.dismiss();
                isLoading = false;
                String message = null;
                // The error body is expected to be a JSONObject. Without one, message stays null
                // and the dialog shows only its title.
                if (errorResponse != null) {
                    JSONObject object = (JSONObject) errorResponse;
                    message = object.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references when the activity is destroyed.
        moneyFragment = null;
        visitorFragment = null;
        orderFragment = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单栏的选择数据按钮被点击
        if (item.getItemId() == R.id.title_select_data) {
            // The select-data menu item opens SalesRecordMainActivity and reports the item as
            // handled. Every other item, including Up, goes to the superclass.
            Intent intent = new Intent();
            intent.setClass(mContext, SalesRecordMainActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
