/*
 * Shows one article category of a store as a paged list and opens a tapped article in
 * WebViewActivity. bindParam supplies the store, the category id and the title. onCreate connects
 * swipe-to-refresh and load-more to the single loader, and both work only through the shared
 * offset mPageIndex. loadArticles sends that offset and, on success, either replaces the articles
 * list (offset 0) or appends to it, then creates or notifies the adapter. The adapter reads the
 * same articles list directly, so every change to that list is followed by refreshAdapter.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.ChainArticles;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店某一文章分类下的文章列表（由门店详情的分类弹窗打开，带 store、分类 id 和标题）。
 */
public class BrandListActivity extends YCBaseFragmentActivity {

    /**
     * Needed for every request and passed to the article screen; while it is null loadArticles
     * returns at once and the list stays empty.
     */
    private Stores store;
    /**
     * Category filter sent with each request; it stays "0" when the extras carry no "id".
     */
    private String categoryId = "0";
    private String title = "";
    private UltimateRecyclerView recyclerView;
    private ArticleAdapter adapter;
    /**
     * Backing data for the adapter, which holds no copy of it; pages are appended here, and it is
     * cleared only when a request at offset 0 succeeds.
     */
    private List<ChainArticles> articles = new ArrayList<>();
    private MaterialDialog progressDialog;
    /**
     * Item offset of the next request, as in BrandAdvertorialFragment.
     */
    private int mPageIndex = 0;

    @Override
    protected void bindParam(Bundle params) {
        // A null bundle leaves store null, which turns loading off; keys that are absent keep the
        // field defaults.
        if (params != null) {
            store = (Stores) params.getSerializable("store");
            if (params.containsKey("id")) categoryId = params.getString("id");
            if (params.containsKey("title")) title = params.getString("title");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Refresh resets the offset to 0 so that the success handler replaces the list instead of
        // appending to it.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadArticles();
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The next offset is the number of items already held: with 20 articles loaded,
                // the request asks for items from 20 on.
                mPageIndex = articles.size();
                loadArticles();
            }
        });
        // First load, with mPageIndex still at 0.
        loadArticles();
    }

    /**
     * Requests one page at mPageIndex and merges it into articles; the callback reads mPageIndex
     * again, so the offset in effect when the answer arrives decides whether the list is replaced
     * or extended.
     */
    private void loadArticles() {
        if (store == null) return;
        // The blocking progress dialog covers only the very first load; refreshes and load-more
        // keep the rows on screen and use the list's own indicators.
        if (mPageIndex == 0 && articles.size() == 0) {
            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);
        }
        ApiChainStoreRequest.getChainStoreArticleList(mContext, store.getStore_id(), categoryId, mPageIndex, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object call, Object response) {
                // Both indicators are stopped before anything else, so they end even when the page
                // comes back empty.
                SystemUtil.dismissDialog(BrandListActivity.this, progressDialog);
                recyclerView.setRefreshing(false);
                // The list is cleared only once the answer is in, so old rows stay visible during
                // a refresh.
                if (mPageIndex == 0) {
                    articles.clear();
                }
                // Anything but a JSONObject with text and an "articles" array yields null; the
                // page then stays empty, which also counts as the last page below.
                JSONArray array = StringUtil.responseHasText(response) && response instanceof JSONObject
                        ? ((JSONObject) response).optJSONArray("articles") : null;
                List<ChainArticles> page = new ArrayList<>();
                if (array != null) {
                    page = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<ChainArticles>>() {
                    }.getType());
                }
                articles.addAll(page);
                refreshAdapter();
                if (articles.size() == 0) {
                    recyclerView.showEmptyView();
                } else {
                    recyclerView.hideEmptyView();
                }
                // A page shorter than 10 is the last one.
                if (page.size() >= 10) {
                    // A full page keeps load-more on: 10 items keep it, 7 items disable it.
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
            }

            @Override
            public void onFailure(Object call, Object response) {
                SystemUtil.dismissDialog(BrandListActivity.this, progressDialog);
                recyclerView.setRefreshing(false);
                // The server's "message" text, if any, becomes the body of the error dialog.
                String message = response != null ? ((JSONObject) response).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    /**
     * The adapter is created on the first successful answer, so the recycler view has none until
     * then; later calls only notify it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ArticleAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds article rows straight from the activity's articles list; no headers are used.
     */
    private class ArticleAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without a parent, so explicit params give full width (-1) and content
            // height (-2).
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_advertorial, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new ViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return articles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions at or past the data size bind nothing.
            if (position >= articles.size()) return;
            ViewHolder vh = (ViewHolder) holder;
            final ChainArticles article = articles.get(position);
            ImageLoader.getInstance().displayImage(article.getArticle_pic(), vh.image);
            vh.nameView.setText(article.getArticle_title());
            vh.classifyView.setText(article.getCategory_name());
            vh.timeView.setText(SystemUtil.time(article.getArticle_time()));
            // The listener is set on every bind and captures this row's article, so a recycled row
            // opens the article it currently shows.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened the same way as from the store's article page.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("bar_title", article.getArticle_title());
                    intent.putExtra("advertorialPic", article.getArticle_pic());
                    intent.putExtra("id", article.getArticle_id());
                    intent.putExtra("link", article.getArticle_url());
                    intent.putExtra("store", store);
                    startActivity(intent);
                }
            });
        }

        @Override
        public long generateHeaderId(int position) {
            // All rows share header id 0, and no header holder is ever made.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameView, classifyView, timeView;
            LinearLayout itemLayout;

            /**
             * Views are looked up once per holder and reused on each bind.
             */
            ViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.ivAdvertorialForListItemAdvertorial);
                nameView = (TextView) itemView.findViewById(R.id.tvAdvertorialNameForListItem);
                classifyView = (TextView) itemView.findViewById(R.id.tvAdvertorialClassifyNameForListItem);
                timeView = (TextView) itemView.findViewById(R.id.tvAdvertorialTimeForListItemAdvertorial);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linearBrandAdvertorialListItem);
            }
        }
    }
}
