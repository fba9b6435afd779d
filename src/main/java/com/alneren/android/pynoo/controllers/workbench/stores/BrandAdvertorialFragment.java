/*
 * Lists a chain store's articles in a pull-to-refresh, load-more recycler view and opens a tapped
 * article in a web page. onAttach reads the shop from the fragment arguments before onCreateView
 * starts the first loadArticles. That call requests a page starting at mPageIndex and either
 * replaces the shared articles list (first page) or appends to it. Refresh and load-more don't
 * call the loader directly: they set mPageIndex and post message 0 to the handler, which runs
 * loadArticles after a delay. refreshAdapter attaches the inner adapter on first use, and the
 * adapter binds each article to a row.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.models.ChainArticles;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandAdvertorialFragment extends YCBaseFragment {

    private MaterialDialog progressDialog; // loading controller
    private Stores store;
    private StoresDetailActivity storesActivity;

    private UltimateRecyclerView recyclerView; // 资讯列表控件
    private List<ChainArticles> articles = new ArrayList<>(); // 资讯列表数据

    private int imageHeight = 0;  // 展示图片高度

    protected String mCategory_id = "0"; // 分类条件

    /**
     * Offset of the next page: 0 for a fresh load, otherwise the number of articles already held.
     */
    protected int mPageIndex; //分页起始位置

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_explain, container, false);

        initView(view);
        setHasOptionsMenu(true);

        loadArticles();

        return view;
    }

    private void initView(View view) {
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        // Load more starts enabled. loadArticles turns it off once a page returns fewer than 10
        // articles or nothing at all.
        recyclerView.enableLoadmore();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms and resets to the first page, then the handler waits another 500
                // ms, so a pull refreshes about one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The offset is the number of articles already loaded, so with 20 shown the next
                // request starts at 20.
                mPageIndex = articles.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });

        // Row image height for 640x360 proportions, applied to every row in onBindViewHolder.
        imageHeight = SystemUtil.getAdvertorialImageHeight(getActivity(), 640, 360);

    }

    /**
     * Runs loadArticles on the main thread for message 0 and ignores other codes. Refresh and
     * load-more both go through it after setting mPageIndex.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            if (code == 0) {
                loadArticles();
            }
        }
    };


    /**
     * Loads only when nothing is held yet, so showing the fragment again doesn't refetch a filled
     * list.
     */
    public void fragmentRefresh() {
        if (articles.size() == 0) {
            loadArticles();
        }
    }

    /**
     * 加载资讯列表数据
     */
    private void loadArticles() {
        // The spinner shows only for a first-page load while the list holds at most 10 articles;
        // load-more pages load without it.
        if (mPageIndex == 0 && articles.size() <= 10) {
            showProgress();
        }

        // Without a shop there is nothing to request, and the spinner that may have just been
        // shown is dismissed before returning.
        if (store == null) {
            if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                progressDialog.dismiss();
            }
            return;
        }

        ApiChainStoreRequest.getChainStoreArticleList(mContext, store.getStore_id(), mCategory_id, mPageIndex, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object call, Object response) {
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                    progressDialog.dismiss();
                }

                // An empty body ends paging: load more is disabled in every case, and the empty
                // view shows if the list holds no articles. On the first page the list is also
                // cleared.
                if (response == null || "".equals(response) || response.toString().equals("null")) {
                    refreshAdapter();

                    if (mPageIndex == 0) {
                        articles.clear();
                    }
                    if (articles.size() == 0) {
                        recyclerView.showEmptyView();
                        recyclerView.disableLoadmore();
                    }
                    recyclerView.disableLoadmore();
                } else {
                    recyclerView.hideEmptyView();

                    // A first-page result replaces the list, so pull-to-refresh doesn't duplicate
                    // rows; later pages append.
                    if (mPageIndex == 0) {
                        articles.clear();
                    }
                    JSONObject img = (JSONObject) response;
                    JSONArray resultArr = img.optJSONArray("articles");
                    // Parses the "articles" array through Gson into ChainArticles objects.
                    List<ChainArticles> networkList = ICGson.getInstance().fromJson(resultArr.toString(), new TypeToken<List<ChainArticles>>() {
                    }.getType());

                    articles.addAll(networkList);
                    refreshAdapter();

                    // Pages hold 10 items. The load-more footer is set once at least one full page
                    // is shown, and a page with fewer than 10 means the end: for example, 7
                    // returned disables load more.
                    if (articles.size() >= 10) {
                        SystemUtil.setLoadMoreView(mContext, recyclerView);
                    }

                    if (networkList.size() < 10) {
                        recyclerView.disableLoadmore();
                    }
                }
            }

            @Override
            public void onFailure(Object call, Object response) {
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                    progressDialog.dismiss();
                }

                // The dialog text comes from the error body's "message" field and is null when
                // there is no body. A detached fragment returns before the dialog, because
                // getString needs the activity.
                String m = null;
                if (response != null) {
                    JSONObject obj = (JSONObject) response;
                    m = obj.optString("message");
                }
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), m);
            }
        });
    }

    //加载进度条
    private void showProgress() {
        // The dialog is created on the first call and reused by later calls.
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    AdvertorialListAdapter adapter;

    //更改adapter
    private void refreshAdapter() {
        // The first call creates and attaches the adapter; later calls only notify it, since it
        // reads articles directly.
        if (adapter == null) {
            adapter = new AdvertorialListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be StoresDetailActivity and the arguments must hold a "store" entry,
        // because both are read without checks. This runs before onCreateView, so store is set for
        // the first load.
        storesActivity = (StoresDetailActivity)activity;
        store = (Stores) getArguments().getSerializable("store");
    }

    class AdvertorialListAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_advertorial, null);
            mView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new PersonViewHolder(mView);
        }

        @Override
        public int getAdapterItemCount() {
            return articles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds only positions that map to an article; any other position is left as it is.
            if (position < articles.size()) {
                PersonViewHolder vh = (PersonViewHolder) holder;
                final ChainArticles article = articles.get(position);

                ImageLoader.getInstance().displayImage(article.getArticle_pic(), vh.image);
                vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP); //设置图片填充方式
                // Every row image gets full width and the fixed height computed in initView.
                vh.image.setLayoutParams(new RelativeLayout.LayoutParams(-1, imageHeight));

                //赋值
                vh.timeView.setText("" + SystemUtil.time(article.getArticle_time()));
                vh.classifyView.setText(article.getCategory_name());
                vh.nameView.setText(article.getArticle_title());

                // The listener captures this row's article, so a recycled view gets a new listener
                // on each bind.
                vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the article URL in WebViewActivity, passing its title, picture, id
                        // and the shop.
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebViewActivity.class);
                        intent.putExtra("bar_title", article.getArticle_title());
                        intent.putExtra("advertorialPic", article.getArticle_pic());
                        intent.putExtra("id", article.getArticle_id());
                        intent.putExtra("link",article.getArticle_url());
                        intent.putExtra("store", store);
                        startActivity(intent);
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

        public class PersonViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView nameView;
            private TextView classifyView;
            private TextView timeView;
            private LinearLayout itemLayout;

            /**
             * Looks up each row view once, when the holder is created.
             */
            public PersonViewHolder(View itemView) {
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
