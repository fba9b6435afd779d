/*
 * Pull-to-refresh and load-more both wait 500 ms, set the refresh flag and call loadFavorites.
 * loadFavorites derives the offset from that flag and the current list size and requests one page.
 * The reply is parsed as SourceCenterProduct, and its goods_list is merged into products, which
 * CollectAdapter reads directly. total_count decides whether the load-more footer stays active.
 */
package com.alneren.android.pynoo.controllers.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.base.view.decoration.DividerItemDecoration;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerAdapter;
import com.alneren.android.pynoo.controllers.base.view.loadmore.ICRecyclerView;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.models.SSourceProduct;
import com.alneren.android.pynoo.models.SourceCenterProduct;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏：分页列出收藏的货源商品（回复同商品列表：goods_list、total_count），点一行打开商品详情。
 */
public class CollectListActivity extends YCBaseFragmentActivity {

    private ICRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for CollectAdapter. Only loadFavorites changes it, so the adapter has to be
     * notified after every change.
     */
    private List<SSourceProduct> products = new ArrayList<>();
    /**
     * True only between a pull-to-refresh and the next successful page. It makes the next load
     * start at offset 0 and replace the list.
     */
    private boolean refresh;
    int offset;
    /**
     * Server-reported total from the last non-empty page. It is compared with products.size() to
     * decide when paging stops.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_activity_collect_list);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initRecyclerView();
        loadFavorites();
    }

    @Override
    protected void bindParam(Bundle extras) {

    }

    private void initRecyclerView() {
        recyclerView = (ICRecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView.setAdapter(new CollectAdapter());
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, false, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        recyclerView.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setEnableLoadMore(true);
        recyclerView.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // The 500 ms delay comes before the flag is set, so the request starts half a
                // second after the gesture.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh = true;
                        loadFavorites();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh = false;
                        loadFavorites();
                    }
                }, 500);
            }
        });
    }

    /**
     * 分页加载：刷新从 0 开始并替换列表，否则从已有条数开始追加（与商品列表同样以条数作 pageindex）。
     */
    private void loadFavorites() {
        // A progress dialog appears only while the list is empty. Later loads pass a null progress
        // to closeDialog.
        final MaterialDialog progress = products.size() == 0 ? SystemUtil.showMtrlProgress(mContext) : null;
        // Worked example: with 20 products shown, a load-more asks for offset 20, while a refresh
        // asks for offset 0 whatever the list size. The item count, not a page number, is sent.
        offset = refresh ? 0 : products.size();
        ApiProductCenterRequest.getFavoriteList(mContext, offset, Constants.PageSize, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                swipeRefreshLayout.setRefreshing(false);
                // A response that is not a JSONObject is treated the same as an empty page.
                SourceCenterProduct page = response instanceof JSONObject
                        ? ICGson.getInstance().fromJson(response.toString(), SourceCenterProduct.class) : null;
                // An empty page at offset 0 clears the list, so a refresh that finds no favorites
                // empties the screen. At a later offset the existing rows are kept and paging just
                // stops.
                if (page == null || page.getGoods_list() == null || page.getGoods_list().size() == 0) {
                    if (offset == 0) {
                        products.clear();
                    }
                    recyclerView.showNoMoreData();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                // total_count is read from the raw JSON, not from the parsed model. If the field
                // is missing, optInt yields 0, and the size check below then always stops paging.
                totalCount = ((JSONObject) response).optInt("total_count");
                if (offset == 0) {
                    products.clear();
                }
                products.addAll(page.getGoods_list());
                // Clearing the flag here makes the next load-more append rather than replace.
                refresh = false;
                recyclerView.getAdapter().notifyDataSetChanged();
                // Example: total_count 45 with 40 rows loaded keeps load-more active; once the
                // next page brings the count to 45, no more data is shown.
                if (products.size() >= totalCount) {
                    recyclerView.showNoMoreData();
                } else {
                    recyclerView.showLoadMore();
                }
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.closeDialog(mContext, progress);
                swipeRefreshLayout.setRefreshing(false);
                // The swipe spinner is stopped on failure as well, so it does not keep spinning.
                // The list is left as it was.
                SystemUtil.showFailureDialog(mContext, response);
            }
        });
    }

    private class CollectAdapter extends ICRecyclerAdapter {
        @Override
        public int getBasicItemCount() {
            return products.size();
        }

        @Override
        public int getBasicItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collect, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only ItemHolder rows are bound here; any other holder is ignored.
            if (holder instanceof ItemHolder) {
                ItemHolder vh = (ItemHolder) holder;
                SSourceProduct product = products.get(position);
                // The image is only set when pic is non-null, while the name and price are always
                // set.
                if (product.getPic() != null) {
                    vh.ivPic.setImageURI(Uri.parse(product.getPic()));
                }
                vh.tvName.setText(product.getName());
                vh.tvPrice.setText(product.getPrice());
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView ivPic;
            TextView tvName;
            TextView tvPrice;

            ItemHolder(View v) {
                super(v);
                ivPic = (SimpleDraweeView) v.findViewById(R.id.ivCollectPic);
                tvName = (TextView) v.findViewById(R.id.tvCollectName);
                tvPrice = (TextView) v.findViewById(R.id.tvCollectPrice);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SourceProductDetailActivity.class);
                        // getAdapterPosition is read at click time, so the id comes from the row
                        // this holder currently shows, not the one it was created for.
                        intent.putExtra("id", products.get(getAdapterPosition()).getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
