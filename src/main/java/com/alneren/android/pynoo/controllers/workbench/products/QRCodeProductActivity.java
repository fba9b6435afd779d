/*
 * Displays a product's picture, name, link and QR code, and lets the user share the product or
 * save the QR code to the gallery. bindParam reads the product id, name, picture URL and QR URL
 * from the bundle and builds the product link. onCreate then fills the views through
 * setTranslucentStatusBar, loading both images with the shared ImageLoader. The share menu item
 * opens a SharePopupWindow with this activity as callback, and onSelectedShareItem routes the
 * chosen flag to ShareManager, the Weibo share screen, or a gallery save. A progress dialog shown
 * while sharing is closed when the share reports back, and again in onResume.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ImageUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

/**
 * 商品二维码
 */
public class QRCodeProductActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback {
    /**
     * Anchor view for the share popup; it is set only when the views are bound in onCreate.
     */
    private View decorView;
    private String productId = "";
    private String productName = "";
    private String productPicUrl = "";
    private String productUrl = "";
    private String qrCodeUrl = "";

    /**
     * Kept as a field because flag 1009 later saves the bitmap this view is showing.
     */
    private ImageView qrCodeImage;

    /**
     * Held so that share callbacks and onResume can close whichever progress dialog is open.
     */
    private MaterialDialog shareProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_product);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_qrcode_product));
        }
        setTranslucentStatusBar();
    }

    private void setTranslucentStatusBar() {
        // Despite its name, this method only binds the views and fills them from the fields set in
        // bindParam.
        decorView = getWindow().getDecorView();
        ImageView product_pic = (ImageView) findViewById(R.id.ivProductPicForProductQRCode);
        TextView product_name = (TextView) findViewById(R.id.tvProductNameForProductQRCode);
        TextView product_url = (TextView) findViewById(R.id.tvProductUrlForProductQRCode);
        qrCodeImage = (ImageView) findViewById(R.id.ivProductQRCodeForProductQRCode);
        ImageLoader.getInstance().displayImage(productPicUrl, product_pic);
        product_name.setText(productName);
        ImageLoader.getInstance().displayImage(qrCodeUrl, qrCodeImage);
        product_url.setText(productUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrcode_product, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup's entries and their actions come from two integer arrays. Returning true keeps
        // the item from reaching default handling.
        if (item.getItemId() == R.id.shareForQRcodeProduct) {
            // 分享
            new SharePopupWindow(mContext, getString(R.string.share_share_shop_goods_code_title),
                    getResources().getIntArray(R.array.workbench_megagame_share_items),
                    getResources().getIntArray(R.array.workbench_megagame_action_items),
                    QRCodeProductActivity.this).show(decorView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("id"))
                productId = bundle.getString("id");
            if (bundle.containsKey("productName"))
                productName = bundle.getString("productName");
            if (bundle.containsKey("pic"))
                productPicUrl = bundle.getString("pic");
            if (bundle.containsKey("qrcode"))
                qrCodeUrl = bundle.getString("qrcode");
            // Built whenever a bundle is given, from whatever productId holds then, e.g. id "42"
            // gives BaseUrl + "/goods/42/".
            productUrl = Constants.URL.BaseUrl + "/goods/" + productId + '/';
        }
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow sharePopupWindow, int flag) {
        // Flags 1, 2, 4 and 5 go through ShareManager, and flag 3 opens the Weibo share screen.
        // Flag 1009 saves the QR code and leaves the popup open; any other flag does nothing.
        switch (flag) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareProduct(sharePopupWindow, flag);
                break;
            case 3:
                // The full share parameters travel to ShareToWeiboActivity as an extra, and the
                // screen is started with request code 1105.
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(flag));
                startActivityForResult(intent, 1105);
                sharePopupWindow.dismiss();
                break;
            case 1009:
                if(qrCodeImage != null) {
                    // Saves the bitmap currently shown in the QR code view, then confirms with a
                    // toast.
                    ImageUtil.saveImageToGallery(mContext, ((BitmapDrawable) qrCodeImage.getDrawable()).getBitmap());
                    SystemUtil.showToast(mContext, R.string.text_save_qrcode);
                }
                break;
        }
    }

    private ShareParams buildShareParams(int shareToFlag) {
        Shop shop = Shop.getInstance(mContext);
        ShareParams params = new ShareParams();
        // The share link matches the displayed productUrl. The title is the shop's name, the
        // content is the product name, and the request is marked as a QR code share with type 2.
        params.shareURL = Constants.URL.BaseUrl + "/goods/" + productId + '/';
        params.title = shop.shopName;
        params.content = productName;
        params.imageURL = productPicUrl;
        params.shareType = 2;
        params.shareTo = shareToFlag;
        params.shareInfo = "" + productId;
        params.isQRCode = true;
        return params;
    }

    private void shareProduct(final SharePopupWindow sharePopupWindow, int flag) {
        // The dialog appears before the popup closes and the share starts, and it stays open until
        // a completion branch or onResume closes it.
        shareProgressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
        sharePopupWindow.dismiss();

        final ShareParams shareParams = buildShareParams(flag);
        ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int platform, Integer stCode, String errorMsg) {
                // Platform 0 records the share with saveShareInfo and shows the completed toast
                // whether that request succeeds or fails. 1 reports failure and 2 reports
                // cancellation. Any other value leaves the dialog open until onResume.
                switch (platform) {
                    case 0:
                        APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object object, Object userTag) {
                                SystemUtil.showToast(mContext, R.string.share_completed);
                                if (shareProgressDialog != null) {
                                    shareProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Object object, Object userTag) {
                                SystemUtil.showToast(mContext, R.string.share_completed);
                                if (shareProgressDialog != null) {
                                    shareProgressDialog.dismiss();
                                }
                            }
                        });
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if (shareProgressDialog != null) {
                            shareProgressDialog.dismiss();
                        }
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if (shareProgressDialog != null) {
                            shareProgressDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Closes a progress dialog left open while the user was in another screen during a share.
        if(shareProgressDialog != null) {
            shareProgressDialog.dismiss();
        }
    }
}
