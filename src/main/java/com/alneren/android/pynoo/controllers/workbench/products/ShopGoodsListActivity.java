/*
 * Shows a paged, sortable and searchable list of a shop's products and lets the user act on one
 * product or on a batch of them. Every reload goes through loadProducts. It reads the current tab,
 * status, sort column, sort direction (held in view tags and icon visibility), search text and
 * pageOffset, asks ApiProducts for 20 items, and hands the shared products list to
 * ProductListAdapter through refreshAdapter. Taps go to handleItemClick, which either edits
 * selectedIds in batch mode or opens a dialog or the SharePopupWindow; the popup's choice comes
 * back through onSelectedShareItem. Status and recommendation requests send the selected ids as
 * one comma-joined string and then clear selectedIds.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceCenterActivity;
import com.alneren.android.pynoo.models.SProduct;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiProducts;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SharePopupWindow.ShareCallback so that the popup opened for a product in the selling
 * status reports the chosen entry back to onSelectedShareItem on this activity.
 */
public class ShopGoodsListActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback {

    public static String TAG = LogTagFactory.tagName(ShopGoodsListActivity.class);

    @BindView(R.id.tvCreateGoods)
    TextView tvCreateGoods;
    @BindView(R.id.tvImportGoods)
    TextView tvImportGoods;
    @BindView(R.id.tvDeleteGoods)
    TextView tvDeleteGoods;
    @BindView(R.id.lyUpGoods)
    View lyUpGoods;
    @BindView(R.id.tvUpGoods)
    TextView tvUpGoods;
    @BindView(R.id.lyDownGoods)
    View lyDownGoods;
    /**
     * Found by id in initViews rather than bound by ButterKnife. It supplies the pull-to-refresh,
     * load-more footer and empty view that loadProducts switches on and off.
     */
    private UltimateRecyclerView recyclerView;
    /**
     * Kept as a field so each sort listener can scroll back to position 0 after asking for a
     * re-sorted first page.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Created lazily by refreshAdapter when the first list response arrives and null before that.
     * exitBatchMode and toggleBatchMode call notifyDataSetChanged on it directly, so they expect a
     * load to have completed.
     */
    ProductListAdapter adapter;

    /**
     * Loading dialog shown only for first-page loads. onPause dismisses it and sets it to null, so
     * showLoadingDialog builds a new one on the next load after a pause.
     */
    MaterialDialog progressDialog;
    /**
     * Spinner shown while a share is in progress. It is dismissed by every branch of the share
     * callback and also by onResume, which covers returning from another app.
     */
    MaterialDialog shareProgressDialog;

    /**
     * Each of the four sort columns has a layout whose tag is "1" when it is the active column and
     * "0" otherwise, plus ascending and descending icons. loadProducts reads the tags and icon
     * visibility to pick the order and type it sends, so these views are the only store of the
     * sort state.
     */
    private RelativeLayout shelfTimeSortLayout;
    private ImageView shelfTimeAscIcon;
    private ImageView shelfTimeDescIcon;
    private TextView shelfTimeText;

    private RelativeLayout salesSortLayout;
    private ImageView salesAscIcon;
    private ImageView salesDescIcon;
    private TextView salesText;

    private RelativeLayout inventorySortLayout;
    private ImageView inventoryAscIcon;
    private ImageView inventoryDescIcon;
    private TextView inventoryText;

    private RelativeLayout soldOutSortLayout;
    private ImageView soldOutAscIcon;
    private ImageView soldOutDescIcon;
    private TextView soldOutText;

    /**
     * Bottom bar holding the batch buttons. It is visible only while batchMode is true.
     */
    private View batchLayout;

