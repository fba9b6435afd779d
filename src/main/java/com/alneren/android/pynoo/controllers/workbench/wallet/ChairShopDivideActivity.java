/*
 * Shows a list of share-trade orders, fetched in batches, with a header row giving the total
 * amount. loadData fetches from ApiChainStoreRequest.getShareTradeGoodsList using the page field
 * as an offset. It merges the parsed DivideItem orders into the shared orders list and calls
 * refreshList, which creates DivideListAdapter on first use and otherwise notifies it.
 * Pull-to-refresh sets page to 0 and load-more sets it to the current order count; both then send
 * message 0 to handler, which calls loadData again. After a successful response, load-more stays
 * on only while at least ten orders are loaded and their count differs from the server's total.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.DivideItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChairShopDivideActivity extends YCBaseFragmentActivity {

    /**
     * Request offset sent to the server, not a page index: 0 means reload from the start,
     * otherwise it equals the number of orders already held, e.g. 10 after a first batch of ten.
     */
    private int page = 0;

    /**
     * Backing list shared by loadData and the adapter; it is cleared only when a non-null response
     * arrives for page 0, and appended to otherwise.
     */
    private List<DivideItem.Order> orders = new ArrayList<DivideItem.Order>();
    /**
     * Created by showProgress on the first load and reused after that; every callback dismisses it
     * only if it is showing.
     */
    private MaterialDialog progressDialog;
    DivideListAdapter adapter;
    private UltimateRecyclerView recyclerView;

    private Activity activity = this;
    /**
     * Total amount string from the latest response, shown in the header row; while it is null the
     * header shows zero with two decimals.
     */
    private String totalMoney;
    @Override
    protected void bindParam(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chair_shop_divide);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_chair_shop_divide));
        }

        // Sets up the list before the first load, so loadData's callbacks find recyclerView
        // already assigned.
        setTranslucentStatusBar();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void setTranslucentStatusBar() {


        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // Load-more starts enabled; loadData turns it off when a response shows no further orders
        // remain.
        recyclerView.enableLoadmore();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // Pull-to-refresh waits 500 ms, resets the offset, then sends message 0 another 500 ms
        // later, so the reload starts about a second after the gesture.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The next request starts after the orders already held; page is set before the
                // delayed message so loadData reads the new offset.
                page = orders.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Sends one request for the current offset; the blocking progress dialog appears only on the
     * very first load, when page is 0 and nothing is listed yet, so refreshes and load-more calls
     * run without it.
     */
    private void loadData() {
        if (page == 0 && orders.size() == 0) {
            showProgress();
        }
        ApiChainStoreRequest.getShareTradeGoodsList(mContext, page, "", "", new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object code, Object response) {

                // A body that prints as the text null means there are no orders for this offset:
                // the dialog closes, the empty view is shown only for the first batch, the list is
                // redrawn and load-more is switched off.
                if ("null".equals(response.toString())) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (page == 0) {
                        recyclerView.showEmptyView();
                    }
                    refreshList();
                    recyclerView.disableLoadmore();

                } else {

                    DivideItem items = ICGson.getInstance().fromJson(response.toString(), DivideItem.class);

                    // A fresh first batch replaces the list instead of being appended, so a
                    // refresh does not duplicate orders.
                    if (page == 0) {
                        orders.clear();
                    }

                    orders.addAll(items.getOrders());
                    totalMoney = items.getTotal_money();
                    String total_count = items.getTotal_count();
                    refreshList();

                    // Example: with total_count 25, holding ten or twenty orders keeps load-more
                    // on and twenty-five turns it off; fewer than ten turns it off whatever the
                    // total. A non-numeric total_count makes parseInt throw NumberFormatException.
                    if (orders.size() >= 10 && orders.size() != Integer.parseInt(total_count)) {
                        SystemUtil.setLoadMoreView(mContext, recyclerView);
                    } else {
                        recyclerView.disableLoadmore();
                    }

                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Object code, Object response) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }

                // The failure body is read as a JSONObject; its message field, or null when there
                // is no body, becomes the dialog text.
                String result = null;
                if (response != null) {
                    JSONObject jo = (JSONObject) response;
                    result = jo.optString("message");
                }

                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), result);
            }
        });
    }


    private void showProgress() {
        if (progressDialog == null)
            progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.dialog_toast));
        else
            progressDialog.show();

    }

    /**
     * The first call creates the adapter, attaches it and installs the parallax header view; later
     * calls only notify the existing adapter that the data changed.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new DivideListAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setParallaxHeader(getLayoutInflater().inflate(R.layout.recycler_head_view, recyclerView.mRecyclerView, false));
        } else {
            adapter.notifyDataSetChanged();
        }

    }


    private class DivideListAdapter extends UltimateViewAdapter {

        public class PersonViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private TextView goodsName;
            private TextView goodsPrice;
            private TextView goodsCount;
            private TextView orderTime;
            private TextView profit;


            public PersonViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.ivProductPicForDivide);
                goodsName = (TextView) itemView.findViewById(R.id.tvGoodsNameForDivide);
                goodsPrice = (TextView) itemView.findViewById(R.id.tvGoodsPriceForDivide);
                goodsCount = (TextView) itemView.findViewById(R.id.tvGoodsCountForDivide);
                orderTime = (TextView) itemView.findViewById(R.id.tvOrderTimeForDivide);
                profit = (TextView) itemView.findViewById(R.id.tvProfitForDivide);

            }
        }


        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Builds the library's generic holder; onBindViewHolder treats holders of this type as
            // the header row.
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The view is inflated with no parent, so layout params are set here to fill the width
            // and wrap the height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_divide_item, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PersonViewHolder(v);

        }


        @Override
        public int getAdapterItemCount() {
            // Counts only the orders; the header row is not included in this number.
            return orders.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every row reports header id 0 and onCreateHeaderViewHolder returns null, so no
            // sticky section headers are produced.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof UltimateRecyclerviewViewHolder) {
                //头部
                TextView tv_price = (TextView) ((UltimateRecyclerviewViewHolder) holder).itemView.findViewById(R.id.tvPriceForShareDivide);
                // The lookup returns null when this holder's view has no total field, and then
                // nothing is written.
                if (tv_price != null) {
                    if (totalMoney != null) {
                        tv_price.setText(getString(R.string.text_money1) + totalMoney);
                    } else {
                        tv_price.setText(getString(R.string.text_money1) + 0 + ".00");
                    }
                }
            } else {
                //正常的item
                position = position - 1;
                // position was shifted down by one just above, so adapter position 1 maps to
                // orders index 0 and position 0 stays with the header row.
                if (position - 1 < orders.size()) {
                    PersonViewHolder pholder = (PersonViewHolder) holder;
                    DivideItem.Order item = orders.get(position);
                    // Each text is prefixed with a string resource, and order_time is formatted by
                    // SystemUtil.time.
                    ImageLoader.getInstance().displayImage(item.getPic(), pholder.productImage);
                    pholder.goodsName.setText(item.getGoods_name());
                    pholder.goodsCount.setText(getString(R.string.text_ride) + item.getGoods_count());
                    pholder.goodsPrice.setText(getString(R.string.text_money1) + item.getGoods_price());
                    pholder.orderTime.setText(SystemUtil.time(item.getOrder_time()));
                    pholder.profit.setText(getString(R.string.text_money1) + item.getProfit());
                }
            }
        }


        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder header, int i) {

        }
    }

    /**
     * Only message 0 is handled; both refresh and load-more post it with a delay so that loadData
     * runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadData();
                    break;
            }
        }
    };
}
