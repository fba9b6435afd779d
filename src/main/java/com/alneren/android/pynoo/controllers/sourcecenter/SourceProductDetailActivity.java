/*
 * Shows one source-center product: onCreate binds views and click handlers, then, when a goods id
 * is present, requests the product and fills the image carousel, prices, sales count, favorite
 * state, a description web page and an optional chain-store row. The loaded productDetail is
 * shared state read later by the cart popups, the options menu and the share parameters. Favorite
 * and unfavorite requests swap the visibility of two text views and keep favoriteId in step. The
 * options menu is rebuilt through invalidateOptionsMenu from isChainStore, isImport and the loaded
 * detail, and leads either to an import request or to the share popup, whose choice is routed
 * through onSelectedShareItem and buildShareParams. Result codes 1, 1050 and 1052 are set for the
 * caller.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.components.share.CartPopupWindow;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.MainActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.stores.StoresDetailActivity;
import com.alneren.android.pynoo.custommodule.AdsManage;
import com.alneren.android.pynoo.models.SourceCenterProductDetail;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.ApiImportProductsRequest;
import com.alneren.android.pynoo.service.ApiProductCenterRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.SystemUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 源商品详情
 */
public class SourceProductDetailActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback, AdsManage.OnAdsListener{
    @BindView(R.id.adViewPager)
    AutoScrollViewPager mViewpager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.tvNameForHotDetail)
    TextView tvProductName;
    @BindView(R.id.tvGoodsSalesForHotDetail)
    TextView tvGoodsSales;
    @BindView(R.id.btnAddCart)
    TextView tvAddCart;
    @BindView(R.id.btnBuy)
    TextView tvBuy;
    @BindView(R.id.ivCart)
    ImageView ivCart;
    @BindView(R.id.webViewForGoodsInfo)
    WebView webView;
    @BindView(R.id.tvCollection)
    TextView tvCollection;
    @BindView(R.id.tvIsCollection)
    TextView tvIsCollection;
    @BindView(R.id.lyPrice)
    LinearLayout lyPrice;
    @BindView(R.id.lyPriceNoSale)
    View lyPriceNoSale;
    @BindView(R.id.tvPriceMkt)
    TextView tvPriceMkt;
    @BindView(R.id.tvPriceDaiFa)
    TextView tvPriceDaiFa;
    @BindView(R.id.linearLayoutCart)
    LinearLayout linearCart;
    @BindView(R.id.productViewForProductDetail1)
    View view;
    @BindView(R.id.lyStore)
    View mLyStore;
    @BindView(R.id.ivStoreProductDetail)
    ImageView ivStoreLogo;
    @BindView(R.id.tvStoreNameProductDetail)
    TextView mTvStoreName;

    /**
     * Dialog returned by the social share helper, kept so onResume can dismiss it when the user
     * comes back from the share target.
     */
    private MaterialDialog shareDialog;
    /**
     * Created lazily on the first successful detail load and reused if the load runs again.
     */
    private AdsManage adsManage;
    /**
     * Goods id from the launch URI's goods_id query parameter or from saved state under "id";
     * empty or null means no detail request is made.
     */
    private String goodsId = "";
    /**
     * Starts true so the import menu item stays hidden until the loaded detail reports the real
     * import state.
     */
    private boolean isImport = true;
    /**
     * Favorite record id sent by the unfavorite request; set from the loaded detail when already
     * favorited, or from the favorite response.
     */
    private String favoriteId = "";
    /**
     * Starts as an empty instance so menu preparation has an object to read before the request
     * returns; replaced wholesale on a successful load.
     */
    private SourceCenterProductDetail productDetail = new SourceCenterProductDetail();
    /**
     * Restored only from saved state; its store name becomes the share title.
     */
    private Stores store;
    /**
     * Chooses which menu the options menu shows: share for chain stores, import otherwise.
     */
    private boolean isChainStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_product_detail1);
        ButterKnife.bind(this);

        // Hides the alternate price layout until the loaded prices decide which layout to show.
        lyPriceNoSale.setVisibility(View.GONE);
        // An empty listener still makes the cart bar clickable, so it consumes taps itself.
        linearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_activity_source_product_detail));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Listeners are bound before the request starts, so buttons respond even while the detail
        // is loading, using the empty productDetail until data arrives.
        bindClickListeners();
        // goodsId must already be set at this point; if it is null or empty nothing is loaded and
        // the screen stays blank.
        fetchDetailIfValid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the social share dialog left open before leaving for the share target.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // Fills goodsId, isChainStore and store; saved state is applied after the URI, so a saved
        // "id" takes precedence over goods_id.
        Intent valuesFromOutside = getIntent();
        Uri validUri = valuesFromOutside.getData();
        if (validUri != null) {
            this.goodsId = validUri.getQueryParameter("goods_id");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("id")) {
                this.goodsId = savedInstanceState.getString("id");
            }
            if (savedInstanceState.containsKey("isChainStore")) {
                this.isChainStore = savedInstanceState.getBoolean("isChainStore");
            }
            if (savedInstanceState.containsKey("store")) {
                this.store = (Stores) savedInstanceState.getSerializable("store");
            }
        }
    }

    /**
     * 事件响应
     */
    private void bindClickListeners() {
        this.tvAddCart.setOnClickListener(addCartClickListener);
        this.tvBuy.setOnClickListener(buyClickListener);
        this.ivCart.setOnClickListener(cartClickListener);
        this.tvCollection.setOnClickListener(collectClickListener);
        this.tvIsCollection.setOnClickListener(cancelCollectClickListener);
    }

    /**
     * Event listener--ivCart
     */
    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // IsRead false is passed to the cart screen; request code 0 is not matched in
            // onActivityResult, which reacts only to result code 1052.
            intent.setClass(mContext, CartActivity.class);
            intent.putExtra("IsRead", false);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Event listener---tvBuy
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the cart popup in buy mode (true) with the loaded detail and its number of
            // goods entries, anchored to the product name view.
            CartPopupWindow pw = new CartPopupWindow(SourceProductDetailActivity.this.mContext, 2, true, productDetail, productDetail.getGoods().size());
            pw.show(tvProductName);
        }
    };

    /**
     * Event listener---tvAddCart
     */
    private View.OnClickListener addCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same popup as Buy but with false, the add-to-cart mode.
            CartPopupWindow pw = new CartPopupWindow(SourceProductDetailActivity.this.mContext, 2, false, productDetail, productDetail.getGoods().size());
            pw.show(tvProductName);

        }
    };

    /**
     * Event listener---tvCollection
     */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(SourceProductDetailActivity.this.mContext);
            // The view's tag holds goodsId, set only after a successful detail load.
            ApiProductCenterRequest.doFavorite(mContext, v.getTag().toString(), new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object tag, Object data) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SystemUtil.showToast(SourceProductDetailActivity.this.mContext, getString(R.string.text_collect_success));
                    // On success the favorite button is replaced by the already-favorited button,
                    // so the next tap goes to the unfavorite handler.
                    tvCollection.setVisibility(View.GONE);
                    tvIsCollection.setVisibility(View.VISIBLE);

                    // The response is read as a JSON array; favorite_id of its first object is
                    // kept so a later unfavorite can name this record.
                    JSONObject dataMessage = ((JSONArray)data).optJSONObject(0);
                    if (dataMessage != null){
                        favoriteId = dataMessage.optString("favorite_id");
                    }
                }

                @Override
                public void onFailure(Object tag, Object data) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Result code 1 tells the caller a request on this screen failed.
                    SourceProductDetailActivity.this.setResult(1);
                    String message = null;
                    if (data != null) {
                        // The failure payload is read as a JSON object and its message shown; a
                        // null payload gives a dialog with no message.
                        message = ((JSONObject) data).optString("message");
                    }
                    SystemUtil.showMtrlDialog(SourceProductDetailActivity.this.mContext, getString(R.string.error_get_message_failed), message);
                }
            });
        }
    };

    /**
     * Event listener---tvIsCollection
     */
    private View.OnClickListener cancelCollectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete API takes a list; it is sent with just the one favoriteId.
            ArrayList<String> favoriteIds = new ArrayList<>();
            favoriteIds.add(favoriteId);
            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(SourceProductDetailActivity.this.mContext);
            ApiProductCenterRequest.doDeleteFavoriteById(mContext, favoriteIds, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object tag, Object data) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SystemUtil.showToast(SourceProductDetailActivity.this.mContext, getString(R.string.text_collect_cancel));
                    // Restores the favorite button so the product can be favorited again.
                    tvCollection.setVisibility(View.VISIBLE);
                    tvIsCollection.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Object tag, Object data) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    SourceProductDetailActivity.this.setResult(1);
                    String message = null;
                    if (data != null) {
                        message = ((JSONObject) data).optString("message");
                    }
                    SystemUtil.showMtrlDialog(SourceProductDetailActivity.this.mContext, getString(R.string.error_get_message_failed), message);
                }
            });
        }
    };

    private void fetchDetailIfValid() {
        // Guards the request: null or zero-length goodsId skips fetching entirely.
        if (this.goodsId == null || this.goodsId.length() <= 0) {
            return;
        }
        fetchProductDetail();
    }

    /**
     * Requests the product detail
     */
    private void fetchProductDetail() {
       // The progress dialog is closed in both callbacks, checking isShowing first because the
       // screen may have closed it already.
       final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
        ApiProductCenterRequest.getProductByID(mContext, goodsId, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object tag, Object data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only the first object of the returned array is used; an empty array leaves the
                // screen unfilled.
                final JSONObject dataMessage = ((JSONArray) data).optJSONObject(0);
                if (dataMessage == null){
                    return;
                }
                if (adsManage == null){
                    adsManage = new AdsManage();
                }

                //广告区域生成
                JSONArray adLists = dataMessage.optJSONArray("product_pic");
                // Carousel pages come from product_pic; each element is rendered through
                // adGetView.
                adsManage.initAd(SourceProductDetailActivity.this, adLists, mIndicator, mViewpager, mContext);
                // Makes the carousel square once it has been measured.
                sizeViewPager(mViewpager);

                // productDetail is replaced before invalidateOptionsMenu so onPrepareOptionsMenu
                // sees the share URL and import flags of the loaded product.
                productDetail = ICGson.getInstance().fromJson(dataMessage.toString(), SourceCenterProductDetail.class);
                invalidateOptionsMenu();
                tvProductName.setText(productDetail.getName());
                /**
                 * 判断商品价格
                 */
                String mktprice = productDetail.getGoods().get(0).getMktprice();
                String wholesale_price = productDetail.getGoods().get(0).getWholesale_price();
                String price = productDetail.getGoods().get(0).getPrice();
                String priceDetail = getString(R.string.price_detail) + price;
                String mktPriceDetail = getString(R.string.mkt_price_detail) + mktprice;


                // With no wholesale price, or one equal to the selling price, the plain price
                // layout is swapped for the no-sale layout and both price fields are rebound to
                // that layout's views; this must happen before the setText calls below so the
                // visible layout is the one filled.
                if (wholesale_price == null || wholesale_price.equals(price)) {//无批发价或批发价等于售价
                    lyPrice.setVisibility(View.GONE);
                    lyPriceNoSale.setVisibility(View.VISIBLE);
                    tvPriceDaiFa = (TextView) findViewById(R.id.tvPriceDaiFaNoSale);
                    tvPriceMkt = (TextView) findViewById(R.id.tvPriceMktNoSale);
                }

                // The styled range runs from 0 to the label length minus 2; for example a
                // 10-character priceDetail whose price is "99.00" (5 characters) styles characters
                // 0 to 3. The same pattern is used for the market price.
                SpannableStringBuilder text = SystemUtil.getCustomText(priceDetail, 0, priceDetail.length() - price.length() - 2, true, ContextCompat.getColor(mContext, R.color.text_color_secondary), true, (int) getResources().getDimension(R.dimen.text_big_size12sp), false, 0);
                tvPriceDaiFa.setText(text);
                // Market price is hidden when absent and formatted only when present.
                tvPriceMkt.setVisibility(mktprice == null ? View.GONE : View.VISIBLE);
                if (mktprice != null) {
                    SpannableStringBuilder textMktPrice = SystemUtil.getCustomText(mktPriceDetail, 0, mktPriceDetail.length() - mktprice.length() - 2, true, ContextCompat.getColor(mContext, R.color.text_color_secondary), true, (int) getResources().getDimension(R.dimen.text_big_size12sp), false, 0);
                    tvPriceMkt.setText(textMktPrice);
                }

                // The favorite button carries goodsId and the unfavorite button carries the
                // detail's favorite_id as tags.
                tvCollection.setTag(goodsId);
                tvIsCollection.setTag(productDetail.getFavorite_id());
                // The import flag drives whether the import menu item appears; the menu is
                // refreshed again once the product is known to be imported.
                isImport = productDetail.is_import();
                if (productDetail.is_import()) {
                    invalidateOptionsMenu();
                }

                //收藏
                if (productDetail.is_favorited()) {
                    favoriteId = productDetail.getFavorite_id();
                    tvCollection.setVisibility(View.GONE);
                    tvIsCollection.setVisibility(View.VISIBLE);
                } else {
                    tvCollection.setVisibility(View.VISIBLE);
                    tvIsCollection.setVisibility(View.GONE);
                }

                // Sales line is the buy count after a fixed 销量 label.
                tvGoodsSales.setText(String.format("销量%s", productDetail.getBuy_count()));

                //商品详情
                WebSettings webSettings = webView.getSettings();
                // JavaScript is enabled for the description page, which is built from the base URL
                // and the id, e.g. goodsId 123 loads BaseUrl/goodsapp/123/.
                webSettings.setJavaScriptEnabled(true);
                String url = Constants.URL.BaseUrl + "/goodsapp/" + goodsId + "/";
                webView.loadUrl(url);

                // Purchase permission shows or hides the cart bar together with the product view
                // beside it.
                if (SourceProductDetailActivity.this.productDetail.isAllow_purchase()){
                    linearCart.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    linearCart.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }

                //连锁店
                final JSONObject store = dataMessage.optJSONObject("chain_store");
                mLyStore.setVisibility(store == null ? View.GONE : View.VISIBLE);
                if (store != null){
                    mLyStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, StoresDetailActivity.class);
                            intent.putExtra("store_id", store.optString("chain_store_id"));
                            startActivityForResult(intent, 1064);
                        }
                    });
                    ImageLoader.getInstance().displayImage(store.optString("pic"), ivStoreLogo);
                    mTvStoreName.setText(store.optString("name"));
                }
            }

            @Override
            public void onFailure(Object tag, Object data) {
                // After a failed load the add-to-cart, buy and cart controls stop reacting to
                // taps.
                tvAddCart.setClickable(false);
                tvBuy.setClickable(false);
                ivCart.setClickable(false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SourceProductDetailActivity.this.setResult(1);
                String message = null;
                if (data != null) {
                    message = ((JSONObject) data).optString("message");
                }
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(SourceProductDetailActivity.this.mContext);
                builder.setTitle(getString(R.string.error_get_message_failed));
                builder.setMessage(message);
                // Copied into a final local so the button listener can read it.
                final String dialogMessage = message;
                builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the message contains the re-login text, MainActivity is started with
                        // a new, cleared task; any other failure just closes this screen.
                        if (dialogMessage != null && dialogMessage.contains(getString(R.string.again_login))) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SourceProductDetailActivity.this.startActivity(intent);
                        } else {
                            SourceProductDetailActivity.this.finish();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void sizeViewPager(final AutoScrollViewPager viewPager) {
        // The view tag doubles as a done flag: null means not yet sized.
        if (viewPager.getTag() == null) {
            viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Each draw pass checks the flag; the first pass with the tag unset sets
                    // height equal to measured width (1080 wide gives 1080 high) and marks the
                    // tag, so later passes change nothing.
                    if (viewPager.getTag() == null) {
                        int w = viewPager.getWidth();
                        int h = w;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
                        viewPager.setLayoutParams(lp);
                        viewPager.setTag(true);
                    }
                    // Returning true lets every draw proceed.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1052 from any child screen is passed on to this screen's caller and closes
        // this screen; other results are ignored.
        if (resultCode == 1052){
            setResult(1052, new Intent());
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every invalidation so items appear or vanish as state
        // changes.
        menu.clear();
        if (isChainStore){
            // Chain-store mode shows the share menu only once the product has a share URL.
            if (productDetail.getShare_goods_url() != null){
                getMenuInflater().inflate(R.menu.source_product_detail, menu);
            }
        } else {
            // Otherwise the import menu shows only when the product is not yet imported and import
            // is allowed.
            if (!isImport && productDetail.is_allow_import()) {
                getMenuInflater().inflate(R.menu.source_product_detail_store, menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.importForSourceProductDetail) {
            // Import runs only after the user confirms the dialog; the keyboard is hidden before
            // the request starts.
            SystemUtil.showMtrlDialogEvent(SourceProductDetailActivity.this.mContext, true, getString(R.string.text_import_product),
                    getString(R.string.text_sure_import_this_product), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SystemUtil.hideKeyboard(SourceProductDetailActivity.this.mContext);
                            final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext);
                            // goodsId is imported with an empty second argument.
                            ApiImportProductsRequest.importProductByID(mContext, goodsId, "", new ICHttpManager.HttpServiceRequestCallBack() {
                                @Override
                                public void onSuccess(Object tag, Object data) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Marks the product imported and rebuilds the menu, which
                                    // drops the import item.
                                    isImport = true;
                                    invalidateOptionsMenu();
                                }

                                @Override
                                public void onFailure(Object tag, Object data) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    SourceProductDetailActivity.this.setResult(1);
                                    String message = null;
                                    if (data != null) {
                                        message = ((JSONObject) data).optString("message");
                                    }
                                    SystemUtil.showMtrlDialog(SourceProductDetailActivity.this.mContext, getString(R.string.error_get_message_failed), message);
                                }
                            });
                        }
                    });
        }

        if (id == android.R.id.home) {
            // Up navigation sets result 1050; the super call then handles the item.
            setResult(1050);
        }

        if (id == R.id.share_store_goods) {
            // A freshly inflated copy of the screen layout is passed as the anchor for the share
            // popup.
            View parent = getLayoutInflater().inflate(R.layout.activity_source_product_detail1, null);
            // Share targets come from the chain_store_share_items integer array, and this activity
            // receives the chosen item through onSelectedShareItem.
            final SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, getString(R.string.share_product_window_title), getResources().getIntArray(R.array.chain_store_share_items), null, this);
            sharePopupWindow.show(parent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow popupWindow, int item) {
        popupWindow.dismiss();
        // Target 3 opens ShareToWeiboActivity with the built parameters under request code 1105;
        // targets 1, 2, 4 and 5 go through ShareUtil, whose returned dialog is kept for onResume;
        // any other value does nothing beyond closing the popup.
        switch (item){
            case 3:
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(item));
                startActivityForResult(intent, 1105);
                popupWindow.dismiss();
                break;

            case 1:
            case 2:
            case 4:
            case 5:
                shareDialog = ShareUtil.shareToSocial(mContext, buildShareParams(item), popupWindow, item);
                break;
        }
    }

    /**
     * 构建分享参数
     * @param shareTo   分享目标
     */
    private ShareParams buildShareParams(int shareTo){
        // Builds parameters from the loaded detail and the restored store: share URL, store name
        // as title, product name as content.
        ShareParams shareParams = new ShareParams();
        shareParams.shareURL = productDetail.getShare_goods_url();
        shareParams.title = store.getStore_name();
        shareParams.content = productDetail.getName();
        // Uses the first product picture as the share image, or an empty string when there are
        // none.
        if (productDetail.getProduct_pic().size() > 0) {
            shareParams.imageURL = productDetail.getProduct_pic().get(0).getPic();
        } else {
            shareParams.imageURL = "";
        }
        // shareType is fixed at 2 and shareInfo carries the product id.
        shareParams.shareType = 2;
        shareParams.shareTo = shareTo;
        shareParams.shareInfo = productDetail.getProduct_id();
        shareParams.isQRCode = false;
        return shareParams;
    }

    @Override
    public void adGetView(Object element, ImageView imageView, int tag) {
        // Carousel callback: each element that is a JSON object gets its pic URL loaded into the
        // page's image view; other element types are left blank.
        if (element instanceof JSONObject) {
            JSONObject json = (JSONObject) element;
            ImageLoader.getInstance().displayImage(json.optString("pic"), imageView);
        }
    }

    @Override
    public void onAdsClick(Object element, int tag) {

    }
}
