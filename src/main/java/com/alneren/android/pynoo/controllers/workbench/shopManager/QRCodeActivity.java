/*
 * Shows the shop's QR code page and lets the user share it or save the QR image. onCreate binds
 * the views and fires two independent requests: one fills the shop name, URL, logo and QR image
 * and keeps the QR image URL, the other keeps the shop description JSON. Both results feed
 * buildShareParams, which reads whatever has arrived when the user picks a share target, so an
 * early share can carry an empty description or a null image URL. The share menu opens a
 * SharePopupWindow whose callback routes each position to ShareManager, a Weibo share screen, or a
 * gallery save.
 */
package com.alneren.android.pynoo.controllers.workbench.shopManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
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
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ImageUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRCodeActivity extends YCBaseFragmentActivity
        implements SharePopupWindow.ShareCallback {
    public static String TAG = "QRCodeActivity";

    private TextView shopNameView;
    private TextView shopUrlView;
    private ImageView shopLogoView;
    private ImageView qrCodeView;
    /**
     * Set only after the QR request succeeds; until then it is null and shares carry no image URL.
     */
    private String qrCodeUrl;
    /**
     * Window root used as the anchor when the share popup is shown.
     */
    private View decorView;

    /**
     * First object of the shop-base response; its "shopinfo" value becomes the share text.
     */
    private JSONObject shopInfo;
    private Activity activity;
    /**
     * Opened by shareWithProgress and closed by the share callback or by onResume.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_qrcode));
        }

        initViews();
        // Runs after initViews because both success callbacks write into the views found there.
        loadShopData();
    }

    private void initViews() {
        activity = this;
        decorView = getWindow().getDecorView();

        shopLogoView = (ImageView) findViewById(R.id.ivShopLogoForShopQRCode);
        shopNameView = (TextView) findViewById(R.id.tvShopNameForShopQRCode);
        shopUrlView = (TextView) findViewById(R.id.tvShopUrlForShopQRCode);
        qrCodeView = (ImageView) findViewById(R.id.ivShopQRCodeForShopQRCode);
    }

    private void loadShopData() {
        ApiShopBaseRequest.doCreateQRCode(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object sender, Object result) {
                JSONArray responseArray = (JSONArray) result;
                // Only the first element of the response array is used; an empty array gives null
                // and the views keep their layout defaults.
                JSONObject shopJson = responseArray.optJSONObject(0);
                if (shopJson == null)
                    return;

                shopNameView.setText(shopJson.optString("shop_name"));
                shopUrlView.setText(shopJson.optString("shopurl"));
                ImageLoader.getInstance().displayImage(shopJson.optString("shoppic"),
                        shopLogoView);
                ImageLoader.getInstance().displayImage(shopJson.optString("qrcode"),
                        qrCodeView);
                qrCodeUrl = shopJson.optString("qrcode");
            }

            @Override
            public void onFailure(Object sender, Object error) {
                // The error object is cast to JSONObject, and its "message" text, or null when no
                // error object came back, is shown as the dialog body.
                String errorMsg = error == null ? null : ((JSONObject) error).optString("message");
                if (activity != null) {
                    SystemUtil.showMtrlDialog(mContext,
                            getString(R.string.error_get_message_failed), errorMsg);
                }
            }
        });

        ApiShopBaseRequest.doViewShopBase(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object sender, Object result) {
                if (result == null)
                    return;

                JSONArray jsonArray = (JSONArray) result;
                // Failures of this request are ignored, so shopInfo stays null and the share
                // content falls back to an empty string.
                shopInfo = jsonArray.optJSONObject(0);

            }

            @Override
            public void onFailure(Object sender, Object error) {

            }
        });
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qrcode, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.qrcode_share) {
            SharePopupWindow window = new SharePopupWindow(mContext,
                    getString(R.string.share_share_shop_code_title),
                    getResources().getIntArray(R.array.workbench_megagame_share_items),
                    getResources().getIntArray(R.array.workbench_megagame_action_items), this);
            // The two int arrays from resources supply the popup's share and action items; the
            // selected position comes back through onSelectedShareItem.
            window.show(decorView);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSelectedShareItem(final SharePopupWindow popupWindow,int position) {
        // Positions 1, 2, 4 and 5 go through ShareManager, 3 opens the Weibo share screen, 1009
        // saves the QR image, and anything else is ignored.
        switch (position) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareWithProgress(popupWindow, position);
                break;
            case 3:
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams",
                        buildShareParams(position));
                // Request code 1105 is not handled in this class, so the Weibo screen's result has
                // no effect here.
                startActivityForResult(intent, 1105);
                popupWindow.dismiss();
                break;
            case 1009:
                // save the QR code image to the gallery
                if (qrCodeView != null && qrCodeView.getDrawable() != null) {
                    // A drawable that is not a BitmapDrawable throws ClassCastException, which is
                    // caught and logged like a failed save.
                    try {
                        ImageUtil.saveImageToGallery(mContext,
                                ((BitmapDrawable) qrCodeView.getDrawable()).getBitmap());
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                    // Placed after the try block, so the toast appears whether or not the save
                    // threw; with no drawable loaded nothing is saved and no toast appears.
                    SystemUtil.showToast(mContext, getString(R.string.text_save_qrcode));
                }
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void shareWithProgress(final SharePopupWindow popupWindow, int position) {
        // The dialog is kept in a field so the asynchronous callback and onResume can both close
        // it.
        progressDialog = SystemUtil.showMtrlProgress(mContext, null,
                getString(R.string.starting_share));
        popupWindow.dismiss();

        final ShareParams shareParams = buildShareParams(position);
        ShareManager.getInstance().share(mContext, shareParams,
                new ShareManager.ShareManagerCallback() {
                    @Override
                    public void onShareComplete(int errorCode, Integer shareSource,
                                                String originData) {
                        // errorCode 0 records the share on the server before closing the dialog, 1
                        // and 2 show failed or canceled toasts, and other codes leave the dialog
                        // open until onResume.
                        switch (errorCode) {
                            case 0:
                                APIPublicRequest.saveShareInfo(mContext, shareParams,
                                        new ICHttpManager.HttpServiceRequestCallBack() {
                                            // The same completed toast is shown whether or not
                                            // recording the share succeeds, because the share
                                            // itself already finished.
                                            @Override
                                            public void onSuccess(Object sender, Object result) {
                                                SystemUtil.showToast(mContext,
                                                        R.string.share_completed);
                                                progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(Object sender, Object error) {
                                                SystemUtil.showToast(mContext,
                                                        R.string.share_completed);
                                                progressDialog.dismiss();
                                            }
                                        });
                                break;
                            case 1:
                                SystemUtil.showToast(mContext, R.string.share_failed);
                                progressDialog.dismiss();
                                break;
                            case 2:
                                SystemUtil.showToast(mContext, R.string.share_canceled);
                                progressDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private ShareParams buildShareParams(int position) {
        Shop shop = Shop.getInstance(mContext);
        ShareParams shareParams = new ShareParams();
        // Builds the public shop link from the base URL and shop id, e.g. shopId 42 gives BaseUrl
        // + "/42".
        shareParams.shareURL = Constants.URL.BaseUrl + "/" + Shop.getInstance(mContext).shopId;
        shareParams.title = shop.shopName;
        // Falls back to an empty string while the shop-base request has not returned or has
        // failed.
        shareParams.content = shopInfo == null ? "" : shopInfo.optString("shopinfo");
        shareParams.imageURL = qrCodeUrl;
        shareParams.shareType = 1;
        // The popup position is passed on as the target, so the same numbers picked in
        // onSelectedShareItem reach ShareManager and the saved share record.
        shareParams.shareTo = position;
        // shopId is turned into a string by concatenating it with an empty string.
        shareParams.shareInfo = shop.shopId + "";
        shareParams.isQRCode = true;

        return shareParams;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a progress dialog left open when the user comes back from an external share app
        // before a callback has closed it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
