/*
 * Shows a paged list of buyers with their trade sums, each row giving a mobile number and a
 * red-highlighted amount. onCreateView binds the views, sets up the recycler view, and requests
 * the first page through ApiCustomManage.priceSum. The request callback merges each page into
 * customActions, which the adapter reads directly. The refreshing flag decides whether a request
 * starts at offset zero or continues after the rows already held. Pull-to-refresh, load-more and
 * refreshList from outside all lead back into loadData.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.models.CustomAction;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiCustomManage;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomPriceSumFragment extends YCBaseFragment {
    @BindView(R.id.recycler_view)
    ICRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    TextView emptyView;
    /**
     * This list backs the adapter: a page fetched at offset zero replaces it, and later pages are
     * appended.
     */
    private List<CustomAction> customActions = new ArrayList<>();
    /**
     * When true, the next loadData starts from offset zero; it is reset once a non-empty page has
     * been merged.
     */
    private boolean refreshing;
    /**
     * The server's total, compared with the list size to choose between "no more data" and "load
     * more".
     */
    private int totalCount;
    /**
     * The offset of the latest request, kept in a field so the callback can tell a first-page
     * reply from a later page.
     */
    int offset;
    /**
     * Query mode sent with every request; refreshList replaces it.
     */
    @SuppressLint("UseSparseArrays")
    private int queryType = 1;

    /**
     * Any bundle passed in is dropped, because the body is empty and the superclass method is
     * never called.
     */
    @Override
    public void setArguments(Bundle bundle) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_custom_action, container, false);
        // Views must be bound before initRecyclerView and loadData, since both use the bound
        // fields.
        ButterKnife.bind(this, convertView);
        initRecyclerView();
        loadData();
        return convertView;
    }

    /**
     * Switches the query mode and reloads from the first page, showing the refresh spinner while
     * the request runs.
     */
    public void refreshList(int queryType) {
        this.queryType = queryType;
        refreshing = true;
        swipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        // A blocking progress dialog appears only when nothing is listed yet; during paging the
        // list's own indicators are used instead.
        final MaterialDialog dialog = customActions.size() == 0 ? SystemUtil.showMtrlProgress(mContext) : null;
        // For example, with 20 rows loaded a load-more asks for offset 20, while a refresh asks
        // for 0.
        offset = refreshing ? 0 : customActions.size();
        ApiCustomManage.priceSum(mContext, queryType, offset, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object returnCode, Object data) {
                SystemUtil.closeDialog(mContext, dialog);
                swipeRefreshLayout.setRefreshing(false);
                //刷新无数据
                if ((data == null) && offset == 0) {
                    customActions.clear();
                    recyclerView.showEmptyView(true);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                //加载更多无数据
                if (data == null) {
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                JSONObject jsonObject = (JSONObject) data;
                // optInt yields 0 when the key is missing, so the list will then count as
                // complete.
                totalCount = jsonObject.optInt("total_count");
                //请求数据
                JSONArray jsonArray = jsonObject.optJSONArray("buyer_list");
                // An empty or absent array is treated as the end of the data; the old rows are
                // also dropped if this was the first page.
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (offset == 0) {
                        customActions.clear();
                    }
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    List<CustomAction> data1 = ICGson.getInstance().fromJson(jsonArray.toString(), new TypeToken<List<CustomAction>>() {
                    }.getType());
                    // Clearing only after a successful parse keeps the old rows visible until new
                    // ones arrive.
                    if (offset == 0) {
                        customActions.clear();
                    }
                    customActions.addAll(data1);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    refreshing = false;
                    // For example, with total_count 45, pages of 20, 20 and 5 give 20, 40 and 45
                    // rows, so load-more stays on until the third page.
                    if (customActions.size() >= totalCount) {
                        recyclerView.showNoMoreData();
                    } else {
                        recyclerView.showLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Object statusCode, Object data) {
                // On failure the list is left as it was, and only the spinner and dialog are
                // dismissed before the error is shown.
                swipeRefreshLayout.setRefreshing(false);
                SystemUtil.closeDialog(mContext, dialog);
                SystemUtil.showFailureDialog(mContext, data);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, false));
        recyclerView.setAdapter(new UUAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                // Scrolling is blocked while the list is empty or a refresh is showing, so the
                // list cannot be moved mid-reload.
                return customActions.size() > 0 && !swipeRefreshLayout.isRefreshing();
            }
        });
        recyclerView.setEmptyView(emptyView);
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // The reload runs 500 ms later on the view's handler, and sets refreshing so that
                // it starts at offset zero.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = true;
                        loadData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // refreshing is cleared so that the request continues from the current list size.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing = false;
                        loadData();
                    }
                }, 500);
            }
        });
    }

    /**
     * Adapter with a single view type whose item count and rows come straight from the fragment's
     * customActions.
     */
    public class UUAdapter extends ICRecyclerAdapter {

        @Override
        public int getBasicItemCount() {
            return customActions.size();
        }

        @Override
        public int getBasicItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_action, parent, false);
            return new TaoItemHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof TaoItemHolder) {
                TaoItemHolder holder = (TaoItemHolder) viewHolder;
                CustomAction item = customActions.get(position);
                holder.tvTitle.setText(item.getMobile());
                String price = "交易额：" + StringUtil.getDoubleNum(item.getSum());
                SpannableStringBuilder style = new SpannableStringBuilder(price);
                // The red span starts just after the full-width colon: in "交易额：" the colon is at
                // index 3, so the coloring covers index 4 to the end, which is the amount only.
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.google_color_red)), price.indexOf("：") + 1, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvContent.setText(style);
            }
        }

        /**
         * Row holder whose two text views are found by id when it is created.
         */
        class TaoItemHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvTitle)
            TextView tvTitle;
            @BindView(R.id.tvContent)
            TextView tvContent;

            TaoItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
