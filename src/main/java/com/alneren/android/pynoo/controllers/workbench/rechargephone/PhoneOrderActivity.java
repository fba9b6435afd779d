/*
 * Lists phone recharge orders in a scrolling list, fetched from ApiMobileRecharge in batches of
 * 10, with a pay action on unpaid orders. onCreate sets up the recycler view and loads the first
 * batch. Pull-to-refresh resets mPageIndex to 0 and load-more sets it to the number of orders
 * already held; both then reach loadOrders through the Handler. The success callback either
 * replaces orderList (offset 0) or appends to it, then updateAdapter creates the adapter once and
 * afterwards only notifies it. Tapping pay opens OrderPayActivity for a result, and a returned
 * result code of 1052 reloads the list from the start.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.models.OrderPhoneItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiMobileRecharge;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneOrderActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    /**
     * Offset passed to getRechargeOrder: 0 for the first batch or a refresh, otherwise the number
     * of orders already in orderList.
     */
    public int mPageIndex = 0;
    /**
     * Backing data read directly by PhoneOrderListAdapter; cleared whenever a batch is fetched at
     * offset 0.
     */
    ArrayList<OrderPhoneItem> orderList = new ArrayList<>();
    PhoneOrderListAdapter orderAdapter;

    /**
     * Kept so the success and failure callbacks can hide the dialog opened for the first load.
     */
    MaterialDialog loadingDialog;

    /**
     * Passed to SystemUtil.HideDialog from inside anonymous callbacks, where this would refer to
     * the callback object instead of the activity.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_order);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_phone_order));
        }

        setTranslucentStatusBar();

        loadOrders();
    }

    @Override
    protected void bindParam(Bundle bundle) {

    }

    /**
     * Wires up the recycler view with a linear layout plus refresh and load-more listeners; it
     * must run after setContentView, since it looks up ultimate_recycler_view in the inflated
     * layout.
     */
    private void setTranslucentStatusBar() {

        recyclerView = (UltimateRecyclerView)findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        // Init refresh event
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500 ms here and another 500 ms in the Handler, so a reload
                // starts about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 makes the success callback clear orderList before adding,
                        // so a refresh replaces rows rather than appending.
                        mPageIndex = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });

        // Init pull to load more event
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Example: after two full batches orderList holds 20 items, so the next request
                // asks for offset 20.
                mPageIndex = orderList.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Funnels refresh and load-more into loadOrders through one message; only what == 0 is acted
     * on.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0)
            {
                refreshOrders();
            }
        }
    };

    private void refreshOrders() {

        loadOrders();
    }

    /**
     * Requests 10 orders starting at offset mPageIndex and merges the reply into orderList.
     */
    private void loadOrders() {

        // The blocking dialog appears only for the first load into an empty list; refreshes and
        // load-more rely on the list's own indicators.
        if (mPageIndex == 0 && orderList.size() == 0) {
            loadingDialog = SystemUtil.isShowDialog(loadingDialog, mContext);
        }

        ApiMobileRecharge.getRechargeOrder(mContext, mPageIndex, 10, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object o) {
                try {
                    // getJSONArray throws if "orders" is absent. The exception is printed below,
                    // and the dialog is hidden on that path too.
                    JSONArray array = ((JSONObject) o).getJSONArray("orders");
                    if (null != array && 0 != array.length()) {
                        List<OrderPhoneItem> orders = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<OrderPhoneItem>>() {
                        }.getType());

                        // Offset 0 means a first load or refresh, so old rows are dropped before
                        // the new batch is added.
                        if (0 == mPageIndex) {
                            orderList.clear();
                        }

                        orderList.addAll(orders);
                        // 通知数据刷新;
                        updateAdapter();

                        // Compares the size of the whole list, not of this batch: a first batch of
                        // 7 gives 7 < 10 and disables load-more, while a first batch of 10 shows
                        // the load-more view.
                        if (orderList.size() >= 10) {
                            SystemUtil.setLoadMoreView(mContext, recyclerView);
                        } else {
                            recyclerView.disableLoadmore();
                        }

                        SystemUtil.HideDialog(loadingDialog, activity);
                    } else {
                        // An empty batch: at offset 0 the list is emptied and the empty view is
                        // shown; at a later offset the existing rows stay, and in both cases
                        // load-more is switched off.
                        SystemUtil.HideDialog(loadingDialog, activity);

                        if (0 == mPageIndex) {
                            orderList.clear();
                            recyclerView.showEmptyView();
                        }
                        updateAdapter();
                        recyclerView.disableLoadmore();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SystemUtil.HideDialog(loadingDialog, activity);
                    updateAdapter();
                }
            }

            @Override
            public void onFailure(Object statusCode, Object errMsg) {
                SystemUtil.HideDialog(loadingDialog, activity);
                // errMsg is cast to JSONObject and its message field becomes the dialog text, or
                // null when no errMsg came back.
                String resp = null != errMsg ? ((JSONObject) errMsg).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), resp);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returning activity that reports 1052 causes a full reload; emptying the list first
        // also makes loadOrders show the loading dialog again.
        if (resultCode == 1052) {
            orderList.clear();
            mPageIndex = 0;
            loadOrders();
        }
    }

    /**
     * The first call attaches a new adapter; later calls only notify it, because the adapter reads
     * orderList directly.
     */
    private void updateAdapter() {

        if (orderAdapter == null) {
            orderAdapter = new PhoneOrderListAdapter();
            recyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders orderList rows; it supplies no header rows, and every row reports header id 0.
     */
    private class PhoneOrderListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {

            return new UltimateRecyclerviewViewHolder(view);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

            // The row is inflated without a parent, so its layout params are set by hand to make
            // each row full width with its natural height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_phone, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PersonViewHolder vh = new PersonViewHolder(view);
            return vh;
        }
        @Override
        public int getAdapterItemCount() {

            // The row count comes straight from orderList, so notifyDataSetChanged is enough after
            // the list changes.
            return orderList.size();
        }
        @Override
        public long generateHeaderId(int i) {

            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Only positions backed by an order are bound, and only those are cast to
            // PersonViewHolder.
            if (position < orderList.size()) {
                PersonViewHolder personViewHolder = (PersonViewHolder) holder;
                final OrderPhoneItem item = orderList.get(position);
                personViewHolder.orderIdView.setText(item.getOrder_id());
                personViewHolder.statusView.setText(item.getStatus());
                if (item.getCreate_time() != null) {
                    personViewHolder.timeView.setText(SystemUtil.time(item.getCreate_time()));
                } else {
                    personViewHolder.timeView.setText(getString(R.string.text_not_have));
                }
                personViewHolder.operatorView.setText(item.getSp_name());
                personViewHolder.moneyView.setText(item.getMoney());
                personViewHolder.phoneView.setText(item.getMobile());
                // Appends 元 to the amount: a final amount of 29.8 shows as 29.8元.
                personViewHolder.payMoneyView.setText(String.format("%s元", item.getFinal_amount()));
                // Only orders whose status reads exactly 未付款 get a visible pay button. Every other
                // status hides it explicitly, because a recycled row may still show the button
                // from an earlier order.
                if (item.getStatus().equals("未付款")) {
                    personViewHolder.payButton.setVisibility(View.VISIBLE);
                    personViewHolder.payButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, OrderPayActivity.class);
                            intent.putExtra("OrderID", item.getOrder_id());
                            intent.putExtra("PayForMoney", item.getFinal_amount());
                            intent.putExtra("PhoneRecharge", true);
                            // Request code 0; the result comes back through onActivityResult,
                            // where code 1052 triggers a reload.
                            startActivityForResult(intent, 0);
                        }
                    });
                } else {
                    personViewHolder.payButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {

            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * Holds the eight views of one list_item_order_phone row, looked up once when the row is
         * created.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {

            private TextView orderIdView; // 订单号
            private TextView timeView; // 下单时间
            private TextView operatorView; // 运营商
            private TextView moneyView; // 充值金额
            private TextView statusView; // 订单状态
            private TextView phoneView; // 充值号码
            private TextView payMoneyView; // 支付金额
            private TextView payButton; // 支付 button

            public PersonViewHolder(View itemView) {
                super(itemView);

                orderIdView = (TextView) itemView.findViewById(R.id.tvOrderIdForOrderPhone);
                statusView = (TextView) itemView.findViewById(R.id.tvOrderStatusForOrderPhone);
                timeView = (TextView) itemView.findViewById(R.id.tvOrderTimeForOrderPhone);
                operatorView = (TextView) itemView.findViewById(R.id.tvOrderOperatorForOrderPhone);
                phoneView = (TextView) itemView.findViewById(R.id.tvOrderPhoneForOrderPhone);
                moneyView = (TextView) itemView.findViewById(R.id.tvOrderMoneyForOrderPhone);
                payMoneyView = (TextView) itemView.findViewById(R.id.tvOrderPayMoneyForOrderPhone);
                // The view is cast to Button but stored as TextView, its superclass; only its
                // visibility and click listener are used.
                payButton = (Button) itemView.findViewById(R.id.btnPayForOrderPhone);
            }
        }
    }

}
