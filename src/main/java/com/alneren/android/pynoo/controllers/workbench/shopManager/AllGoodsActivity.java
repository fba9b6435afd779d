/*
 * Shows the shop's products in a paged, searchable list and hands a tapped product back to the
 * caller as the activity result. onCreate wires the views first and then fetches the first page;
 * later fetches come from pull-to-refresh, scrolling to the end, search submit, or a result from
 * the upload screens. Every fetch goes through loadProducts, which reads the shared pageOffset and
 * keyword and then appends to or replaces the products list. The adapter renders that list
 * directly. pageOffset must be set before each fetch: 0 replaces the list, and a non-zero value
 * appends the next 20-item page.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceCenterActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.models.SProduct;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProducts;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllGoodsActivity extends YCBaseFragmentActivity {

    /**
     * Kept so the network callbacks can check for a live activity before showing or dismissing
     * dialogs.
     */
    private Activity activity = this;

    MaterialDialog loadingDialog;

    /**
     * Backing list that the adapter reads directly; it is cleared when a page is fetched at offset
     * 0 and appended to otherwise.
     */
    ArrayList<SProduct> products = new ArrayList<SProduct>();

    private SearchView searchView;

    /**
     * Start index of the next page request: 0 for a full reload, or the current list size when
     * loading more.
     */
    private int pageOffset = 0;

    /**
     * Placeholder shown only when the first page comes back empty; loadProducts hides it again
     * before each request.
     */
    private View emptyView;

    private UltimateRecyclerView recyclerView;
    ProductListAdapter adapter;

    /**
     * Caller-supplied index from bindParam, echoed back unchanged in the result when a product is
     * picked.
     */
    private int position = 0;

    // Message 0 triggers a (re)load of the product list
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the only message sent to this handler; refresh and load-more post it with
            // a 500 ms delay instead of calling loadProducts directly.
            if (msg.what == 0) {
                loadProducts();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_all_goods));
        }
        setTranslucentStatusBar();
        // Must run after setTranslucentStatusBar, because loadProducts uses emptyView and
        // recyclerView, which are assigned there.
        loadProducts();
    }

    /**
     * Despite its name, this looks up the empty-state view, wires its two upload buttons to launch
     * editors for a result, and configures the list's layout, refresh and load-more listeners.
     */
    private void setTranslucentStatusBar() {
        emptyView = findViewById(R.id.linearLastForShopGoods);
        View upLoadGoodsNew = findViewById(R.id.tvUpLoadGoodsNewForAllGoods);
        View upLoadGoodsNewSourCenter = findViewById(R.id.tvUpLoadGoodsNewSourCenterForAllGoods);
        emptyView.setVisibility(View.GONE);
        upLoadGoodsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, EditProductActivity.class);
                // Request code 1075; onActivityResult reloads from scratch when the result code is
                // 1015 or 1075.
                startActivityForResult(intent, 1075);
            }
        });
        upLoadGoodsNewSourCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SourceCenterActivity.class);
                startActivityForResult(intent, 1075);
            }
        });
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        recyclerView.setHasFixedSize(true);
        //use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, then re-enables load-more, which an earlier short page may have
                // turned off, and resets to the first page. The handler message adds another 500
                // ms, so the reload starts about one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.enableLoadmore();
                        pageOffset = 0;
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }, 500);

            }
        });

        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Skips paging while fewer than 10 products are loaded, because the list cannot be
                // a full 20-item page.
                if (products == null || products.size() < 10) {
                    return;
                }
                // The next page starts right after the last loaded item. For example, with 20
                // items loaded, the request asks for offset 20.
                pageOffset = products.size();
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * Fetches one page of up to 20 products from pageOffset, filtered by the current search text,
     * and merges it into products on the main callback path.
     */
    private void loadProducts() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        String keyword = "";
        // The search view exists only after the options menu is built, so an early load uses an
        // empty keyword.
        if (searchView != null) {
            keyword = searchView.getQuery().toString();
        }

        // The fixed arguments 0, 0, "1", "1" are passed through unchanged; 20 is the page size
        // that the full-page check below compares against.
        ApiProducts.getProductsList(mContext, 0, 0, "1", "1", keyword,
                pageOffset, 20, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object headers, Object response) {
                        JSONArray jsonArray = (JSONArray) response;
                        JSONObject json = jsonArray.optJSONObject(0);
                        // No first object in the array means no products for this page. The empty
                        // view replaces the list only on a first-page load, so an empty later page
                        // keeps the items already shown.
                        if (json == null) {
                            if (pageOffset == 0) {
                                products.clear();
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            if (loadingDialog != null && loadingDialog.isShowing() && activity != null) {
                                loadingDialog.dismiss();
                            }
                            refreshAdapter();
                            // Stops further load-more triggers once the server has returned
                            // nothing.
                            recyclerView.disableLoadmore();
                            return;
                        }
                        recyclerView.hideEmptyView();
                        // Parses the whole array into products with the shared Gson instance,
                        // independently of the first-object check above.
                        List<SProduct> list = (List<SProduct>) ICGson.getInstance().fromJson(response.toString(), new TypeToken<List<SProduct>>(){}.getType());
                        if (pageOffset == 0) {
                            products.clear();
                        }
                        products.addAll(list);
                        refreshAdapter();
                        // A full page of 20 suggests more may exist, so the load-more footer is
                        // kept. A shorter page, such as 7 items, is taken as the end and disables
                        // paging.
                        if (list.size() == 20) {
                            SystemUtil.setLoadMoreView(mContext, recyclerView);
                        } else {
                            recyclerView.disableLoadmore();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing() && activity != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Object headers, Object response) {
                        if (loadingDialog != null && loadingDialog.isShowing() && activity != null) {
                            loadingDialog.dismiss();
                        }
                        // The failure payload is read as a JSON object; its "message" field, if
                        // any, becomes the dialog body under the upload-error title.
                        JSONObject json = (JSONObject) response;
                        String message = null;
                        if (json != null) {
                            message = json.optString("message");
                        }
                        if (activity != null) {
                            SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
                        }
                    }
                });
    }

    @Override
    protected void bindParam(Bundle params) {
        if (params != null) {
            if (params.containsKey("position")) {
                // With the key present, the -1 default applies only if the stored value is not an
                // int.
                position = params.getInt("position", -1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.goods_all, menu);
        // Builds the search view here, which makes it available to loadProducts for the keyword.
        initSearchView(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 搜索框
     * @param menu
     */
    private void initSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search_for_goods_all);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.shop_goods_search_hint));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String filterText) {
                SystemUtil.hideKeyboard(mContext);
                searchView.clearFocus();
                // A new search always restarts from the first page, so its results replace the
                // current list instead of appending.
                pageOffset = 0;
                loadProducts();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing unhandled; filtering happens only on submit.
                return false;
            }
        });
    }

    /**
     * 更新适配器
     */
    private void refreshAdapter() {
        // The first call creates the adapter and attaches it; later calls only tell the existing
        // adapter that products changed.
        if (adapter == null) {
            adapter = new ProductListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. Either 1015 or 1075 from a launched
        // screen triggers a full reload from offset 0.
        if (resultCode == 1015) {
            pageOffset = 0;
            products.clear();
            loadProducts();
        } else if (resultCode == 1075) {
            pageOffset = 0;
            products.clear();
            loadProducts();
        }
    }

    /**
     * 列表
     */
    protected class ProductListAdapter extends UltimateViewAdapter {

        protected class PersonViewHolder extends RecyclerView.ViewHolder {
            // 所有商品信息
            private View rootView;
            private ImageView picView;
            private TextView nameView;
            private TextView priceView;
            private TextView salesView;
            private TextView previewView;
            private TextView inventoryView;
            private ImageView recommendView;
            private LinearLayout lastLayout;
            /**
             * Upload buttons inside each row, used only on the row that is treated as the last
             * product.
             */
            private TextView addGoodsView, addSourceView;

            SProduct product;
            /**
             * Set at bind time but not read in this class.
             */
            int position;

            public PersonViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                // 所有商品信息
                picView = (ImageView) itemView.findViewById(R.id.ivProductPicForShopGoods);
                nameView = (TextView) itemView.findViewById(R.id.tvProductNameForShopGoods);
                priceView = (TextView) itemView.findViewById(R.id.tvProductPriceForShopGoods);
                salesView = (TextView) itemView.findViewById(R.id.tvProductSalesForShopGoods);
                previewView = (TextView) itemView.findViewById(R.id.tvProductPreviewForShopGoods);
                inventoryView = (TextView) itemView.findViewById(R.id.tvProductInventoryForShopGoods);
                recommendView = (ImageView) itemView.findViewById(R.id.ivProductRecommendForShopGoods);
                lastLayout = (LinearLayout) itemView.findViewById(R.id.linearLastForShopGoods);
                addGoodsView = (TextView) itemView.findViewById(R.id.tvUpLoadGoodsNewForAllGoods);
                addSourceView = (TextView) itemView.findViewById(R.id.tvUpLoadGoodsNewSourCenterForAllGoods);
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Explicit MATCH_PARENT/WRAP_CONTENT params are applied because the row is inflated
            // without a parent, so its XML layout params would not be kept.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_goods_for_shop_goods, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            PersonViewHolder vh = new PersonViewHolder(v);
            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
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
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            // The count is the product list size alone; the base adapter decides any extra rows.
            return products.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Positions at or beyond the list size are left untouched, so only real product rows
            // get bound.
            if (position < products.size()) {
                final SProduct product = products.get(position);
                final PersonViewHolder vh = (PersonViewHolder) holder;
                vh.product = product;
                vh.position = position;
                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the extras in this intent travel back to the caller through
                        // setResult. The class set on it is not started, and this activity
                        // finishes right after.
                        Intent intent = new Intent();
                        intent.setClass(mContext, ShowcaseActivity.class);
                        intent.putExtra("goods", product);
                        intent.putExtra("type", 1);
                        intent.putExtra("position", AllGoodsActivity.this.position);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(product.getPic(), vh.picView);
                vh.nameView.setText(product.getName());
                vh.priceView.setText(product.getPrice());
                vh.salesView.setText("销量 " + product.getBuycount());
                vh.previewView.setText("流览量 " + product.getView_count());
                vh.inventoryView.setText(product.getStore());
                // The recommend badge shows only when is_best is exactly "1".
                if (product.getIs_best().equals("1")) {
                    vh.recommendView.setVisibility(View.VISIBLE);
                } else {
                    vh.recommendView.setVisibility(View.GONE);
                }
                // Treats the row as last when its 1-based index equals the product count from the
                // data. For example, with product_count "5", the row at position 4 shows the
                // upload footer.
                if (Integer.parseInt(product.getProduct_count()) == position + 1) {
                    vh.lastLayout.setVisibility(View.VISIBLE);
                    vh.addGoodsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, EditProductActivity.class);
                            // Request code 0 here, unlike 1075 elsewhere; the reload in
                            // onActivityResult depends only on the result code.
                            startActivityForResult(intent, 0);
                        }
                    });
                    vh.addSourceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SourceCenterActivity.class);
                            startActivityForResult(intent, 1075);
                        }
                    });
                } else {
                    vh.lastLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
