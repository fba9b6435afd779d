/*
 * Confirms a finished product import and offers to share or preview the product. The product
 * object comes from the SSourceProduct intent extra, while productId comes from the product_id
 * launch parameter read in bindParam; both feed the share parameters and the goods URL. A hosted
 * ShareFragment reports picks through onSelectedShareItem, which shares directly through
 * ShareManager, opens the Weibo share screen, or opens the preview page. Leaving through the
 * continue button, the back-to-first-page menu item or the home button sets result code 1048 for
 * the caller.
 */
package com.alneren.android.pynoo.controllers.sourcecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareFragment;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.models.SSourceProduct;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

public class ImportSuccessActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback {
    /**
     * Replaced in setTranslucentStatusBar by the SSourceProduct intent extra; its name, picture
     * and id fill the share parameters.
     */
    SSourceProduct product = new SSourceProduct();
    /**
     * Empty until bindParam finds product_id; it forms the /goods/<id>/ path under the base URL.
     */
    private String productId = "";
    /**
     * Kept as a field so onResume can dismiss a dialog shown by shareToPlatform.
     */
    private MaterialDialog progressDialog;

    /**
     * Returns result code 1048 with an empty intent and closes the screen.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SystemUtil.hideKeyboard(mContext);
            Intent newIntent = new Intent();
            setResult(1048, newIntent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_success);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.text_goods_add));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
    }

    /**
     * Reads the product, attaches the share fragment and wires the continue button.
     */
    private void setTranslucentStatusBar() {
        product = (SSourceProduct) getIntent().getSerializableExtra("SSourceProduct");

        TextView tvGoon = (TextView) findViewById(R.id.tvGoonForProductImportSuccess);

        // After recreation the fragment manager already holds the fragment, so it is reused and
        // given this activity as callback again instead of a second one being added; otherwise a
        // new one is added with the share item ids from resources.
        ShareFragment existing = (ShareFragment) this.getSupportFragmentManager().findFragmentById(R.id.share_product_container);
        if (existing != null) {
            existing.setShareCallback(this);
        } else {
            ShareFragment fragment = new ShareFragment();
            fragment.setShareCallback(this);
            Bundle args = new Bundle();
            args.putIntArray("shareItems", this.getResources().getIntArray(R.array.source_product_share_items));
            fragment.setArguments(args);
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.share_product_container, fragment)
                    .commit();
        }

        tvGoon.setOnClickListener(finishClickListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.import_success, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The back-to-first-page item sets 1048, closes and consumes the event; home sets the same
        // code but passes on to the base handler.
        if (id == R.id.product_import_go_back_first_page) {
            setResult(1048);
            this.finish();
            return true;
        }
        if (id == android.R.id.home) {
            setResult(1048);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle bundle) {
        // A null bundle or a missing key leaves productId empty.
        if (bundle == null) return;
        if (bundle.containsKey("product_id")) {
            productId = bundle.getString("product_id");
        }
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow sharePopupWindow, int what) {
        // Codes 1, 2, 4 and 5 share directly, 3 goes through ShareToWeiboActivity with prebuilt
        // parameters, and 1003 opens PreviewActivity on the goods page; other codes do nothing.
        switch (what) {
            case 1:
            case 2:
            case 4:
            case 5:
                this.shareToPlatform(what);
                break;
            case 3:
                Intent intent = new Intent(this.mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", this.buildShareParams(what));
                this.startActivityForResult(intent, 1105);
                break;
            case 1003:
                Intent newIntent = new Intent();
                newIntent.setClass(mContext, PreviewActivity.class);
                newIntent.putExtra("PreviewType", "2");
                // With productId 42 the preview URL is the base URL followed by /goods/42/.
                newIntent.putExtra("url", Constants.URL.BaseUrl + "/goods/" + productId + "/");
                this.startActivityForResult(newIntent, 1035);
                break;
        }
    }

    /**
     * Parameters for the Weibo screen: shop name as title, product name as content, the picture
     * URL unchanged, and the product object's own id as shareInfo.
     */
    private ShareParams buildShareParams(int shareTo) {
        Shop shopInfo = Shop.getInstance(this.mContext);
        ShareParams shareParams = new ShareParams();
        shareParams.shareURL = Constants.URL.BaseUrl + "/goods/" + productId + "/";
        shareParams.title = shopInfo.shopName;
        shareParams.content = product.getName();
        if (product.getPic() != null) shareParams.imageURL = product.getPic();
        shareParams.shareType = 2;
        shareParams.shareTo = shareTo;
        shareParams.shareInfo = String.valueOf(product.getProduct_id());
        shareParams.isQRCode = false;
        return shareParams;
    }

    private void shareToPlatform(final int shareTo) {
        Shop shopInfo = Shop.getInstance(this.mContext);
        progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
        final ShareParams shareParams = new ShareParams();
        shareParams.shareURL = Constants.URL.BaseUrl + "/goods/" + productId + "/";
        shareParams.title = shopInfo.shopName;
        shareParams.content = product.getName();
        // Every "small" in the picture URL becomes "middle", e.g. ".../small/a.jpg" becomes
        // ".../middle/a.jpg"; a null picture leaves imageURL unset.
        if (product.getPic() != null) shareParams.imageURL = product.getPic().replace("small", "middle");
        shareParams.shareType = 2;
        shareParams.shareTo = shareTo;
        // Unlike the Weibo path, shareInfo here is productId from the launch parameters.
        shareParams.shareInfo = String.valueOf(productId);
        shareParams.isQRCode = false;
        ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int code, Integer platform, String shareContent) {
                progressDialog.dismiss();
                // Code 0 records the share on the server, 1 and 2 toast failure or cancel, and any
                // other code only closes the dialog.
                switch (code) {
                    case 0:
                        recordShare(shareParams);
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        break;
                }
            }
        });
    }

    /**
     * Both callbacks show the same completed toast, so the user sees success whether or not the
     * record is saved.
     */
    private void recordShare(ShareParams shareParams) {
        APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object statusCode, Object content) {
                SystemUtil.showToast(mContext, R.string.share_completed);
            }

            @Override
            public void onFailure(Object statusCode, Object content) {
                SystemUtil.showToast(mContext, R.string.share_completed);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a share progress dialog left open whenever the screen returns to the foreground,
        // even if no completion callback has fired.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
