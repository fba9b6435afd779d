/*
 * Shows one store's detail screen: a four-page fragment pager with a tab grid above it, a bottom
 * bar with cart, category popup and customer contact, and menu actions for sharing, sorting goods,
 * searching and favouriting. The store comes either from saved state or from loadStoreInfo, which
 * uses the store_id query parameter of the launching URI. Only once the store exists do
 * setupViews, initListeners and the two category loads run, in that order, because the listeners
 * need the popup that setupViews builds. The tab grid, pager and menu share mTabType and the
 * pager's current item. The category popup reads categoryType to pick between the goods and
 * article category lists, and the cart badge is re-fetched at creation and on each CART.REFRESH
 * local broadcast.
 */
package com.alneren.android.pynoo.controllers.workbench.stores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.sourcecenter.CartActivity;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.models.Category;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiCartRequest;
import com.alneren.android.pynoo.service.ApiChainStoreRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.DensityUtil;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the share popup's callback and the home fragment's contact callback, so those pieces
 * report user choices back to this activity, which owns the store and all dialogs.
 */
public class StoresDetailActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback,
        BrandHomeFragment.OnQQContactClickListener {
    /**
     * Hosts the four fragment pages; its current item is also read by the tab adapter and the
     * options menu to decide what is highlighted and whether sorting is offered.
     */
    @BindView(R.id.autoScrollViewPager) AutoScrollViewPager mViewPager;
    @BindView(R.id.gvTab) GridView mGvTab;
    @BindView(R.id.blackTranslucent) View mViewBlackTranslucent;
    @BindView(R.id.linearContactCustomer) LinearLayout linearContactCustomer;

    @BindView(R.id.linearCart) LinearLayout linearCart;
    @BindView(R.id.linearGoodsClassify) LinearLayout linearGoodsClassify;
    @BindView(R.id.linearNavigationBottom) LinearLayout linearNavigationBottom;
    /**
     * Assigned in onCreateOptionsMenu as the menu's second item; page changes and tab clicks
     * toggle its visibility so it shows only on the goods page.
     */
    private MenuItem sortMenuItem;

    /**
     * shareDialog holds whatever ShareUtil returned for the last social share and is dismissed in
     * onResume; progressDialog is created in onCreate and closed in onCreate and onPause.
     */
    private MaterialDialog shareDialog, progressDialog;

    @BindView(R.id.tvCartCount) TextView tvCartCount;
    /**
     * Index of the highlighted tab, updated by tab clicks and page swipes; MyTabAdapter compares
     * it with each position to clear the underline of the others.
     */
    protected int mTabType = 0;
    private Stores store;
    private String storeId;
    private String[] tabTitles;

    /**
     * Goods categories as shown in the popup, always starting with the synthetic "全部" entry with
     * id "0" once a load has succeeded.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Article categories for the articles page, built the same way as categories, with the "全部"
     * entry first.
     */
    private ArrayList<Category> articleCategories = new ArrayList<>();
    private MyTabAdapter tabAdapter;
    private ArrayList<TextView> tabViews = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private PopupWindow categoryPopupWindow;
    private ListView categoryListView;
    /**
     * Together with selectedSubCategory it decides which goods row or child row is drawn in the
     * primary colour the next time the popup list is bound.
     */
    private int selectedCategory = 0; //选中的品牌精选分类
    /**
     * Static, so one SDK instance is shared by every instance of this screen; it is created lazily
     * on the first contact click.
     */
    public static Tencent tencent;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 0 makes the popup list goods categories, 1 makes it list article categories; it is
     * recomputed on every popup open from the current page and also passed to the fragments under
     * "mTabType".
     */
    private int categoryType = 0;
    private StoreGoodsListFragment goodsListFragment;
    private BrandSalesFragment brandSalesFragment;
    private int lastTabIndex = 0;
    /**
     * When true, the first goods row with children that gets bound shows its children expanded and
     * resets the flag to false, so only that one row is affected.
     */
    private boolean subCategoriesExpanded = false;
    private int selectedSubCategory = 0;
    private int selectedArticleCategory = 0;
    /**
     * Sort mode for the goods list: 0 default, 1 by time, 2 by sales, matching the three options
     * of the sort dialog and passed to the goods fragment's refreshData.
     */
    public int sort = 0;
    /**
     * 48 dp in pixels, set in onCreate; used both as the height of one popup row and as the
     * popup's vertical offset above the bottom of the window.
     */
    public int height = 0;

    /**
     * Re-fetches the cart count whenever a local broadcast with action CART.REFRESH arrives;
     * registered at the end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver cartRefreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            setTranslucentStatusBar();
        }
    };

    /**
     * Builds the screen immediately when store is already set, otherwise defers all view setup to
     * the success callback of loadStoreInfo; the cart count is fetched in both cases.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_detail);
        ButterKnife.bind(this);
        // Converted once here so popup sizing and positioning use the same pixel value as the 48
        // dp rows.
        height = DensityUtil.dip2px(mContext, 48);
        progressDialog = SystemUtil.showMtrlProgress(mContext);
        // setupViews and the category loads all dereference store, so they must wait until it is
        // non-null.
        if (store != null) {
            setupViews();
            initListeners();
            loadGoodsCategories();
            loadArticleCategories();
        } else {
            loadStoreInfo();
        }
        // 刷新购物车数量
        setTranslucentStatusBar();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // LocalBroadcastManager delivers only within this app's process; the receiver stays
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(cartRefreshReceiver, new IntentFilter("CART.REFRESH"));
    }

    /**
     * Unregistering here pairs with the registration in onCreate so the receiver does not outlive
     * the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cartRefreshReceiver);
    }

    /**
     * Despite its name this fetches the cart list and shows its total_count in the badge; an empty
     * response hides the badge and a failure leaves it unchanged.
     */
    private void setTranslucentStatusBar() {
        ApiCartRequest.fetchCartList(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override public void onSuccess(Object headers, Object response) {
                // An empty cart response is treated as nothing in the cart, so the badge is hidden
                // rather than showing an empty text.
                if (StringUtil.responseIsEmpty(response)) {
                    tvCartCount.setVisibility(View.GONE);
                    return;
                }
                tvCartCount.setVisibility(View.VISIBLE);
                // optString returns an empty string when total_count is absent, so the badge
                // becomes visible but blank in that case.
                String totalCartCount = ((JSONObject) response).optString("total_count");
                tvCartCount.setText(totalCartCount);
            }

            @Override public void onFailure(Object headers, Object response) {

            }
        });
    }

    /**
     * Replaces the goods category list with the server's list plus a leading "全部" entry; the popup
     * adapter is not notified here and picks up the list when the popup is next opened.
     */
    private void loadGoodsCategories() {

        ApiChainStoreRequest.getChainStoreGoodsCategoryList(mContext, store.getStore_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override public void onSuccess(Object headers, Object response) {
                // 获取该门店的精品分类
                Category allSub = new Category();
                allSub.setCategory_id("0");
                allSub.setCategory_name("全部");
                // Clearing before adding keeps repeated loads from duplicating entries.
                categories.clear();
                if (StringUtil.responseHasText(response)) {
                    JSONArray categoryJson = ((JSONObject) response).optJSONArray("categories");
                    ArrayList<Category> cates = ICGson.getInstance().fromJson(categoryJson.toString(), new TypeToken<List<Category>>() {
                    }.getType());
                    // Inserting at index 0 makes position 0 of the popup always the "all" choice
                    // with category id "0"; for example a server list of 3 becomes 4 rows.
                    cates.add(0, allSub);
                    categories.addAll(cates);
                } else {
                    // With no categories from the server the popup still offers the single "全部"
                    // row, so its computed height is one row rather than zero.
                    categories.add(allSub);
                }
            }

            // On failure the lists keep their previous contents and the user sees an error dialog,
            // with the server's message when the response body is present.
            @Override public void onFailure(Object headers, Object response) {
                String message = null;
                if (response != null) {
                    message = ((JSONObject) response).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * Same flow as loadGoodsCategories but for article categories; its success is also what
     * reveals the bottom navigation bar.
     */
    private void loadArticleCategories() {
        ApiChainStoreRequest.getChainStoreArticleClassifyList(mContext, store.getStore_id(), new ICHttpManager.HttpServiceRequestCallBack() {
            @Override public void onSuccess(Object headers, Object response) {
                Category allSub = new Category();
                allSub.setCategory_id("0");
                allSub.setCategory_name("全部");
                articleCategories.clear();
                if (StringUtil.responseHasText(response)) {
                    JSONArray jsonArticles = ((JSONObject) response).optJSONArray("categories");
                    ArrayList<Category> arrayArticleList = ICGson.getInstance().fromJson(jsonArticles.toString(), new TypeToken<List<Category>>() {
                    }.getType());
                    arrayArticleList.add(0, allSub);
                    articleCategories.addAll(arrayArticleList);
                } else {
                    articleCategories.add(allSub);
                }
                // The bottom bar with cart, categories and contact is made visible only here,
                // after the article categories have loaded.
                linearNavigationBottom.setVisibility(View.VISIBLE);
            }

            @Override public void onFailure(Object headers, Object response) {
                String message = null;
                if (response != null) {
                    message = ((JSONObject) response).optString("message");
                }
                SystemUtil.showMtrlDialog(mContext, getString(R.string.error_get_message_failed), message);
            }
        });
    }

    /**
     * Must run after setupViews because it attaches a listener to categoryPopupWindow, which
     * setupViews creates.
     */
    private void initListeners() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping to a page syncs the tab highlight and reloads data on the page it lands on;
            // only the goods page shows the sort action.
            @Override public void onPageSelected(int position) {
                mTabType = position;
                refreshTabs();
                sortMenuItem.setVisible(false);
                // Type checks rather than fixed indexes decide which page was reached, using the
                // fragments list built in setupViews.
                if (fragments.get(position) instanceof StoreGoodsListFragment) {
                    sortMenuItem.setVisible(true);
                    goodsListFragment.loadStoreGoodsList();
                    goodsListFragment.fragmentRefresh();
                } else if (fragments.get(position) instanceof BrandSalesFragment) {
                    brandSalesFragment.fragmentRefresh();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Any dismissal, by outside touch or by a category choice, removes the dimming overlay and
        // redraws the tabs.
        categoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                mViewBlackTranslucent.setVisibility(View.GONE);
                refreshTabs();
            }
        });

        // Tab clicks drive the pager; the resulting page change also fires onPageSelected, which
        // refreshes that page's data.
        mGvTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already selected tab does nothing, so no page is reloaded.
                if (mTabType == position) {
                    return;
                }
                // Index 1 is the goods page in the fragments list, the only one where sorting
                // applies.
                if (position == 1) {
                    sortMenuItem.setVisible(true);
                } else {
                    sortMenuItem.setVisible(false);
                }
                mTabType = position;
                refreshTabs();
                mViewPager.setCurrentItem(position, true);
            }
        });
    }

    /**
     * Opens the popup anchored to the decor view and then dims the screen behind it after 100 ms;
     * the list is rebound each time so it reflects the current categoryType.
     */
    private void showCategoryPopup() {
        int bottomBarHeight = SystemUtil.getVirtualBarHeight(mContext);
        // With Gravity.BOTTOM the y offset is measured up from the bottom, so the popup sits above
        // the 48 dp bar plus any virtual navigation bar; for example 144 + 126 puts its bottom
        // edge 270 px up.
        categoryPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity
                .BOTTOM, 0, height + bottomBarHeight);
        // The overlay appears only after a short delay rather than at the same moment the popup
        // starts its animation.
        categoryListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewBlackTranslucent.setVisibility(View.VISIBLE);
            }
        }, 100);
        refreshCategoryList();
    }

    /**
     * Builds the four pages and the tab grid from store, creates the category popup and wires the
     * bottom bar's category and cart buttons; it expects store to be non-null.
     */
    private void setupViews() {
        // A limit of 5 exceeds the three neighbours any of the four pages can have, so all pages
        // stay alive and keep their state while swiping.
        mViewPager.setOffscreenPageLimit(5);
        Bundle bundle = new Bundle();
        // One bundle instance is shared by all four fragments, carrying the store and the current
        // categoryType.
        bundle.putSerializable("store", store);
        bundle.putInt("mTabType", categoryType);
        goodsListFragment = new StoreGoodsListFragment();
        goodsListFragment.setArguments(bundle);
        brandSalesFragment = new BrandSalesFragment();
        brandSalesFragment.setArguments(bundle);
        BrandHomeFragment brandHomeFragment = new BrandHomeFragment();
        brandHomeFragment.setArguments(bundle);
        BrandAdvertorialFragment brandAdvertorialFragment = new BrandAdvertorialFragment(); //图文页
        brandAdvertorialFragment.setArguments(bundle);
        // The order added here defines the page indexes: 0 home, 1 goods, 2 sales, 3 articles,
        // which the tab clicks and sort checks rely on.
        fragments.add(brandHomeFragment);
        fragments.add(goodsListFragment);
        fragments.add(brandSalesFragment);
        fragments.add(brandAdvertorialFragment);
        mViewPager.setAdapter(new StoreFragmentPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        //设置标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(store.getStore_name());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The grid gets one column per tab title, so all titles share a single row.
        tabTitles = getResources().getStringArray(R.array.store_detail_tab);
        // 设置tab列数
        mGvTab.setNumColumns(tabTitles.length);
        refreshTabs();

        // 弹出窗口
        View categoryPopupView = getLayoutInflater().inflate(R.layout.ly_store_category, null);
        // Kept in a field so the adapter can be set lazily and so delayed runnables can be posted
        // on it.
        categoryListView = ((ListView) categoryPopupView.findViewById(R.id.lvStoreCategory));
        categoryPopupWindow = new PopupWindow(categoryPopupView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        categoryPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        categoryPopupWindow.setFocusable(true);
        categoryPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        categoryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The article page lists the article categories, the other pages the goods categories.
        // One row per category at height each, capped at six rows. With height at 144 px, 10
        // categories give 864 px and 3 give 432 px. Before the categories request succeeds the
        // list is empty and the popup gets height 0.
        linearGoodsClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryType = fragments.get(mViewPager.getCurrentItem()) instanceof BrandAdvertorialFragment ? 1 : 0;
                int count = categoryType == 0 ? categories.size() : articleCategories.size();
                if (count >= 6) {
                    categoryPopupWindow.setHeight(height * 6);
                } else {
                    categoryPopupWindow.setHeight(count * height);
                }
                categoryListView.setVisibility(View.VISIBLE);
                showCategoryPopup();

            }
        });
        // Opens the cart for a result with request code 0; no result handling for it appears in
        // this class.
        linearCart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intentCart = new Intent();
                intentCart.setClass(mContext, CartActivity.class);
                intentCart.putExtra("IsRead", false);
                startActivityForResult(intentCart, 0);
            }
        });
    }

    /**
     * Each share option code from the popup's item arrays selects an action; a code not listed
     * below only dismisses the popup.
     */
    @Override public void onSelectedShareItem(SharePopupWindow popupWindow, int what) {
        popupWindow.dismiss();
        switch (what) {
            // Code 1003 opens a preview of the store's share URL with request code 1035.
            case 1003: {
                Intent intent = new Intent();
                intent.setClass(mContext, PreviewActivity.class);
                intent.putExtra("PreviewType", "2");
                intent.putExtra("barTitle", store.getStore_name());
                // 传递预览的URL
                intent.putExtra("url", store.getShare_url());
                startActivityForResult(intent, 1035);
                break;
            }
            // Code 1001 copies the store name and share URL to the clipboard in the form
            // 【name:url】, for example 【Shop:u】 for name "Shop" and URL "u", then shows a toast.
            case 1001: {
                popupWindow.dismiss();
                // 获得剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                //noinspection deprecation
                cmb.setText(String.format("【%s:%s】", store.getStore_name().toString(), store.getShare_url()));
                SystemUtil.showToast(mContext, getString(R.string.toast_copy_goods_information_success));
                break;
            }
            // Codes 1, 2, 4 and 5 share through ShareUtil and then record the share on the server;
            // the record is sent regardless of whether the user completes the share.
            case 1:
            case 2:
            case 4:
            case 5: {
                ShareParams shareParams = buildShareParams(what);
                shareDialog = ShareUtil.shareToSocial(mContext, shareParams, popupWindow, what);
                // The result of recording the share is only logged, so a failure here never
                // reaches the user.
                APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object headers, Object response) {
                                Log.e("分享成功", "分享成功");
                            }

                            @Override
                            public void onFailure(Object headers, Object response) {
                                Log.e("分享失败", "失败");
                            }
                        }
                );
                break;
            }
            // Code 3 hands the share parameters to a separate activity for result with request
            // code 1105 instead of going through ShareUtil.
            case 3: {     //分享到微博
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(what));
                startActivityForResult(intent, 1105);
                popupWindow.dismiss();
                break;
            }
        }
    }

    /**
     * Builds the share payload from the current store; shareTo carries the selected option code
     * through to the share helpers.
     */
    private ShareParams buildShareParams(int shareTo) {
        ShareParams mShareParams = new ShareParams();
        mShareParams.shareURL = store.getShare_url();
        mShareParams.title = store.getStore_name();
        // An empty or null description falls back to the store name, so the shared text is never
        // blank as long as the name is set.
        mShareParams.content = TextUtils.isEmpty(store.getStore_desc()) ? store.getStore_name() : store.getStore_desc();
        mShareParams.imageURL = store.getStore_logo();
        mShareParams.shareType = 4;//分享品牌类型
        mShareParams.shareTo = shareTo;
        mShareParams.shareInfo = store.getStore_id();
        mShareParams.isQRCode = false;
        return mShareParams;
    }

    /**
     * Called with a contact number from the home page; it shows the contact bar in blue and binds
     * the number into its click handler, replacing any earlier handler.
     */
    @Override public void OnQQContactClickListener(final String qq) {
        // Colour and visibility are set on each call, so repeated calls leave the bar in the same
        // state.
        linearContactCustomer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
        linearContactCustomer.setVisibility(View.VISIBLE);
        linearContactCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written as soon as the notice dialog is shown, so the notice appears
                // at most once; the first time, the conversation starts once the notice is confirmed.
                String isShowed = Pref.getString("showQQ", mContext);
                if (TextUtils.isEmpty(isShowed)) {
                    SystemUtil.showMtrlDialogEvent(mContext, true, "", getString(R.string.text_show_qq_context), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Created on first use from either path and then reused through the
                            // static field.
                            if (tencent == null) {
                                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                            }
                            tencent.startWPAConversation((Activity) mContext, qq, "");
                        }
                    });
                    Pref.saveString("showQQ", "true", mContext);
                    return;
                }
                // After the notice has been shown once, clicks start the conversation directly
                // without any dialog.
                if (tencent == null) {
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                }
                tencent.startWPAConversation((Activity) mContext, qq, "");
            }
        });
    }

    /**
     * A share dialog still open when the user returns, typically from another app, is closed here.
     */
    @Override protected void onResume() {
        super.onResume();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * The adapter is created and attached on first use; later calls only notify it, and getCount
     * then re-reads categoryType to choose the list.
     */
    private void refreshCategoryList() {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter();
            categoryListView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy pattern as refreshCategoryList; every redraw rereads mTabType and the pager's
     * current item.
     */
    private void refreshTabs() {
        if (tabAdapter == null) {
            tabAdapter = new MyTabAdapter();
            mGvTab.setAdapter(tabAdapter);
        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves pages straight from the fragments list, so getCount follows its size, which is four
     * after setupViews.
     */
    class StoreFragmentPagerAdapter extends FragmentPagerAdapter {

        public StoreFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Draws one cell per tab title; items carry no data, so getItem and getItemId return
     * placeholders.
     */
    protected class MyTabAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call rather than reusing convertView, so each cell
            // starts from the layout's default state before the visibility rules below apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_tab, null);

            View navigationLine = view.findViewById(R.id.tabVerticalLine);
            TextView item = (TextView) view.findViewById(R.id.tvTabTitle);
            View itemLine = view.findViewById(R.id.TabLine);
            View navigationBottomLine = view.findViewById(R.id.tabBottomLine);

            // The bottom border is hidden under the pager's current page, while the underline
            // follows mTabType; these normally agree because both are updated together.
            if (mViewPager.getCurrentItem() == position) {
                navigationBottomLine.setVisibility(View.GONE);
            }
            // The first cell drops its vertical separator, as there is no tab to its left.
            if (position == 0) {
                navigationLine.setVisibility(View.GONE);
            }

            // Non-selected tabs get a transparent underline, leaving the layout's colour only on
            // the tab at mTabType.
            if (mTabType != position) {
                itemLine.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }
            item.setText(tabTitles[position]);
            return view;
        }
    }

    /**
     * Binds the popup list to categories or articleCategories depending on categoryType; goods
     * rows with sub-categories expand in place, other rows open a list screen and close the popup.
     */
    protected class CategoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Evaluated on every notify, so switching categoryType before refreshCategoryList
            // switches the whole list.
            return categoryType == 0 ? categories.size() : articleCategories.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row, including its child container, is inflated fresh, so the child views added
            // below never pile up when the list is rebound.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_store_category, null);

            TextView tvStoreCategoryName = (TextView) view.findViewById(R.id.tvNameStoreCategory);
            final ImageView imgTickUpStoreCategoryChoose = (ImageView) view.findViewById(R.id.imgTickUpStoreCategoryChoose);
            final ImageView imgTickDownStoreCategoryChoose = (ImageView) view.findViewById(R.id.imgTickDownStoreCategoryChoose);
            final LinearLayout linearChildStoreCategory = (LinearLayout) view.findViewById(R.id.linearChildStoreCategory); // 二级分类容器

            // 判断是品牌还是文章，设置对应的环境
            final Category category;
            // Only goods categories build child rows; article rows show just their name.
            if (categoryType == 0) {
                category = categories.get(position);
                // A row with children shows the down arrow unless the one-shot expanded flag is
                // set; the up arrow and open container mean expanded.
                if (category.getSub_categories().size() > 0) {
                    if (!subCategoriesExpanded) {
                        imgTickDownStoreCategoryChoose.setVisibility(View.VISIBLE);
                    }
                    // One child view is added per sub-category, each tagged with its sub-category
                    // so the click handler can read its id and name.
                    for (int i = 0; i < category.getSub_categories().size(); i++) {
                        View childView = LayoutInflater.from(mContext).inflate(R.layout.list_item_child_store_category, null);

                        TextView tvNameChildStoreCategory = (TextView) childView.findViewById(R.id.tvNameChildStoreCategory);
                        tvNameChildStoreCategory.setText(category.getSub_categories().get(i).getCategory_name());
                        linearChildStoreCategory.addView(childView);// 添加view
                        // The first child of the first row bound while the flag is set opens that
                        // row's container and clears the flag.
                        if (subCategoriesExpanded) {
                            subCategoriesExpanded = false;
                            linearChildStoreCategory.setVisibility(View.VISIBLE);
                        }
                        // 当前选中的二级分类展开并高亮
                        if (categoryType == 0 && selectedCategory == position && selectedSubCategory == i) {
                            imgTickUpStoreCategoryChoose.setVisibility(View.VISIBLE);
                            imgTickDownStoreCategoryChoose.setVisibility(View.GONE);
                            linearChildStoreCategory.setVisibility(View.VISIBLE);
                            tvNameChildStoreCategory.setTextColor(ContextCompat.getColor(mContext, R.color.color_primary));
                        }
                        childView.setTag(category.getSub_categories().get(i));
                        final int tmpPosition = i;
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag set above supplies the id and title passed to the goods
                                // list screen.
                                Category.sub_categories child = (Category.sub_categories) v.getTag();
                                selectedCategory = position;
                                selectedSubCategory = tmpPosition;
                                // The list is rebound before the delayed dismissal so the new
                                // selection is coloured while the popup closes.
                                refreshCategoryList();

                                // 延迟关闭窗口
                                dismissCategoryPopup();

                                Intent intent = new Intent();
                                intent.setClass(mContext, GoodsListActivity.class);
                                intent.putExtra("store", store);
                                intent.putExtra("id", child.getCategory_id());
                                intent.putExtra("title", child.getCategory_name());
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                category = articleCategories.get(position);
            }
            // Computed for both kinds of row; a non-zero size makes the row click toggle expansion
            // instead of opening a list.
            final int size = category.getSub_categories().size();
            tvStoreCategoryName.setText(category.getCategory_name());

            // The row name is coloured only for a selected row without children; for rows with
            // children the colour goes to the chosen child instead.
            if (categoryType == 0) {
                if (selectedCategory == position && size == 0) {
                    tvStoreCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.color_primary));
                }
            } else {
                if (selectedArticleCategory == position && size == 0) {
                    tvStoreCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.color_primary));
                }
            }
            // Rows with children use the arrow visibility as their expanded state and toggle it;
            // leaf rows record the choice, open the matching list screen and close the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (size > 0) {
                        if (imgTickDownStoreCategoryChoose.getVisibility() == View.VISIBLE) {
                            imgTickUpStoreCategoryChoose.setVisibility(View.VISIBLE);
                            imgTickDownStoreCategoryChoose.setVisibility(View.GONE);
                            linearChildStoreCategory.setVisibility(View.VISIBLE);
                        } else {
                            imgTickUpStoreCategoryChoose.setVisibility(View.GONE);
                            imgTickDownStoreCategoryChoose.setVisibility(View.VISIBLE);
                            linearChildStoreCategory.setVisibility(View.GONE);
                        }
                    } else {
                        // Goods choices open the goods list screen and update selectedCategory;
                        // article choices open the article list screen and update
                        // selectedArticleCategory.
                        refreshCategoryList();
                        if (categoryType == 0) { // 精品商品
                            selectedCategory = position;
                            Category cat = categories.get(position);
                            Intent intent = new Intent();
                            intent.setClass(mContext, GoodsListActivity.class);
                            intent.putExtra("store", store);
                            intent.putExtra("id", cat.getCategory_id());
                            intent.putExtra("title", cat.getCategory_name());
                            startActivity(intent);
                        } else {
                            // 精品文章
                            selectedArticleCategory = position;
                            Category article = articleCategories.get(position);
                            Intent intent = new Intent();
                            intent.setClass(mContext, BrandListActivity.class);
                            intent.putExtra("store", store);
                            intent.putExtra("id", article.getCategory_id());
                            intent.putExtra("title", article.getCategory_name());
                            startActivity(intent);
                        }
                        dismissCategoryPopup();
                    }
                }
            });
            return view;
        }
    }

    /**
     * The popup closes 100 ms after a choice, posted on the list view; its dismiss listener then
     * hides the overlay and redraws the tabs.
     */
    private void dismissCategoryPopup() {
        categoryListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryPopupWindow.dismiss();
            }
        }, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stores_detail, menu);
        // The sort item is looked up by position 1 in the inflated menu, so reordering
        // menu_stores_detail changes which item this controls.
        sortMenuItem = menu.getItem(1);
        if (mViewPager.getCurrentItem() == 1) {
            sortMenuItem.setVisible(true);
        } else {
            sortMenuItem.setVisible(false);
        }
        // The favourite item's title reads as cancel when is_join is "1" and as add otherwise,
        // including while store is still null.
        menu.findItem(R.id.action_collect_store).setTitle(store != null && "1".equals(store.getIs_join())
                ? R.string.action_cancel_chain_store : R.string.action_add_chain_store);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the share popup with the store's share and action item codes; its choice arrives
        // in onSelectedShareItem.
        if (id == R.id.action_share_stores) {
            View rootView = getLayoutInflater().inflate(R.layout.activity_stores_detail, null);
            SharePopupWindow popupWindow = new SharePopupWindow(mContext, getString(R.string.share_store_window_title),
                    getResources().getIntArray(R.array.chain_store_share_items),
                    getResources().getIntArray(R.array.chain_store_action_items), this);
            popupWindow.show(rootView);
            return true;
        }

        // Builds a sort dialog that marks the current sort in blue, and each choice sets sort,
        // reloads the goods page, recolours and closes.
        if (id == R.id.action_sort) {
            final Dialog whichWayToSortDialog = new AlertDialog.Builder(this).create();
            whichWayToSortDialog.show();
            Window window = whichWayToSortDialog.getWindow();
            Display display = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog width is 80% of the display width, for example 864 px on a 1080 px wide
            // display.
            lp.width = (int) (display.getWidth() * 0.8);
            window.setAttributes(lp);

            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.sort_dialog, null);
            final TextView defaultTextView = (TextView) linearLayout.findViewById(R.id.tvDefaultForSortDialog);
            final TextView timeTextView = (TextView) linearLayout.findViewById(R.id.tvTimeForSortDialog);
            final ImageView timeImageView = (ImageView) linearLayout.findViewById(R.id.ivTimeForSortDialog);
            final LinearLayout linearSales = (LinearLayout) linearLayout.findViewById(R.id.linearSalesForSortDialog);
            final TextView salesTextView = (TextView) linearLayout.findViewById(R.id.tvSalesForSortDialog);
            final ImageView salesImageView = (ImageView) linearLayout.findViewById(R.id.ivSalesForSortDialog);
            // Choosing default sets sort to 0 before the recolouring runs, so only the sort == 0
            // branch applies here.
            defaultTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sort = 0;
                    goodsListFragment.refreshData(sort);
                    if (sort == 0) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 1) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_blue_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 2) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_blue_store));
                    }
                    // The dialog is dismissed after each choice, so the recolouring is only
                    // visible if it is reopened, when the block below colours it again.
                    whichWayToSortDialog.dismiss();
                }
            });
            LinearLayout timeLayout = (LinearLayout) linearLayout.findViewById(R.id.linearTimeForSortDialog);
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort = 1;
                    goodsListFragment.refreshData(sort);
                    if (sort == 0) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 1) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_blue_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 2) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_blue_store));
                    }
                    whichWayToSortDialog.dismiss();
                }
            });
            linearSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort = 2;
                    goodsListFragment.refreshData(sort);
                    if (sort == 0) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 1) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_blue_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
                    } else if (sort == 2) {
                        defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                        salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                        salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_blue_store));
                    }
                    whichWayToSortDialog.dismiss();
                }
            });
            // Colours the options for the current sort before the content is attached, so a
            // reopened dialog shows the last choice in blue.
            if (sort == 0) {
                defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
            } else if (sort == 1) {
                defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_blue_store));
                salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_store));
            } else if (sort == 2) {
                defaultTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                timeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                timeImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.new_and_old_store));
                salesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.bg_linear_blue));
                salesImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.more_and_less_blue_store));
            }
            // The dialog was shown earlier with no content; setting the window's content view here
            // replaces its body with the sort layout.
            whichWayToSortDialog.getWindow().setContentView(linearLayout);
        } else if (id == android.R.id.home) {
            // The up button and the back key both finish with RESULT_OK through the same helper.
            finishWithResult();
        } else if (id == R.id.action_search_store) {
            Intent intent = new Intent();
            intent.setClass(mContext, StoreSearchActivity.class);
            intent.putExtra("store", store);
            startActivity(intent);
        } else if (id == R.id.action_collect_store) {
            // is_join "1": the store is in my favourites, so the item cancels it; otherwise it adds it.
            final boolean joined = "1".equals(store.getIs_join());
            // On success the local is_join flag is flipped and the menu rebuilt, so the item title
            // switches between add and cancel without reloading the store.
            ICHttpManager.HttpServiceRequestCallBack callBack = new ICHttpManager.HttpServiceRequestCallBack() {
                @Override public void onSuccess(Object headers, Object response) {
                    store.setIs_join(joined ? "0" : "1");
                    invalidateOptionsMenu();
                    SystemUtil.showToast(mContext, joined ? R.string.toast_cancel_chain_store_success : R.string.toast_add_chain_store_success);
                }

                @Override public void onFailure(Object headers, Object response) {
                    SystemUtil.showFailureDialog(mContext, response);
                }
            };
            // The request chosen follows the is_join value read at the click, and the callback
            // flips it on success.
            if (joined) {
                ApiChainStoreRequest.cancelChainStore(mContext, store.getStore_id(), callBack);
            } else {
                ApiChainStoreRequest.addChainStore(mContext, store.getStore_id(), callBack);
            }
        }

        // Every branch except share falls through to the superclass, which receives all other
        // items too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The store_id query parameter of the launching URI seeds storeId; saved state, when present,
     * supplies the store, categoryType and storeId instead.
     */
    @Override protected void bindParam(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        if (uri != null) {
            storeId = uri.getQueryParameter("store_id");
        }
        // Keys read here are "stores", "mTabType" and "store_id"; if a key is missing, store and
        // storeId become null and categoryType 0.
        if (savedInstanceState != null) {
            // 从传递过来的参数中获取数据
            store = (Stores) savedInstanceState.getSerializable("stores");
            categoryType = savedInstanceState.getInt("mTabType");
            storeId = savedInstanceState.getString("store_id");
        }
    }

    /**
     * Fetches the store by storeId; only a non-empty success builds the views, wires the listeners
     * and loads both category lists.
     */
    private void loadStoreInfo() {
        ApiChainStoreRequest.getChainStoreInfo(mContext, storeId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object headers, Object response) {
                if (StringUtil.responseHasText(response)) {
                    // The parsed store gets storeId written back, and the menu is rebuilt so its
                    // favourite title reflects the store's is_join.
                    store = ICGson.getInstance().fromJson(response.toString(), Stores.class);
                    store.setStore_id(storeId);
                    invalidateOptionsMenu();
                } else {
                    // An empty response leaves the screen without pages or tabs, since setupViews
                    // is never reached.
                    return;
                }
                setupViews();
                initListeners();
                loadGoodsCategories();
                loadArticleCategories();
            }

            @Override
            public void onFailure(Object headers, Object response) {
                String message = null;
                if (response != null) {
                    message = ((JSONObject) response).optString("message");
                }
                // The error dialog is shown only while mContext is non-null.
                if (mContext != null) {
                    SystemUtil.showMtrlDialog(mContext,getString(R.string.upload_error), message);
                }
            }
        });
    }

    /**
     * Back is routed through finishWithResult so the caller always gets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Sets RESULT_OK with an empty Intent before finishing, so callers waiting for a result get no
     * extras.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Closes the progress dialog if it is still showing, so it does not stay open while the
     * activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
