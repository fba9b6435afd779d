/*
 * Shows a paginated, searchable list of shop orders filtered by a type code, and lets the user act
 * on each order. onAttach takes the first type from the host activity, and onCreateView builds the
 * list, hooks into the tab fragment and calls loadOrders. loadOrders fetches one page through
 * ApiOrderRequest and merges it into the shared orderItems list, which the inner OrderListAdapter
 * renders directly. Pull-to-refresh, load-more, search submit, tab clicks, showing the fragment
 * again and activity results all reset or advance mPageIndex and then call loadOrders again. Row
 * buttons open detail, logistics, refund or shipping screens, or send confirm-payment, cancel or
 * confirm-receipt requests, and each of these requests reloads from the first page on success.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.usercenter.RefundApplyActivity;
import com.alneren.android.pynoo.models.OrderListItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiOrderRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.DateUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be an OrderListMainActivity, because onAttach casts the context to it. It must
 * also hold an OrderTabFragment under id fgmSort, which setupTypeTabs looks up and casts.
 */
public class ShopOrderListFragment extends YCBaseFragment {

    private UltimateRecyclerView recyclerView;
    /**
     * Stays null until the first successful response, when refreshAdapter creates it and attaches
     * it to recyclerView.
     */
    OrderListAdapter orderAdapter;
    private SearchView searchView;
    private TextView lineTextView;
    private TextView tipTextView;

