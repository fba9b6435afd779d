/*
 * Shows a store's hot goods as a list and lets the user open a product, add it to the cart or
 * share it. refreshData stores the Stores and calls loadHotGoods, which empties goodsList and
 * requests the store's goods. On success it parses the "goods" array into goodsList and creates or
 * refreshes the GoodsListAdapter. Each row reads goodsList by position, and its share button
 * records selectedGoodsPosition before opening SharePopupWindow. The popup's callback,
 * onSelectedShareItem, builds ShareParams from that entry and the store. store must be set through
 * refreshData before refreshGoodsList or any row action, since loading, sharing and opening
 * details all read it.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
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
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandHotGoodsFragment extends YCBaseFragment implements PlatformActionListener, SharePopupWindow.ShareCallback {

    private ListView hotGoodsListView;
    private GoodsListAdapter goodsAdapter;

    private TextView emptyView;

    /**
     * Backing list shared by loadHotGoods, the adapter and buildShareParams. It is cleared and
     * refilled in place, so the adapter always reads this same instance.
     */
    private List<StoresGoods> goodsList = new ArrayList<>();
    /**
     * Set only by refreshData. It supplies the id for the request, the share title and the extra
     * passed to the detail screen.
     */
    private Stores store;

    /**
     * Dialog returned by ShareUtil.shareToSocial; onResume closes it if it is still showing.
     */
    private MaterialDialog shareDialog;
    /**
     * Index into goodsList of the row whose share button was tapped last; buildShareParams reads
     * it when the popup calls back.
     */
    private int selectedGoodsPosition = 0;
    /**
     * The lyMore panel opened last; opening another row's panel hides this one first.
     */
    private View currentMoreView;

    /**
     * Reloads with the store already set by refreshData, so store must be non-null here.
     */
    public  void refreshGoodsList() {
        goodsList.clear();
        loadHotGoods();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_hot_goods, container, false);
        ButterKnife.bind(this, view);
        // The list and the empty-state text are looked up directly; loadHotGoods shows one and
        // hides the other.
        hotGoodsListView = (ListView) view.findViewById(R.id.lvHotGoodsForBrandHotGoods);
        emptyView = (TextView) view.findViewById(R.id.tvEmptyForBrandHotGoods);
        return view;
    }
    /**
     * Each call replaces the store and starts a new load.
     */
    public void refreshData(Stores stores){
        this.store = stores;
        loadHotGoods();
    }
    private void loadHotGoods(){
        // The progress dialog is dismissed by whichever callback fires.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        // Emptying the list and notifying before the request clears the previous rows from the
        // screen while loading.
        goodsList.clear();
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }

        ApiChainStoreRequest.getChainStoreHotGoods(getActivity(), store.getStore_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object obj) {
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                    progressDialog.dismiss();
                }

                // A null response, an empty string or a response whose text is "null" counts as no
                // data and shows the empty view instead of the list.
                if (obj != null && !"".equals(obj) && !(obj.toString()).equals("null")) {
                    emptyView.setVisibility(View.GONE);
                    hotGoodsListView.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = (JSONObject) obj;
                    JSONArray array = jsonObject.optJSONArray("goods");
                    // Gson turns the array into StoresGoods objects, which are appended to the
                    // list cleared before the request.
                    ArrayList<StoresGoods> hotGoodsList = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<StoresGoods>>() {
                    }.getType());

                    goodsList.addAll(hotGoodsList);
                    setHotGoodsAdapter();

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    hotGoodsListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object tag, Object msg) {
                if (progressDialog != null && progressDialog.isShowing() && getActivity() != null) {
                    progressDialog.dismiss();
                }
                // The error text comes from the failure JSON's "message" key; with no msg, the
                // dialog body is null.
                String message = null;
                if (msg != null) {
                    message = ((JSONObject) msg).optString("message");
                }
                // The dialog needs a live activity, so nothing is shown after the fragment is
                // detached.
                if (getActivity() != null) {
                    SystemUtil.showMtrlDialog(getActivity(), getString(R.string.error_get_message_failed), message);
                }
            }

        });

    }
    /**
     * Creates and attaches the adapter on the first successful load. Later loads only notify,
     * because the adapter reads goodsList directly.
     */
    protected void setHotGoodsAdapter() {
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsListAdapter();
            hotGoodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share dialog still open when the user returns from another screen is closed here.
        if(shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }
    /**
     * Fetches the full product detail for goodsId and shows CartPopupWindow. The caller makes
     * button unclickable, and both callbacks make it clickable again so the user can retry.
     */
    private void showProductCartPopup(String goodsId, final TextView button) {

        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);

        ApiProductCenterRequest.getProductByID(mContext, goodsId, new ICHttpManager.HttpServiceRequestCallBack() {

            @Override
            public void onSuccess(Object tag, Object obj) {
                button.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The response is read as a JSON array and only its first object is used. An empty
                // array returns without a popup, because optJSONObject(0) gives null.
                JSONArray jsonArray = (JSONArray) obj;

                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject == null) {
                    return;
                }

                SourceCenterProductDetail pdetail = ICGson.getInstance().fromJson(jsonObject.toString(), SourceCenterProductDetail.class);

                // The last argument is the number of entries in the detail's goods list.
                CartPopupWindow cartPopup = new CartPopupWindow(mContext, 1, false, pdetail,pdetail.getGoods().size());
                cartPopup.show(getView());

            }

            @Override
            public void onFailure(Object tag, Object msg) {
                button.setClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String message = null;
                if (msg != null) {
                    message = ((JSONObject) msg).optString("message");
                }
                // Stops before showing the error dialog once the fragment has no activity.
                if (getActivity() == null)
                    return;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }
    /**
     * Each PlatformActionListener callback reports one share outcome as a toast.
     */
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

    @Override
    public void onSelectedShareItem(SharePopupWindow sharePopupWindow, final int shareTo) {
        sharePopupWindow.dismiss();
        // Values 1, 2, 4 and 5 share through ShareUtil and record the share with saveShareInfo,
        // whose result is ignored. Value 3 starts ShareToWeiboActivity with the parameters. Any
        // other value only closes the popup.
        switch (shareTo) {
            case 1:
            case 2:
            case 4:
            case 5:
                ShareParams shareParams = buildShareParams(shareTo);
                // Kept so that onResume can close this dialog.
                shareDialog = ShareUtil.shareToSocial(mContext, shareParams,  sharePopupWindow,shareTo);
                APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object tag, Object obj) {

                    }

                    @Override
                    public void onFailure(Object tag, Object msg) {

                    }
                });

                break;
            case 3:
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(shareTo));
                startActivityForResult(intent, 1105);
                sharePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds parameters from the goods at selectedGoodsPosition and the store: the goods' share
     * URL, name, image and id, with the store name as title. goodsList must still hold that index,
     * otherwise get throws.
     */
    private ShareParams buildShareParams(int shareTo) {
        StoresGoods goods = goodsList.get(selectedGoodsPosition);
        ShareParams shareParams = new ShareParams();
        shareParams.shareURL = goods.getShare_goods_url();
        shareParams.title = store.getStore_name();
        shareParams.content = goods.getGoods_name();
        shareParams.imageURL = goods.getPic();
        shareParams.shareType = 5;
        shareParams.shareTo = shareTo;
        shareParams.shareInfo = goods.getGoods_id();
        shareParams.isQRCode = false;
        return shareParams;
    }
    /**
     * Adapter over goodsList; each row keeps its ViewHolder as the view's tag so recycled rows
     * skip inflation and binding.
     */
    protected class GoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final View view;
            // A new row is inflated and bound once. A recycled row reuses the holder from its tag,
            // so every listener and visibility below is set again on each call to replace state
            // left from the row's earlier position.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_store_goods, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Captured by the listeners below. getView replaces them on every call, so a reused
            // row acts on its current item.
            final StoresGoods goods = goodsList.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SourceProductDetailActivity.class);
                    intent.putExtra("id", goods.getGoods_id());
                    intent.putExtra("storesGoods", goods);
                    intent.putExtra("isChainStore", true);
                    intent.putExtra("store", store);

                    startActivity(intent);
                }
            });
            // Goods that do not allow purchase get a disabled cart button and a hidden price.
            viewHolder.btnAddCart.setEnabled(goods.isAllow_purchase());
            viewHolder.tvPrice.setVisibility(goods.isAllow_purchase() ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(goods.getPic(), viewHolder.ivPic);
            viewHolder.ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

            viewHolder.tvTitle.setText(goods.getGoods_name());
            // The value's string form follows a ¥ sign; for example, a price of 12.50 shows as
            // ¥12.50.
            viewHolder.tvPrice.setText(String.format("¥%s", goods.getGoods_price()));

            // The retail price is shown, struck through, only when present. setFlags replaces all
            // of the paint's flags with the strike-through flag.
            viewHolder.tvRetailPrice.setVisibility(goods.getGoods_retail_price() != null ? View.VISIBLE : View.GONE);
            if (goods.getGoods_retail_price() != null) {
                viewHolder.tvRetailPrice.setText(String.format("¥%s", goods.getGoods_retail_price()));
                viewHolder.tvRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The profit is shown after a fixed share label in the same ¥ format.
            viewHolder.tvSharePrice.setText(String.format("分享分成：¥%s", goods.getProfit()));
            // A tap makes the button unclickable until the cart request ends. Resetting it here
            // undoes that state on a recycled row.
            viewHolder.btnAddCart.setClickable(true);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.btnAddCart.setOnClickListener(new View.OnClickListener() {
                // 加入购物车
                @Override
                public void onClick(View v) {
                    finalViewHolder.btnAddCart.setClickable(false);
                    showProductCartPopup(goods.getGoods_id(),finalViewHolder.btnAddCart );
                }
            });

            // Sharing is enabled only when the goods has a share URL.
            viewHolder.btnShare.setEnabled(goods.getShare_goods_url() != null);
            viewHolder.btnShare.setOnClickListener(new View.OnClickListener() { //分享
                @Override
                public void onClick(View v) {
                    // 展示分享弹框
                    selectedGoodsPosition = position;
                    // The position saved above lets buildShareParams pick this item when the popup
                    // calls onSelectedShareItem on this fragment. The share choices come from the
                    // chain_store_share_items array.
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, getString(R.string.share_product_window_title), getResources().getIntArray(R.array.chain_store_share_items), null, BrandHotGoodsFragment.this);
                    sharePopupWindow.show(BrandHotGoodsFragment.this.getView());
                }
            });

            // 显示更多
            final ViewHolder finalViewHolder1 = viewHolder;
            // Hidden on every bind so a recycled row does not show a panel opened for another
            // item. Tapping the panel hides it again.
            viewHolder.lyMore.setVisibility(View.GONE);
            viewHolder.lyMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalViewHolder1.lyMore.setVisibility(View.GONE);
                }
            });
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel opened last, then shows this row's panel with an animation
                    // and tracks it in currentMoreView.
                    if (currentMoreView != null){
                        currentMoreView.setVisibility(View.GONE);
                    }
                    finalViewHolder1.lyMore.setVisibility(View.VISIBLE);
                    finalViewHolder1.lyMore.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.uu_view_out_from_right_bottom));
                    currentMoreView = finalViewHolder1.lyMore;
                }
            });
            return view;

        }

        /**
         * ButterKnife fills these fields from the row view when the holder is built.
         */
        protected class ViewHolder {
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

            protected ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }



}
