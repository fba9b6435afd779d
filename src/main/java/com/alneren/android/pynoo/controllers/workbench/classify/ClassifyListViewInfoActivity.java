/*
 * Shows the products of one category as a paged, pull-to-refresh list with a checkbox per row, and
 * lets the user move the checked products to another category. loadProducts requests a page
 * starting at offset mPageIndex and fills the shared products list, which the adapter reads
 * directly. Refresh resets the offset to 0, load-more sets it to the list size, and both go
 * through the handler's message 0. The move action fetches all categories, offers every one except
 * the current category, and sends the change. On success it reloads from offset 0 and sets
 * RESULT_OK.
 */
package com.alneren.android.pynoo.controllers.workbench.classify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.ClassifyListViewItem;
import com.alneren.android.pynoo.models.ClassifyProduct;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiProductCategory;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyListViewInfoActivity extends YCBaseFragmentActivity {
    /**
     * One progress dialog is reused by every request: showProgressDialog creates it on first use
     * and re-shows it afterwards, and each callback dismisses it only while it is showing.
     */
    private MaterialDialog progressDialog;
    /**
     * The title and categoryId fields are filled by bindParam from the keys "title" and
     * "category_id" and stay empty strings when those keys are absent; categoryId is sent with
     * every product-page request and is left out of the move targets.
     */
    private String title = "";
    private String categoryId = "";
    private UltimateRecyclerView recyclerView;
    /**
     * Created lazily by refreshAdapter when the first result arrives; it holds no copy of the data
     * and reads products on every bind.
     */
    ProductListAdapter adapter;

    /**
     * A value of 0 means the first page or a refresh; on load-more it becomes the number of
     * products already held, so with 20 rows shown the next request starts at 20.
     */
    public int mPageIndex = 0;//分页偏移量
    /**
     * Each item's check flag is the selection state, so a selection lives in the data rather than
     * in recycled row views; select-all, the move action and the adapter all read this one list.
     */
    ArrayList<ClassifyProduct> products = new ArrayList<>();
    private Activity activity = this;
    /**
     * Message 0 is the only message acted on; refresh and load-more send it with a 500 ms delay so
     * the request starts on this handler's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                loadProducts();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setTranslucentStatusBar looks up its views.
        setContentView(R.layout.activity_classify_list_view_info);

        // getSupportActionBar returns null when the theme provides no action bar, so the title and
        // up arrow are only set when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTranslucentStatusBar();

        // First load: the offset is 0 and the list is empty, so the progress dialog is shown.
        loadProducts();
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly; a RESULT_OK set by an earlier successful move is kept.
        this.finish();
    }

    /**
     * Wires the select-all and move actions and configures the recycler view with load-more,
     * dividers and a refresh listener.
     */
    private void setTranslucentStatusBar() {

        TextView tvAllForClassifyInfoModify = (TextView) findViewById(R.id.tvAllForClassifyInfoModify);
        tvAllForClassifyInfoModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every product and redraws the rows; on an empty list nothing changes.
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setCheck(true);
                }
                refreshAdapter();
            }
        });
        TextView tvMoveForClassifyInfoModify = (TextView) findViewById(R.id.tvMoveForClassifyInfoModify);
        tvMoveForClassifyInfoModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move needs at least one checked product; with none checked only a toast is shown
                // and no request is made.
                boolean isCheck = false;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).isCheck()) {
                        isCheck = true;
                    }
                }
                if (isCheck) {
                    showCategoryPicker();
                } else {
                    SystemUtil.showToast(mContext, getString(R.string.toast_lease_choose_one_goods));
                }
            }
        });

        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // 设置允许加载更多：
        recyclerView.enableLoadmore();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST));

        // 设置默认的下拉刷新事件：
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, resets the offset and queues message 0 with another 500 ms delay,
                // so the reload starts about one second after the pull. The list is not cleared
                // here; loadProducts clears it once the page-0 response arrives.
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
                // The next page starts right after the items already held.
                mPageIndex = products.size();

                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * The first call creates and attaches the adapter. Later calls only signal a full data change,
     * because the adapter reads products directly.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ProductListAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows progress and requests the category list. It then builds parallel name and id lists
     * without the current category, collects the checked product ids and shows a picker. A pick
     * sends the change request with the chosen id.
     */
    private void showCategoryPicker() {
        showProgressDialog();

        // 请求分类列表
        ApiProductCategory.categoryListGet(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object httpServiceRequest, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject.toString() == null) {
                    recyclerView.showEmptyView();
                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                        progressDialog.dismiss();
                    }
                    return;
                } else {
                    recyclerView.hideEmptyView();
                }

                try {
                    JSONArray childrenArray = jsonObject.getJSONArray("categories");
                    List<ClassifyListViewItem> listViewItemChildren = ICGson.getInstance().fromJson(childrenArray.toString(), new TypeToken<List<ClassifyListViewItem>>() {
                    }.getType());

                    // The two lists stay index-aligned, so the picker position selects the id:
                    // choosing the second name sends product_category_ids.get(1).
                    final List<String> product_category_names = new ArrayList<>();
                    final List<String> product_category_ids = new ArrayList<>();
                    for (int i = 0; i < listViewItemChildren.size(); i++) {
                        // The current category is skipped so products cannot be moved into the
                        // category they are already in.
                        if (! listViewItemChildren.get(i).getCategory_id().equals(categoryId)) {
                            product_category_names.add(listViewItemChildren.get(i).getCategory_name());
                            product_category_ids.add(listViewItemChildren.get(i).getCategory_id());
                        }
                    }

                    // 获取选择的产品id的列表
                    final List<String> product_ids = new ArrayList<>();
                    // Product ids are taken when the category list arrives, so checks changed
                    // while the picker is open are not included.
                    for (int i = 0; i < products.size(); i++) {
                        if (products.get(i).isCheck()) {
                            product_ids.add(products.get(i).getProduct_id());
                        }
                    }

                    int category_count = product_category_names.size();
                    // When the current category is the only one returned, or none are returned,
                    // there is nowhere to move to: a toast is shown and the dialog is closed.
                    if (category_count == 0){
                        SystemUtil.showToast(mContext,R.string.toast_not_classify);
                        if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    String[] category_names = product_category_names.toArray(new String[category_count]);

                    SystemUtil.showDialogListEvent(mContext, "", category_names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface i, int position) {
                            // A second progress cycle covers the change request, separate from the
                            // one dismissed after the picker opened.
                            showProgressDialog();
                            ApiProductCategory.productCategoryChange(mContext, product_category_ids.get(position), product_ids, new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object httpServiceRequest, Object result) {
                                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The list is emptied and the offset reset, so loadProducts
                                    // shows progress and fetches the category again without the
                                    // moved products; RESULT_OK tells the caller that data
                                    // changed.
                                    products.clear();
                                    mPageIndex = 0;
                                    loadProducts();
                                    setResult(RESULT_OK);
                                    SystemUtil.showToast(mContext, "编辑成功");
                                }

                                @Override
                                public void onFailure(Object httpServiceRequest, Object result) {
                                    if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The message stays null when the failure carries no body, and
                                    // the error dialog is then shown without it.
                                    String message = null;
                                    if (result != null) {
                                        JSONObject jo = (JSONObject) result;
                                        message = jo.optString("message");
                                    }
                                    SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after the picker is shown or after a JSON error, and closes the progress
                // dialog of the category request.
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object request, Object content) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                String message = null;
                if (content != null) {
                    JSONObject jo = (JSONObject) content;
                    message = jo.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    //加载商品数据
    private void loadProducts() {
        // Progress is shown only for a first load into an empty list; load-more and a refresh with
        // rows present show none.
        if (mPageIndex == 0 && products.size() == 0) {
            showProgressDialog();
        }
        //请求分类下的商品列表
        ApiProductCategory.categoryPorductList(mContext, categoryId, mPageIndex + "", Constants.PageSize + "", new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object sender, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                try {
                    // Page 0 replaces the list instead of appending to it.
                    if (mPageIndex == 0) {
                        products.clear();
                    }

                    String total_count = jsonObject.getString("total_count");//总商品数量
                    // total_count is compared with the products held before this page is added.
                    // For "0", or a total equal to the held count such as 25 of 25, nothing more
                    // is fetched and load-more is disabled.
                    if (total_count.equals("0") || Integer.parseInt(total_count) == products.size()) {
                        if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                            progressDialog.dismiss();
                        }
                        // The empty view is shown only for the first page; a later page that adds
                        // nothing keeps the rows already shown.
                        if (mPageIndex == 0) {
                            recyclerView.showEmptyView();
                        }
                        refreshAdapter();
                        recyclerView.disableLoadmore();
                        return;
                    }
                    recyclerView.hideEmptyView();
                    JSONArray array = jsonObject.getJSONArray("products");
                    List<ClassifyProduct> productsMore = ICGson.getInstance().fromJson(array.toString(), new TypeToken<List<ClassifyProduct>>() {
                    }.getType());
                    if (mPageIndex == 0) {
                        products.clear();
                    }
                    // Rows are appended in response order; duplicates are not filtered.
                    products.addAll(productsMore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                refreshAdapter();
                // The load-more footer is set only once at least 10 products are held, so a
                // category with 7 products shows no footer and stops paging.
                if (products.size() >= 10) {
                    SystemUtil.setLoadMoreView(mContext, recyclerView);
                } else {
                    recyclerView.disableLoadmore();
                }
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object sender, Object result) {
                if (progressDialog != null && progressDialog.isShowing() && activity != null) {
                    progressDialog.dismiss();
                }
                // The message stays null when no response body is available, and the error dialog
                // is shown without it.
                String message = null;
                if (result != null) {
                    JSONObject jo = (JSONObject) result;
                    message = jo.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), message);
            }
        });
    }

    //加载等待动画
    private void showProgressDialog() {
        // The first call builds the dialog through SystemUtil; later calls re-show the same
        // instance.
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }

    //ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes the activity the same way as back.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //设置数据
    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // Each key is read only if present, so a missing key keeps the empty default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("title")) {
                title = savedInstanceState.getString("title");
            }
            if (savedInstanceState.containsKey("category_id")) {
                categoryId = savedInstanceState.getString("category_id");
            }
        }
    }

    //列表数据适配器
    private class ProductListAdapter extends UltimateViewAdapter {

        /**
         * Wraps a view in the library's generic holder; product rows instead get PersonViewHolder
         * from onCreateViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The list has no header, so no header holder is created.
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating with a null parent drops the layout's root params, so full width and
            // wrap-content height are set explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_classify_info, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            PersonViewHolder vh = new PersonViewHolder(view);
            return vh;
        }

        @Override
        public int getAdapterItemCount() {
            // Only products count as adapter items; any extra views the library adds are outside
            // this count.
            return products.size();
        }

        //设置数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions past the product list are left unbound.
            if (position < products.size()) {
                final PersonViewHolder viewHolder = (PersonViewHolder) holder;
                final ClassifyProduct product = products.get(position);
                ImageLoader.getInstance().displayImage(product.getPic(), viewHolder.productPic);
                viewHolder.productName.setText(product.getName());//设置商品名称
                // The checkbox is always reset from the model, because a recycled holder still
                // shows the previous row's state.
                if (product.isCheck()) viewHolder.checkBox.setChecked(true);//预选框CheckBox
                else viewHolder.checkBox.setChecked(false);

                // Copies the box's new state into the model. The position is the one captured when
                // the row was bound.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {//点击CheckBox触发
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.checkBox.isChecked()) {
                            products.get(position).setCheck(true);
                        } else {
                            products.get(position).setCheck(false);
                        }
                    }
                });

                // A tap anywhere on the row flips the box and the model together, based on the
                // box's current state.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {//点击整个ItemView触发
                    @Override
                    public void onClick(View v) {
                        if (!viewHolder.checkBox.isChecked()) {
                            products.get(position).setCheck(true);
                            viewHolder.checkBox.setChecked(true);
                        } else {
                            products.get(position).setCheck(false);
                            viewHolder.checkBox.setChecked(false);
                        }
                    }
                });

            }
        }

        @Override
        public long generateHeaderId(int position) {
            // Every item shares header id 0, and no header views are created.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        //ViewHolder
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            /**
             * The row views are looked up once per holder in the constructor and reused on every
             * bind.
             */
            private CheckBox checkBox;
            private ImageView productPic; // 产品图片
            private TextView productName; // 产品名称
            private LinearLayout itemLayout;

            public PersonViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxForClassifyInfoModifyItem);
                productPic = (ImageView) itemView.findViewById(R.id.ivProductPicForClassifyInfoModifyItem);
                productName = (TextView) itemView.findViewById(R.id.tvProductNameForClassifyInfoModifyItem);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linearClassifyListItem);
            }
        }

    }
}
