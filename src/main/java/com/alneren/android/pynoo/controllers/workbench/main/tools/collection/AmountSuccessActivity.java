/*
 * Shows the result screen for a created collection order and lets the user pass its link on. The
 * order id and amount come from the launching Intent in bindParam; onCreate places a ShareFragment
 * in the share container and makes this activity its callback. Each choice comes back through
 * onSelectedShareItem. Platform codes go through ShareManager with parameters built from the Shop
 * singleton, code 1006 opens an SMS composer, and code 1007 reopens amount editing. A successful
 * platform share is then reported to the server. The progressDialog field is shared between the
 * share flow and onResume.
 */
package com.alneren.android.pynoo.controllers.workbench.main.tools.collection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareFragment;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.products.EditProductActivity;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.SystemUtil;

public class AmountSuccessActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback {
    public static String TAG = LogTagFactory.tagName(AmountSuccessActivity.class);

    /**
     * Empty until bindParam runs; getStringExtra returns null when the extra is absent, so both
     * fields can end up null.
     */
    private String orderId = "";
    private String price = "";
    /**
     * Holds the dialog of the most recent platform share so that both the share callback and
     * onResume can close it.
     */
    MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount_success);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_for_buyer_amount));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupShareFragment();
    }

    private void setupShareFragment() {
        // After recreation the FragmentManager has already restored the fragment, and adding
        // another would stack a second one in the container, so only the callback is pointed at
        // this new instance.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.share_container);
        if (restored instanceof ShareFragment) {
            ((ShareFragment) restored).setShareCallback(this);
            return;
        }
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setShareCallback(this);
        Bundle args = new Bundle();
        // The fragment gets the list of offered item codes from a resource array under the key
        // shareItems.
        args.putIntArray("shareItems",
                getResources().getIntArray(R.array.workbench_collection_share_items));
        shareFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.share_container, shareFragment)
                .commit();
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        // These extras are the ones InputAmountActivity puts under "id" and "price" when it opens
        // this screen.
        orderId = getIntent().getStringExtra("id");
        price = getIntent().getStringExtra("price");
    }

    @Override
    public void onSelectedShareItem(SharePopupWindow shareWindow, int which) {
        Log.d(TAG, "selected item = " + which);
        // Codes 1, 2, 4 and 5 are passed unchanged to shareToPlatform as the target; 1006 and 1007
        // are handled here without ShareManager.
        switch (which) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareToPlatform(shareWindow, which);
                break;
            case 3:
                break;
            case 1006:
                // An smsto: URI with no number leaves the recipient to the user. The body formats
                // share_via_sms with the price first and then the order link, so orderId "A1"
                // gives BaseUrl + "/order/A1/".
                Uri uri = Uri.parse("smsto:");
                Intent shareMsgIntent = new Intent(Intent.ACTION_SENDTO, uri);
                String message = Constants.URL.BaseUrl + "/order/" + orderId + "/";
                shareMsgIntent.putExtra("sms_body", String.format(getString(R.string.share_via_sms), price, message));
                startActivity(shareMsgIntent);
                break;
            case 1007:
            {//重新输入
                Intent intent = new Intent(mContext, EditProductActivity.class);
                intent.putExtra("price", price);
                startActivityForResult(intent, 1015);
            }
                break;
        }
    }

    /**
     * 分享至所选平台
     */
    private void shareToPlatform(final SharePopupWindow shareWindow, int shareTo) {
        // Kept in the field and not in a local, so that onResume can also close it when the
        // activity returns to the foreground.
        progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
        Shop shop = Shop.getInstance(mContext);
        final ShareParams params = new ShareParams();
        // Same order link as the SMS path, so each channel points at one page.
        params.shareURL = Constants.URL.BaseUrl + "/order/" + orderId + "/";
        params.title = getString(R.string.text_chick_link);
        params.content = getString(R.string.text_price1) + price + getString(R.string.text_yuan);
        params.imageURL = shop.shopLogoPath;
        params.shareType = 1;       //订单分享
        params.shareTo = shareTo;
        // The shop id is sent as a string in shareInfo.
        params.shareInfo = String.valueOf(shop.shopId);
        params.isQRCode = false;

        ShareManager.getInstance().share(mContext, params, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int resultCode, Integer shareTo, String shareInfo) {
                progressDialog.dismiss();
                // Codes 0, 1 and 2 each show their own toast and close the popup, which can be
                // null. Only 0 reports to the server. Any other code only closes the progress
                // dialog.
                switch (resultCode) {
                    case 0:
                        logShareToServer(params);
                        SystemUtil.showToast(mContext, R.string.share_completed);
                        if (shareWindow != null) {
                            shareWindow.dismiss();
                        }
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if (shareWindow != null) {
                            shareWindow.dismiss();
                        }
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if (shareWindow != null) {
                            shareWindow.dismiss();
                        }
                        break;
                }
            }
        });
    }

    private void logShareToServer(ShareParams shareParams) {
        // Both outcomes show the same completed toast, so a failed upload can be seen only in the
        // log.
        APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object requestCode, Object result) {
                Log.d(TAG, "log to server success");
                SystemUtil.showToast(mContext, R.string.share_completed);
            }

            @Override
            public void onFailure(Object requestCode, Object result) {
                Log.e(TAG, "log to server failed");
                SystemUtil.showToast(mContext, R.string.share_completed);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until a platform share has started.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

}
