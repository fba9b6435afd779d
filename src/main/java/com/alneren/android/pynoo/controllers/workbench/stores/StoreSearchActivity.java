/*
 * Searches the goods of a single store and shows the results a page at a time in an
 * UltimateRecyclerView, where each row can be added to the cart, shared or opened. SearchManage
 * passes a keyword to searchListener, which resets paging and calls loadGoods. loadGoods asks
 * ApiChainStoreRequest for the page that starts at goodsOffset, merges the reply into goodsList,
 * and calls setStoreAdapter to create or refresh the adapter. Pull-to-refresh and load-more reach
 * loadGoods through handler message 0 after a delay, with isReload set. The store comes from the
 * "store" extra in bindParam and must be set before any search runs. Sharing stores the tapped row
 * in selectedGoodsIndex, and the share callbacks then build parameters from that row.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.CartPopupWindow;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.custommodule.SearchManage;
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.StoresGoods;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreSearchActivity extends YCBaseFragmentActivity implements PlatformActionListener, SharePopupWindow.ShareCallback,SearchManage.SearchListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.lySearchView)
    View mSearchView;
    private Activity activity;
    protected GoodsListAdapter mStoreListAdapter;
    private Stores store;
    private UltimateRecyclerView recyclerView;
    /**
     * The "more" overlay that is open now, so that opening another row's overlay can hide this one
     * first.
     */
    private View lastMoreView;
    private MaterialDialog shareDialog, progressDialog;
    private List<StoresGoods> goodsList = new ArrayList<>();
    /**
     * Index into the server list where the next page starts. 0 means the reply replaces goodsList;
     * a larger value means the reply is appended to it.
     */
    private int goodsOffset = 0;//分页的offset
    /**
     * Row chosen by the last share-button tap; buildShareParams reads goodsList at this index.
     */
    private int selectedGoodsIndex = 0;
    /**
     * Last keyword from searchListener. The handler reuses it for refresh and load-more.
     */
    private String keyword = "";
    /**
     * True for refresh and load-more, which already show the list's own spinner, so loadGoods
     * skips the progress dialog. False for a new search.
     */
    private boolean isReload=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        activity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_search));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Also wires up the search view and the recycler list (see below).
        setTranslucentStatusBar();
    }
    /**
     * Starts search input and sets up the list: a linear layout, dividers, load-more turned on,
     * and refresh and load-more listeners. Both listeners trigger loading through handler message
     * 0.
     */
    private void setTranslucentStatusBar() {
        new SearchManage().initSearch(this,mSearchView);
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms here, then the handler message waits another 500 ms, so the
                // request starts about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isReload=true;
                        // Offset 0 makes the reply replace the current list rather than add to it.
                        goodsOffset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                isReload=true;
                // The next page starts after what is loaded. For example, with 20 rows shown,
                // offset 20 is requested and the reply is appended.
                goodsOffset = goodsList.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Runs on the main thread. Message 0 reloads with the current keyword and whatever goodsOffset
     * and isReload the sender set.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what==0) {
                loadGoods(keyword);
            }
        }
    };

    /**
     * An empty keyword sends no request; it only stops the refresh spinner.
     */
    private void loadGoods(String searchStr) {
        if (searchStr.length()>0) {
            if (!isReload)
                progressDialog = SystemUtil.showMtrlProgress(mContext);
            // Requests the store's goods matching searchStr, starting at goodsOffset. The empty
            // string and 0 are passed through as given.
            ApiChainStoreRequest.getChainStoreGoodsList(mContext, store.getStore_id(), "", 0, goodsOffset, searchStr, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object header, Object body) {
                    recyclerView.setRefreshing(false);
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    if (StringUtil.responseHasText(body)) {
                        recyclerView.hideEmptyView();
                        JSONObject objectList = (JSONObject) body;
                        JSONArray goods = objectList.optJSONArray("goods");
                        //json数组转化为list商品对象
                        List<StoresGoods> goodsList0 = ICGson.getInstance().fromJson(goods.toString(), new TypeToken<List<StoresGoods>>() {
                        }.getType());
                        // A first page (offset 0) clears old results and turns load-more back on,
                        // in case an earlier empty page had turned it off.
                        if (goodsOffset == 0) {
                            goodsList.clear();
                            recyclerView.enableLoadmore();
                        }
                        // The decoded "goods" array is appended. The adapter reads goodsList
                        // directly, so notifying it is enough to show the new rows.
                        goodsList.addAll(goodsList0);
                        setStoreAdapter();
                    } else {
                        // The reply had no content. On the first page the list is cleared and the
                        // empty view shown. On a later page the rows already loaded stay, and
                        // load-more is turned off so no more pages are requested.
                        if (goodsOffset == 0) {
                            goodsList.clear();
                        }
                        setStoreAdapter();
                        if (goodsList.size() == 0) {
                            recyclerView.showEmptyView();
                        } else {
                            recyclerView.disableLoadmore();
                        }
                    }
                }

                @Override
                public void onFailure(Object header, Object responseString) {
                    recyclerView.setRefreshing(false);
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }

                    // The failure body, if present, is read as a JSON object whose "message" goes
                    // into the error dialog. With a null body the dialog shows no message.
                    String message = responseString != null ? ((JSONObject) responseString).optString("message") : null;

                    SystemUtil.showMtrlDialog(mContext,
                            getString(R.string.error_get_message_failed),
                            message);
                }
            });
        } else {
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Builds the adapter on the first result and attaches it to the list. Later calls only notify
     * it, since it reads goodsList in place.
     */
    protected void setStoreAdapter() {
        if (mStoreListAdapter == null) {
            mStoreListAdapter = new GoodsListAdapter();
            recyclerView.setAdapter(mStoreListAdapter);
        } else {
            mStoreListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the "store" extra. loadGoods and the detail screen both use it.
     */
    @Override
    protected void bindParam(Bundle extras) {
        //绑定参数和字段
        if (extras != null && extras.containsKey("store")) {
            store = (Stores) extras.getSerializable("store");
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        SystemUtil.showToast(mContext, getString(R.string.share_success));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        SystemUtil.showToast(mContext, getString(R.string.share_error));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        SystemUtil.showToast(mContext, getString(R.string.share_cancel));
    }

    /**
     * Position comes from the share popup's item array. Positions 1, 2, 4 and 5 go through
     * ShareUtil, which returns a dialog kept in shareDialog. Position 3 opens ShareToWeiboActivity
     * for a result with request code 1105. Any other position only closes the popup.
     */
    @Override
    public void onSelectedShareItem(SharePopupWindow window, int position) {
        window.dismiss();
        switch (position) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareDialog = ShareUtil.shareToSocial(mContext, buildShareParams(position), window, position);
                break;
            case 3:
                // 微博
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(position));

                startActivityForResult(intent, 1105);
                window.dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share dialog left open when returning to this screen is closed here.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Builds share parameters from the row saved at the last share-button tap. The URL, name,
     * image and goods id come from that row; shareTo is the chosen popup position.
     */
    private ShareParams buildShareParams(int position) {
        StoresGoods storesGoods = goodsList.get(selectedGoodsIndex);
        ShareParams params = new ShareParams();
        params.shareURL = storesGoods.getShare_goods_url();
        params.title = storesGoods.getGoods_name();
        params.content = storesGoods.getGoods_name();
        params.imageURL = storesGoods.getPic();
        params.shareType = 5;
        params.shareTo = position;
        params.shareInfo = storesGoods.getGoods_id();
        params.isQRCode = false;
        return params;
    }

    /**
     * Loads the product by id and opens the cart popup for it. The add-cart view that the caller
     * made unclickable is made clickable again once the reply arrives.
     */
    private void showProductCart(String productId,final TextView addCartView) {
        // The progress dialog stays up until either callback closes it. Both callbacks also make
        // the add-cart view clickable again.
        final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
        ApiProductCenterRequest.getProductByID(mContext, productId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object header, Object body) {
                addCartView.setClickable(true);
                if (dialog != null && dialog.isShowing() && activity != null) {
                    dialog.dismiss();
                }
                JSONArray jsonArray = (JSONArray) body;
                // Only the first product in the reply is used. If the array has no object, the
                // method returns without opening the popup.
                JSONObject productJSONObject = jsonArray.optJSONObject(0);
                if (productJSONObject == null) {
                    return;
                }
                SourceCenterProductDetail product = ICGson.getInstance().fromJson(productJSONObject.toString(), SourceCenterProductDetail.class);
                CartPopupWindow cartPopupWindow = new CartPopupWindow(mContext,
                        1, false, product, product.getGoods().size());
                cartPopupWindow.show(getWindow().getDecorView());
            }

            @Override
            public void onFailure(Object header, Object body) {
                addCartView.setClickable(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String message = body != null ? ((JSONObject) body).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed),
                        message);
            }
        });
    }
    /**
     * A new keyword restarts from the first page and shows the progress dialog. A null keyword is
     * stored but starts no request.
     */
    @Override
    public void searchListener(String keyWord) {
        isReload=false;
        goodsOffset = 0;
        this.keyword=keyWord;
        if (this.keyword!=null) {
            loadGoods(keyword);
        }
    }


    /**
     * Row data is read live from the activity's goodsList. Header ids and item ids are always 0,
     * and no header holder is created.
     */
    protected class GoodsListAdapter extends UltimateViewAdapter {

        @Override
        public int getAdapterItemCount() {
            return goodsList.size();
        }

        @Override
        public long generateHeaderId(int i) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_store_goods, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            PersonViewHolder pvh = new PersonViewHolder(v);
            return pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions past the data, such as extra rows the list adds, are left unbound.
            if (position >= goodsList.size()) {
                return;
            }

            final PersonViewHolder viewHolder = (PersonViewHolder) holder;
            final StoresGoods goods = goodsList.get(position);

            // Goods that cannot be bought get a disabled add-cart button and a hidden price.
            viewHolder.btnAddCart.setEnabled(goods.isAllow_purchase());
            viewHolder.tvPrice.setVisibility(goods.isAllow_purchase() ? View.VISIBLE : View.GONE);
            viewHolder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is made unclickable until showProductCart's reply arrives, so
                    // repeated taps do not start more requests.
                    viewHolder.btnAddCart.setClickable(false);
                    showProductCart(goods.getGoods_id(),viewHolder.btnAddCart);
                }
            });
            ImageLoader.getInstance().displayImage(goods.getPic(), viewHolder.ivPic);
            viewHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

            viewHolder.tvTitle.setText(goods.getGoods_name());
            viewHolder.tvPrice.setText(String.format("¥%s", goods.getGoods_price()));
            // The retail price is shown struck through only when the goods has one; otherwise the
            // view is hidden.
            viewHolder.tvRetailPrice.setVisibility(goods.getGoods_retail_price() != null ? View.VISIBLE : View.GONE);
            if (goods.getGoods_retail_price() != null) {
                viewHolder.tvRetailPrice.setText(String.format("¥%s", goods.getGoods_retail_price()));
                viewHolder.tvRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            viewHolder.tvSharePrice.setText(String.format("分享分成：¥%s", goods.getProfit()));

            // Share is disabled for goods without a share URL.
            viewHolder.btnShare.setEnabled(goods.getShare_goods_url() != null);
            viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bind-time position is saved so that the later share callback builds
                    // parameters for this row.
                    selectedGoodsIndex = position;
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(
                            mContext,
                            getString(R.string.share_product_window_title),
                            getResources().getIntArray(R.array.chain_store_share_items),
                            null,
                            StoreSearchActivity.this
                    );
                    sharePopupWindow.show(getWindow().getDecorView());
                }
            });

            // Holders are reused, so the overlay is hidden on every bind. Its own click listener
            // takes taps on it, closing it instead of passing them to the row, which would open
            // the detail screen.
            viewHolder.lyMore.setVisibility(View.GONE);
            viewHolder.lyMore.setOnClickListener(new View.OnClickListener() {//覆盖ViewHolder点击事件
                @Override
                public void onClick(View v) {
                    viewHolder.lyMore.setVisibility(View.GONE);
                }
            });

            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one overlay is open at a time: the last one opened is hidden before
                    // this row's overlay slides in.
                    if (lastMoreView != null) {
                        lastMoreView.setVisibility(View.GONE);
                    }
                    viewHolder.lyMore.setVisibility(View.VISIBLE);
                    final Animation goInAnim = AnimationUtils.loadAnimation(mContext, R.anim.uu_view_out_from_right_bottom);
                    viewHolder.lyMore.setAnimation(goInAnim);
                    lastMoreView = viewHolder.lyMore;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Holds one row's views; they are filled by ButterKnife.bind against the row view.
         */
        protected class PersonViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ivStoreGoodsListItem)
            ImageView ivPic;
            @BindView(R.id.tvTitleStoreGoodsListItem)
            TextView tvTitle;
            @BindView(R.id.tvPriceStoreGoodsListItem)
            TextView tvPrice;
            @BindView(R.id.btnAddCartStoreGoodsListItem)
            TextView btnAddCart;
            @BindView(R.id.btnShareStoreGoodsListItem)
            TextView btnShare;
            @BindView(R.id.tvSharePriceStoreGoodsItem)
            TextView tvSharePrice;
            @BindView(R.id.tvRetailPriceStoreGoodsListItem)
            TextView tvRetailPrice;
            @BindView(R.id.ivMore)
            View ivMore;
            @BindView(R.id.lyMore)
            View lyMore;

            protected PersonViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                // Tapping a row opens the product detail screen with the goods id, the goods
                // object, the chain-store flag and the store.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it follows later changes to the
                        // adapter rather than the position at bind time.
                        int position = getAdapterPosition();
                        StoresGoods goods = goodsList.get(position);
                        Intent intent = new Intent(mContext, SourceProductDetailActivity.class);
                        intent.putExtra("id", goods.getGoods_id());
                        intent.putExtra("storesGoods", goods);
                        intent.putExtra("isChainStore", true);
                        intent.putExtra("store", store);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
