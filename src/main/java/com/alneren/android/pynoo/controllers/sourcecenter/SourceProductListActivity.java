/*
 * Shows a paged, sortable and searchable list of sourcing-center products inside a host activity,
 * and lets the user import products into their shop one at a time or in batches, then share or
 * preview an imported product. The nested fragment owns all state. Sort tabs, the search view,
 * pull-to-refresh and load-more all change pageOffset and the tab tags, then call loadProductList.
 * Its callback fills the shared products list and redraws the adapter. Row buttons and batch
 * selection feed selectedIds or selectedProduct into importProducts, whose success callback sets
 * lastProductId. The share, copy and preview actions later build their goods URL from
 * lastProductId.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.CartPopupWindow;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.models.SSourceProduct;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.SourceCenterProduct;
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiImportProductsRequest;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceProductListActivity extends YCBaseFragmentActivity {
    @Override
    protected void bindParam(Bundle bundle) {

    }

    /**
     * Sets up the toolbar as the action bar, then hosts the list fragment in R.id.frame_layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_for_work);

        // Set the toolbar as app bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // only on a fresh start keeps a second list from stacking on top.
        if (null == savedInstanceState) {
            // 把商品列表的Fragment添加到此Activity
            SourceCenterProductFragment fragment = new SourceCenterProductFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, fragment).commit();
        }
    }

    /**
     * Reads its filters from the host activity's intent, loads pages of products, and handles
     * sorting, searching, batch selection, import and sharing. The host must be a
     * SourceProductListActivity, because onCreate casts getActivity() to it.
     */
    @SuppressLint("DefaultLocale")
    public static class SourceCenterProductFragment extends YCBaseFragment implements SharePopupWindow.ShareCallback {
        // 控件部分
        private TextView sortTimeText;
        private TextView salesSortText;
        private TextView priceSortText;
        private LinearLayout batchLayout;
        private TextView batchButton;
        private SearchView searchView;

        private LinearLayout sortLayout;
        private LinearLayout sortTimeLayout;
        private LinearLayout salesSortLayout;
        private RelativeLayout priceSortLayout;
        private ImageView priceDescIcon;
        private ImageView priceAscIcon;

        private View sortTimeLine;
        private View salesSortLine;
        private View priceSortLine;
        private View moreView;

        // 加载进度对话框
        private MaterialDialog progressDialog;
        // 记录此Fragment所在的Activity
        private SourceProductListActivity hostActivity;

        // 商品列表
        private List<SSourceProduct> products = new ArrayList<>();
        // 分页偏移量
        private int pageOffset;
        // 商品标志
        private boolean filterState = false;
        // 分类号
        private String categoryId = "";
        // 搜索关键字
        private String keyword = "";
        // 品牌
        private String brand = "";
        // 品牌id
        private String brandId;
        // 过滤价格
        private String filterPrice = "";
        // 最小数量
        private int minCount = 1;
        // 最大数量
        private int maxCount = 0;
        // 记录上次选择的商品id列表
        private ArrayList<String> chosenProductIds = new ArrayList<>();

        // 记录加载数据之前是否刷新
        private Boolean refreshing = false;
        /**
         * True while rows show checkboxes for batch selection; read by onBindViewHolder,
         * onPrepareOptionsMenu and the long-click toggle.
         */
        private Boolean batchMode = false;

        // 可导入的最大商品个数
        private String maxImportCount = "0";
        //批量导入时选择的商品id
        private List<String> selectedIds = new ArrayList<>();

        // 导入后返回的商品id
        private String lastProductId = "";
        // 选中的商品
        private SSourceProduct selectedProduct;
        // 请求参数（URL中的查询部分）
        private String urlQuery = "";
        /**
         * Action bar title, taken from the deep-link URI's "title" parameter, or else from the
         * intent's "barName" extra.
         */
        private String title = "";

        // 总个数
        private int totalCount;
        // 列表布局
        UltimateRecyclerView recyclerView;
        // 列表数据适配器
        SourceCenterAdapter adapter;
        // 列表布局管理器
        private LinearLayoutManager layoutManager;
        // 加载数据时拦截列表触摸
        private boolean touchBlocked;

        /**
         * Select-all box and the "(selected/max)" counter shown in the batch bar; the counter is
         * rewritten after every selection change.
         */
        private AppCompatCheckBox selectAllBox;
        private TextView importCountText;


        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
        }

        /**
         * Writes the current filters into the bundle. brandId goes under both "filter_brand" and
         * "brand_id", which are the two keys onCreate chooses between. The chosen ids go under
         * "chosedproductlist".
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // save current chosed category id
            outState.putBoolean("filter_state", filterState);
            outState.putString("categoryid", categoryId);
            outState.putString("keyword", keyword);
            outState.putString("brand", brand);

            // save current chosed brand id
            // 1. filter brand
            outState.putString("filter_brand", brandId);
            // 2. brand
            outState.putString("brand_id", brandId);
            // save filter price
            outState.putString("filter_price", filterPrice);
            outState.putInt("mincount", minCount);
            outState.putInt("maxcount", maxCount);
            // 记录上次选择的商品id列表
            outState.putStringArrayList("chosedproductlist", this.chosenProductIds);
            outState.putBoolean("is_refresh", this.refreshing);
        }

        // 处理消息,在这个消息中进行数据绑定
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    refreshData();
                }
            }
        };

        // 刷新数据绑定数据
        private void refreshData() {
            bindData();
        }

        /**
         * Keeps a typed reference to the host, used later for invalidateOptionsMenu after an
         * import or a batch-mode toggle; any other host type leaves hostActivity null.
         */
        @Override
        public void onAttach(Activity activity) {
            if (activity instanceof SourceProductListActivity) {
                hostActivity = (SourceProductListActivity) activity;
            }
            super.onAttach(activity);
        }

        /**
         * Copies every filter from the host activity's intent before the view is built, because
         * onCreateView starts the first load at once.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 在onPrepareOptionsMenu()要用到，所以必须在onCreate调用
            setHasOptionsMenu(true);

            Intent intent = getActivity().getIntent();
            Uri uri = intent.getData();

            if (uri != null) {
                String[] queryWord = uri.toString().split("[?]");
                // 取出URL中的查询部分
                this.urlQuery = queryWord.length > 1 ? queryWord[1] : "";
                this.title = uri.getQueryParameter("title");
            }

            this.filterState = intent.getBooleanExtra("filter_state", false);
            this.categoryId = intent.getStringExtra("categoryid");

            // The title field starts as "", so with no URI it falls back to "barName". A URI with
            // no "title" parameter makes getQueryParameter return null, which is not equal to ""
            // and is kept.
            this.title = "".equals(this.title) ? intent.getStringExtra("barName") : this.title;
            // 1. get the keyword
            this.keyword = intent.getStringExtra("keyword");
            // 2. get the brand
            this.brand = intent.getStringExtra("brand");
            // 3. get brand id
            this.brandId = intent.getStringExtra(
                    (intent.hasExtra("brand_id") && !TextUtils.isEmpty(intent.getStringExtra("brand_id"))) ? "brand_id" : "filter_brand");
            // 4. filter price
            this.filterPrice = intent.getStringExtra("filter_price");
            // Missing extras give 0 here, replacing the field's initial minCount of 1.
            this.minCount = intent.getIntExtra("mincount", 0);
            this.maxCount = intent.getIntExtra("maxcount", 0);

            // 加载上次选择的商品id列表
            this.chosenProductIds = intent.getStringArrayListExtra("chosedproductlist_m");
            // 记录加载数据之前是否刷新
            this.refreshing = intent.getBooleanExtra("is_refresh", false);


            // Sets the title, using the default product-list title when it is "", and shows the up
            // arrow. This is the cast that requires the host type.
            SourceProductListActivity parentActivity = (SourceProductListActivity) getActivity();
            if (parentActivity.getSupportActionBar() != null) {
                parentActivity.getSupportActionBar().setTitle("".equals(this.title) ? getString(R.string.title_activity_product_list) : this.title);
                parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Builds the views before bindData, since loadProductList reads the sort tab tags and
            // the list views that initViews looks up.
            View rootView = inflater.inflate(R.layout.activity_product_list, container, false);
            initViews(rootView);

            bindData();
            return rootView;
        }

        private void initViews(View rootView) {
            sortLayout = (LinearLayout) rootView.findViewById(R.id.linearSortForSourcingCenterProductList);
            // When the list was opened from a URI query, the sort bar is hidden. Its tags still
            // decide the sort order sent with every request.
            if (!this.urlQuery.equals("")) {
                sortLayout.setVisibility(View.GONE);
            }

            // 1. by time
            sortTimeLayout = (LinearLayout) rootView.findViewById(R.id.rlSortByTimeForSourcingCenterProductList);
            sortTimeText = (TextView) rootView.findViewById(R.id.tvSortByTimeForSourcingCenterProductList);

            sortTimeLine = (View) rootView.findViewById(R.id.lineFromNew);

            // 2. by sales
            salesSortLayout = (LinearLayout) rootView.findViewById(R.id.rlSortBySalesForSourcingCenterProductList);
            salesSortText = (TextView) rootView.findViewById(R.id.tvSortBySalesForSourcingCenterProductList);

            salesSortLine = (View) rootView.findViewById(R.id.lineFromSale);

            // 3. by price
            priceSortLayout = (RelativeLayout) rootView.findViewById(R.id.lyPriceSort);
            priceAscIcon = (ImageView) rootView.findViewById(R.id.ivSortByImportASCBySalesForSourcingCenterProductList);
            priceDescIcon = (ImageView) rootView.findViewById(R.id.ivSortByImportDESCBySalesForSourcingCenterProductList);
            priceSortText = (TextView) rootView.findViewById(R.id.tvSortByImportForSourcingCenterProductList);

            priceSortLine = (View) rootView.findViewById(R.id.lineFromPrice);
            // 批量导入
            batchLayout = (LinearLayout) rootView.findViewById(R.id.linearBatchForProductList);
            batchButton = (TextView) rootView.findViewById(R.id.tvBatchImportGoods);
            selectAllBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbxAll);
            // Batch import is wired here; the per-row import button gets importClickListener in
            // onBindViewHolder.
            batchButton.setOnClickListener(batchImportClickListener);
            importCountText = (TextView) rootView.findViewById(R.id.tvImportCount);


            // 商品列表
            recyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.ultimate_recycler_view);
            // 可见加载更多
            recyclerView.enableLoadmore();
            // 设置布局管理器
            layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            // 设置item动画
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // 显示滚动条
            recyclerView.setVerticalScrollBarEnabled(true);

            // Rebuilds the selection from scratch when the box is clicked. Once checked, it takes
            // the first products in list order that are not yet imported and are allowed to be
            // imported, and stops when the count reaches maxImportCount. For example, with max "3"
            // and eligible rows at positions 0, 2, 4 and 5, it picks 0, 2 and 4.
            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIds.clear();
                    if (selectAllBox.isChecked()) {
                        for (SSourceProduct product : products) {
                            if (selectedIds.size() == Integer.valueOf(maxImportCount)) {
                                break;
                            }
                            if (!product.is_import() && product.is_allow_import()) {
                                selectedIds.add(product.getProduct_id());
                            }
                        }

                        // If nothing was eligible, the box is unchecked again and a toast reports
                        // that everything is already imported. A max of "0" also ends here,
                        // because the break fires before any add.
                        if (selectedIds.size() == 0) {
                            selectAllBox.setChecked(false);
                            SystemUtil.showToast(mContext,
                                    getString(R.string.pageGoodsAllImport));
                        }
                    }
                    importCountText.setText(String.format("(%d/%s)",
                            selectedIds.size(), maxImportCount));
                    // Redraws all rows so each checkbox matches selectedIds again;
                    // onBindViewHolder sets the check from that list.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

            // A pull waits 500 ms, queues message 0 for another 500 ms, and marks the next load as
            // a refresh from offset 0. The fields are set after sending, but the message is
            // handled later on the same thread, so the reload sees them.
            recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessageDelayed(0, 500);
                            pageOffset = 0;
                            refreshing = true;
                        }
                    }, 500);
                }
            });

            // 设置加载更多监听器
            recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // Asks for the next page only when at least 10 products are loaded and the
                    // server total has not been reached. The offset is the current count: with 20
                    // loaded and a total of 35, the next request uses offset 20.
                    if (products != null && products.size() >= 10 &&
                            totalCount != products.size()) {
                        pageOffset = products.size();
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            });

            // add Item Touch Listener
            RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // While a list request is in flight, all touches on the list are swallowed, so
                    // rows cannot be tapped while the list may be cleared and refilled. The flag
                    // is cleared in onSuccess and onFailure.
                    return touchBlocked;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            };
            // The adapter reads the shared products list directly, so every change to it must be
            // followed by a notify call.
            recyclerView.addOnItemTouchListener(itemTouchListener);
            // 设置数据适配器
            adapter = new SourceCenterAdapter();
            recyclerView.setAdapter(adapter);

            // Replaces the list object after the adapter is set; the adapter reads the field on
            // each call, so it sees the new list.
            products = new ArrayList<>();

            sortTimeLayout.setOnClickListener(sortTimeClickListener);
            salesSortLayout.setOnClickListener(sortSalesClickListener);
            priceSortLayout.setOnClickListener(sortPriceClickListener);


        }

        /**
         * Creates the progress dialog through SystemUtil on first use and re-shows the kept one
         * afterwards. onPause drops the reference, so the next call creates a fresh dialog.
         */
        private void showProgress() {
            if (progressDialog == null) {
                progressDialog = SystemUtil.showMtrlProgress(mContext);
            } else {
                progressDialog.show();
            }

        }

        /**
         * Reloads only when the time tab is not already selected (tag "0"); tapping the active tab
         * does nothing beyond resetting pageOffset. Every tab needs a tag from the layout, or
         * getTag().toString() throws.
         */
        private View.OnClickListener sortTimeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOffset = 0;
                // 如果不为选中状态，则更新排序条件
                if (sortTimeLayout.getTag().toString().equals("0")) {
                    selectTimeSort();
                    showProgress();
                    loadProductList();
                }
            }
        };
        private View.OnClickListener sortSalesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOffset = 0;
                if (salesSortLayout.getTag().toString().equals("0")) {
                    selectSalesSort();
                    showProgress();
                    loadProductList();
                }
            }
        };
        /**
         * Always reloads. The first tap selects the price tab, which updateSortTabs shows as
         * descending. Each later tap flips the visible arrow, and loadProductList turns the arrow
         * into the order code.
         */
        private View.OnClickListener sortPriceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                pageOffset = 0;
                // 第一次点击价格排序按钮时lyPriceSort的Tag为"0",即选择tab
                if (priceSortLayout.getTag().toString().equals("0")) {
                    // 选择tab
                    selectPriceSort();
                }//点击两次后，只需更改价格排序箭头的方向即可，更新排序条件
                else {
                    if (priceAscIcon.getVisibility() == View.VISIBLE) {
                        priceAscIcon.setVisibility(View.GONE);
                        priceDescIcon.setVisibility(View.VISIBLE);
                    } else {
                        priceAscIcon.setVisibility(View.VISIBLE);
                        priceDescIcon.setVisibility(View.GONE);
                    }
                }

                loadProductList();
            }
        };

        /**
         * Needs at least two selected ids. After the user confirms, it joins them with commas and
         * no trailing comma, so ["a","b","c"] becomes "a,b,c", and sends the list to
         * importProducts with its own progress dialog.
         */
        private View.OnClickListener batchImportClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedIds.size() < 2) {
                    SystemUtil.showToast(mContext, getString(R.string.toast_not_import_goods));
                } else {
                    SystemUtil.showMtrlDialogEvent(mContext, true,
                            getString(R.string.text_batch_goods_title),
                            getString(R.string.text_is_batch_goods_context), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SystemUtil.hideKeyboard(mContext);
                                    String idWithComas = "";
                                    for (int j = 0; j < selectedIds.size();j++) {
                                        if (selectedIds.size() == j + 1) {
                                            idWithComas = idWithComas + selectedIds.get(j);
                                        } else {
                                            idWithComas = idWithComas + selectedIds.get(j) + ",";
                                        }
                                    }
                                    final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                                    //多个id用逗号拼接
                                    importProducts(progressDialog, idWithComas);
                                }
                            });
                }

            }
        };

        /**
         * Imports the single product stored as this button's tag. The product is also kept in
         * selectedProduct, which the share and copy actions read after the import succeeds. The
         * row's open "more" panel is hidden first.
         */
        private View.OnClickListener importClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                moreView.setVisibility(View.GONE);
                SystemUtil.showMtrlDialogEvent(mContext, true,
                        getString(R.string.text_import_product),
                        getString(R.string.text_sure_import_this_product), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SystemUtil.hideKeyboard(mContext);
                                final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                                selectedProduct = (SSourceProduct) view.getTag();
                                importProducts(progressDialog, selectedProduct.getProduct_id());
                            }
                        });
            }
        };

        // 选择时间排序
        private void selectTimeSort() {
            // 改变Tag
            sortTimeLayout.setTag("1");
            salesSortLayout.setTag("0");
            priceSortLayout.setTag("0");
            // 选择tab
            updateSortTabs();
        }

        // 选择销量排序
        private void selectSalesSort() {
            salesSortLayout.setTag("1");
            sortTimeLayout.setTag("0");
            priceSortLayout.setTag("0");
            updateSortTabs();
        }

        // 选择价格排序
        private void selectPriceSort() {
            priceSortLayout.setTag("1");
            salesSortLayout.setTag("0");
            sortTimeLayout.setTag("0");
            updateSortTabs();
        }

        // 加载商品列表
        private void loadProductList() {

            // 默认是时间排序,按时间倒序
            String sortBy = "1"; // 1：时间，3：销量，2：价格
            String orderBy = "1"; // 1:倒序，2:正序

            // With no tab tagged "1", the defaults above (time, descending) are used. For price,
            // the up arrow means ascending ("2"), and the down arrow means descending ("1").
            if (sortTimeLayout.getTag().toString().equals("1")) {
                sortBy = "1";
                orderBy = "1";
            } else if (salesSortLayout.getTag().toString().equals("1")) {
                sortBy = "3";
                orderBy = "1";
            } else if (priceSortLayout.getTag().toString().equals("1")) {
                sortBy = "2";
                if (priceAscIcon.getVisibility() == View.VISIBLE) {
                    orderBy = "2";
                } else if (priceDescIcon.getVisibility() == View.VISIBLE) {
                    orderBy = "1";
                }
            }

            // The blocking dialog is shown only for a first load into an empty list; refreshes and
            // later pages rely on the list's own indicators.
            if (pageOffset == 0 && products.size() == 0) {
                showProgress();
            }

            String searchKeyword = keyword;
            if (searchView != null && !searchView.getQuery().toString().equals("")) {
                searchKeyword = searchView.getQuery().toString();
            }

            // Blocks row touches until the callback clears the flag, so taps cannot reach rows
            // while the list is being replaced.
            touchBlocked = true;
            ApiProductCenterRequest.getProductList(mContext, this.categoryId, brand, searchKeyword, this.brandId,
                    this.filterPrice, this.urlQuery, sortBy, orderBy,
                    pageOffset, new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object header, Object json) {
                            if (progressDialog != null && progressDialog.isShowing()
                                    && getActivity() != null) {
                                progressDialog.dismiss();
                            }
                            recyclerView.enableLoadmore();

                            // The response is an object holding "total_count" and the page fields
                            // that SourceCenterProduct is parsed from.
                            JSONObject jsonData = (JSONObject) json;

                            totalCount = jsonData.optInt("total_count");

                            // A pull-to-refresh replaces the list instead of appending, and the
                            // flag is consumed here so later pages append normally.
                            if (refreshing) {
                                products.clear();
                                refreshing = false;
                            }
                            // Offset 0 means a new sort, search or refresh, so the list starts
                            // over at the top; any other offset appends the page.
                            if (pageOffset == 0) {
                                layoutManager.scrollToPosition(0);
                                products.clear();
                            }

                            SourceCenterProduct product = ICGson.getInstance().fromJson(jsonData.toString(), SourceCenterProduct.class);
                            if (product.getGoods_list() != null) {
                                products.addAll(product.getGoods_list());
                            }
                            // The import limit comes from every response, and the counter text is
                            // reset to show 0 selected against it.
                            maxImportCount = product.getMax_import_count();
                            importCountText.setText(String.format("(0/%s)",maxImportCount));
                            adapter.notifyDataSetChanged();

                            // The custom load-more footer is installed only when the list holds
                            // exactly 20 products.
                            if (products.size() == 20) {
                                SystemUtil.setLoadMoreView(mContext, recyclerView);
                            }

                            // Once every product is loaded, load-more is turned off so scrolling
                            // to the end sends no more requests.
                            if (totalCount == products.size()) {
                                recyclerView.disableLoadmore();
                            }

                            touchBlocked = false;
                        }

                        @Override
                        public void onFailure(Object header, Object json) {
                            // Unblocks touches first and turns off load-more. An error dialog
                            // appears only when a response body came back; optString returns ""
                            // for a missing key, so the early return happens only when json is
                            // null.
                            touchBlocked = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            recyclerView.disableLoadmore();
                            String errMsg = null;
                            if (json != null) {
                                errMsg = ((JSONObject) json).optString("message");
                            }
                            if (errMsg == null) return;
                            if (getActivity() != null) {
                                SystemUtil.showMtrlDialog(mContext,
                                        getActivity().getString(R.string.error_get_message_failed),
                                        errMsg);

                            }
                        }
                    });
        }

        /**
         * Dismisses the dialog and drops the reference, so it cannot stay on screen with a paused
         * fragment, and showProgress creates a new one on return.
         */
        @Override
        public void onPause() {
            super.onPause();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        // 更新选择按钮
        private void updateSortTabs() {
            // 选择tab
            if (sortTimeLayout.getTag().toString().equals("1")) {
                sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
                sortTimeLine.setVisibility(View.VISIBLE);
            } else {
                sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
                sortTimeLine.setVisibility(View.GONE);
            }

            if (salesSortLayout.getTag().toString().equals("1")) {
                salesSortText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
                salesSortLine.setVisibility(View.VISIBLE);
            } else {
                salesSortText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
                salesSortLine.setVisibility(View.GONE);
            }

            if (priceSortLayout.getTag().toString().equals("1")) {
                priceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
                //默认选中后降序，箭头向下
                priceAscIcon.setVisibility(View.GONE);
                priceDescIcon.setVisibility(View.VISIBLE);
                priceSortLine.setVisibility(View.VISIBLE);
            } else {
                priceSortText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));

                priceAscIcon.setVisibility(View.GONE);
                priceDescIcon.setVisibility(View.GONE);
                priceSortLine.setVisibility(View.GONE);
            }
        }

        /**
         * The single entry point for reloading with the current fields; the handler, the search
         * submit and onCreateView all come through here.
         */
        protected void bindData() {
            // 加载商品列表
            loadProductList();
        }

        /**
         * Rebuilds the menu on each call, so invalidateOptionsMenu re-creates the search view and
         * sets the batch item's title from batchMode.
         */
        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.product_list, menu);

            initSearchView(menu);

            MenuItem batchItem = menu.findItem(R.id.source_product_batch_import);
            if (batchMode) {
                batchItem.setTitle(getString(R.string.text_cancel));
            } else {
                batchItem.setTitle(getString(R.string.text_batch_import));
            }
            super.onPrepareOptionsMenu(menu);
        }

        private void initSearchView(Menu menu) {
            searchView = (SearchView) menu.findItem(R.id.source_action_search).getActionView();
            searchView.setQueryHint(getString(R.string.shop_goods_search_hint));
            searchView.setSubmitButtonEnabled(true);
            // Submitting a search resets to offset 0 and reloads. loadProductList reads the query
            // from searchView, so the text passed in is not used here.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // 隐藏输入法
                    SystemUtil.hideKeyboard(mContext);
                    // 隐藏搜索
                    searchView.clearFocus();

                    pageOffset = 0;
                    // 刷新商品列表数据
                    bindData();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });

        }

        /**
         * Toggles batch mode by comparing the item's current title with the batch-import string.
         * Leaving batch mode also clears the selection, the select-all box and the counter.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.source_product_batch_import) {
                if (item.getTitle().equals(getString(R.string.text_batch_import))) {
                    item.setTitle(getString(R.string.text_cancel));
                    batchLayout.setVisibility(View.VISIBLE);
                    selectedIds.clear();
                    adapter.notifyDataSetChanged();
                    batchMode = true;
                } else {
                    item.setTitle(getString(R.string.text_batch_import));
                    batchMode = false;
                    selectedIds.clear();
                    selectAllBox.setChecked(false);
                    batchLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    importCountText.setText(String.format("(0/%s)",maxImportCount));
                }
            }
            return super.onOptionsItemSelected(item);
        }

        /*
         *展示分销菜单
         */
        private void showShareDialog() {
            // Opens the share menu after a single import. Its items come from the two resource
            // arrays, and picks arrive in onSelectedShareItem through this fragment as the
            // callback.
            SharePopupWindow shareDialog = new SharePopupWindow(
                    mContext,
                    getString(R.string.share_share_source_center_title),
                    getResources().getIntArray(R.array.source_product_share_items),
                    getResources().getIntArray(R.array.source_product_action_items),
                    this
            );
            shareDialog.show(getView());
        }

        /**
         * Every goods link here is built from lastProductId, the id returned by the last
         * successful import, so these actions need an import first. The copy action also reads
         * selectedProduct's name and market price.
         */
        @Override
        public void onSelectedShareItem(SharePopupWindow view, int shareType) {
            switch (shareType) {
                // 复制商品信息
                case 1001:
                    view.dismiss();
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText("【" + selectedProduct.getName() + "，价格" + selectedProduct.getMktprice()
                            + "元，点此链接购买，支持支付宝支付哦！】"
                            + Constants.URL.BaseUrl + "/goods/" + lastProductId + "/");
                    SystemUtil.showToast(mContext, getString(R.string.toast_copy_goods_information_success));
                    break;
                // Share types 1, 2, 4 and 5 go through ShareManager in shareProduct. Type 3
                // instead opens a separate share activity, with parameters from buildShareParams,
                // for result 1105.
                case 1:
                case 2:
                case 4:
                case 5: {
                    shareProduct(shareType);
                }
                break;
                // 分享到微博
                case 3: {
                    Intent i = new Intent(mContext, ShareToWeiboActivity.class);
                    i.putExtra("shareParams", buildShareParams(shareType));
                    startActivityForResult(i, 1105);
                }
                break;
                // 预览
                case 1003: {
                    Intent i = new Intent();
                    i.setClass(mContext, PreviewActivity.class);
                    i.putExtra("PreviewType", "2");
                    i.putExtra("url", Constants.URL.BaseUrl + "/goods/" + lastProductId + "/");
                    startActivityForResult(i, 1035);
                }
                break;
                case 1012:
                    view.dismiss();
                    break;
            }
        }

        /**
         * Shares the imported goods page with the shop name as title and the product name as
         * content. replace swaps every "small" in the picture URL for "middle", so
         * ".../small/a.jpg" becomes ".../middle/a.jpg". shareInfo holds lastProductId.
         */
        private void shareProduct(int shareType) {
            final Shop currentShop = Shop.getInstance(mContext);
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext,
                    null, getString(R.string.starting_share));
            final ShareParams shareParams = new ShareParams();
            shareParams.shareURL = Constants.URL.BaseUrl + "/goods/" +
                    lastProductId + "/";
            shareParams.title = currentShop.shopName;
            shareParams.content = this.selectedProduct.getName();
            shareParams.imageURL = this.selectedProduct.getPic().replace("small", "middle");
            shareParams.shareType = 2;
            shareParams.shareTo = shareType;
            shareParams.shareInfo = String.valueOf(lastProductId);
            shareParams.isQRCode = false;
            ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {

                @Override
                public void onShareComplete(int code, Integer shareTo, String msg) {
                    if (progressDialog != null && progressDialog.isShowing()
                            && getActivity() != null) {
                        progressDialog.dismiss();
                    }
                    // Code 0 is success and records the share on the server; codes 1 and 2 only
                    // show the failed or canceled toast.
                    switch (code) {
                        case 0:
                            recordShare(shareParams);
                            break;
                        case 1:
                            SystemUtil.showToast(mContext, com.alneren.android.pynoo.R.string.share_failed);
                            break;
                        case 2:
                            SystemUtil.showToast(mContext, com.alneren.android.pynoo.R.string.share_canceled);
                            break;
                    }
                }
            });
        }

        /**
         * Builds the parameters handed to the separate share activity for type 3. Unlike
         * shareProduct, the picture URL is used as given and only when non-null, and shareInfo
         * holds the product's own id rather than lastProductId.
         */
        private ShareParams buildShareParams(int shareType) {
            final Shop currentShop = Shop.getInstance(mContext);
            ShareParams shareParams = new ShareParams();
            shareParams.shareURL = Constants.URL.BaseUrl + "/goods/"
                    + lastProductId + "/";
            shareParams.title = currentShop.shopName;
            shareParams.content = this.selectedProduct.getName();
            if (selectedProduct.getPic() != null) {
                shareParams.imageURL = selectedProduct.getPic();
            }
            shareParams.shareType = 2;
            shareParams.shareTo = shareType;
            shareParams.shareInfo = String.valueOf(selectedProduct.getProduct_id());
            shareParams.isQRCode = false;

            return shareParams;
        }

        /**
         * Reports a completed share to the server. Both outcomes show the same "completed" toast,
         * so the user sees no difference if saving fails.
         */
        private void recordShare(ShareParams shareParams) {
            APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object header, Object json) {
                    SystemUtil.showToast(mContext, com.alneren.android.pynoo.R.string.share_completed);
                }

                @Override
                public void onFailure(Object header, Object json) {
                    SystemUtil.showToast(mContext, com.alneren.android.pynoo.R.string.share_completed);
                }
            });
        }

        /**
         * 导入商品
         */
        private void importProducts(final MaterialDialog progressDialog,String productId) {
            // Sends one id or a comma-joined list. On success, the first object in the returned
            // array gives lastProductId and the imported ids, the matching rows are marked
            // imported, and the result decides between the share menu and a batch reset.
            ApiImportProductsRequest.importProductByID(mContext, productId, "",
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object header, Object json) {
                            selectAllBox.setChecked(false);
                            if (progressDialog != null && progressDialog.isShowing()
                                    && getActivity() != null) {
                                progressDialog.dismiss();
                            }
                            JSONArray jsonArray = (JSONArray) json;
                            JSONObject jsonData = jsonArray.optJSONObject(0);
                            if (jsonData == null) {
                                return;
                            }
                            lastProductId = jsonData.optString("product_id");

                            String importId = jsonData.optString("imported_goods_ids");

                            // The returned ids are split on commas: "7,9" becomes ["7","9"], and a
                            // single "7" becomes ["7"].
                            String[] importIds = new String[1];
                            if (importId.contains(",")) {
                                importIds = importId.split(",");
                            } else {
                                importIds[0] = importId;
                            }
                            int j = 0;
                            // Each matching row is marked imported and its shop import count goes
                            // up by one, so "3" becomes "4"; that count must be a numeric string
                            // for parseInt. The scan stops once as many rows matched as ids were
                            // returned.
                            for (int i = 0; i < products.size(); i++) {
                                // Matching compares the id exactly against each entry of the
                                // comma-separated list.
                                if (Arrays.asList(importIds).contains(products.get(i).getProduct_id())) {
                                    products.get(i).setIs_import(true);
                                    int importCount = Integer.parseInt(products.get(i).getShop_import_count()) + 1;
                                    products.get(i).setShop_import_count("" + importCount);
                                    j++;
                                    if (j == importIds.length) {
                                        break;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Rebuilds the options menu through the host activity, which must be
                            // the SourceProductListActivity stored in onAttach.
                            hostActivity.invalidateOptionsMenu();
                            // 如果是单个商品，则弹出分销菜单
                            if (selectedIds.size() == 0) {
                                showShareDialog();
                            } else {
                                //清除此次的选择
                                selectedIds.clear();
                                importCountText.setText(String.format("(%d/%s)",
                                        selectedIds.size(), maxImportCount));
                                //设置状态，在分销选购页面刷新
                                Constants.IsImportSourceCenter = true;
                            }
                        }

                        // Sets result 1 on the host activity and shows any server message.
                        // getActivity() is called without a null check, so this runs only while
                        // attached.
                        @Override
                        public void onFailure(Object header, Object json) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            getActivity().setResult(1);

                            String errMsg = null;
                            if (json != null) {
                                errMsg = ((JSONObject) json).optString("message");
                            }
                            SystemUtil.showMtrlDialog(mContext,
                                    getString(R.string.error_get_message_failed),
                                    errMsg);
                        }
                    });
        }

        // 获取商品详情, 然后弹泡泡.
        private void showCartPopup(String productId, final View view) {
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
            ApiProductCenterRequest.getProductByID(
                    mContext, productId,
                    new ICHttpManager.HttpServiceRequestCallBack() {
                        @Override
                        public void onSuccess(Object header, Object json) {
                            // The tapped view is made clickable again on success.
                            view.setClickable(true);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            JSONArray jsonArray = (JSONArray) json;
                            JSONObject jsonData = jsonArray.optJSONObject(0);
                            if (jsonData == null) {
                                return;
                            }
                            SourceCenterProductDetail product = ICGson.getInstance().fromJson(jsonData.toString(), SourceCenterProductDetail.class);

                            CartPopupWindow menuDialog = new CartPopupWindow(mContext, 1, false, product, product.getGoods().size());
                            menuDialog.show(getView());
                        }

                        @Override
                        public void onFailure(Object header, Object json) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            String errMsg = null;
                            if (json != null) {
                                errMsg = ((JSONObject) json).optString("message");
                            }
                            SystemUtil.showMtrlDialog(mContext,
                                    getString(R.string.error_get_message_failed),
                                    errMsg);
                        }
                    });
        }

        /**
         * Result 1048 from a started screen only sets the shared import flag. Results 1051 and
         * 1052 are passed back to this activity's caller, and the activity finishes.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == 1048) {
                Constants.IsImportSourceCenter = true;
            }
            if (resultCode == 1051) {
                Intent intent = new Intent();
                getActivity().setResult(1051, intent);
                getActivity().finish();
            }
            if (resultCode == 1052) {
                Intent intent = new Intent();
                getActivity().setResult(1052, intent);
                getActivity().finish();
            }
        }

        // 商品数据适配器
        private class SourceCenterAdapter extends UltimateViewAdapter {

            @Override
            public RecyclerView.ViewHolder getViewHolder(View view) {
                return new UltimateRecyclerviewViewHolder(view);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sourcing_product_list_item, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            /**
             * Row count is the size of the shared products list, so notify calls after each change
             * are enough to keep rows in step.
             */
            @Override
            public int getAdapterItemCount() {
                return products.size();
            }

            /**
             * Every row returns header id 0, and no header holder is created.
             */
            @Override
            public long generateHeaderId(int position) {
                return 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return null;
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // 只绑定商品数据范围内的位置
                if (position < products.size()) {
                    final SSourceProduct product = products.get(position);
                    final ViewHolder viewHolder = (ViewHolder) holder;

                    final String productId = product.getProduct_id();
                    // The check state comes from membership in selectedIds: the loop breaks on a
                    // match with the box checked, and otherwise ends unchecked. Recycled rows are
                    // reset this way, not kept from a previous product.
                    if (selectedIds.size() != 0) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (selectedIds.get(i).equals(productId)) {
                                viewHolder.importCheckBox.setChecked(true);
                                break;
                            } else {
                                viewHolder.importCheckBox.setChecked(false);
                            }
                        }
                    } else {
                        viewHolder.importCheckBox.setChecked(false);
                    }

                    //先在item中设置多选框
                    if (!batchMode) {
                        viewHolder.importCheckBox.setVisibility(View.GONE);
                    } else {
                        viewHolder.importCheckBox.setVisibility(View.VISIBLE);
                    }
                    //样式
                    viewHolder.productPic.setImageURI(Uri.parse(product.getPic()));
                    viewHolder.nameText.setText(product.getName());
                    // 零售价格
                    String price = product.getPrice();
                    //批发起订量
                    final String minCount = String.valueOf(product.getWholesale_min_count());

                    // Set the view state
                    if (product.is_import() == true) {
                        viewHolder.statusText.setVisibility(View.VISIBLE);
                        viewHolder.importButton.setEnabled(false);
                        //如果是已导入商品，则取消选中状态
                        viewHolder.importCheckBox.setChecked(false);
                    } else {
                        viewHolder.statusText.setVisibility(View.GONE);
                        if (!batchMode) {
                            viewHolder.importButton.setEnabled(true);
                        } else {
                            viewHolder.importButton.setEnabled(false);
                        }
                    }
                    // This runs after the branch above, so the button's final enabled state is
                    // simply "allowed and not yet imported".
                    viewHolder.importButton.setEnabled(product.is_allow_import() && !product.is_import());

                    viewHolder.saleText.setText(String.format("%s%s", getString(R.string.text_sales), product.getBuy_count()));

                    // 为导入按钮添加监听器(以商品为Tag)
                    viewHolder.importButton.setTag(product);
                    viewHolder.importButton.setOnClickListener(importClickListener);


                    viewHolder.priceText.setText(price);
                    viewHolder.commissionText.setVisibility(product.getMktprice() != null ? View.VISIBLE : View.GONE);
                    // The span covers the text from index 0 up to one character before the price.
                    // For example, a 4-character title and price "12.5" give an 8-character
                    // string, so the span covers indices 0 to 2.
                    if (product.getMktprice() != null) {
                        String mktPriceStr = String.format("%s%s", getString(R.string.mtkPriceTitle), product.getMktprice());
                        SpannableStringBuilder builder = new SpannableStringBuilder(mktPriceStr);

                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_secondary)), 0, mktPriceStr.length() - product.getMktprice().length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_big_size12sp)), 0, mktPriceStr.length() - product.getMktprice().length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        viewHolder.commissionText.setText(builder);
                    }


                    if (batchMode) {
                        // The checkbox has already toggled when this runs. Imported products are
                        // unchecked again. A new check past maxImportCount is undone with a toast,
                        // otherwise it is added. An uncheck removes the product's id. The counter
                        // updates each time.
                        viewHolder.importCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (product.is_import()) {
                                    viewHolder.importCheckBox.setChecked(false);
                                    return;
                                }
                                if (viewHolder.importCheckBox.isChecked()) {

                                    if (selectedIds.size() == Integer.parseInt(maxImportCount)) {
                                        SystemUtil.showToast(mContext,
                                                getString(R.string.toast_once_import_goods_max));
                                        viewHolder.importCheckBox.setChecked(false);
                                        return;
                                    }
                                    selectedIds.add(productId);
                                    importCountText.setText(String.format("(%d/%s)",
                                            selectedIds.size(), maxImportCount));
                                } else {
                                    for (int j = 0; j < selectedIds.size(); j++) {
                                        if (selectedIds.get(j).equals(productId)) {
                                            selectedIds.remove(j);
                                        }
                                    }
                                    importCountText.setText(String.format("(%d/%s)",
                                            selectedIds.size(), maxImportCount));
                                }
                            }
                        });
                    }


                    // 列表项目的点击
                    if (batchMode) {
                        // In batch mode a tap on the row toggles the checkbox by hand, with the
                        // same limit check as the box. Imported products ignore the tap.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (product.is_import()) {
                                    return;
                                }
                                if (viewHolder.importCheckBox.isChecked()) {
                                    viewHolder.importCheckBox.setChecked(false);
                                    for (int j = 0; j < selectedIds.size(); j++) {
                                        if (selectedIds.get(j).equals(productId)) {
                                            selectedIds.remove(j);
                                        }
                                    }
                                    importCountText.setText(String.format("(%d/%s)",
                                            selectedIds.size(), maxImportCount));
                                } else {
                                    if (selectedIds.size() == Integer.parseInt(maxImportCount)) {
                                        SystemUtil.showToast(mContext,
                                                getString(R.string.toast_once_import_goods_max));
                                        return;
                                    }
                                    viewHolder.importCheckBox.setChecked(true);
                                    selectedIds.add(productId);
                                    importCountText.setText(String.format("(%d/%s)",
                                            selectedIds.size(), maxImportCount));
                                }

                            }
                        });
                    } else {
                        // Outside batch mode a tap opens the product's detail screen, for result
                        // 1050.
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SystemUtil.hideKeyboard(mContext);
                                // 查看详情
                                Intent proDetailIntent = new Intent(mContext, SourceProductDetailActivity.class);
                                proDetailIntent.putExtra("id", productId);
                                startActivityForResult(proDetailIntent, 1050);
                            }
                        });
                    }

                    // A long press toggles batch mode either way, clears the selection and redraws
                    // every row. The menu is then rebuilt so the batch item's title matches
                    // batchMode.
                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (!batchMode) {
                                batchLayout.setVisibility(View.VISIBLE);
                                selectedIds.clear();
                                adapter.notifyDataSetChanged();
                                batchMode = true;
                                // 刷新菜单
                                hostActivity.invalidateOptionsMenu();
                            } else {
                                batchMode = false;
                                selectedIds.clear();
                                batchLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                importCountText.setText(String.format("(0/%s)",
                                        maxImportCount));
                                hostActivity.invalidateOptionsMenu();
                            }
                            return false;
                        }
                    });

                    // Each bind hides the row's "more" panel. Tapping the panel hides it again.
                    viewHolder.moreLayout.setVisibility(View.GONE);
                    viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHolder.moreLayout.setVisibility(View.GONE);
                        }
                    });

                    // Only one "more" panel is open at a time: moreView remembers the last one
                    // opened, and it is hidden before this row's panel slides in.
                    viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (moreView != null) {
                                moreView.setVisibility(View.GONE);
                            }
                            viewHolder.moreLayout.setVisibility(View.VISIBLE);
                            viewHolder.moreLayout.setAnimation(AnimationUtils.loadAnimation(
                                    mContext, R.anim.uu_view_out_from_right_bottom));
                            moreView = viewHolder.moreLayout;
                        }
                    });

                    // Add to cart is enabled only when the product allows purchase.
                    viewHolder.addToCartView.setEnabled(product.isAllow_purchase());
                    viewHolder.addToCartView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCartPopup(productId, viewHolder.addToCartView);
                        }
                    });
                }
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            }

            /**
             * Caches one row's views, looked up once per inflated row in
             * sourcing_product_list_item.
             */
            public final class ViewHolder extends RecyclerView.ViewHolder {
                private SimpleDraweeView productPic;
                private TextView nameText;
                private TextView commissionText;
                private TextView saleText;
                private CheckBox importCheckBox;
                private TextView importButton;
                private TextView statusText;
                private ImageView moreIcon;
                private View moreLayout;
                private View addToCartView;
                private TextView priceText;

                public ViewHolder(View itemView) {
                    super(itemView);
                    // 图片
                    productPic = (SimpleDraweeView) itemView
                            .findViewById(R.id.ivProductPicForSourcingCenterProductListProductListItem);
                    nameText = (TextView) itemView
                            .findViewById(R.id.tvProductNameForSourcingCenterProductListProductListItem);
                    commissionText = (TextView) itemView
                            .findViewById(R.id.tvProductCommissionForSourcingCenterProductListProductListItem);
                    importCheckBox = (CheckBox) itemView
                            .findViewById(R.id.IsImportGoodsForSourcingCenterProductListProductListItem);

                    importButton = (TextView) itemView
                            .findViewById(R.id.tvToolImportForSourcingCenterProductListProductListItem);
                    // top status,e.g. new product
                    statusText = (TextView) itemView
                            .findViewById(R.id.tvProductStatusForSourcingCenterProductListProductListItem);
                    // 销量
                    saleText = (TextView) itemView
                            .findViewById(R.id.tvProductSaleForSourcingCenterProductListProductListItem);

                    moreIcon = (ImageView) itemView.findViewById(R.id.ivMore);
                    moreLayout = (View) itemView.findViewById(R.id.lyMore);
                    addToCartView = (View) itemView.findViewById(R.id.tvAddToCart);
                    priceText = (TextView) itemView.findViewById(R.id.tvPriceDaiFa);
                }
            }
        }
    }
}
