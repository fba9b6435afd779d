/*
 * Lists a store's promotional goods in a paged, pull-to-refresh list and opens the product detail
 * when a row is tapped. The store comes from the "store" argument read in onAttach; without it
 * loadPromotions does nothing. mPageIndex is sent as the item offset and decides whether a fetched
 * "goods" page replaces or extends goodsList. It is reset to 0 by refresh and by fragmentRefresh,
 * and set to the held row count by load-more. The adapter reads goodsList directly and is
 * refreshed through refreshAdapter.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceProductDetailActivity;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.StoresGoods;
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
 * 门店促销页：门店的促销商品（"goods"，与门店商品列表同形），分页加载，点条目看商品详情。
 */
public class BrandSalesFragment extends YCBaseFragment {

    private Stores store;
    private UltimateRecyclerView recyclerView;
    private SalesAdapter adapter;
    private List<StoresGoods> goodsList = new ArrayList<>();
    private MaterialDialog progressDialog;
    /**
     * Item offset of the next request, as in the store's goods list: 0 reloads from the top.
     */
    private int mPageIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing "store" entry leaves store null, which makes every loadPromotions call return
        // at once.
        store = (Stores) getArguments().getSerializable("store");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_sales, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                loadPromotions();
            }
        });
        // Load-more asks from the number of rows held. After one full page of 10 the next request
        // asks from item 10.
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                mPageIndex = goodsList.size();
                loadPromotions();
            }
        });
        loadPromotions();
        return view;
    }

    /**
     * Called when the page becomes current; loads only while nothing is held.
     */
    public void fragmentRefresh() {
        // Before onCreateView runs, recyclerView is null and onCreateView does its own first load.
        // Once rows are held, showing the page again does not refetch them.
        if (goodsList.size() == 0 && recyclerView != null) {
            mPageIndex = 0;
            loadPromotions();
        }
    }

    /**
     * Fetches one page of the store's promotions at offset mPageIndex. On success it merges the
     * page into goodsList and updates the empty view and the load-more footer.
     */
    private void loadPromotions() {
        if (store == null) return;
        if (mPageIndex == 0 && goodsList.size() == 0) {
            progressDialog = SystemUtil.isShowDialog(progressDialog, mContext);
        }
        // Only the store id and the offset are sent; the page length is not passed in this
        // request.
        ApiChainStoreRequest.getChainStoreSalesPromotion(mContext, store.getStore_id(), mPageIndex, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                SystemUtil.dismissDialog(getActivity(), progressDialog);
                recyclerView.setRefreshing(false);
                // The clear for a reload from the top happens only on success, so a failed refresh
                // keeps the old rows.
                if (mPageIndex == 0) {
                    goodsList.clear();
                }
                // A page is taken only from a JSONObject response that passes
                // StringUtil.responseHasText and holds a "goods" array. Anything else counts as an
                // empty page.
                JSONArray array = StringUtil.responseHasText(response) && response instanceof JSONObject
                        ? ((JSONObject) response).optJSONArray("goods") : null;
                List<StoresGoods> page = new ArrayList<>();
                if (array != null) {
                    page = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<StoresGoods>>() {
                    }.getType());
                }
                goodsList.addAll(page);
                refreshAdapter();
                if (goodsList.size() == 0) {
                    recyclerView.showEmptyView();
                } else {
                    recyclerView.hideEmptyView();
                }
                // The fixed 10 decides whether more may follow. For example, a page of 7 rows
                // turns load-more off, while one of 10 keeps the footer on.
                if (page.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
            }

            @Override
            public void onFailure(Object headers, Object response) {
                SystemUtil.dismissDialog(getActivity(), progressDialog);
                recyclerView.setRefreshing(false);
                // Both the spinner and the refresh indicator are stopped before this check, so a
                // detached fragment still clears them but shows no dialog.
                if (getActivity() == null) return;
                String message = response != null ? ((JSONObject) response).optString("message") : null;
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SalesAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class SalesAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without a parent, so width -1 (match parent) and height -2 (wrap
            // content) are set here.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_brand_sales, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new ViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return goodsList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= goodsList.size()) return;
            ViewHolder vh = (ViewHolder) holder;
            // Declared final because the row's click listener captures this item.
            final StoresGoods goods = goodsList.get(position);
            ImageLoader.getInstance().displayImage(goods.getPic(), vh.picView);
            vh.nameView.setText(goods.getGoods_name());
            vh.priceView.setText(String.format("¥%s", goods.getGoods_price()));
            // The retail price row appears only when the item has one, shown with a ¥ prefix and
            // struck through. Without one it is hidden, so a recycled row cannot show a stale
            // price.
            if (goods.getGoods_retail_price() != null) {
                vh.retailPriceView.setVisibility(View.VISIBLE);
                vh.retailPriceView.setText(String.format("¥%s", goods.getGoods_retail_price()));
                vh.retailPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                vh.retailPriceView.setVisibility(View.GONE);
            }
            // A new listener per bind captures this row's goods and the current store for the
            // detail screen.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extras as the store's goods list uses for a chain-store product.
                    Intent intent = new Intent(mContext, SourceProductDetailActivity.class);
                    intent.putExtra("id", goods.getGoods_id());
                    intent.putExtra("storesGoods", goods);
                    intent.putExtra("isChainStore", true);
                    intent.putExtra("store", store);
                    startActivity(intent);
                }
            });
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
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView picView;
            TextView nameView, priceView, retailPriceView;

            ViewHolder(View itemView) {
                super(itemView);
                picView = (ImageView) itemView.findViewById(R.id.ivPicForBrandSalesItem);
                nameView = (TextView) itemView.findViewById(R.id.tvNameForBrandSalesItem);
                priceView = (TextView) itemView.findViewById(R.id.tvPriceForBrandSalesItem);
                retailPriceView = (TextView) itemView.findViewById(R.id.tvRetailPriceForBrandSalesItem);
            }
        }
    }
}
