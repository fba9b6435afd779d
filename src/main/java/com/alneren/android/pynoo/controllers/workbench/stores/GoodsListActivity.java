/*
 * Shows a store's goods in a paged, pull-to-refresh list, with add-to-cart, share and an
 * expandable more panel on each row. bindParam supplies the title, category id and store; onCreate
 * binds the views, wires the refresh and load-more listeners and requests the first page. Both
 * listeners only adjust mPageIndex and post message 0 to handler, which calls loadStoreGoodsList.
 * That request replaces or extends mGoodsList and refreshes the adapter, which reads mGoodsList
 * directly. A share tap records the row in selectedPosition, and the share window's callback
 * builds parameters from that row and the store.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.StoresGoods;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends YCBaseFragmentActivity implements PlatformActionListener, SharePopupWindow.ShareCallback {

    public static String TAG = LogTagFactory.tagName(StoreGoodsListFragment.class);

    @BindView(R.id.ultimate_recycler_view)
    public UltimateRecyclerView mRecyclerView;
    //当前加载的数据在服务端的开始位置
    protected int mPageIndex;
    //从服务端获取的数据总数
    protected int mTotal_count;
    /**
     * Created by setStoreAdapter on the first response, then only notified of changes.
     */
    protected GoodsListAdapter mStoreListAdapter;
    /**
     * Category sent with each list request; it keeps "0" unless bindParam finds an "id" key.
     */
    protected String mCategory_id = "0";
    /**
     * The adapter, row clicks and buildShareParams all index into this list, so the adapter must
     * be notified after every change to it.
     */
    protected ArrayList<StoresGoods> mGoodsList = new ArrayList<>();

    private MaterialDialog loadingDialog;
    private MaterialDialog shareDialog;
    private String title;
    /**
     * Store whose goods are listed; while it is null, loadStoreGoodsList makes no request.
     */
    private Stores store;
    /**
     * Row index of the last share tap, read later by buildShareParams when the user picks a share
     * target.
     */
    private int selectedPosition = 0;
    /**
     * Passed unchanged to every list request; nothing in this class changes it from 0.
     */
    private int goodsType = 0;
    /**
     * Panel opened by the last ivMore tap, kept so that opening another row's panel can hide it
     * first.
     */
    private View lastMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
        // Requests the first page at offset 0 once the listeners are in place.
        loadStoreGoodsList();
    }

    private void setTranslucentStatusBar() {
        // Views must be bound before mRecyclerView is used below, otherwise the field is still
        // null.
        ButterKnife.bind(this);
        // Load-more starts enabled; each response decides again whether to keep it.
        mRecyclerView.enableLoadmore();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                mContext, 1));
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms here and another 500 ms in the message delay, so the reload
                // starts about one second after the pull; offset 0 makes the response replace the
                // list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The offset equals the count already loaded, so after two pages of 10 the next
                // request starts at 20 and its results are appended.
                mPageIndex = mGoodsList.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * The refresh and load-more paths both reach loadStoreGoodsList through message 0 on this
     * handler; other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadStoreGoodsList();
            }
        }
    };

    public void loadStoreGoodsList() {
        // The blocking progress dialog shows only for a first-page load while at most 10 items are
        // held, such as the initial load or a refresh of a short list, and not for load-more.
        if (mPageIndex == 0 && mGoodsList.size() <= 10) {
            showLoadingDialog();
        }
        // Without a store no request can be built, so the dialog just shown is closed and the list
        // is left as it is.
        if (store == null) {
            // Dismiss loading dialog
            if (loadingDialog != null && loadingDialog.isShowing() && mContext != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        ApiChainStoreRequest.getChainStoreGoodsList(mContext, store.getStore_id(),
                mCategory_id, goodsType, mPageIndex,"", new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object header, Object response) {
                        if (loadingDialog != null && loadingDialog.isShowing() && mContext != null) {
                            loadingDialog.dismiss();
                        }

                        if (StringUtil.responseHasText(response)) {
                            mRecyclerView.hideEmptyView();
                            JSONObject jsResult = (JSONObject) response;
                            mTotal_count = jsResult.optInt("total_count");
                            JSONArray jaGoods = jsResult.optJSONArray("goods");
                            // The server's goods array is mapped to StoresGoods objects through
                            // the shared Gson instance.
                            ArrayList<StoresGoods> storeGoodsList = ICGson.getInstance()
                                    .fromJson(jaGoods.toString(), new TypeToken<List<StoresGoods>>() {
                                    }.getType());
                            // Offset 0 means a first page or a refresh, so old rows are dropped
                            // before appending; any other offset appends.
                            if (mPageIndex == 0) {
                                mGoodsList.clear();
                            }
                            mGoodsList.addAll(storeGoodsList);
                            setStoreAdapter();
                            // With 10 or more rows held, SystemUtil.setLoadMoreView keeps paging
                            // possible; a first page of 7 rows turns load-more off instead.
                            if (mGoodsList.size() >= 10) {
                                SystemUtil.setLoadMoreView(mContext, mRecyclerView);
                            } else {
                                mRecyclerView.disableLoadmore();
                            }
                        } else {
                            // A response without content ends paging: load-more is turned off, and
                            // the empty view shows only if no rows remain after a first-page
                            // clear.
                            setStoreAdapter();
                            if (mPageIndex == 0) {
                                mGoodsList.clear();
                            }

                            if (mGoodsList.size() == 0) {
                                mRecyclerView.showEmptyView();
                                mRecyclerView.disableLoadmore();
                            }

                            mRecyclerView.disableLoadmore();
                        }
                    }

                    @Override
                    public void onFailure(Object header, Object response) {
                        if (loadingDialog != null && loadingDialog.isShowing() && mContext != null) {
                            loadingDialog.dismiss();
                        }
                        // The text comes from the error body's message field when a body exists;
                        // otherwise null is passed to the dialog.
                        String message = null;
                        if (response != null) {
                            JSONObject jsError = (JSONObject) response;
                            message = jsError.optString("message");
                        }
                        SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
                    }
                });
    }


    /**
     * The first call creates the adapter and attaches it; later calls only notify it, since it
     * reads mGoodsList live.
     */
    protected void setStoreAdapter() {
        if (mStoreListAdapter == null) {
            mStoreListAdapter = new GoodsListAdapter();
            mRecyclerView.setAdapter(mStoreListAdapter);
        } else {
            mStoreListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter over mGoodsList; the header-related overrides return empty values, and positions
     * beyond the data count are left unbound.
     */
    protected class GoodsListAdapter extends UltimateViewAdapter {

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
            TextView tvSRetailPrice;
            @BindView(R.id.ivMore)
            View ivMore;
            @BindView(R.id.lyMore)
            View lyMore;

            protected PersonViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // A row tap opens the product detail screen for the goods at the holder's current
                // adapter position, passing the goods object, the store and a chain-store flag.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        StoresGoods goods = mGoodsList.get(position);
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

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions past the data, such as an extra footer position, are skipped; only data
            // rows are cast to PersonViewHolder.
            if (position < mGoodsList.size()) {
                final PersonViewHolder viewHolder = (PersonViewHolder) holder;
                final StoresGoods goods = mGoodsList.get(position);

                // Purchase permission both enables the cart button and shows or hides the price.
                viewHolder.btnAddCart.setEnabled(goods.isAllow_purchase());
                viewHolder.tvPrice.setVisibility(goods.isAllow_purchase() ? View.VISIBLE : View.GONE);
                viewHolder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks stay blocked until the callback in addToCart restores them, so
                        // repeated taps cannot start parallel lookups.
                        viewHolder.btnAddCart.setClickable(false);
                        addToCart(goods.getGoods_id(), viewHolder.btnAddCart);
                    }
                });

                ImageLoader.getInstance().displayImage(goods.getPic(), viewHolder.ivPic);
                viewHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

                viewHolder.tvTitle.setText(goods.getGoods_name());

                String price = goods.getGoods_price();
                // Prices are shown with a yuan sign in front, so "12.50" becomes "¥12.50"; a null
                // price prints as "¥null".
                String strPrice = String.format("¥%s", price);
                viewHolder.tvPrice.setText(strPrice);

                String sharePrice = goods.getProfit();
                String strSharePrice = String.format("分享分成：¥%s", sharePrice);
                viewHolder.tvSharePrice.setText(strSharePrice);

                // The retail price is hidden when the value is null and is otherwise shown struck
                // through.
                viewHolder.tvSRetailPrice.setVisibility(goods.getGoods_retail_price()!=null?View.VISIBLE:View.GONE);
                if (goods.getGoods_retail_price()!=null) {
                    String sRPrice = goods.getGoods_retail_price();
                    String strSRPrice = String.format("¥%s", sRPrice);
                    viewHolder.tvSRetailPrice.setText(strSRPrice);

                    viewHolder.tvSRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Sharing is enabled only when the goods has a share URL, since buildShareParams
                // puts that URL into the shared content.
                viewHolder.btnShare.setEnabled(goods.getShare_goods_url() != null);
                viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which row to share; the popup calls back into
                        // onSelectedShareItem, which reads this index.
                        selectedPosition = position;
                        int[] displayMenuItems = getResources().getIntArray(R.array.chain_store_share_items);
                        new SharePopupWindow(mContext, getString(R.string.share_product_window_title), displayMenuItems, null, GoodsListActivity.this).show(getWindow().getDecorView());
                    }
                });

                // Holders are reused, so the panel is hidden on every bind; otherwise a panel left
                // open on an earlier row would reappear.
                viewHolder.lyMore.setVisibility(View.GONE);
                viewHolder.lyMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.lyMore.setVisibility(View.GONE);
                    }
                });
                viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the previously opened panel, then opens this one with a slide
                        // animation and records it as the open one.
                        if (lastMoreView != null) {
                            lastMoreView.setVisibility(View.GONE);
                        }
                        viewHolder.lyMore.setVisibility(View.VISIBLE);
                        viewHolder.lyMore.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.uu_view_out_from_right_bottom));
                        lastMoreView = viewHolder.lyMore;
                    }
                });
            }
        }

        /**
         * Looks up the full product by id, then opens a cart popup for it; the progress dialog is
         * closed and the button made clickable again on both success and failure.
         */
        private void addToCart(String id, final TextView btnAddCart) {
            final MaterialDialog dialog = SystemUtil.showMtrlProgress(mContext);
            ApiProductCenterRequest.getProductByID(mContext, id, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object header, Object response) {
                    btnAddCart.setClickable(true);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    JSONArray jsonArray = (JSONArray) response;
                    // The response is an array whose first element is the product; an empty array
                    // only closes the dialog and does nothing else.
                    JSONObject jsb = jsonArray.optJSONObject(0);
                    if (jsb == null) {
                        return;
                    }
                    SourceCenterProductDetail biz = ICGson.getInstance().fromJson(jsb.toString(), SourceCenterProductDetail.class);
                    CartPopupWindow cartPopupWindow = new CartPopupWindow(
                            mContext, 1, false, biz, biz.getGoods().size());
                    cartPopupWindow.show(getWindow().getDecorView());
                }

                @Override
                public void onFailure(Object header, Object response) {
                    btnAddCart.setClickable(true);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String message = null;
                    if (response != null) {
                        JSONObject jsError = (JSONObject) response;
                        message = jsError.optString("message");
                    }
                    SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so explicit layout params give it full width
            // and content height.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_store_goods, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new PersonViewHolder(v);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            // Number of data rows, the same bound that onBindViewHolder checks.
            return mGoodsList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Reuses one dialog: the first call creates it and later calls show it again.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    protected void bindParam(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("id")) {
                mCategory_id = bundle.getString("id");
            }
            if (bundle.containsKey("store")) {
                store = (Stores) bundle.getSerializable("store");
            }
        }
    }

    private ShareParams buildShareParams(int shareTo) {
        // Depends on selectedPosition from the last share tap and on store being set; the content
        // joins the goods name and the share URL.
        StoresGoods goods = mGoodsList.get(selectedPosition);
        ShareParams params = new ShareParams();
        params.shareURL = goods.getShare_goods_url();
        params.title = store.getStore_name();
        params.content = goods.getGoods_name() + " 点击链接：" + goods.getShare_goods_url();
        params.imageURL = goods.getPic();
        params.shareType = 5;
        params.shareTo = shareTo;
        params.shareInfo = goods.getGoods_id();
        params.isQRCode = false;
        return params;
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow window, int item) {
        Log.d(TAG, "selected item = " + item);
        window.dismiss();
        // Codes 1, 2, 4 and 5 share directly through ShareUtil and also report the share through
        // saveShareInfo, whose result is ignored. Code 3 opens ShareToWeiboActivity with request
        // code 1105. Any other code only closes the window.
        switch (item) {
            case 1:
            case 2:
            case 4:
            case 5:
                ShareParams params = buildShareParams(item);
                shareDialog = ShareUtil.shareToSocial(mContext, params, window, item);
                APIPublicRequest.saveShareInfo(mContext, params, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object header, Object response) {

                    }

                    @Override
                    public void onFailure(Object header, Object response) {

                    }
                });
                break;
            case 3:
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(item));
                startActivityForResult(intent, 1105);
                window.dismiss();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each platform callback only shows a toast, for success, error or cancel.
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

}