    /**
     * Sent with every list request, and read by onBindViewHolder and the click listeners to choose
     * which buttons to show and which extras to send. onAttach overwrites it with the host's
     * value, and tab clicks overwrite it again.
     */
    public String mType = "2";//默认为2，即待付款
    /**
     * Passed to the request unchanged. Zero means start over: the response then replaces
     * orderItems instead of being appended. Load-more sets it to the current row count, so after a
     * first page of 10 rows the next request is sent with 10.
     */
    public int mPageIndex = 0;//分页index
    /**
     * The adapter reads this list directly for its count and its rows, so every change must be
     * followed by refreshAdapter or notifyDataSetChanged.
     */
    ArrayList<OrderListItem> orderItems = new ArrayList<OrderListItem>();//存订单的实施数据list
    /**
     * Built by the first showProgress. onPause sets it back to null, so the next showProgress
     * builds a new one.
     */
    MaterialDialog progressDialog;//进度弹框

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadOrders();//加载订单数据
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_list, container, false);
        // Makes the system call onCreateOptionsMenu, which is where searchView is assigned. Until
        // then loadOrders sends an empty query.
        setHasOptionsMenu(true);
        // Must run before loadOrders, because loadOrders and its callbacks write to tipTextView,
        // lineTextView and recyclerView.
        initViews(view);

        setupTypeTabs();//根据不同状态加载布局

        loadOrders();//加载订单列表数据
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the first loadOrders already uses the type chosen
        // by the host.
        mType = ((OrderListMainActivity)context).mListType;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, it scrolls to the top and reloads
        // from the first page, using whatever mType the tabs set while it was hidden.
        if (!hidden){
            mPageIndex = 0;
            recyclerView.scrollVerticallyTo(0);
            loadOrders();
        }
    }

    //订单列表界面状态布局的设置
    private void setupTypeTabs() {
        // The tab fragment lives in the activity's fragment manager, not in this fragment's child
        // manager, so the lookup goes through getActivity().
        OrderTabFragment tabFragment = (OrderTabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fgmSort);
        tabFragment.setOnTypeClickListener(new OrderTabFragment.OnTypeClickListener() {
            @Override
            public void onTypeClick(String type, View view) {
                // mType is stored before the checks below. A tab picked while this fragment is
                // hidden, or type "6", still takes effect at the next load, for example in
                // onHiddenChanged.
                mType = type;
                // For a hidden fragment or type "6" nothing is reloaded here.
                if (ShopOrderListFragment.this.isHidden() || type.equals("6")){
                    return;
                }else {
                    mPageIndex = 0;
                    recyclerView.scrollVerticallyTo(0);
                    loadOrders();
                }
            }
        });
    }

    //加载订单列表数据
    private void loadOrders() {
        // Type "3" gets one tip text and every other type gets the second one.
        tipTextView.setText(getString(mType.equals("3") ? R.string.text_come_from_user_center : R.string.text_order_problem));

        // The blocking dialog appears only for a first-page load with no rows shown. A refresh or
        // load-more over existing rows shows no dialog.
        if (mPageIndex == 0 && orderItems.size() == 0) {
            showProgress();
        }
        // searchView is null until the options menu has been created, and then an empty query is
        // sent.
        String query = "";
        if (searchView != null) {
            query = searchView.getQuery().toString();
        }
        // On success data is cast to a JSONArray, and on failure it is cast to a JSONObject.
        ApiOrderRequest.getOrderListByType(mContext, mType, mPageIndex, query, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                JSONArray ordersArray = (JSONArray) data;
                // A missing or non-object first element is treated as an empty page. On the first
                // page the list is cleared and the empty view is shown. On a later page the
                // existing rows stay. In both cases load-more is turned off.
                if (ordersArray.optJSONObject(0) == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                    }
                    if (mPageIndex == 0) {
                        recyclerView.showEmptyView();
                        orderItems.clear();
                    }
                    // lineTextView is hidden only when the first page comes back empty.
                    if (orderItems.size() == 0 && mPageIndex == 0) {
                        lineTextView.setVisibility(View.GONE);
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    return;
                }
                // Gson needs the TypeToken to keep the generic element type, so each array element
                // becomes an OrderListItem.
                List<OrderListItem> moreTempItems = ICGson.getInstance().fromJson(data.toString(), new TypeToken<List<OrderListItem>>() {
                }.getType());
                // The first page replaces the old rows, and later pages are appended after them.
                if (mPageIndex == 0) {
                    orderItems.clear();
                }
                orderItems.addAll(moreTempItems);
                refreshAdapter();
                // The total row count is compared with Constants.PageSize10, not the size of the
                // page just received. So once enough rows are loaded, the load-more footer stays
                // on until a later request returns an empty page.
                if (orderItems.size() >= Constants.PageSize10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    SystemUtil.dismissDialog(getActivity(), progressDialog);
                }
            }

            @Override
            public void onFailure(Object tag, Object data) {
                //更新进度条消息框
                if (progressDialog != null && progressDialog.isShowing()) {
                    SystemUtil.dismissDialog(getActivity(), progressDialog);
                }
                //显示错误信息
                String errmsg = null;
                // errmsg stays null when the failure carries no data, and the dialog is then shown
                // with a null message.
                if (data != null) {
                    errmsg = ((JSONObject) data).optString("message");
                }
                // The error dialog is skipped once the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errmsg);
            }
        });
    }

    /**
     * Because the adapter reads orderItems itself, no data is passed. The first call creates and
     * attaches the adapter, and later calls only signal a full data change.
     */
    private void refreshAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new OrderListAdapter();
            recyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the result code is checked, not the request code. Result 1040 reloads from the first
     * page. Result 1042 with data removes the order whose order_id equals the returned "id" extra,
     * locally and without a server call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1040){
            mPageIndex = 0;
            loadOrders();//加载数据
        }else if (resultCode == 1042 && data != null){
            String oid = data.getStringExtra("id");
            for (int i = 0; i < orderItems.size(); i++) {
                if (orderItems.get(i).getOrder_id().equals(oid)){
                    orderItems.remove(orderItems.get(i));
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        lineTextView = (TextView) view.findViewById(R.id.tvLine);
        tipTextView = (TextView) view.findViewById(R.id.tvContext);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        // Load-more starts enabled. Each loadOrders response then turns it off, or keeps the
        // footer with SystemUtil.setLoadMoreView, depending on the row count.
        recyclerView.enableLoadmore();//上拉加载更多
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());  //添加动画效果
        recyclerView.setVerticalScrollBarEnabled(true);//显示竖向的滚动条

        //设置下拉刷新的监听
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Two delays are chained, a 500 ms runnable followed by a 500 ms message, so the
                // reload starts about one second after the pull. Both go through refreshHandler,
                // so onDestroyView cancels them.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 0;
                        refreshHandler.sendEmptyMessageDelayed(0, 500);//500毫秒刷新数据
                    }
                }, 500);
            }
        });
        //设置上拉加载更多的监听
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The offset is the number of rows already held. For example, 20 loaded rows give
                // mPageIndex 20, and loadOrders then appends the response because the index is not
                // zero.
                mPageIndex = orderItems.size();
                refreshHandler.sendEmptyMessageDelayed(0, 500);//500毫秒刷新数据
            }
        });
    }

    //设置加载的进度框
    private void showProgress() {
        // The existing dialog is reused when there is one. After onPause has cleared it, a new one
        // is built from mContext.
        if (progressDialog == null){
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    //平移到后台，关闭进度框
    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed and then dropped when the fragment pauses, so no dialog outlives
        // a screen that has gone to the background.
        if (progressDialog != null && progressDialog.isShowing()) {
            SystemUtil.dismissDialog(getActivity(), progressDialog);
        }
        progressDialog = null;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable and message, so neither refresh step nor a
        // load-more can call loadOrders on a destroyed view.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_list_work, menu);
        // This must follow inflate, because initSearchView looks up the search item in the
        // inflated menu.
        initSearchView(menu);//初始化搜索框
        super.onCreateOptionsMenu(menu, inflater);
    }

    //初始化搜索框
    private void initSearchView(Menu menu) {
        // The search item's action view is cast to the support SearchView. Keeping it in a field
        // lets loadOrders read the current query text on every load.
        searchView = (SearchView) menu.findItem(R.id.action_search_order_list_work).getActionView();
        searchView.setQueryHint(getString(R.string.hint_input_keyword));
        searchView.setSubmitButtonEnabled(true);//显示搜索按钮
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query is not passed on. loadOrders reads it from searchView, and mPageIndex
                // 0 makes the results replace the current rows.
                SystemUtil.hideKeyboard(mContext);
                searchView.clearFocus();
                mPageIndex = 0;
                loadOrders();
                // Returning true marks the submit as handled, so SearchView does not also launch a
                // search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never reloads. Only a submit does.
                return false;
            }
        });
    }

    /**
     * The adapter shares the outer fragment's orderItems and mType instead of keeping its own
     * copy. There is no header: generateHeaderId returns 0 and onCreateHeaderViewHolder returns
     * null.
     */
    protected class OrderListAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating with a null parent drops the root's layout_* attributes, so full width and
            // wrap-content height are set by hand.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_workbench, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PersonViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getAdapterItemCount() {
            return orderItems.size();
        }

        //初始化布局的组件
        protected class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            private ImageView productPicView;//商品的图片
            private TextView orderTimeView;//下单时间
            private TextView orderCodeView;//订单号
            private TextView payWayView;//支付方式
            private TextView goodsNameView;//商品名称
            private TextView goodsPriceView;//商品价格
            private TextView goodsSnView;//商品规格
            private TextView goodsCountView;//商品个数
            private TextView orderCountView;//订单商品总数
            private TextView orderPriceView;//订单价格
            private TextView commissionView;//佣金

            private Button surePayButton;//确认收款按钮
            private Button cancelButton;//取消
            private Button sureGoodsButton;//确认收货
            private Button applyReturnButton;//退款按钮（多个）
            private Button sentButton;//确定发货按钮
            private Button selectLogisticsButton;//物流查询
            private Button applyReturnButton1;//退款按钮（一个）

            private LinearLayout contentLayout;//订单内容
            private LinearLayout moreLayout;//多个商品按钮
            private LinearLayout surePayLayout;//确认收款组件
            private LinearLayout selectLayout;//确认收货，取消组件
            private LinearLayout sentLayout;//确定发货取消组件
            private LinearLayout commissionLayout;//确定佣金layout


            public PersonViewHolder(View itemView) {
                super(itemView);
                productPicView = (ImageView) itemView.findViewById(R.id.ivProductPicForWorkBenchOrderListItem);//图片
                orderTimeView = (TextView) itemView.findViewById(R.id.tvOrderTime);//创建时间
                orderCodeView = (TextView) itemView.findViewById(R.id.tvOrderCodeForWorkBenchOrderListItem);// 订单号
                payWayView = (TextView) itemView.findViewById(R.id.tvOrderPayWayForWorkBenchOrderListItem);//支付方式
                goodsNameView = (TextView) itemView.findViewById(R.id.tvGoodsNameForWorkBenchOrderListItem);//商品名
                goodsPriceView = (TextView) itemView.findViewById(R.id.tvGoodsPriceForWorkBenchOrderListItem);//商品价钱
                goodsSnView = (TextView) itemView.findViewById(R.id.tvGoodsSnForWorkBenchOrderListItem);//商品sn
                goodsCountView = (TextView) itemView.findViewById(R.id.tvGoodsCountForWorkBenchOrderListItem);//购买商品数量
                orderCountView = (TextView) itemView.findViewById(R.id.tvOrderCountForWorkBenchOrderListItem);//商品总数
                orderPriceView = (TextView) itemView.findViewById(R.id.tvOrderPriceForWorkBenchOrderListItem);//总价
                selectLayout = (LinearLayout) itemView.findViewById(R.id.linearSelectForWorkBenchOrderListItem);//选择布局
                sureGoodsButton = (Button) itemView.findViewById(R.id.btSureGoodsForWorkBenchOrderListItem);//确认收货
                surePayLayout = (LinearLayout) itemView.findViewById(R.id.linearSurePayForWorkBenchOrderListItem);//确认支付布局
                surePayButton = (Button) itemView.findViewById(R.id.btSurePayForWorkBenchOrderListItem);//确认支付
                selectLogisticsButton = (Button) itemView.findViewById(R.id.btSelectLogisticsForWorkBenchOrderListItem);//选择物流
                applyReturnButton = (Button) itemView.findViewById(R.id.btApplyReturnForWorkBenchOrderListItem);//申请退货
                sentLayout = (LinearLayout) itemView.findViewById(R.id.linearSentForWorkBenchOrderListItem);//确认发货布局
                sentButton = (Button) itemView.findViewById(R.id.btSentForWorkBenchOrderListItem);//确认发货
                applyReturnButton1 = (Button) itemView.findViewById(R.id.btApply1ReturnForWorkBenchOrderListItem);//申请退货（一个）
                moreLayout = (LinearLayout) itemView.findViewById(R.id.linearMoreForWorkBenchOrderListItem);//有多个商品显示
                commissionLayout = (LinearLayout) itemView.findViewById(R.id.linearCommission);//佣金布局
                commissionView = (TextView) itemView.findViewById(R.id.tvOrderCommissionForWorkBenchOrderListItem);//佣金
                contentLayout = (LinearLayout) itemView.findViewById(R.id.linearOrderContentForWorkBenchOrderListItem);//整个布局
                cancelButton = (Button) itemView.findViewById(R.id.btCancelOrderForWorkBenchOrderListItem);//取消订单
            }

            @Override
            public void onClick(View view) {

            }

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Positions at or past orderItems.size() are skipped, so only data rows are bound.
            if (position < orderItems.size()) {
                PersonViewHolder mHolder = (PersonViewHolder) holder;
                final OrderListItem mItem = orderItems.get(position);
                //根据不同的状态，显示不同的按钮
                if (mType.equals("2") && mItem.getPay_type().equals("4") && mItem.getPfrom().equals("1")){//待确认收款
                    mHolder.surePayLayout.setVisibility(View.VISIBLE);//线下支付后，显示确认支付按钮和取消按钮
                    mHolder.surePayButton.setVisibility(View.VISIBLE);//确认收款按钮
                    // Most buttons carry the order id as their tag, but sentButton and
                    // selectLogisticsButton carry the whole OrderListItem. Their listeners cast
                    // the tag to match.
                    mHolder.surePayButton.setTag(mItem.getOrder_id());
                    mHolder.surePayButton.setOnClickListener(overpayClickListener);

                    mHolder.cancelButton.setVisibility(View.VISIBLE);//显示取消按钮
                    mHolder.cancelButton.setTag(mItem.getOrder_id());
                    mHolder.cancelButton.setOnClickListener(cancelClickListener);
                } else if (mType.equals("2") && mItem.getPay_status().equals("0") && !mItem.getPay_type().equals("4")){
                    mHolder.surePayLayout.setVisibility(View.VISIBLE);
                    mHolder.surePayButton.setVisibility(View.GONE);//隐藏确认收款按钮
                    mHolder.cancelButton.setVisibility(View.VISIBLE);//显示取消按钮
                    mHolder.cancelButton.setTag(mItem.getOrder_id());
                    mHolder.cancelButton.setOnClickListener(cancelClickListener);
                } else {
                    mHolder.surePayLayout.setVisibility(View.GONE);
                }
                // Type "3" with status "1" shows the shipping layout and its single refund button.
                // The confirm-shipping button inside it is hidden when pfrom is "2".
                if (mType.equals("3") && mItem.getStatus().equals("1")){//待发货
                    mHolder.sentLayout.setVisibility(View.VISIBLE);
                    mHolder.sentButton.setTag(mItem);
                    mHolder.sentButton.setOnClickListener(sendClickListener);
                    mHolder.sentButton.setVisibility(mItem.getPfrom().equals("2") ? View.GONE : View.VISIBLE);//pfrom为2时隐藏确认发货按钮
                    mHolder.applyReturnButton1.setTag(mItem.getOrder_id());
                    mHolder.applyReturnButton1.setOnClickListener(refundClickListener);
                }else {
                    mHolder.sentLayout.setVisibility(View.GONE);
                }
                if (mType.equals("4") && mItem.getStatus().equals("1")) {//待收货时显示确认收货
                    mHolder.selectLayout.setVisibility(View.VISIBLE);//显示确认收货及退货按钮
                    mHolder.selectLogisticsButton.setTag(mItem);
                    mHolder.selectLogisticsButton.setVisibility(View.VISIBLE);//显示物流查询按钮
                    mHolder.selectLogisticsButton.setOnClickListener(logisticsClickListener);//物流查询的监听
                    // && binds tighter than ||, so the logistics button is hidden when noexpress
                    // is "1", or when express_id is null or empty. For example, noexpress "0" with
                    // express_id "" still hides it.
                    if (mItem.getNoexpress() != null && mItem.getNoexpress().equals("1") || mItem.getExpress_id() == null || mItem.getExpress_id().equals("")){//线下发货和空时不显示物流查询按钮
                        mHolder.selectLogisticsButton.setVisibility(View.GONE);
                    }else {
                        mHolder.selectLogisticsButton.setVisibility(View.VISIBLE);//其他情况显示物流查询按钮
                    }
                    mHolder.sureGoodsButton.setTag(mItem.getOrder_id());
                    mHolder.sureGoodsButton.setOnClickListener(deliveryClickListener);//确认收货监听
                    mHolder.applyReturnButton.setTag(mItem.getOrder_id());
                    mHolder.applyReturnButton.setOnClickListener(refundClickListener);
                } else {
                    mHolder.selectLayout.setVisibility(View.GONE);//其他状态则直接的隐藏此组件
                    mHolder.selectLogisticsButton.setVisibility(View.GONE);
                }
                //数据赋值
                mHolder.payWayView.setText(mItem.getStatus_desc());
                // Long.valueOf parses createtime, so it must be a decimal string that fits in a
                // long.
                mHolder.orderTimeView.setText(String.format("下单时间：%s", DateUtil.getTimeString(Long.valueOf(mItem.getCreatetime()), "yyyy-MM-dd HH:mm:ss")));
                ImageLoader.getInstance().displayImage(mItem.getPic(), mHolder.productPicView);
                mHolder.orderCodeView.setText(String.format("订单号：%s", mItem.getOrder_id()));
                // Only the first order item is shown, so order_item must hold at least one
                // element.
                mHolder.goodsNameView.setText(mItem.getOrder_item().get(0).getName());
                mHolder.goodsPriceView.setText(String.format("¥%s", mItem.getOrder_item().get(0).getPrice()));
                // A null spec shows a placeholder string. An empty spec is shown as it is.
                if (mItem.getOrder_item().get(0).getSpec() == null){
                    mHolder.goodsSnView.setText(getString(R.string.text_not_spec));
                }else {
                    mHolder.goodsSnView.setText(mItem.getOrder_item().get(0).getSpec());
                }
                mHolder.goodsCountView.setText(String.format("%s%s", getString(R.string.text_ride), mItem.getOrder_item().get(0).getNum()));
                // The count and the final amount are shown as the raw strings from the server.
                mHolder.orderCountView.setText(mItem.getOrder_item_count());
                mHolder.orderPriceView.setText(mItem.getFinal_amount());
                //多于一个商品时显示更多商品的布局
                if (mItem.getOrder_item_count() != null){
                    if (Integer.parseInt(mItem.getOrder_item_count()) > 1){
                        mHolder.moreLayout.setVisibility(View.VISIBLE);
                    }else {
                        mHolder.moreLayout.setVisibility(View.GONE);
                    }
                }
                // The commission text is set whenever profit is non-empty, but the layout is
                // visible only for type "5".
                if (mItem.getProfit() != null && !mItem.getProfit().equals("")){
                    if (mType.equals("5")){
                        mHolder.commissionLayout.setVisibility(View.VISIBLE);
                        mHolder.commissionView.setText(mItem.getProfit());
                    }else {
                        mHolder.commissionLayout.setVisibility(View.GONE);
                        mHolder.commissionView.setText(mItem.getProfit());
                    }
                } else {
                    mHolder.commissionLayout.setVisibility(View.GONE);
                }

                //设置监听，复制订单号
                mHolder.orderCodeView.setTag(mItem.getOrder_id());
                mHolder.orderCodeView.setOnClickListener(copyClickListener);

                // Both the content area and the more-goods layout open the same detail screen for
                // this order.
                mHolder.contentLayout.setTag(mItem.getOrder_id());
                mHolder.contentLayout.setOnClickListener(detailClickListener);//点击进入详情
                //多商品排版的布局
                mHolder.moreLayout.setTag(mItem.getOrder_id());
                mHolder.moreLayout.setOnClickListener(detailClickListener);//点击进入详情页
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }
    }

    //点击进入订单详情界面
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(mContext, OrderListDetailActivity.class);
            intent.putExtra("id", view.getTag().toString().trim());
            intent.putExtra("type", mType);
            startActivityForResult(intent, 1040);
        }
    };

    //复制订单号的监听
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String orderId = view.getTag().toString();
            // The tag holds the order id set in onBindViewHolder. It is copied to the clipboard
            // with a fixed success text.
            SystemUtil.copyContent(mContext, orderId, "复制订单号成功");//复制到剪切板
        }
    };


    //点击线下支付确认收款
    private View.OnClickListener overpayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            SystemUtil.showMtrlDialogEvent(mContext, true, getString(R.string.text_sure_receive_mokey),
                    getString(R.string.text_if_not_receive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showProgress();
                            ApiOrderRequest.doPayedByOverpay(mContext, view.getTag().toString().trim(),//id
                            new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object tag, Object data) {
                                    if (progressDialog != null && progressDialog.isShowing()){
                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                    }
                                    // After success the list reloads from the first page, so the
                                    // changed order appears with its new status.
                                    mPageIndex = 0;
                                    loadOrders();
                                }

                                @Override
                                public void onFailure(Object tag, Object data) {
                                    if (progressDialog != null && progressDialog.isShowing()){
                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                    }
                                    if (getActivity() == null)
                                        return;
                                    // A failure sets result 1 on the host activity, so whatever
                                    // started the host receives it when the host finishes, and
                                    // then the server's message is shown.
                                    getActivity().setResult(1);//失败返回错误信息
                                    String errMsg = null;
                                    if (data != null) errMsg = ((JSONObject)data).optString("message");
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
                                }
                            });
                        }
                    });
        }
    };

    //取消订单
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_is_sure_cancel_order),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (view.getTag().toString() == null) return;
                            ApiOrderRequest.cancelOrderByID(mContext, view.getTag().toString().trim(), new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object tag, Object data) {
                                    if (progressDialog != null && progressDialog.isShowing()){
                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                    }
                                    mPageIndex = 0;
                                    loadOrders();
                                }

                                @Override
                                public void onFailure(Object tag, Object data) {
                                    if (progressDialog != null && progressDialog.isShowing()){
                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                    }
                                    if (getActivity() == null)
                                        return;
                                    getActivity().setResult(1);
                                    String errMsg = null;
                                    if (data != null) errMsg = ((JSONObject)data).optString("message");
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
                                }
                            });
                        }
                    });
        }
    };

    //点击查看物流按钮
    private View.OnClickListener logisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the whole OrderListItem, so the shipping name and express id are both
            // available without another lookup.
            OrderListItem orderItem = (OrderListItem) v.getTag();
            Intent selectLogisticsIntent = new Intent(mContext, SelectLogisticsDetailActivity.class);
            selectLogisticsIntent.putExtra("express_name", orderItem.getShipping());
            selectLogisticsIntent.putExtra("express_number", orderItem.getExpress_id());
            startActivityForResult(selectLogisticsIntent, 1043);
        }
    };

    //申请退款的监听
    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(mContext, RefundApplyActivity.class);
            // Only types "3" and "4" bind refund buttons. Type "3" sends isSellerApply "1" and
            // type "4" sends "2", each with the type. Any other type would send only the id.
            if (mType.equals("3")){
                intent.putExtra("isSellerApply", "1");
                intent.putExtra("mtype", mType);
            }else if (mType.equals("4")){
                intent.putExtra("isSellerApply", "2");
                intent.putExtra("mtype", mType);
            }
            intent.putExtra("id", view.getTag().toString().trim());
            startActivityForResult(intent, 1053);
        }
    };

    //点击确认收货按钮的监听
    private View.OnClickListener deliveryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            new AlertDialogWrapper.Builder(mContext)
                    .setTitle(getString(R.string.text_sure_receive_goods))
                    .setMessage(getString(R.string.text_sure_receive_goods_context))
                    .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showProgress();
                                    ApiOrderRequest.confirmDelivery(mContext, view.getTag().toString().trim(), "1",
                                            new ICHttpManager.HttpServiceRequestCallBack() {
                                                @Override
                                                public void onSuccess(Object tag, Object data) {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                                    }
                                                    // After success the list reloads from the first
                                                    // page, so the changed order appears with its new
                                                    // status.
                                                    mPageIndex = 0;
                                                    loadOrders();
                                                }

                                                @Override
                                                public void onFailure(Object tag, Object data) {
                                                    if (progressDialog != null && progressDialog.isShowing()){
                                                        SystemUtil.dismissDialog(getActivity(), progressDialog);
                                                    }
                                                    if (getActivity() == null)
                                                        return;
                                                    // A failure sets result 1 on the host activity, so
                                                    // whatever started the host receives it when the
                                                    // host finishes, and then the server's message is
                                                    // shown.
                                                    getActivity().setResult(1);
                                                    String errMsg = null;
                                                    if (data != null) errMsg = ((JSONObject)data).optString("message");
                                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
                                                }
                                            });
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.text_cancel), null).show();
        }
    };

    //点击确认发货
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderListItem orderItem = (OrderListItem) v.getTag();
            // Defaults to "1" when the order has no noexpress value, so SendActivity always
            // receives the extra.
            String noexpress = "1";
            if (orderItem.getNoexpress() != null){
                noexpress = orderItem.getNoexpress();
            }
            Intent intent = new Intent(mContext, SendActivity.class);
            intent.putExtra("id", orderItem.getOrder_id());
            intent.putExtra("noexpress", noexpress);
            startActivityForResult(intent, 1042);
        }
    };

}