    /**
     * Assigned only when the non-batch menu is built. While it is null, loadProducts sends an
     * empty keyword.
     */
    private SearchView searchView;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.tvVend)
    TextView tvVend;
    @BindView(R.id.tvToBan)
    TextView tvToBan;
    @BindView(R.id.tvGoods)
    TextView tvGoods;
    @BindView(R.id.tvSource)
    TextView tvSource;

    /**
     * The one list shared by the adapter, the click handlers and the status callbacks. A response
     * for offset 0 replaces its contents, and a later page is appended.
     */
    ArrayList<SProduct> products = new ArrayList<>();

    /**
     * Position in products of the product that the share popup, option dialogs and edit screen act
     * on. handleItemClick sets it from the tapped row's tag.
     */
    int selectedIndex = 0;
    /**
     * Offset of the first item to request. 0 means reload from the top and show the loading
     * dialog; load-more sets it to products.size(), for example 20 after one full page.
     */
    private int pageOffset = 0;
    private boolean batchMode = false;
    /**
     * Product ids picked in batch mode, or the single id added just before a one-product action.
     * It is cleared after each status or recommendation request and when batch mode ends.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * True from the moment a list request is sent until its callback runs. RecyclerViewDisabler
     * intercepts all list touches while it is true.
     */
    private boolean loading = false;

    /**
     * Message 0 calls setTranslucentStatusBar, which reloads the list. The refresh and load-more
     * listeners post this message with a 500 ms delay instead of calling loadProducts themselves.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setTranslucentStatusBar();
            }
        }
    };

    /**
     * Tab values passed as the first filter to ApiProducts.getProductsList. tvGoods and tvSource
     * switch between them.
     */
    private final int goodsTab = 1;
    private final int sourceTab = 2;
    private int tabType = goodsTab;

    /**
     * Status values passed as the second list filter. They also decide which actions
     * handleItemClick offers and which batch buttons are shown.
     */
    private final int vendStatus = 1;
    private final int toBanStatus = 2;
    private final int checkStatus = 3;
    private int statusType = vendStatus;

    /**
     * Does nothing but call loadProducts. Callers set pageOffset before calling it to choose
     * between reloading from the top and fetching the next page.
     */
    private void setTranslucentStatusBar() {
        loadProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initViews uses them. selectShelfTimeSort then sets the column
        // tags that loadProducts reads, so it must run before the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_goods_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        initViews();
        selectShelfTimeSort();
        loadProducts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The repeat-count check makes a held back key finish the screen only once. The event is
        // consumed so that super does not handle it again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Result code sent back to the calling screen. The home button sends the same value.
            setResult(8888);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home only sets the result; the navigation itself is left to super, which is called for
        // every item.
        switch (id) {
            case android.R.id.home:
                setResult(8888);
                break;
            // This item exists only in the batch menu, so choosing it always leaves batch mode.
            case R.id.action_goods_list_batch:
                exitBatchMode();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The redraw hides the checkboxes and the purchase-price toggles depend on batchMode, so the
     * flag is changed before notifyDataSetChanged. invalidateOptionsMenu then rebuilds the menu
     * through onCreateOptionsMenu with the normal menu and the search view.
     */
    private void exitBatchMode() {
        batchMode = false;
        batchLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        selectedIds.clear();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a rebuild after invalidateOptionsMenu from stacking the batch and
        // normal menus together.
        menu.clear();
        if (batchMode) {
            getMenuInflater().inflate(R.menu.shop_goods_list_for_batch, menu);
        } else {
            getMenuInflater().inflate(R.menu.shop_goods_list, menu);
            setupSearchView(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Wires the search action view. A submitted query becomes the keyword that loadProducts reads
     * straight from searchView.getQuery().
     */
    private void setupSearchView(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.shop_goods_search_hint));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SystemUtil.hideKeyboard(mContext);
                searchView.clearFocus();
                // Resetting the offset makes the search results replace the current list instead
                // of being appended to it.
                pageOffset = 0;
                loadProducts();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false and not loading means typing alone never reloads; only a submit
                // does.
                return false;
            }
        });
    }

    private void initViews() {
        // Marks the goods tab as selected to match the initial tabType of goodsTab.
        tvGoods.setSelected(true);
        tvCreateGoods.setOnClickListener(createOrSourceListener);
        tvImportGoods.setOnClickListener(createOrSourceListener);
        tvDeleteGoods.setOnClickListener(batchActionListener);
        tvUpGoods.setOnClickListener(batchActionListener);
        findViewById(R.id.tvBatchDownGoods).setOnClickListener(batchActionListener);
        recyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        recyclerView.enableLoadmore();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);

        // divider
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));

        // A pull waits 500 ms here and then another 500 ms in the handler message, so the first
        // page reloads about one second after the gesture. Load-more is enabled again because a
        // short final page disables it.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        //设置禁止滚动
        RecyclerViewDisabler disabler = new RecyclerViewDisabler();
        recyclerView.addOnItemTouchListener(disabler);
        // Fires only when at least 10 products are already loaded. The offset becomes the current
        // count, so 20 loaded items ask for items from offset 20 on.
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (products != null && products.size() >= 10) {
                    // start loading more
                    pageOffset = products.size();
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });

        // Looks up the four sort columns by id and gives each its own listener. Apart from the ids
        // and the order value that loadProducts sends, the four columns behave the same.
        shelfTimeSortLayout = (RelativeLayout) findViewById(R.id.rlSortByShelfTimeForWorkBenchTipOnSaleListAC);
        shelfTimeAscIcon = (ImageView) findViewById(R.id.ivSortASCByShelfTimeForWorkBenchTipOnSaleListAC);
        shelfTimeDescIcon = (ImageView) findViewById(R.id.ivSortDESCByShelfTimeForWorkBenchTipOnSaleListAC);
        shelfTimeText = (TextView) findViewById(R.id.tvSortByShelfTimeForWorkBenchTipOnSaleListAC);

        salesSortLayout = (RelativeLayout) findViewById(R.id.rlSortBySalesForWorkBenchTipOnSaleListAC);
        salesAscIcon = (ImageView) findViewById(R.id.ivSortASCBySalesForWorkBenchTipOnSaleListAC);
        salesDescIcon = (ImageView) findViewById(R.id.ivSortDESCBySalesForWorkBenchTipOnSaleListAC);
        salesText = (TextView) findViewById(R.id.tvSortBySalesForWorkBenchTipOnSaleListAC);

        inventorySortLayout = (RelativeLayout) findViewById(R.id.rlSortByInventoryForWorkBenchTipOnSaleListAC);
        inventoryAscIcon = (ImageView) findViewById(R.id.ivSortASCByInventoryForWorkBenchTipOnSaleListAC);
        inventoryDescIcon = (ImageView) findViewById(R.id.ivSortDESCByInventoryForWorkBenchTipOnSaleListAC);
        inventoryText = (TextView) findViewById(R.id.tvSortByInventoryForWorkBenchTipOnSaleListAC);

        soldOutSortLayout = (RelativeLayout) findViewById(R.id.rlSortBySoldOutForWorkBenchTipOnSaleListAC);
        soldOutAscIcon = (ImageView) findViewById(R.id.ivSortASCBySoldOutForWorkBenchTipOnSaleListAC);
        soldOutDescIcon = (ImageView) findViewById(R.id.ivSortDESCBySoldOutForWorkBenchTipOnSaleListAC);
        soldOutText = (TextView) findViewById(R.id.tvSortBySoldOutForWorkBenchTipOnSaleListAC);

        shelfTimeSortLayout.setOnClickListener(shelfTimeSortListener);
        salesSortLayout.setOnClickListener(salesSortListener);
        inventorySortLayout.setOnClickListener(inventorySortListener);
        soldOutSortLayout.setOnClickListener(soldOutSortListener);

        // The batch bar starts hidden; the long-press handler in the adapter calls toggleBatchMode
        // to show it.
        batchLayout = findViewById(R.id.linearBatch);
        batchLayout.setVisibility(View.GONE);
        // The recommend button opens the list dialog in showRecommendDialog, which needs at least
        // one product selected.
        TextView tvRecommendOrCancel = (TextView) findViewById(R.id.tvRecommendOrCancel);
        tvRecommendOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecommendDialog();
            }
        });
    }


    /**
     * Joins selectedIds with commas and sends the given status for all of them in one request. For
     * example ["a","b","c"] becomes "a,b,c" and ["a"] becomes "a". Every caller first makes sure
     * at least one id is present.
     */
    private void changeProductsStatus(int status) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.size() == 1) {
                builder.append(selectedIds.get(0));
            } else {
                if (selectedIds.size() - 1 == i) {
                    builder.append(selectedIds.get(i));
                } else {
                    builder.append(selectedIds.get(i));
                    builder.append(",");
                }
            }
        }

        // Uses a local progress dialog, separate from the progressDialog field, so this request
        // does not interfere with the list-loading dialog.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiProducts.setProductsStatus(mContext, builder.toString(), status, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Removes each changed product from the local list. The break after the first
                // match leaves the for-each right after the list is modified and removes at most
                // one product per id.
                for (String goods_id : selectedIds) {
                    for (SProduct product : products) {
                        if (goods_id.equals(product.getProduct_id())) {
                            products.remove(product);
                            break;
                        }
                    }
                }
                selectedIds.clear();
                // If at least 10 products remain, the list is only redrawn. Fewer trigger a reload
                // from offset 0 to refill it, for example 12 loaded minus 3 changed leaves 9 and
                // reloads.
                if (products.size() >= 10) {
                    refreshAdapter();
                } else {
                    pageOffset = 0;
                    loadProducts();
                }
            }

            @Override
            public void onFailure(Object request, Object response) {
                // Result code 1 is sent back to the calling screen when a status change fails.
                setResult(1);
                selectedIds.clear();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The error response is read as a JSONObject, and its "message" field becomes the
                // dialog text. The text stays null when there is no body.
                JSONObject jsonObject = (JSONObject) response;
                String msg = null;
                if (jsonObject != null) {
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), msg);
            }
        });
    }

    /**
     * Shared by the up, delete and batch-down buttons. The fields keep the title, message and
     * action code chosen for the last button clicked: up sends 2, delete sends 3, batch down sends
     * 1. A confirmation dialog must be accepted before changeProductsStatus runs.
     */
    private View.OnClickListener batchActionListener = new View.OnClickListener() {

        String title;
        String message;
        int actionType;

        @Override
        public void onClick(View v) {
            // Nothing is sent with an empty selection; a toast is shown instead.
            if (selectedIds.size() == 0) {
                SystemUtil.showToast(mContext, getString(R.string.toast_not_out_sold_goods));
                return;
            }

            int id = v.getId();
            if (id == R.id.tvUpGoods) {
                title = getString(R.string.text_up_goods);
                message = getString(R.string.text_up_product);
                actionType = 2;
            } else if (id == R.id.tvDeleteGoods) {
                title = getString(R.string.text_delete_goods);
                message = getString(R.string.text_delete_product_tip);
                actionType = 3;
            } else if (id == R.id.tvBatchDownGoods) {
                title = getString(R.string.text_patch_title);
                message = getString(R.string.text_delete_batch_product);
                actionType = 1;
            }
            SystemUtil.showMtrlDialogEvent(mContext, true, title, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    changeProductsStatus(actionType);
                }
            });
        }
    };

    /**
     * Matches the tapped TextView's text against string resources to switch between the selling
     * and the other listed status. It updates the shelf-time label, the tab colours and which
     * batch layout is shown. It reloads from the top even when the tapped status is already
     * active.
     */
    public void onStatusClick(View view) {
        TextView textView = (TextView) view;
        String name = textView.getText().toString();
        // Batch mode ends first so selected ids from the old status are not carried into the new
        // list.
        if (batchMode) {
            exitBatchMode();
        }
        if (name.equals(getString(R.string.text_vend)) && statusType != vendStatus) {
            shelfTimeText.setText(getString(R.string.text_goods_up_time));
            tvVend.setTextColor(ContextCompat.getColor(mContext, R.color.color_primary));
            tvToBan.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
            statusType = vendStatus;
            // The up-goods layout is hidden in the selling status and shown in the other one; the
            // down-goods layout does the opposite.
            lyUpGoods.setVisibility(View.GONE);
            lyDownGoods.setVisibility(View.VISIBLE);
        } else if (name.equals(getString(R.string.to_ban)) && statusType != toBanStatus) {
            shelfTimeText.setText(getString(R.string.text_goods_down_time));
            tvToBan.setTextColor(ContextCompat.getColor(mContext, R.color.color_primary));
            tvVend.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
            statusType = toBanStatus;
            lyUpGoods.setVisibility(View.VISIBLE);
            lyDownGoods.setVisibility(View.GONE);
        }
        pageOffset = 0;
        setTranslucentStatusBar();
    }

    /**
     * Switches the source tab between goods and source by matching the tapped text against string
     * resources. It reloads only when the tab actually changes.
     */
    public void onFromClick(View view) {
        if (batchMode) {
            exitBatchMode();
        }
        TextView textView = (TextView) view;
        String name = textView.getText().toString();
        if (name.equals(getString(R.string.tabTextGoods)) && tabType != goodsTab) {
            tvGoods.setSelected(true);
            tvGoods.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));

            tvSource.setSelected(false);
            tvSource.setTextColor(ContextCompat.getColor(mContext, R.color.product_tab_text_unselected));
            tabType = goodsTab;
            pageOffset = 0;
            setTranslucentStatusBar();
        } else if (name.equals(getString(R.string.tabTextSource)) && tabType != sourceTab) {
            tvSource.setSelected(true);
            tvSource.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));

            tvGoods.setSelected(false);
            tvGoods.setTextColor(ContextCompat.getColor(mContext, R.color.product_tab_text_unselected));
            tabType = sourceTab;
            pageOffset = 0;
            // If the status is checkStatus when moving to the source tab, the status is forced
            // back to vend through onStatusClick. That call also starts its own load.
            if (statusType == checkStatus) {
                onStatusClick(tvVend);
            }
            setTranslucentStatusBar();
        }
    }

    /**
     * Opens the create screen with request code 1075 or the source screen with request code 1045.
     * onActivityResult checks only 1075 by request code.
     */
    private View.OnClickListener createOrSourceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvCreateGoods) {
                Intent intent = new Intent();
                intent.setClass(mContext, EditProductActivity.class);
                startActivityForResult(intent, 1075);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, SourceCenterActivity.class);
                startActivityForResult(intent, 1045);
            }
        }
    };

    /*
        设置推荐
     */

    private void showRecommendDialog() {
        // The dialog lists the editor_recommend array. Entry 0 sets recommend to "1" and entry 1
        // sets it to "0", both through setRecommend.
        if (selectedIds.size() == 0) {
            SystemUtil.showToast(mContext, getString(R.string.toast_not_choose_goods));
            return;
        }
        SystemUtil.showDialogListEvent(mContext, "设置推荐", R.array.editor_recommend, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        setRecommend("1");
                        break;
                    case 1:
                        setRecommend("0");
                        break;
                }
            }
        });
    }

    /**
     * Keeps only selected ids whose current is_best differs from the requested status, so
     * unchanged products are not sent. For example, with a marked "1", b marked "0" and status
     * "1", only "b" is sent. The survivors are then comma-joined in the same way as
     * changeProductsStatus.
     */
    private void setRecommend(String status) {
        List<String> products_select = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); i++) {
            for (int index = 0; index < products.size(); index++) {
                if (selectedIds.get(i).equals(products.get(index).getProduct_id())) {
                    if (!products.get(index).getIs_best().equals(status)) {
                        products_select.add(selectedIds.get(i));
                    }
                }
            }

        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < products_select.size(); i++) {
            if (products_select.size() == 1) {
                builder.append(products_select.get(0));
            } else {
                if (products_select.size() - 1 == i) {
                    builder.append(products_select.get(i));
                } else {
                    builder.append(products_select.get(i));
                    builder.append(",");
                }
            }
        }
        setBestProducts(builder.toString(), status);
    }

    /**
     * When every selected product already has the status, the joined string is empty and no
     * request is made; selectedIds is left as it is.
     */
    private void setBestProducts(final String ids, final String status) {
        if (ids.equals("")) {
            return;
        }
        ApiProducts.setBestProduct(mContext, ids, status, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {

                // On success, the new status is applied to every selected id, including ones that
                // were filtered out because they already had it. The adapter is redrawn so
                // recommend icons update without a reload.
                for (String val : selectedIds) {
                    for (SProduct product : products) {
                        if (product.getProduct_id().equals(val)) {
                            product.setIs_best(status);
                            break;
                        }
                    }
                }
                refreshAdapter();
                selectedIds.clear();
            }

            @Override
            public void onFailure(Object request, Object response) {
                selectedIds.clear();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = (JSONObject) response;
                String msg = null;
                if (jsonObject != null) {
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), msg);
            }
        });
    }

    /**
     * Clicking an inactive column makes it active with the descending icon shown. Clicking the
     * active column swaps which of its two icons is visible. Either way the first page is reloaded
     * in the new order and the list scrolls to the top.
     */
    private View.OnClickListener shelfTimeSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shelfTimeSortLayout.getTag().toString().equals("0")) {
                selectShelfTimeSort();
            } else {
                if (shelfTimeAscIcon.getVisibility() == View.VISIBLE) {
                    shelfTimeAscIcon.setVisibility(View.GONE);
                    shelfTimeDescIcon.setVisibility(View.VISIBLE);
                } else {
                    shelfTimeAscIcon.setVisibility(View.VISIBLE);
                    shelfTimeDescIcon.setVisibility(View.GONE);
                }
            }
            pageOffset = 0;
            loadProducts();
            layoutManager.scrollToPosition(0);
        }
    };

    /**
     * Makes shelf time the only tag "1" column and redraws all indicators. The other three select
     * methods do the same for their own column.
     */
    private void selectShelfTimeSort() {
        shelfTimeSortLayout.setTag("1");
        salesSortLayout.setTag("0");
        inventorySortLayout.setTag("0");
        soldOutSortLayout.setTag("0");
        updateSortIndicators();
    }

    /**
     * Same toggle as the shelf-time listener, for the sales column; loadProducts sends order "2"
     * for it.
     */
    private View.OnClickListener salesSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (salesSortLayout.getTag().toString().equals("0")) {
                selectSalesSort();
            } else {
                if (salesAscIcon.getVisibility() == View.VISIBLE) {
                    salesAscIcon.setVisibility(View.GONE);
                    salesDescIcon.setVisibility(View.VISIBLE);
                } else {
                    salesAscIcon.setVisibility(View.VISIBLE);
                    salesDescIcon.setVisibility(View.GONE);
                }
            }
            pageOffset = 0;
            loadProducts();
            layoutManager.scrollToPosition(0);
        }
    };

    private void selectSalesSort() {
        shelfTimeSortLayout.setTag("0");
        salesSortLayout.setTag("1");
        inventorySortLayout.setTag("0");
        soldOutSortLayout.setTag("0");
        updateSortIndicators();
    }

    /**
     * Same toggle for the inventory column; loadProducts sends order "3" for it.
     */
    private View.OnClickListener inventorySortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inventorySortLayout.getTag().toString().equals("0")) {
                selectInventorySort();
            } else {
                if (inventoryAscIcon.getVisibility() == View.VISIBLE) {
                    inventoryAscIcon.setVisibility(View.GONE);
                    inventoryDescIcon.setVisibility(View.VISIBLE);
                } else {
                    inventoryAscIcon.setVisibility(View.VISIBLE);
                    inventoryDescIcon.setVisibility(View.GONE);
                }
            }
            pageOffset = 0;
            loadProducts();
            layoutManager.scrollToPosition(0);
        }
    };

    private void selectInventorySort() {
        shelfTimeSortLayout.setTag("0");
        salesSortLayout.setTag("0");
        inventorySortLayout.setTag("1");
        soldOutSortLayout.setTag("0");
        updateSortIndicators();
    }

    /**
     * Same toggle for the sold-out column; loadProducts sends order "4" for it.
     */
    private View.OnClickListener soldOutSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (soldOutSortLayout.getTag().toString().equals("0")) {
                selectSoldOutSort();
            } else {
                if (soldOutAscIcon.getVisibility() == View.VISIBLE) {
                    soldOutAscIcon.setVisibility(View.GONE);
                    soldOutDescIcon.setVisibility(View.VISIBLE);
                } else {
                    soldOutAscIcon.setVisibility(View.VISIBLE);
                    soldOutDescIcon.setVisibility(View.GONE);
                }
            }
            pageOffset = 0;
            loadProducts();
            layoutManager.scrollToPosition(0);
        }
    };

    private void selectSoldOutSort() {
        shelfTimeSortLayout.setTag("0");
        salesSortLayout.setTag("0");
        inventorySortLayout.setTag("0");
        soldOutSortLayout.setTag("1");
        updateSortIndicators();
    }

    /**
     * Gives the active column the selected text colour and shows only its descending icon, then
     * greys out and hides both icons on every other column. So a newly chosen column always starts
     * in the type "1" direction.
     */
    private void updateSortIndicators() {
        if (shelfTimeSortLayout.getTag().toString().equals("1")) {
            shelfTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
            shelfTimeAscIcon.setVisibility(View.GONE);
            shelfTimeDescIcon.setVisibility(View.VISIBLE);
        } else {
            shelfTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
            shelfTimeAscIcon.setVisibility(View.GONE);
            shelfTimeDescIcon.setVisibility(View.GONE);
        }

        if (salesSortLayout.getTag().toString().equals("1")) {
            salesText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
            salesAscIcon.setVisibility(View.GONE);
            salesDescIcon.setVisibility(View.VISIBLE);
        } else {
            salesText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
            salesAscIcon.setVisibility(View.GONE);
            salesDescIcon.setVisibility(View.GONE);
        }

        if (inventorySortLayout.getTag().toString().equals("1")) {
            inventoryText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
            inventoryAscIcon.setVisibility(View.GONE);
            inventoryDescIcon.setVisibility(View.VISIBLE);
        } else {
            inventoryText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
            inventoryAscIcon.setVisibility(View.GONE);
            inventoryDescIcon.setVisibility(View.GONE);
        }

        if (soldOutSortLayout.getTag().toString().equals("1")) {
            soldOutText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_selected));
            soldOutAscIcon.setVisibility(View.GONE);
            soldOutDescIcon.setVisibility(View.VISIBLE);
        } else {
            soldOutText.setTextColor(ContextCompat.getColor(mContext, R.color.self_common_selector_tab_common_text_normal));
            soldOutAscIcon.setVisibility(View.GONE);
            soldOutDescIcon.setVisibility(View.GONE);
        }
    }

    /*
    	商品操作，复制商品信息、打开商品预览、编辑商品、下架商品
     */

    @Override
    public void onSelectedShareItem(SharePopupWindow dialog, int value) {
        // Handles the entry chosen in the share popup for the product at selectedIndex. Share
        // targets 1, 2, 4 and 5 go through ShareManager, 3 opens ShareToWeiboActivity, and the
        // 1001 to 1011 values are product actions.
        Log.d(TAG, "selected item = " + value);
        dialog.dismiss();

        switch (value) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareProduct(dialog, value);
                break;
            // Instead of sharing directly, this target opens ShareToWeiboActivity with the same
            // ShareParams that shareProduct would use.
            case 3: {
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                ShareParams shareParams = buildShareParams(value);
                intent.putExtra("shareParams", shareParams);
                startActivityForResult(intent, 1105);
                dialog.dismiss();

                break;
            }
            // Fills the template with the product name, price, Constants.URL.BaseUrl and product
            // id and copies the text to the clipboard. The product link takes the form BaseUrl +
            // "/goods/" + id + "/".
            case 1001: {
                dialog.dismiss();
                String linkStr = "【%s，价格%s元，点此链接购买，支持支付宝支付哦！】%s/goods/%s/";
                linkStr = String.format(linkStr,
                        products.get(selectedIndex).getName(),
                        products.get(selectedIndex).getPrice(),
                        Constants.URL.BaseUrl,
                        products.get(selectedIndex).getProduct_id());
                SystemUtil.copyContent(mContext, linkStr, getString(R.string.toast_copy_goods_information_success));
                break;
            }
            // Passes id, QR code, name and picture of the selected product to
            // QRCodeProductActivity.
            case 1002: {
                dialog.dismiss();
                Intent intent = new Intent(mContext, QRCodeProductActivity.class);
                intent.putExtra("id", products.get(selectedIndex).getProduct_id());
                intent.putExtra("qrcode", products.get(selectedIndex).getQrcode());
                intent.putExtra("productName", products.get(selectedIndex).getName());
                intent.putExtra("pic", products.get(selectedIndex).getPic());
                startActivityForResult(intent, 0);
                break;
            }
            // Opens PreviewActivity with PreviewType "2" and the same product URL used for
            // sharing.
            case 1003: {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(mContext, PreviewActivity.class);
                intent.putExtra("PreviewType", "2");
                String url = Constants.URL.BaseUrl + "/goods/" + products.get(selectedIndex).getProduct_id() + "/";
                intent.putExtra("url", url);
                startActivityForResult(intent, 1035);
                break;
            }
            case 1010: {// edit
                dialog.dismiss();
                openEditProduct();
                break;
            }
            // Asks for confirmation, then adds the selected product's id and sends status 1, the
            // same code the batch-down button uses.
            case 1011: {
                String title = getString(R.string.text_delete_product_title);
                String message = getString(R.string.text_delete_this_product);
                new AlertDialogWrapper.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIds.add(products.get(selectedIndex).getProduct_id());
                                changeProductsStatus(1);
                            }
                        })
                        .setNegativeButton(getString(R.string.text_cancel), null)
                        .show();

                break;
            }

            default:
                break;
        }
    }

    /**
     * Passes the id, the pfrom value and the whole SProduct object. Request code 1015 is not
     * matched by onActivityResult, which looks at result codes here.
     */
    private void openEditProduct() {
        Intent intent = new Intent(mContext, EditProductActivity.class);
        intent.putExtra("id", products.get(selectedIndex).getProduct_id());
        intent.putExtra("isproductsource", products.get(selectedIndex).getPfrom());
        intent.putExtra("product", products.get(selectedIndex));
        startActivityForResult(intent, 1015);
    }

    /**
     * Shows the share spinner, builds params for the selected product and hands them to
     * ShareManager. Every outcome ends by dismissing both the spinner and the popup.
     */
    private void shareProduct(final SharePopupWindow dialog, final int value) {

        shareProgressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));

        final ShareParams params = buildShareParams(value);
        ShareManager.getInstance().share(mContext, params, new ShareManager.ShareManagerCallback() {

            @Override
            public void onShareComplete(int resultCode, Integer platform, String errorMsg) {
                switch (resultCode) {
                    // Result 0 records the share on the server before closing. If that record
                    // fails, the user still sees a share-completed toast, because the share itself
                    // already happened.
                    case 0: {
                        APIPublicRequest.saveShareInfo(mContext, params, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object o, Object o2) {
                                Log.d(TAG, "log to server success");
                                if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                                    shareProgressDialog.dismiss();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Object o, Object o2) {
                                Log.e(TAG, "log to server failed");
                                SystemUtil.showToast(mContext, R.string.share_completed);

                                if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                                    shareProgressDialog.dismiss();
                                }
                                dialog.dismiss();
                            }
                        });
                        break;
                    }
                    // Result 1 shows a failure toast and result 2 a canceled toast. Any other code
                    // just closes the dialogs.
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);

                        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                            shareProgressDialog.dismiss();
                        }
                        dialog.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);

                        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                            shareProgressDialog.dismiss();
                        }
                        dialog.dismiss();
                        break;
                    default:
                        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                            shareProgressDialog.dismiss();
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Builds share data for the product at selectedIndex. The title is the current shop's name,
     * the content is the product name, the image is the product picture and the URL is BaseUrl +
     * "/goods/" + id + "/". shareTo carries the popup value, so the same params serve every
     * target.
     */
    private ShareParams buildShareParams(int value) {
        Shop mCurrentShop = Shop.getInstance(mContext);
        ShareParams params = new ShareParams();
        params.shareURL = Constants.URL.BaseUrl + "/goods/" + products.get(selectedIndex).getProduct_id() + "/";
        String shareTitle = mCurrentShop.shopName;
        String shareDescription = products.get(selectedIndex).getName();
        params.title = shareTitle;
        params.content = shareDescription;
        params.imageURL = products.get(selectedIndex).getPic();
        params.shareType = 2;
        params.shareTo = value;
        params.shareInfo = String.valueOf(products.get(selectedIndex).getProduct_id());
        params.isQRCode = false;
        return params;
    }

    @Override
    protected void bindParam(Bundle bundle) {
    }

    /**
     * The loading dialog is dropped on pause. A later first-page load creates a fresh one through
     * showLoadingDialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a share spinner that was left open while another app handled the share.
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
    }

    /**
     * Flips batch mode and redraws rows so checkboxes appear or disappear. Leaving batch mode
     * clears the selection, and invalidateOptionsMenu switches between the batch and normal menus.
     */
    private void toggleBatchMode() {

        if (!batchMode) {
            batchMode = true;
            adapter.notifyDataSetChanged();
            batchLayout.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        } else {
            batchMode = false;
            batchLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            selectedIds.clear();
            invalidateOptionsMenu();
        }
    }

    /**
     * In batch mode a tap flips the row's checkbox and adds or removes the product id. Otherwise
     * it records the product as selectedIndex and offers actions that depend on statusType.
     */
    private void handleItemClick(int position, CheckBox checkBox, View itemView) {
        SProduct product = products.get(position);
        if (batchMode) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.get(i).equals(product.getProduct_id())) {
                        selectedIds.remove(i);
                    }
                }
            } else {
                checkBox.setChecked(true);
                selectedIds.add(product.getProduct_id());
            }
        } else {
            // The row tag is the adapter position set in onBindViewHolder, so selectedIndex points
            // at the tapped product in products.
            selectedIndex = Integer.parseInt(itemView.getTag().toString());
            if (statusType == toBanStatus) {
                // In the toBan status the tapped product can be put up (status 2) or deleted
                // (status 3). A confirmation dialog follows before changeProductsStatus is called
                // with the single id.
                final String[] options = new String[]{getString(R.string.text_up), getString(R.string.text_delete)};
                SystemUtil.showDialogListEvent(mContext, "操作选项", options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String title = options[i].equals(getString(R.string.text_up)) ? getString(R.string.text_up_goods) : getString(R.string.text_delete_goods);
                        String message = options[i].equals(getString(R.string.text_up)) ? getString(R.string.text_up_product) : getString(R.string.text_delete_product_tip);
                        final int statusFinal = options[i].equals(getString(R.string.text_up)) ? 2 : 3;
                        SystemUtil.showMtrlDialogEvent(mContext, true, title, message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String id = products.get(selectedIndex).getProduct_id();
                                selectedIds.add(id);
                                changeProductsStatus(statusFinal);
                            }
                        });
                    }
                });
            } else if (statusType == checkStatus) { //审核中
                // Under checkStatus the actions depend on the product's check status: "0" offers
                // only delete, while "-1" offers edit, showing the refuse reason, or delete. Other
                // values open no dialog.
                String status = products.get(selectedIndex).getCheck_status();
                final String id = products.get(selectedIndex).getProduct_id();
                if ("0".equals(status)) { //待审核
                    SystemUtil.showMtrlDialogEvent(mContext, true, getString(R.string.text_delete_goods), getString(R.string.text_delete_product_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIds.add(id);
                            changeProductsStatus(3);
                        }
                    });
                } else if ("-1".equals(status)) { //审核被拒绝
                    final String[] options = new String[]{getString(R.string.text_modify), getString(R.string.checkReject), getString(R.string.text_delete)};
                    SystemUtil.showDialogListEvent(mContext, "操作选项", options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (options[i].equals(getString(R.string.text_modify))) {
                                openEditProduct();
                            } else if (options[i].equals(getString(R.string.checkReject))) {
                                String reason = products.get(selectedIndex).getRefuse_reason();
                                SystemUtil.showMtrlDialog(mContext, "拒绝原因", reason);
                            } else if (options[i].equals(getString(R.string.text_delete))) {
                                SystemUtil.showMtrlDialogEvent(mContext, true, getString(R.string.text_delete_goods), getString(R.string.text_delete_product_tip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIds.add(id);
                                        changeProductsStatus(3);
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (statusType == vendStatus) { // vend
                // Opens the share popup anchored to the tapped row with the product share and
                // action items. This activity is the callback, so the choice returns to
                // onSelectedShareItem.
                new SharePopupWindow(mContext,
                        getString(R.string.share_shop_title),
                        getResources().getIntArray(R.array.product_share_items),
                        getResources().getIntArray(R.array.product_action_items),
                        ShopGoodsListActivity.this).show(itemView);
            }
        }
    }

    /**
     * Turns the sort state into an order code ("1" shelf time, "2" sales, "3" inventory, "4" sold
     * out) and a type ("2" when the ascending icon is visible, "1" otherwise). It then requests 20
     * products from pageOffset with the current tab, status and keyword.
     */
    private void loadProducts() {

        // With no active column, the request falls back to order "1" and type "1".
        String order = "1";
        String type = "1";
        if (shelfTimeSortLayout.getTag().toString().equals("1")) {
            order = "1";
            if (shelfTimeAscIcon.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (shelfTimeDescIcon.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        } else if (salesSortLayout.getTag().toString().equals("1")) {
            order = "2";
            if (salesAscIcon.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (salesDescIcon.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        } else if (inventorySortLayout.getTag().toString().equals("1")) {
            order = "3";
            if (inventoryAscIcon.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (inventoryDescIcon.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        } else if (soldOutSortLayout.getTag().toString().equals("1")) {
            order = "4";
            if (soldOutAscIcon.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (soldOutDescIcon.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        }
        // The offset and keyword are read once here, so they are fixed for this request.
        final int offset = pageOffset;
        final String keyword = searchView != null ? searchView.getQuery().toString() : "";
        // Only a first-page load shows the blocking dialog; later pages rely on the list's
        // load-more footer.
        if (pageOffset == 0) { // show loading dialog
            showLoadingDialog();
        }
        loading = true;
        ApiProducts.getProductsList(mContext, tabType, statusType, order, type, keyword, offset, 20, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object request, Object response) {
                // Stops the pull-to-refresh spinner whatever the response contains.
                recyclerView.setRefreshing(false);
                JSONArray jsonArray = (JSONArray) response;
                // A response whose first element is not an object counts as no data. Load-more is
                // then disabled so scrolling stops asking for more.
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject == null) {
                    // On the first page, no data clears the list and shows the empty view. On
                    // later pages, the products already shown are kept.
                    if (pageOffset == 0) { // 首页且无数据
                        products.clear();
                        recyclerView.showEmptyView();
                    }
                    //隐藏进度框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    refreshAdapter();
                    recyclerView.disableLoadmore();
                    loading = false;
                } else {
                    recyclerView.hideEmptyView();
                    Type collectionType = new TypeToken<List<SProduct>>() {
                    }.getType();
                    // The whole array is parsed into SProduct objects with the app's shared Gson
                    // instance and a TypeToken for the list type.
                    List<SProduct> items = ICGson.getInstance().fromJson(response.toString(), collectionType);
                    if (pageOffset == 0) {
                        products.clear();
                    }
                    products.addAll(items);

                    refreshAdapter();
                    // A full page of 20 keeps the load-more footer, because more items may exist.
                    // A shorter page, for example 13, disables load-more.
                    if (items.size() == 20) {
                        SystemUtil.setLoadMoreView(mContext, recyclerView);
                    } else if (items.size() < 20) {
                        recyclerView.disableLoadmore();
                    }
                    //隐藏进度框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    loading = false;
                }
            }

            @Override
            public void onFailure(Object input, Object obj) {
                // On failure, the spinner, loading flag and dialog are reset before the message is
                // shown, so the list accepts touches again.
                recyclerView.setRefreshing(false);
                loading = false;
                //隐藏进度框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject jsonObject = (JSONObject) obj;
                String msg = null;
                if (jsonObject != null) {
                    msg = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.upload_error), msg);
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list. Every later call only
     * redraws it, because the adapter always reads the shared products list.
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
     * Request 1075 (create) with result 1034 or 1015 reloads from the top. Result 1015 from any
     * screen also opens ModifyInfoSuccessActivity, and result 1034 reloads. Otherwise, a set
     * Constants.IsImportSourceCenter flag reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1075 && (resultCode == 1034 || resultCode == 1015)) {
            pageOffset = 0;
            loadProducts();
        }
        if (resultCode == 1015) {
            Intent intent = new Intent(mContext, ModifyInfoSuccessActivity.class);
            startActivity(intent);
        } else if (resultCode == 1034) {
            pageOffset = 0;
            loadProducts();
        } else if (Constants.IsImportSourceCenter) {
            pageOffset = 0;
            loadProducts();
        }
    }

    /**
     * Reuses the existing dialog when it is still held, because onPause is the only place that
     * sets it to null.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = SystemUtil.showMtrlProgress(mContext);
        } else {
            progressDialog.show();
        }
    }


    /**
     * Binds products to rows through UltimateViewAdapter. It reads the activity's products,
     * batchMode and selectedIds directly instead of holding its own copy.
     */
    protected class ProductListAdapter extends UltimateViewAdapter {

        /**
         * Holds the row's views. It also routes taps to handleItemClick and long presses to
         * toggleBatchMode.
         */
        protected class PersonViewHolder extends RecyclerView.ViewHolder {
            SProduct product;
            int position;
            private View itemView;
            private ImageView productImage;
            private TextView productNameText;
            private TextView examineStatusText;
            private TextView priceText;
            private TextView salesText;
            private TextView previewText;
            private TextView inventoryText;
            private ImageView recommendIcon;
            private Button purchasePriceButton;
            private TextView purchasePriceText;
            private CheckBox selectCheckBox;

            public PersonViewHolder(final View itemView) {
                super(itemView);
                this.itemView = itemView;
                productImage = (ImageView) itemView.findViewById(R.id.ivProductPicForWorkBenchTipOnSaleListProductListItemVW);
                productNameText = (TextView) itemView.findViewById(R.id.tvProductNameForWorkBenchTipOnSaleListProductListItemVW);
                examineStatusText = (TextView) itemView.findViewById(R.id.tvExamineStatus);
                priceText = (TextView) itemView.findViewById(R.id.tvProductPriceForWorkBenchTipOnSaleListProductListItemVW);
                salesText = (TextView) itemView.findViewById(R.id.tvProductSalesForWorkBenchTipOnSaleListProductListItemVW);
                previewText = (TextView) itemView.findViewById(R.id.tvProductPreviewForWorkBenchTipOnSaleListProductListItemVW);
                inventoryText = (TextView) itemView.findViewById(R.id.tvProductInventoryForWorkBenchTipOnSaleListProductListItemVW);
                recommendIcon = (ImageView) itemView.findViewById(R.id.ivProductRecommendForWorkBenchTipOnSaleListProductListItemVW);
                purchasePriceButton = (Button) itemView.findViewById(R.id.bntPurchasePriceForWorkBenchTipOnSaleListProductListItemVW);
                purchasePriceText = (TextView) itemView.findViewById(R.id.tvPurchasePriceForWorkBenchTipOnSaleListProductListItemVW);
                selectCheckBox = (CheckBox) itemView.findViewById(R.id.ckbItemForWorkBenchTipOnSaleListProductListItemVW);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's current adapter position and its own checkbox, so
                        // handleItemClick can update both the selection and the box.
                        handleItemClick(getAdapterPosition(), selectCheckBox, v);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The batch up button is shown only in the toBan status, before batch mode
                        // is turned on or off.
                        tvUpGoods.setVisibility(statusType == toBanStatus ? View.VISIBLE : View.GONE);
                        toggleBatchMode();
                        return false;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Returns a plain UltimateRecyclerviewViewHolder for views the library creates itself.
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product, parent, false);
            final PersonViewHolder holder = new PersonViewHolder(v);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getAdapterItemCount() {
            // The count covers only products; positions added by the library are not counted here.
            return products.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every row returns header id 0 and no header holder is created, so no section headers
            // are shown.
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Positions past the end of products are skipped, so only real product rows are bound.
            if (position < products.size()) {
                final SProduct product = products.get(position);
                final PersonViewHolder viewHolder = (PersonViewHolder) holder;
                viewHolder.product = product;
                viewHolder.position = position;
                // The tag stores the position that handleItemClick reads back into selectedIndex.
                viewHolder.itemView.setTag(position);

                // In batch mode the checkbox state is rebuilt from selectedIds on every bind, so a
                // recycled row does not keep another product's check mark.
                if (batchMode) {
                    viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
                    if (selectedIds.size() == 0) {
                        viewHolder.selectCheckBox.setChecked(false);
                    } else {
                        if (selectedIds.contains(product.getProduct_id())) {
                            viewHolder.selectCheckBox.setChecked(true);
                        } else {
                            viewHolder.selectCheckBox.setChecked(false);
                        }
                    }
                } else {
                    viewHolder.selectCheckBox.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(product.getPic(), viewHolder.productImage);
                viewHolder.productNameText.setText(product.getName());
                viewHolder.priceText.setText(String.format("销售价：¥%s", product.getPrice()));
                viewHolder.salesText.setText(String.format("销量 %s", product.getBuycount()));
                viewHolder.previewText.setText(String.format("浏览量 %s", product.getView_count()));
                viewHolder.inventoryText.setText(product.getStore());
                // Only an is_best value of "1" shows the recommend icon.
                if (product.getIs_best().equals("1")) {
                    viewHolder.recommendIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recommendIcon.setVisibility(View.GONE);
                }

                // A purchase-price toggle appears only for products whose pfrom is "2", and never
                // in batch mode.
                if (product.getPfrom().equals("2")) {
                    if (!batchMode) {
                        viewHolder.purchasePriceButton.setVisibility(View.VISIBLE);
                        if (product.isShowPurchase()) {
                            viewHolder.purchasePriceButton.setText(getString(R.string.text_hidden));
                            viewHolder.purchasePriceText.setVisibility(View.VISIBLE);
                            // The shown or hidden state is stored on the product itself, so the
                            // choice survives when the row is rebound or recycled.
                            product.setShowPurchase(true);
                        } else {
                            viewHolder.purchasePriceButton.setText(getString(R.string.text_purchasing_price));
                            viewHolder.purchasePriceText.setVisibility(View.GONE);
                            product.setShowPurchase(false);
                        }
                        viewHolder.purchasePriceText.setText(String.format("%s%s",
                                getString(R.string.text_money1),
                                product.getPurchase_price()));

                        viewHolder.purchasePriceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // Show Or Hidden
                                // The current visibility of the price text decides the toggle
                                // direction. The button label and the product's flag are updated
                                // to match.
                                if (viewHolder.purchasePriceText.getVisibility() == View.VISIBLE) {
                                    viewHolder.purchasePriceButton.setText(getString(R.string.text_purchasing_price));
                                    viewHolder.purchasePriceText.setVisibility(View.GONE);
                                    product.setShowPurchase(false);
                                } else {
                                    viewHolder.purchasePriceButton.setText(getString(R.string.text_hidden));
                                    viewHolder.purchasePriceText.setVisibility(View.VISIBLE);
                                    product.setShowPurchase(true);
                                }
                            }
                        });
                    } else {
                        viewHolder.purchasePriceButton.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.purchasePriceButton.setVisibility(View.GONE);
                }


                // CheckBox flips its own state before onClick runs, so isChecked already holds the
                // new state. A box that was just unchecked removes the id, and one just checked
                // adds it.
                if (batchMode) {
                    viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!viewHolder.selectCheckBox.isChecked()) {
                                viewHolder.selectCheckBox.setChecked(false);
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    if (selectedIds.get(i).equals(product.getProduct_id())) {
                                        selectedIds.remove(i);
                                    }
                                }
                            } else {
                                viewHolder.selectCheckBox.setChecked(true);
                                selectedIds.add(product.getProduct_id());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Blocks list interaction during a list request by intercepting every touch while the
     * activity's loading flag is true.
     */
    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning true takes the gesture from the rows, so no item can be tapped or scrolled
            // until the list request ends.
            return loading;

        }

        /**
         * Intercepted events are dropped here on purpose, which is what makes the list inert while
         * loading.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
