/*
 * Shows the signed-in member's wallet trades as a paged, pull-to-refresh list and opens the
 * matching detail screen when a row is tapped. Refresh and load-more only set offset and post
 * message 0 to handler, which calls loadTrades. loadTrades asks APIMemberRequest.tradingList for
 * 10 items from offset, appends or replaces the shared trades list, and calls refreshAdapter.
 * TradeListAdapter reads trades directly, so every change to that list must be followed by
 * refreshAdapter.
 */
package com.alneren.android.pynoo.controllers.workbench.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.usercenter.PurchaseDetailActivity;
import com.alneren.android.pynoo.controllers.usercenter.SourceCenterOrderRefundInfoActivity;
import com.alneren.android.pynoo.controllers.workbench.orders.OrderListDetailActivity;
import com.alneren.android.pynoo.controllers.workbench.rechargephone.PhoneTradeActivity;
import com.alneren.android.pynoo.controllers.workbench.refund.OrderWorkRefundInfoActivity;
import com.alneren.android.pynoo.models.TradeItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIMemberRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeDetailActivity extends YCBaseFragmentActivity {

    @BindView(R.id.ultimate_recycler_view)
    UltimateRecyclerView mRecyclerView;
    TradeListAdapter adapter;
    /**
     * This is the single backing list for the adapter; it is appended to on load-more and cleared
     * when a reload from offset 0 succeeds.
     */
    private List<TradeItem> trades = new ArrayList<>();

    /**
     * Holds the index of the first item to request: 0 for a full reload, or the current list size
     * when paging.
     */
    private int offset = 0;

    private MaterialDialog progressDialog;
    private Activity activity = this;

    @Override
    protected void bindParam(Bundle bundle) {

    }

    /**
     * All reloads are funnelled through message 0, so refresh and load-more trigger the same
     * loadTrades call. Other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadTrades();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(getString(R.string.title_activity_trade_detail));
        }
        initViews();
        loadTrades();
    }

    private void initViews() {
        ButterKnife.bind(this);

        mRecyclerView.enableLoadmore();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setVerticalScrollBarEnabled(true);

        //normal refresh listener:
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The post waits 500 ms and the message waits another 500 ms, so a pull-to-refresh
                // reloads page one about a second after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Paging continues after what is already held: for example, with 20 rows loaded
                // the next request starts at offset 20.
                offset = trades.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadTrades() {
        // The blocking progress dialog appears only for the first page or a refresh, never while
        // paging.
        if (offset == 0) {
            showProgress();
        }
        APIMemberRequest.tradingList(mContext, offset, 10, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestCode, Object result) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // An empty result, a null result, or one whose text is "null" counts as no data
                // and takes the else branch.
                if (result != null && !"".equals(result) && !result.toString().equals("null")) {
                    mRecyclerView.hideEmptyView();
                    // A successful reload from offset 0 replaces the list; for any other offset
                    // the new page is appended to what is already shown.
                    if (offset == 0) {
                        trades.clear();
                    }

                    // The items array is parsed into TradeItem objects through the shared Gson
                    // instance.
                    JSONArray jsonArray = ((JSONObject) result).optJSONArray("items");

                    List<TradeItem> list = ICGson.getInstance().fromJson(jsonArray.toString(),
                            new TypeToken<List<TradeItem>>() {
                            }.getType());
                    trades.addAll(list);
                    refreshAdapter();

                    // SystemUtil.setLoadMoreView is called only once at least one full page of 10
                    // rows is held.
                    if (trades.size() >= 10) {
                        SystemUtil.setLoadMoreView(mContext, mRecyclerView);
                    }

                    // A short page marks the end of the data. If a request at offset 20 returns 4
                    // items, 4 < 10 and load-more is switched off.
                    if (list.size() < 10) {
                        mRecyclerView.disableLoadmore();
                    }
                } else {
                    // With no data, the empty view is shown only when the list is left with no
                    // rows; load-more is turned off in every case.
                    refreshAdapter();
                    if (offset == 0) {
                        trades.clear();
                    }
                    if (trades.size() == 0) {
                        mRecyclerView.showEmptyView();
                        mRecyclerView.disableLoadmore();
                    }
                    mRecyclerView.disableLoadmore();
                }

            }

            @Override
            public void onFailure(Object requestCode, Object error) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // The failure payload is read as a JSONObject and its "message" text is shown in a
                // dialog; a null error shows the dialog with a null message.
                String errorMsg = error != null ? ((JSONObject) error).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errorMsg);

            }
        });
    }

    /**
     * The dialog is created on first use and reshown afterwards, so a single instance is reused
     * across reloads.
     */
    private void showProgress() {
        if (activity != null) {
            if (progressDialog == null) {
                progressDialog = SystemUtil.showMtrlProgress(mContext);
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * The first call creates the adapter and attaches it; later calls only tell it that trades
     * changed.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new TradeListAdapter();
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class TradeListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so its layout params are set explicitly to
            // fill the width and wrap the height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_trade, null);
            v.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PersonViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getAdapterItemCount() {
            // The row count comes straight from the activity's trades list, so the adapter holds
            // no copy of its own.
            return trades.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every row reports header id 0, and onCreateHeaderViewHolder supplies no view, so no
            // section headers are built.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions outside the trades list are left unbound and are not cast to
            // PersonViewHolder.
            if (position < trades.size()) {
                final PersonViewHolder viewHolder = (PersonViewHolder) holder;
                final TradeItem item = trades.get(position);

                // The amount string is parsed as a float. A positive value such as "12.50" is
                // shown green as "+12.50", while zero or a negative value keeps its own text in
                // the price colour.
                if (Float.parseFloat(item.getMoney()) > 0) {
                    viewHolder.tvTradeMoney.setTextColor(ContextCompat.getColor(mContext, R.color.text_price_green));
                    viewHolder.tvTradeMoney.setText("+" + item.getMoney());
                } else {
                    viewHolder.tvTradeMoney.setTextColor(ContextCompat.getColor(mContext, R.color.goods_price));
                    viewHolder.tvTradeMoney.setText(item.getMoney());
                }

                // A null or empty order id hides both the number and its label, which keeps
                // recycled rows from showing a previous item's number.
                if (item.getOrder_id() != null) {
                    if (!item.getOrder_id().equals("")) {
                        viewHolder.tvTradeNumberName.setVisibility(View.VISIBLE);
                        viewHolder.tvTradeNumber.setVisibility(View.VISIBLE);
                        viewHolder.tvTradeNumber.setText(item.getOrder_id());
                    } else {
                        viewHolder.tvTradeNumber.setVisibility(View.GONE);
                        viewHolder.tvTradeNumberName.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tvTradeNumber.setVisibility(View.GONE);
                    viewHolder.tvTradeNumberName.setVisibility(View.GONE);
                }
                viewHolder.tvTradeTime.setText(item.getTime());
                viewHolder.tvTradeTitle.setText(item.getTitle());

                // A new listener is set on every bind and captures this row's item, so a recycled
                // view always acts on its current trade.
                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //当订单id为空或者变动的金额为0，则不能单击查看详情
                        if (item.getOrder_id() != null && Float.parseFloat(item.getMoney()) != 0) {
                            Intent intent = new Intent();
                            // The target screen depends on order_type and, for types "1" and "2",
                            // also on log_type. Log type "1" opens the order detail and "2" opens
                            // the refund detail, each with its own extra key. Types "3" and "4"
                            // ignore log_type, and any other value does nothing.
                            switch (item.getOrder_type()) {
                                case "1":
                                    if (item.getLog_type().equals("1")) {
                                        intent.putExtra("id", item.getOrder_id());
                                        intent.putExtra("type", "5");
                                        intent.setClass(mContext, OrderListDetailActivity.class);
                                        startActivity(intent);
                                    } else if (item.getLog_type().equals("2")) {
                                        intent.putExtra("refund_id", item.getOrder_id());
                                        intent.setClass(mContext, OrderWorkRefundInfoActivity.class);
                                        startActivity(intent);
                                    }

                                    break;
                                case "2":
                                    if (item.getLog_type().equals("1")) {
                                        intent.putExtra("order_id", item.getOrder_id());
                                        intent.setClass(mContext, PurchaseDetailActivity.class);
                                        startActivity(intent);
                                    } else if (item.getLog_type().equals("2")) {
                                        intent.putExtra("refund_id", item.getOrder_id());
                                        intent.setClass(mContext, SourceCenterOrderRefundInfoActivity.class);
                                        startActivity(intent);
                                    }
                                    break;
                                case "3":
                                    intent.putExtra("order_id", item.getOrder_id());
                                    intent.setClass(mContext, PurchaseDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                case "4":
                                    intent.putExtra("order_id", item.getOrder_id());
                                    intent.setClass(mContext, PhoneTradeActivity.class);
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });

            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        /**
         * No header holder is created here; this goes together with the constant header id above.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        public class PersonViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.linearForListItemTrade)
            LinearLayout linearLayout;
            @BindView(R.id.tvTradeNumberForTradeListItem)
            TextView tvTradeNumber;//交易流水号
            @BindView(R.id.tvTradeTimeForTradeListItem)
            TextView tvTradeTime;//交易时间
            @BindView(R.id.tvTradeMoneyForTradeListItem)
            TextView tvTradeMoney;
            @BindView(R.id.tvTradeTitleForTradeListItem)
            TextView tvTradeTitle;
            @BindView(R.id.tvTradeNumberNameForTradeListItem)
            TextView tvTradeNumberName;

            /**
             * Binding the fields here lets onBindViewHolder use them at once. The row layout must
             * contain all six ids.
             */
            public PersonViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
