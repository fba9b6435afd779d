package com.alneren.android.pynoo.controllers.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.cart.OrderPayActivity;
import com.alneren.android.pynoo.controllers.workbench.orders.SelectLogisticsDetailActivity;
import com.alneren.android.pynoo.models.OrderListItem;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiPurchase;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.DateUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的采购单：按状态列出在货源中心采购的订单（"0" 全部，"2" 待付款，"1" 待发货，"4" 待收货，"3" 已关闭），
 * 可进入详情、付款、确认收货、查看物流和申请退款。
 */
public class SourceCenterPurchaseActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PurchaseListAdapter adapter;
    private MaterialDialog progressDialog;
    private ArrayList<OrderListItem> orders = new ArrayList<>();
    private TextView[] tabViews;

    // 当前状态，由 UserCenterMainFragment 的 "type" 传入
    private String mType = "0";
    // 已加载的条数，作为下一页的 pageindex
    private int mPageIndex = 0;

    @Override
    protected void bindParam(Bundle params) {
        if (params != null && params.containsKey("type")) {
            mType = params.getString("type");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_center_purchase);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_source_center_purchase));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
        loadPurchases();
    }

    private void initViews() {
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tvTabAllForPurchaseList),
                (TextView) findViewById(R.id.tvTabWaitPayForPurchaseList),
                (TextView) findViewById(R.id.tvTabWaitSendForPurchaseList),
                (TextView) findViewById(R.id.tvTabWaitCollectForPurchaseList),
                (TextView) findViewById(R.id.tvTabCloseForPurchaseList)};
        String[] types = {"0", "2", "1", "4", "3"};
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTag(types[i]);
            tabViews[i].setOnClickListener(tabClickListener);
        }
        selectTab();

        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 0;
                        loadPurchases();
                    }
                }, 500);
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = orders.size();
                        loadPurchases();
                    }
                }, 500);
            }
        });
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mType = v.getTag().toString();
            selectTab();
            mPageIndex = 0;
            orders.clear();
            refreshAdapter();
            loadPurchases();
        }
    };

    private void selectTab() {
        for (TextView tab : tabViews) {
            tab.setSelected(tab.getTag().toString().equals(mType));
        }
    }

    private void loadPurchases() {
        if (orders.size() == 0 && mPageIndex == 0) {
            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);
        }
        final String loadType = mType;
        ApiPurchase.getPurchaseList(mContext, mType, null, mPageIndex, Constants.PageSize10, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                SystemUtil.dismissDialog(SourceCenterPurchaseActivity.this, progressDialog);
                // 切换状态后到达的旧回复不再显示
                if (!loadType.equals(mType)) {
                    return;
                }
                JSONArray ordersArray = (JSONArray) data;
                if (ordersArray.optJSONObject(0) == null) {
                    if (mPageIndex == 0) {
                        orders.clear();
                        recyclerView.showEmptyView();
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    return;
                }
                List<OrderListItem> items = ICGson.getInstance().fromJson(data.toString(),
                        new TypeToken<List<OrderListItem>>() {
                        }.getType());
                if (mPageIndex == 0) {
                    layoutManager.scrollToPosition(0);
                    orders.clear();
                }
                recyclerView.hideEmptyView();
                orders.addAll(items);
                refreshAdapter();
                // 一页满了才打开上拉加载更多
                if (items.size() >= Constants.PageSize10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
            }

            @Override
            public void onFailure(Object tag, Object data) {
                SystemUtil.dismissDialog(SourceCenterPurchaseActivity.this, progressDialog);
                refreshAdapter();
                recyclerView.disableLoadmore();
                String errMsg = null;
                if (data != null) {
                    errMsg = ((JSONObject) data).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), errMsg);
            }
        });
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new PurchaseListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 付款（1052 / RESULT_OK）或申请退款成功（1053）后订单状态已变，从第一页重新加载
        if (resultCode == 1052 || resultCode == RESULT_OK || resultCode == 1053) {
            mPageIndex = 0;
            loadPurchases();
        }
    }

    //进入详情
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
            intent.putExtra("order_id", v.getTag().toString());
            startActivityForResult(intent, 0);
        }
    };

    //去付款
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderListItem item = (OrderListItem) v.getTag();
            Intent intent = new Intent(mContext, OrderPayActivity.class);
            intent.putExtra("OrderID", item.getOrder_id());
            intent.putExtra("PayForMoney", item.getFinal_amount());
            startActivityForResult(intent, 0);
        }
    };

    //确认收货
    private View.OnClickListener confirmDeliveryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            new AlertDialogWrapper.Builder(mContext)
                    .setTitle(getString(R.string.text_sure_receive_goods))
                    .setMessage(getString(R.string.text_sure_receive_goods_context))
                    .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);
                            ApiPurchase.confirmDeliveryByID(mContext, view.getTag().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object tag, Object data) {
                                    SystemUtil.dismissDialog(SourceCenterPurchaseActivity.this, progressDialog);
                                    mPageIndex = 0;
                                    loadPurchases();
                                }

                                @Override
                                public void onFailure(Object tag, Object data) {
                                    SystemUtil.dismissDialog(SourceCenterPurchaseActivity.this, progressDialog);
                                    String errMsg = null;
                                    if (data != null) {
                                        errMsg = ((JSONObject) data).optString("message");
                                    }
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), errMsg);
                                }
                            });
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), null).show();
        }
    };

    //查看物流
    private View.OnClickListener logisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderListItem item = (OrderListItem) v.getTag();
            Intent intent = new Intent(mContext, SelectLogisticsDetailActivity.class);
            intent.putExtra("express_name", item.getShipping());
            intent.putExtra("express_number", item.getExpress_id());
            startActivity(intent);
        }
    };

    //申请退款
    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, RefundApplyActivity.class);
            intent.putExtra("id", v.getTag().toString());
            startActivityForResult(intent, 1053);
        }
    };

    private class PurchaseListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_source_center_purchase, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(v);
        }

        @Override
        public int getAdapterItemCount() {
            return orders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (position >= orders.size()) {
                return;
            }
            ViewHolder holder = (ViewHolder) viewHolder;
            OrderListItem item = orders.get(position);
            holder.orderCode.setText(String.format("订单号：%s", item.getOrder_id()));
            holder.status.setText(item.getStatus_desc());
            holder.orderTime.setText(String.format("下单时间：%s", DateUtil.getTimeString(Long.valueOf(item.getCreatetime()), "yyyy-MM-dd HH:mm:ss")));
            ImageLoader.getInstance().displayImage(item.getPic(), holder.productPic);
            if (item.getOrder_item().size() > 0) {
                OrderListItem.OrderItem first = item.getOrder_item().get(0);
                holder.productName.setText(first.getName());
                holder.productPrice.setText(String.format("%s%s", getString(R.string.text_money1), first.getPrice()));
                holder.productSpec.setText(first.getSpec() == null ? getString(R.string.text_not_spec) : first.getSpec());
                holder.productCount.setText(String.format("%s%s", getString(R.string.text_ride), first.getNum()));
            }
            holder.orderAmount.setText(String.format("共%s件商品 合计：%s%s", item.getOrder_item_count(),
                    getString(R.string.text_money1), item.getFinal_amount()));

            // 未付款的有效订单可去付款
            boolean unpaid = "1".equals(item.getStatus()) && "0".equals(item.getPay_status());
            holder.payButton.setVisibility(unpaid ? View.VISIBLE : View.GONE);
            holder.payButton.setTag(item);
            holder.payButton.setOnClickListener(payClickListener);
            // 待收货：确认收货、查看物流（有单号时）、申请退款
            boolean waitCollect = mType.equals("4");
            holder.confirmButton.setVisibility(waitCollect ? View.VISIBLE : View.GONE);
            holder.confirmButton.setTag(item.getOrder_id());
            holder.confirmButton.setOnClickListener(confirmDeliveryClickListener);
            boolean hasExpress = item.getExpress_id() != null && !item.getExpress_id().equals("");
            holder.logisticsButton.setVisibility(waitCollect && hasExpress ? View.VISIBLE : View.GONE);
            holder.logisticsButton.setTag(item);
            holder.logisticsButton.setOnClickListener(logisticsClickListener);
            // 待发货、待收货可申请退款
            holder.refundButton.setVisibility(waitCollect || mType.equals("1") ? View.VISIBLE : View.GONE);
            holder.refundButton.setTag(item.getOrder_id());
            holder.refundButton.setOnClickListener(refundClickListener);

            holder.content.setTag(item.getOrder_id());
            holder.content.setOnClickListener(detailClickListener);
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout content;
            TextView orderCode, status, orderTime, productName, productSpec, productPrice, productCount, orderAmount;
            ImageView productPic;
            Button payButton, confirmButton, logisticsButton, refundButton;

            ViewHolder(View v) {
                super(v);
                content = (LinearLayout) v.findViewById(R.id.llContentForPurchaseListItem);
                orderCode = (TextView) v.findViewById(R.id.tvOrderCodeForPurchaseListItem);
                status = (TextView) v.findViewById(R.id.tvStatusForPurchaseListItem);
                orderTime = (TextView) v.findViewById(R.id.tvOrderTimeForPurchaseListItem);
                productPic = (ImageView) v.findViewById(R.id.ivProductPicForPurchaseListItem);
                productName = (TextView) v.findViewById(R.id.tvProductNameForPurchaseListItem);
                productSpec = (TextView) v.findViewById(R.id.tvProductSpecForPurchaseListItem);
                productPrice = (TextView) v.findViewById(R.id.tvProductPriceForPurchaseListItem);
                productCount = (TextView) v.findViewById(R.id.tvProductCountForPurchaseListItem);
                orderAmount = (TextView) v.findViewById(R.id.tvOrderAmountForPurchaseListItem);
                payButton = (Button) v.findViewById(R.id.btPayForPurchaseListItem);
                confirmButton = (Button) v.findViewById(R.id.btConfirmDeliveryForPurchaseListItem);
                logisticsButton = (Button) v.findViewById(R.id.btLogisticsForPurchaseListItem);
                refundButton = (Button) v.findViewById(R.id.btRefundForPurchaseListItem);
            }
        }
    }
}
