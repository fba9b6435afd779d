/*
 * Shows one store's goods in a pull-to-refresh list with load-more, fetched in pages from the
 * chain-store goods API for the current category and sort code. mPageIndex is the offset sent with
 * each request. It is 0 on refresh, on a category change and in refreshData; on load-more it is
 * the number of goods already held. A response for offset 0 replaces mGoodsList, and any other
 * response appends to it. Each row offers add-to-cart, which fetches the product detail and opens
 * a cart popup. It also offers share, which stores the row index and opens a share popup whose
 * choice builds ShareParams from that row. A third control toggles a "more" panel.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Context;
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
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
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

public class StoreGoodsListFragment extends YCBaseFragment implements PlatformActionListener, SharePopupWindow.ShareCallback {
    public static String TAG = LogTagFactory.tagName(StoreGoodsListFragment.class);
    /**
     * Created on the first load that reaches setStoreAdapter and reused after that; later loads
     * only notify it of changes.
     */
    protected GoodsListAdapter mStoreListAdapter;
    /**
     * Offset sent as the page parameter: 0 for a fresh load, mGoodsList.size() for load-more. A
     * value of 0 also makes a response clear the list before adding, and allows the loading dialog
     * to appear.
     */
    protected int mPageIndex;
    /**
     * Category id sent with every request; it stays "0" until onStoreCategoryTouch sets another
     * one.
     */
    protected String mCategory_id = "0";
    /**
     * Taken from the total_count field of each response that has content.
     */
    protected int mTotal_count;
    @BindView(R.id.ultimate_recycler_view)
    public UltimateRecyclerView mRecyclerView;
    /**
     * Backing list shared by the adapter, the row click handler and buildShareParams, so positions
     * taken from the adapter index straight into it.
     */
    protected ArrayList<StoresGoods> mGoodsList = new ArrayList<>();
    /**
     * Row index saved by a row's share button and read by buildShareParams when the share popup
     * later reports the chosen item.
     */
    private int selectedPosition = 0;
    /**
     * Sort code passed to the API unchanged; set by refreshData and by onStoreCategoryTouch.
     */
    private int sortType;
    private Stores store;
    /**
     * Dialog returned by the latest social share; onResume dismisses it when the user comes back
     * to this screen.
     */
    private MaterialDialog shareDialog;
    /**
     * One loading dialog, created on first use and shown again for later first-page loads.
     */
    private MaterialDialog loadingDialog;
    /**
     * Panel of the row whose more button was tapped last, so that tapping another row's button
     * hides it first.
     */
    private View lastMoreView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_goos_list, container, false);
        ButterKnife.bind(this, v);
        initRecyclerView();
        return v;
    }

    private void initRecyclerView() {
        // Load-more starts enabled; each response then turns it off or back on according to how
        // many goods are held.
        mRecyclerView.enableLoadmore();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        // The refresh handler waits 500 ms, resets the offset to 0 and then posts message 0, which
        // the handler delivers after another 500 ms. About one second therefore passes before
        // loadStoreGoodsList runs.
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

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
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {

                // The offset becomes the count of goods held. For example, with 20 goods loaded,
                // the next request asks for goods starting at 20.
                mPageIndex = mGoodsList.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so refresh and load-more
     * both call loadStoreGoodsList there. Only message 0 triggers a load.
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

    /**
     * Loads only while no goods are held, so calls made after data has arrived do nothing. It
     * keeps the current offset, category and sort code.
     */
    public void fragmentRefresh() {
        if (mGoodsList.size() == 0) {
            loadStoreGoodsList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 刷新数据
     */
    public void refreshData(int sortType) {
        // Starts over from offset 0 with the new sort code; the list is emptied before the request
        // is sent, not when the response arrives.
        this.sortType = sortType;
        mPageIndex = 0;
        mGoodsList.clear();
        loadStoreGoodsList();
    }

    /**
     * 根据门店分类获取商品列表
     */
    public void loadStoreGoodsList() {
        // The loading dialog appears only for a first-page load while at most 10 goods are held.
        // For example, a refresh with 25 goods already held shows no dialog.
        if (mPageIndex == 0 && mGoodsList.size() <= 10) {
            showLoadingDialog();
        }

        // With no store there is nothing to ask for, so the dialog opened just above is dismissed
        // and no request is made. The getActivity check keeps dismiss from running on a detached
        // fragment.
        if (store == null) {
            if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
                loadingDialog.dismiss();
            }
            return;
        }


        ApiChainStoreRequest.getChainStoreGoodsList(mContext,
                store.getStore_id(),
                mCategory_id,
                sortType,
                mPageIndex,
                "",
                new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object statusCode, Object response) {

                        // Both callbacks close the loading dialog first, whether or not the
                        // response has content.
                        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
                            loadingDialog.dismiss();
                        }
                        // 获取成功
                        if (StringUtil.responseHasText(response)) {
                            // A response with content hides the empty view before the goods are
                            // parsed from its goods array with Gson.
                            mRecyclerView.hideEmptyView();
                            JSONObject jo = ((JSONObject) response);
                            mTotal_count = jo.optInt("total_count");
                            JSONArray ja = jo.optJSONArray("goods");
                            ArrayList<StoresGoods> storeList = ICGson.getInstance().
                                    fromJson(ja.toString(), new TypeToken<List<StoresGoods>>() {
                                    }.getType());

                            // A first-page response replaces the held goods, and any later page is
                            // appended to them.
                            if (mPageIndex == 0) {
                                mGoodsList.clear();
                            }
                            mGoodsList.addAll(storeList);
                            setStoreAdapter();

                            // Load-more stays on only while the total held, across all pages, is
                            // at least 10. For example, a first page of 7 turns it off, while 10
                            // plus a later page of 3 (13) keeps it on.
                            if (mGoodsList.size() >= 10) {
                                SystemUtil.setLoadMoreView(mContext, mRecyclerView);
                            } else {
                                mRecyclerView.disableLoadmore();
                            }
                        } else {

                            // A response without content clears the list only for a first-page
                            // request, always turns load-more off, and shows the empty view only
                            // when no goods remain.
                            if (mPageIndex == 0) {
                                mGoodsList.clear();
                            }

                            setStoreAdapter();

                            if (mGoodsList.size() == 0) {
                                mRecyclerView.showEmptyView();
                                mRecyclerView.disableLoadmore();
                            }


                            mRecyclerView.disableLoadmore();

                        }
                    }

                    @Override
                    public void onFailure(Object statusCode, Object response) {

                        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
                            loadingDialog.dismiss();
                        }

                        // 获取失败
                        String errorMessage = (response != null) ? ((JSONObject) response).optString("message") : null;
                        // The error text comes from the response's message field, or is null when
                        // there is no response body. No dialog is shown once the fragment has lost
                        // its activity.
                        if (getActivity() == null)
                            return;
                        SystemUtil.showMtrlDialog(mContext,
                                getString(R.string.error_get_message_failed),
                                errorMessage);
                    }
                });
    }

    /**
     * Creates the loading dialog through showMtrlProgress the first time and only shows the same
     * instance again after that.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * 调用接口显示产品详情弹窗
     *
     * @param goodsID
     */
    private void loadProductAndShowCart(String goodsID, final TextView cartButton) {

        // A new progress dialog is made for each call. Both callbacks close it and make cartButton
        // clickable again, which undoes the setClickable(false) done by the row's click listener.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiProductCenterRequest.getProductByID(mContext, goodsID, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object response) {

                cartButton.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A success response is read as a JSON array and only its first object is used; an
                // empty array returns without a popup.
                JSONArray json = (JSONArray) response;
                JSONObject objJson = json.optJSONObject(0);
                if (objJson == null) {
                    return;
                }

                SourceCenterProductDetail productDetail = ICGson.getInstance().fromJson(objJson.toString(), SourceCenterProductDetail.class);

                // The cart popup receives the parsed product detail and the size of its goods
                // list, and is anchored to the fragment's root view.
                CartPopupWindow cartPopupWindow = new CartPopupWindow(mContext,
                        1,
                        false,
                        productDetail,
                        productDetail.getGoods().size());
                cartPopupWindow.show(getView());
            }

            @Override
            public void onFailure(Object statusCode, Object response) {
                cartButton.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // 获取失败
                String errorMessage = (response != null) ? ((JSONObject) response).optString("message") : null;
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext,
                        getString(R.string.error_get_message_failed),
                        errorMessage);
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list; every later call tells the
     * attached adapter that all of its data changed.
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
     * Switching category restarts at offset 0 but does not clear the list here, so the old rows
     * stay until the first-page response replaces them.
     */
    public void onStoreCategoryTouch(String cateId, int sortType) {
        mCategory_id = cateId;
        this.sortType = sortType;
        mPageIndex = 0;
        loadStoreGoodsList();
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
     * Adapter over mGoodsList whose item count is the list size. Rows reach back into the fragment
     * for loading the cart, sharing and the more-panel state.
     */
    protected class GoodsListAdapter extends UltimateViewAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

            // Positions at or past the end of the goods list are left unbound.
            if (i < mGoodsList.size()) {
                final PersonViewHolder viewHolder = (PersonViewHolder) holder;
                final StoresGoods goods = mGoodsList.get(i);

                //判断是否显示价格和加入采购车的按钮
                String lowestPrice = goods.getLowest_wholesale_price();
                // When a lowest wholesale price is present, the cart button is enabled and the
                // price shown only if purchase is allowed. Without that price, the button is
                // always enabled and clickable. The click action is the same in both cases.
                if (lowestPrice != null) {
                    viewHolder.btnAddCart.setEnabled(goods.isAllow_purchase());
                    viewHolder.tvPrice.setVisibility(goods.isAllow_purchase() ? View.VISIBLE : View.GONE);
                    viewHolder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks stay blocked until loadProductAndShowCart's callback
                            // re-enables the button, so a quick second tap does not send a second
                            // request.
                            viewHolder.btnAddCart.setClickable(false);
                            loadProductAndShowCart(goods.getGoods_id(), viewHolder.btnAddCart);
                        }
                    });
                } else {
                    viewHolder.btnAddCart.setEnabled(true);
                    viewHolder.btnAddCart.setClickable(true);
                    viewHolder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.btnAddCart.setClickable(false);
                            loadProductAndShowCart(goods.getGoods_id(), viewHolder.btnAddCart);
                        }
                    });
                }

                ImageLoader.getInstance().displayImage(goods.getPic(), viewHolder.ivPic);
                viewHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                viewHolder.tvTitle.setText(goods.getGoods_name());
                String goodsPrice = goods.getGoods_price();
                // Prices are shown with a ¥ prefix; for example, "12.50" becomes "¥12.50".
                viewHolder.tvPrice.setText(String.format("¥%s", goodsPrice));


                //分享分成
                viewHolder.tvSharePrice.setText(String.format("分享分成：¥%s", goods.getProfit()));
                //零售价
                viewHolder.tvSRetailPrice.setVisibility(goods.getGoods_retail_price() == null ? View.GONE : View.VISIBLE);

                // The retail price is shown struck through when present and is hidden when absent.
                if (goods.getGoods_retail_price() != null) {
                    viewHolder.tvSRetailPrice.setText(String.format("¥%s", goods.getGoods_retail_price()));
                    viewHolder.tvSRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // Share is enabled only for goods that carry a share URL.
                viewHolder.btnShare.setEnabled(goods.getShare_goods_url() != null);

                viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the position captured when this row was bound, so the share
                        // callback knows which goods to share.
                        selectedPosition = i;

                        SharePopupWindow shareWindow = new SharePopupWindow(mContext,
                                getString(R.string.share_product_window_title),
                                getResources().getIntArray(R.array.chain_store_share_items),
                                null,
                                StoreGoodsListFragment.this);
                        shareWindow.show(getView());

                    }
                });

                // Each bind hides the panel, so a recycled row does not show a panel opened for
                // earlier goods.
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
                        // Hides the panel opened last on any row, then shows this row's panel with
                        // its slide-in animation and records it as the open one.
                        if (lastMoreView != null) {
                            lastMoreView.setVisibility(View.GONE);
                        }
                        viewHolder.lyMore.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.uu_view_out_from_right_bottom);
                        viewHolder.lyMore.setAnimation(animation);
                        lastMoreView = viewHolder.lyMore;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without a parent, so the layout params are set by hand: full width and
            // height wrapping the content.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_store_goods, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new
                    PersonViewHolder(itemView);
        }

        @Override
        public int getAdapterItemCount() {
            return mGoodsList.size();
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

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Row holder whose view fields are filled by ButterKnife.bind in the constructor.
         */
        protected class PersonViewHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.ivMore)
            View ivMore;
            @BindView(R.id.lyMore)
            View lyMore;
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

            protected PersonViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the product detail screen for the goods at the row's
                        // current adapter position, passing its id, the goods object, a
                        // chain-store flag and the store.
                        int position = getAdapterPosition();
                        StoresGoods goods = mGoodsList.get(position);
                        Intent detailIntent = new Intent(mContext, SourceProductDetailActivity.class);
                        detailIntent.putExtra("id", goods.getGoods_id());
                        detailIntent.putExtra("storesGoods", goods);
                        detailIntent.putExtra("isChainStore", true);
                        detailIntent.putExtra("store", store);
                        startActivity(detailIntent);
                    }
                });
            }
        }
    }




    /**
     * Builds share data for the goods at selectedPosition. The title is the store name, the
     * content is the goods name, and the share info is the goods id; share type is 5 and no QR
     * code is used. shareTo carries the chosen popup item.
     */
    private ShareParams buildShareParams(int shareTo) {
        StoresGoods goods = mGoodsList.get(selectedPosition);
        ShareParams params = new ShareParams();
        params.shareURL = goods.getShare_goods_url();
        params.title = store.getStore_name();
        params.content = goods.getGoods_name();
        params.imageURL = goods.getPic();
        params.shareType = 5;
        params.shareTo = shareTo;
        params.shareInfo = goods.getGoods_id();
        params.isQRCode = false;
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any share dialog left open when the user returns from the share target.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Items 1, 2, 4 and 5 share through ShareUtil and then record the share with saveShareInfo,
     * whose callbacks do nothing. Item 3 opens ShareToWeiboActivity with request code 1105. Any
     * other value only closes the popup.
     */
    @Override
    public void onSelectedShareItem(SharePopupWindow sharePopupWindow, int selectedItem) {
        Log.d(TAG, "selected item = " + selectedItem);
        sharePopupWindow.dismiss();

        switch (selectedItem) {
            case 1:
            case 2:
            case 4:
            case 5:
                ShareParams params = buildShareParams(selectedItem);
                shareDialog = ShareUtil.shareToSocial(mContext,
                        params,
                        sharePopupWindow,
                        selectedItem);
                APIPublicRequest.saveShareInfo(mContext, params, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object statusCode, Object response) {

                    }

                    @Override
                    public void onFailure(Object statusCode, Object response) {

                    }
                });
                break;
            case 3:
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                ShareParams shareParams = buildShareParams(selectedItem);
                intent.putExtra("shareParams", shareParams);
                startActivityForResult(intent, 1105);
                sharePopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Store instance variables based on arguments passed
        super.onAttach(context);
        // The store must be passed as a Serializable argument under "store" before the fragment
        // attaches; every load depends on it.
        store = (Stores) getArguments().getSerializable("store");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
