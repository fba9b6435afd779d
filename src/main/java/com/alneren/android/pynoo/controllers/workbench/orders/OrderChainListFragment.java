/*
 * Shows the chain-store orders as a pull-to-refresh, load-more list, fetched through
 * ApiChainStoreRequest.getShareTradeGoodsList using the current type, search keyword and offset.
 * All triggers follow the same pattern: set mPageIndex, then call loadOrders. These triggers are a
 * tab click, a swipe refresh, scrolling to the end, a search submit, becoming visible again, and a
 * successful cancel. loadOrders replaces the shared orders list when the offset is 0 and appends
 * to it otherwise, and the adapter reads that list directly. Unpaid active orders get a cancel
 * button that asks for confirmation, calls ApiPurchase.cancelPurchase and then reloads from the
 * start.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.usercenter.PurchaseDetailActivity;
import com.alneren.android.pynoo.models.DivideItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ApiPurchase;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.DateUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderChainListFragment extends YCBaseFragment {
    OrderListAdapter adapter;
    MaterialDialog loadingDialog;
    //当前页面的pageIndex
    public int mPageIndex = 0;
    private TextView emptyView;
    private UltimateRecyclerView recyclerView;
    //数据源
    private List<DivideItem.Order> orders = new ArrayList<>();
    /**
     * Sent as the type parameter of the list request; it is overwritten in onAttach from the host
     * activity and again by every tab click.
     */
    public String mType = "2";
    private SearchView searchView;
    /**
     * Set only after a successful cancel; it is read when the Up button is pressed, to tell the
     * host that the list changed.
     */
    private boolean orderChanged = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrderListMainActivity, otherwise this cast throws
        // ClassCastException.
        mType = ((OrderListMainActivity) context).mListType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chain_order_list, container, false);
        // Enables onCreateOptionsMenu, which creates searchView; until then searchView is null and
        // loadOrders sends an empty keyword.
        setHasOptionsMenu(true);
        initViews(view);
        bindTabListener();
        // Must run after initViews, because the response callback uses recyclerView and emptyView.
        loadOrders();
        return view;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadOrders();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from offset 0, so changes made while hidden (for example
        // a new tab type) are picked up.
        if (!hidden) {
            mPageIndex = 0;
            loadOrders();
        }
    }

    private void bindTabListener() {
        // The activity layout must hold an OrderTabFragment at fgmSort; findFragmentById returns
        // null otherwise, and the next line would then throw.
        OrderTabFragment tabFragment = (OrderTabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fgmSort);
        tabFragment.setOnTypeClickListener(new OrderTabFragment.OnTypeClickListener() {
            @Override
            public void onTypeClick(String type, View v) {
                mType = type;
                // The type is still stored while hidden, so the reload in onHiddenChanged uses it
                // and no duplicate request is sent now.
                if (OrderChainListFragment.this.isHidden()) {
                    return;
                }
                mPageIndex = 0;
                loadOrders();
            }
        });
    }

    private void loadOrders() {
        //显示提示框
        if (orders.size() == 0 && mPageIndex == 0) {
            loadingDialog = SystemUtil.isShowDialog(loadingDialog, mContext);
        }
        String keyword = "";
        if (searchView != null) {
            // Takes whatever text is in the search box, so text typed but not submitted also
            // filters refreshes and load-more requests.
            keyword = searchView.getQuery().toString();
        }
        ApiChainStoreRequest.getShareTradeGoodsList(mContext, mPageIndex, mType, keyword, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object json, Object json2) {
                // A literal "null" payload means no rows. At offset 0 the list is emptied; at a
                // later offset the loaded rows stay and only load-more is turned off.
                if ("null".equals(json2.toString())) {
                    //关闭显示提示框
                    SystemUtil.dismissDialog(getActivity(), loadingDialog);
                    if (mPageIndex == 0) {
                        recyclerView.showEmptyView();
                        orders.clear();
                    }
                    //当数据为0并且为0页时，显示提示消息
                    if (orders.size() == 0 && mPageIndex == 0) {
                        // Restyles the empty message with a white background and deep gray text
                        // before the empty state is shown.
                        emptyView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
                        emptyView.setTextColor(ContextCompat.getColor(mContext, R.color.self_text_gray_layout_deep));
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    return;
                }
                DivideItem divideItem = ICGson.getInstance().fromJson(json2.toString(), DivideItem.class);
                //当pageIndex=0时，清空数据源，重新载入数据
                if (mPageIndex == 0) {
                    orders.clear();
                }
                // Appending relies on the server honouring the offset; when mPageIndex is 0 the
                // clear above has already emptied the list.
                orders.addAll(divideItem.getOrders());
                String totalCount = divideItem.getTotal_count();
                refreshAdapter();
                // Fewer than 10 rows in total means a single short page. For example, a first
                // response of 7 rows disables load-more, while 10 rows shows the load-more footer.
                if (orders.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
                // Stops paging once everything is loaded. For example, with total_count "23",
                // responses of 10, 10 and 3 rows reach 23 and disable load-more. A non-numeric
                // total throws NumberFormatException.
                if (Integer.parseInt(totalCount) == orders.size()) {
                    recyclerView.disableLoadmore();
                }
                //关闭显示提示框
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    SystemUtil.dismissDialog(getActivity(), loadingDialog);
                }
            }

            @Override
            public void onFailure(Object json, Object json2) {
                SystemUtil.dismissDialog(getActivity(), loadingDialog);
                String error = null;
                // On failure json2 is cast to JSONObject, and its "message" field becomes the text
                // of the failure dialog.
                if (json2 != null)
                    error = ((JSONObject) json2).optString("message");
                SystemUtil.showFailureDialog(mContext, error);
            }
        });
    }

    /**
     * The adapter is created on the first response and attached once; afterwards
     * notifyDataSetChanged is enough, because the adapter reads orders by reference.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            this.adapter = new OrderListAdapter();
            recyclerView.setAdapter(adapter);

        } else {
            //刷新适配器
            adapter.notifyDataSetChanged();
        }
    }


    private void initViews(View view) {
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        // Load-more starts enabled; each response then decides whether it stays on.
        recyclerView.enableLoadmore();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        //刷新监听
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500 ms here and the handler message adds another 500 ms, so
                // the request goes out about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置当前页面的pageIndex
                        mPageIndex = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        //加载监听
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The next request starts after the rows already held; for example, with 20 rows
                // loaded the offset becomes 20.
                mPageIndex = orders.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
        emptyView = (TextView) view.findViewById(R.id.tvEmptyForChainOrderList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dropped on pause; the next first-page load into an empty list recreates it
        // through SystemUtil.isShowDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            SystemUtil.dismissDialog(getActivity(), loadingDialog);
        }
        // Clearing the reference lets that later load build a fresh dialog, because the old one
        // belongs to the paused screen.
        loadingDialog = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_list_work, menu);
        initSearchView(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Wires the search action of the menu; the query itself is read later, inside loadOrders.
     */
    private void initSearchView(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.action_search_order_list_work);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.hint_input_keyword));
        //是否显示提交按钮,点击可以提交事件
        searchView.setSubmitButtonEnabled(true);
        //事件监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SystemUtil.hideKeyboard(mContext);
                searchView.clearFocus();
                //设置当前页面的pageIndex
                mPageIndex = 0;
                loadOrders();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false keeps the default behaviour; typing alone sends no request.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result 8888 is set only when a cancel has succeeded; super still handles the
            // item afterwards.
            if (orderChanged)
                getActivity().setResult(8888);
        }
        return super.onOptionsItemSelected(item);
    }

    private class OrderListAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so full-width layout params are set explicitly
            // here.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chain_order_workbench, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            //创建一个ViewHolder
            PersonViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getAdapterItemCount() {
            return orders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //数据绑定
            if (position < orders.size()) {
                PersonViewHolder holder2 = (PersonViewHolder) holder;
                final DivideItem.Order order = orders.get(position);
                ImageLoader.getInstance().displayImage(order.getPic(), holder2.productImage);
                holder2.orderCode.setText(String.format("订单号：%s", order.getOrder_id()));
                holder2.payWay.setText(order.getStatus_desc());
                // order_time is parsed with Long.valueOf as a timestamp; a non-numeric value
                // throws NumberFormatException.
                holder2.orderTime.setText(String.format("下单时间：%s", DateUtil.getTimeString(Long.valueOf(order.getOrder_time()), "yyyy-MM-dd HH:mm:ss")));
                holder2.goodsName.setText(order.getGoods_name());
                holder2.goodsPrice.setText(String.format("%s%s", getResources().getString(R.string.text_money1), order.getGoods_price()));
                holder2.goodsCount.setText(String.format("%s%s", getString(R.string.text_ride), order.getGoods_count()));
                holder2.goodsSn.setText(order.getGoods_spec());
                holder2.orderPrice.setText(order.getOrder_all_price());
                holder2.orderCount.setText(order.getOrder_all_count());
                holder2.commission.setText(order.getProfit());
                // Cancel is offered only when status is "active" and pay_status is "0". The else
                // branch hides the layout again, because holders are recycled between rows.
                if (order.getStatus().equals("active") && order.getPay_status().equals("0")) {
                    holder2.cancelOrderLayout.setVisibility(View.VISIBLE);
                    // The button tag carries the order id that cancelOrderListener reads.
                    holder2.cancelButton.setTag(order.getOrder_id());
                    holder2.cancelButton.setOnClickListener(cancelOrderListener);
                } else {
                    holder2.cancelOrderLayout.setVisibility(View.GONE);
                }
                // Tapping the row opens PurchaseDetailActivity for this order id, with request
                // code 0.
                holder2.chainItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                        intent.putExtra("order_id", order.getOrder_id());
                        startActivityForResult(intent, 0);
                    }
                });
                // Tapping the order number copies the id stored in its tag.
                holder2.orderCode.setTag(order.getOrder_id());
                holder2.orderCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemUtil.copyContent(mContext, v.getTag().toString(), "复制订单号成功");
                    }
                });
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }


        /**
         * Holds the views of one order row, looked up once when the holder is created.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout chainItemLayout, cancelOrderLayout;
            private Button cancelButton;
            private ImageView productImage;
            private TextView orderCode, orderTime, payWay, goodsName, goodsPrice, goodsCount, goodsSn, orderPrice, orderCount, commission;

            public PersonViewHolder(View v) {
                super(v);
                productImage = (ImageView) v.findViewById(R.id.ivProductPicForWorkBenchChainOrderListItem);
                orderCode = (TextView) v.findViewById(R.id.tvOrderCodeForWorkBenchChainOrderListItem);
                orderTime = (TextView) v.findViewById(R.id.tvOrderTime);
                payWay = (TextView) v.findViewById(R.id.tvOrderPayWayForWorkBenchChainOrderListItem);
                goodsName = (TextView) v.findViewById(R.id.tvGoodsNameForWorkBenchChainOrderListItem);
                goodsPrice = (TextView) v.findViewById(R.id.tvGoodsPriceForWorkBenchChainOrderListItem);
                goodsCount = (TextView) v.findViewById(R.id.tvGoodsCountForWorkBenchChainOrderListItem);
                goodsSn = (TextView) v.findViewById(R.id.tvGoodsSnForWorkBenchChainOrderListItem);
                orderCount = (TextView) v.findViewById(R.id.tvOrderCountForWorkBenchChainOrderListItem);
                orderPrice = (TextView) v.findViewById(R.id.tvOrderPriceForWorkBenchChainOrderListItem);
                commission = (TextView) v.findViewById(R.id.tvOrderCommissionForWorkBenchChainOrderListItem);
                chainItemLayout = (LinearLayout) v.findViewById(R.id.linearChainItem);

                cancelOrderLayout = (LinearLayout) v.findViewById(R.id.linearCancelOrderForWorkBenchChainOrderListItem);
                cancelButton = (Button) v.findViewById(R.id.btCancelOrderForWorkBenchChainOrderListItem);
            }
        }
    }

    //取消订单
    private View.OnClickListener cancelOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            new AlertDialogWrapper.Builder(mContext)
                    .setMessage(getString(R.string.text_is_sure_cancel_order))
                    .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (view.getTag().toString() == null)
                                return;
                            // The id comes from the clicked button's tag and is trimmed before it
                            // is sent.
                            ApiPurchase.cancelPurchase(mContext, view.getTag().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object json, Object json2) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        SystemUtil.dismissDialog(getActivity(), loadingDialog);
                                    }
                                    //设置当前页面的pageIndex
                                    mPageIndex = 0;
                                    orderChanged = true;
                                    loadOrders();
                                }

                                @Override
                                public void onFailure(Object json, Object json2) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        SystemUtil.dismissDialog(getActivity(), loadingDialog);
                                    }
                                    // The fragment may already be detached when the reply arrives;
                                    // in that case no result or dialog is set.
                                    if (getActivity() == null)
                                        return;
                                    // A failed cancel sets result 1 on the host activity before
                                    // the error dialog is shown.
                                    getActivity().setResult(1);
                                    String error = null;
                                    if (json2 != null)
                                        error = ((JSONObject) json2).optString("message");
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), error);
                                }
                            });
                        }
                    }).setNegativeButton(getString(R.string.text_cancel), null).show();

        }
    };
}
