/*
 * Shows refund and return orders, fetched ten at a time from ApiRefund, in a pull-to-refresh,
 * load-more recycler list that is filtered by a status picked from an action bar drop-down.
 * Picking a filter, pulling to refresh, scrolling to the end or coming back from a child screen
 * with result code 1061 all call loadRefundList. That method reads the shared offset and
 * statusType fields and fills the orders list that the inner adapter draws. The adapter shows
 * logistics buttons according to each order's status and routes row and button clicks to three
 * listeners, which open detail or logistics screens for a result. onCreate must call
 * initRecyclerView before setTranslucentStatusBar, because the second one attaches listeners to
 * the recycler view that the first one looks up.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.SourceCenterRefundOrder;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiRefund;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceCenterRefundListActivity extends YCBaseFragmentActivity {

    private UltimateRecyclerView recyclerView;
    /**
     * Built lazily by refreshAdapter the first time a response arrives, so it stays null until the
     * first load finishes.
     */
    SourceCenterRefundAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter. It is cleared when the filter changes and when a
     * first-page response (offset 0) arrives.
     */
    private ArrayList<SourceCenterRefundOrder> orders = new ArrayList<>();
    /**
     * Set to null in onPause, so the next showProgressDialog builds a new dialog instead of
     * reusing the dismissed one.
     */
    MaterialDialog progressDialog;
    /**
     * Start index for the next request. A value of 0 also tells onSuccess to replace the list and
     * scroll back to the top instead of appending.
     */
    int offset = 0;
    /**
     * Loaded from the same array resource as the drop-down, so index i in the navigation callback
     * names the entry the user picked.
     */
    private String[] statusNames;
    /**
     * Type sent to getRefundListByType: 2 for the "已关闭" entry, 1 for every other entry, and 1
     * before any selection is made.
     */
    private int statusType = 1;

    /**
     * Used only on "received" rows, where the tag is the order's refund id. An empty tag shows a
     * toast and does not open ResendInfoActivity.
     */
    private View.OnClickListener selectLogisticsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            if (TextUtils.isEmpty(v.getTag().toString())) {
                SystemUtil.showToast(mContext, "没有物流信息");
            } else {
                Intent intent = new Intent(mContext, ResendInfoActivity.class);
                intent.putExtra("refund_id", v.getTag().toString());
                // All three listeners use request code 0, and onActivityResult ignores the request
                // code and looks only at resultCode, so any of these screens can trigger a reload.
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * Used on "sent" rows. It passes the refund id under the key "id", while the other two
     * listeners use "refund_id".
     */
    private View.OnClickListener writeLogisticsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, ResendActivity.class);
            intent.putExtra("id", v.getTag().toString());
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Row click handler: opens the refund detail screen for the refund id stored in the row's tag.
     */
    private View.OnClickListener refundInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            Intent intent = new Intent(mContext, SourceCenterOrderRefundInfoActivity.class);
            intent.putExtra("refund_id", v.getTag().toString());
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        initRecyclerView();
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.text_refund_or_back_goods));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        statusNames = getResources().getStringArray(R.array.refund_status);

        // Built from the same resource as statusNames, so the spinner positions match the array
        // indexes.
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(mContext, R.array.refund_status, R.layout.my_spinner);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // onCreate never calls loadRefundList itself. Data arrives only through this callback, the
        // refresh and load-more listeners, and onActivityResult.
        actionBar.setListNavigationCallbacks(list, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int i, long l) {
                showProgressDialog();
                orders.clear();
                // Only an exact match with the closed label switches to type 2. Every other status
                // name maps to 1.
                if (statusNames[i].equals("已关闭")) {
                    statusType = 2;
                } else {
                    statusType = 1;
                }
                // Setting offset to 0 makes onSuccess treat the response as a first page and
                // replace the list.
                offset = 0;
                orders.clear();
                loadRefundList();
                return false;
            }
        });
        // Attaches the refresh and load-more listeners. recyclerView must already be assigned at
        // this point, which initRecyclerView does earlier in onCreate.
        setTranslucentStatusBar();
    }

    private void setTranslucentStatusBar() {

        // Pull to refresh waits 500 ms, then reloads from offset 0. orders is not cleared here;
        // the success path clears it when it sees offset 0.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        loadRefundList();
                    }
                }, 500);
            }
        });
        //load more listener
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Load more also waits 500 ms, then asks for the next page starting after the rows
                // already held. For example, 10 rows loaded gives offset 10.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = orders.size();
                        loadRefundList();
                    }
                }, 500);
            }
        });
    }

    /**
     * Load more starts enabled. After that, each success turns it back on, and an empty or failed
     * response turns it off.
     */
    private void initRecyclerView() {
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void bindParam(Bundle extras) {

    }

    /**
     * Creates the dialog on first use or after onPause has set it to null; otherwise shows the
     * existing one again.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed and dropped so it does not stay attached to a paused screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void loadRefundList() {
        // Copies the offset at call time into the request. The success callback later reads the
        // field, which may have changed by then.
        int loadOffset = offset;
        // The blocking spinner appears only for a first load into an empty list. Refreshes and
        // load-more rely on the recycler's own indicators.
        if (orders.size() == 0 && offset == 0) {
            showProgressDialog();
        }
        // Page size is fixed at 10. statusType and loadOffset decide which slice the server
        // returns.
        ApiRefund.getRefundListByType(mContext, statusType, loadOffset, 10, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object extras, Object returnObject) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Re-enabled on every success, so a list that earlier reached its end can page
                // again after a refresh or filter change.
                recyclerView.enableLoadmore();
                JSONArray responses = (JSONArray) returnObject;
                // org.json's optJSONObject returns null for a missing index or a non-object
                // element, so an empty array counts as "no more data".
                JSONObject object = responses.optJSONObject(0);
                if (object == null) {
                    // The empty view appears only when nothing is displayed. If a later page comes
                    // back empty, the existing rows stay and load-more is turned off.
                    if (orders.size() == 0) {
                        recyclerView.showEmptyView();
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    return;
                }
                // Reads the field, not loadOffset, so a reset to 0 made after the request started
                // still leads to the list being replaced.
                if (offset == 0) {
                    layoutManager.scrollToPosition(0);
                    orders.clear();
                }
                recyclerView.hideEmptyView();
                // The whole response array is parsed again from its string form into order models
                // through ICGson.
                List<SourceCenterRefundOrder> result = ICGson.getInstance().fromJson(returnObject.toString(), new TypeToken<List<SourceCenterRefundOrder>>() {
                }.getType());
                // Holds the size of this page only. The load-more listener recalculates offset
                // from orders.size() before its next request.
                offset = result.size();
                orders.addAll(result);
                refreshAdapter();

                //如果一页满了就自动添加上拉加载更多
                if (orders.size() == 10) {
                    // The check is on the total list size, so it passes after a full first page
                    // (10 rows) but not once a second page brings the total to 20.
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                }
            }

            @Override
            public void onFailure(Object extras, Object responseBody) {
                // On failure the rows already shown are kept and redrawn, load-more is turned off,
                // and the server's "message" text is shown in a dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                refreshAdapter();
                recyclerView.disableLoadmore();
                JSONObject errorDescription = null;
                // A non-null body is cast to JSONObject. When the body is null, description stays
                // null and the dialog shows only the title.
                if (responseBody != null) {
                    errorDescription = (JSONObject) responseBody;
                }
                String description = null;
                if (errorDescription != null) {
                    description = errorDescription.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), description);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1061 from a child screen reloads the list from the start. Any other
        // code, including a cancel, leaves the list as it is.
        if (resultCode == 1061) {
            offset = 0;
            loadRefundList();
        }
    }

    /**
     * The first call attaches a new adapter. Later calls redraw the whole data set, since appends
     * and replacements are not tracked one row at a time.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SourceCenterRefundAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws one row per entry in orders. The header hooks return a fixed id and a null holder, so
     * no section headers are produced.
     */
    private class SourceCenterRefundAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            // Inflated with no parent, so explicit layout params are set next to make each row
            // fill the width and wrap its height.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.self_vw_purchaseorder_refundlist_orderlist_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return orders.size();
        }

        /**
         * Looks up every child view of a row once, so binding a recycled row does not call
         * findViewById again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View itemRoot;
            private TextView productCode, refundStatus;
            private ImageView productPic;
            private TextView productName, productCount;
            private TextView productModel, productPrice, refundAmount;
            private LinearLayout writeLogisticsLayout;
            private Button writeLogisticsButton;
            private LinearLayout selectLogisticsLayout;
            private Button selectLogisticsButton;
            private TextView productCodeDesc;
            private LinearLayout refundPriceLayout;//退款金额-退货数量区域选择显隐

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemRoot = itemView;
                this.productCode = (TextView) itemView.findViewById(R.id.tvProductCodeForPurchaseOrderRefundListOrderListItem);
                this.refundStatus = (TextView) itemView.findViewById(R.id.tvRefundStatusForPurchaseOrderRefundListOrderListItem);
                this.productPic = (ImageView) itemView.findViewById(R.id.ivProductPicForPurchaseOrderRefundListOrderListItem);
                this.productName = (TextView) itemView.findViewById(R.id.tvProductNameForPurchaseOrderRefundListOrderListItem);
                this.productCount = (TextView) itemView.findViewById(R.id.tvProductCountForPurchaseOrderRefundListOrderListItem);
                this.productModel = (TextView) itemView.findViewById(R.id.tvProductModelForPurchaseOrderRefundListOrderListItem);
                this.productPrice = (TextView) itemView.findViewById(R.id.tvProductPriceForPurchaseOrderRefundListOrderListItem);
                this.refundAmount = (TextView) itemView.findViewById(R.id.tvRefundAmountForPurchaseOrderRefundListOrderListItem);
                this.writeLogisticsLayout = (LinearLayout) itemView.findViewById(R.id.linearWriteLogisticsForPurchaseOrderRefundListOrderListItem);
                this.writeLogisticsButton = (Button) itemView.findViewById(R.id.btWriteLogisticsForPurchaseOrderRefundListOrderListItem);
                this.selectLogisticsLayout = (LinearLayout) itemView.findViewById(R.id.linearSelectLogisticsForPurchaseOrderRefundListOrderListItem);
                this.selectLogisticsButton = (Button) itemView.findViewById(R.id.btSelectLogisticsForPurchaseOrderRefundListOrderListItem);
                this.productCodeDesc = (TextView) itemView.findViewById(R.id.tvProductCodeDescForPurchaseOrderRefundListOrderListItem);
                this.refundPriceLayout = (LinearLayout) itemView.findViewById(R.id.linearRefundPrice);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // Positions at or past the end of orders are not bound.
            if (position < orders.size()) {
                ViewHolder holder = (ViewHolder) viewHolder;
                final SourceCenterRefundOrder order = orders.get(position);
                // Each listed status sets the visibility of both logistics layouts, because a
                // recycled row may still show buttons from an earlier order. A status outside
                // these five leaves them as they were.
                switch (order.getStatus()) {
                    case "ready":
                        holder.refundStatus.setVisibility(View.VISIBLE);
                        holder.writeLogisticsLayout.setVisibility(View.GONE);
                        holder.selectLogisticsLayout.setVisibility(View.GONE);
                        break;
                    case "sent":
                        holder.refundStatus.setVisibility(View.VISIBLE);
                        holder.writeLogisticsLayout.setVisibility(View.VISIBLE);
                        holder.selectLogisticsLayout.setVisibility(View.GONE);
                        holder.writeLogisticsButton.setOnClickListener(writeLogisticsListener);
                        // The listener reads this tag as the refund id, so the tag must be set
                        // whenever the button can be visible.
                        holder.writeLogisticsButton.setTag(order.getRefund_id());
                        break;
                    case "received":
                        holder.refundStatus.setVisibility(View.VISIBLE);
                        holder.selectLogisticsLayout.setVisibility(View.VISIBLE);
                        holder.writeLogisticsLayout.setVisibility(View.GONE);
                        holder.selectLogisticsButton.setOnClickListener(selectLogisticsListener);
                        holder.selectLogisticsButton.setTag(order.getRefund_id());
                        break;
                    case "finish":
                        holder.refundStatus.setVisibility(View.VISIBLE);
                        holder.selectLogisticsLayout.setVisibility(View.GONE);
                        holder.writeLogisticsLayout.setVisibility(View.GONE);
                        break;
                    case "progress":
                        holder.refundStatus.setVisibility(View.VISIBLE);
                        holder.writeLogisticsLayout.setVisibility(View.GONE);
                        holder.selectLogisticsLayout.setVisibility(View.GONE);
                        break;
                }
                ImageLoader.getInstance().displayImage(order.getPic(), holder.productPic);
                holder.refundStatus.setText(order.getStatus_desc());
                holder.productName.setText(order.getName());
                // A refund_type of "1" shows the refund-number label and the amount area. Any
                // other value shows the return-goods label and hides the amount area.
                if (order.getRefund_type().equals("1")) {
                    holder.productCodeDesc.setText(getString(R.string.text_refund_number));
                    holder.refundPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.productCodeDesc.setText(getString(R.string.text_return_goods_number));
                    holder.refundPriceLayout.setVisibility(View.GONE);
                }
                // When the spec is empty, a fixed "no spec" string is shown instead.
                if (!StringUtil.isEmpty(order.getSpec())) {
                    holder.productModel.setText(order.getSpec());
                } else {
                    holder.productModel.setText(getString(R.string.text_not_spec));
                }
                holder.productCode.setText(order.getRefund_id());
                // The server's money strings are shown after a ¥ sign. For example, "25.00"
                // becomes "¥25.00".
                holder.productPrice.setText(String.format("¥%s", order.getRefund_money()));
                holder.refundAmount.setText(String.format("¥%s", order.getMoney()));
                // Quantity is the text_ride string followed directly by nums. For example, nums
                // "3" gives that label then 3.
                holder.productCount.setText(String
                        .format("%s%s", getString(R.string.text_ride), order.getNums()));
                //点击条目进入退款详情
                holder.itemRoot.setTag(order.getRefund_id());
                // The tag set just above supplies the refund id that refundInfoListener sends to
                // the detail screen.
                holder.itemRoot.setOnClickListener(refundInfoListener);
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }
    }

}
