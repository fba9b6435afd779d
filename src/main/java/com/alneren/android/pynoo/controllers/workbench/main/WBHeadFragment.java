/*
 * Shows the workbench header for the current shop (avatar, shop name and account name) and sends
 * its buttons to the QR code, shop management, link copying, sharing and preview. Shop details are
 * fetched from the server when the view is created and again after returning from shop management.
 * Each successful parse replaces the shop field, which then feeds the copied link and the share
 * content. Sharing opens a popup whose callback is this fragment: items 1, 2, 4 and 5 go through
 * ShareManager and are then reported to the server, while item 3 opens a separate activity.
 */
package com.alneren.android.pynoo.controllers.workbench.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.workbench.products.PreviewActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.QRCodeActivity;
import com.alneren.android.pynoo.controllers.workbench.shopManager.ShopManageActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.SaveEditShop;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiShopBaseRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ShareCallback so that the popup opened from tvExtend reports the chosen item back to
 * onSelectedShareItem.
 */
public class WBHeadFragment extends YCBaseFragment implements SharePopupWindow.ShareCallback {

    @BindView(R.id.tvPreview)
    TextView tvPreview;
    @BindView(R.id.tvShopManage)
    TextView tvShopManage;
    @BindView(R.id.tvCopy)
    TextView tvCopy;
    @BindView(R.id.tvExtend)
    TextView tvExtend;
    @BindView(R.id.lyShopInfo)
    View lyShopInfo;
    @BindView(R.id.tvShopName)
    TextView tvShopName;
    @BindView(R.id.ivHead)
    SimpleDraweeView ivHead;
    @BindView(R.id.ivQrCode)
    View ivQrCode;

    @BindView(R.id.tvAccountName)
    TextView tvAccountName;

    /**
     * Set while a reload started by returning from shop management is pending, so a second result
     * with request code 1002 does not start another; both load callbacks clear it, and the initial
     * load from onCreateView never sets it.
     */
    private boolean needsRefresh;
    /**
     * Starts as an empty SaveEditShop so tvCopy and buildShareParams have an object before the
     * first load; each successful load replaces it wholesale.
     */
    SaveEditShop shop;

    /**
     * Created in share2 and dismissed by whichever share outcome arrives; it is a field so the
     * nested callbacks can reach it.
     */
    private MaterialDialog progressDialog;

    public WBHeadFragment() {
        super();
        this.shop = new SaveEditShop();
    }

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wbhead, container, false);
        // The bound fields are null until this call, so it must come before the listeners are
        // attached and before loadShopInfo writes to the views.
        ButterKnife.bind(this, rootView);

        lyShopInfo.setOnClickListener(clickListener);
        ivQrCode.setOnClickListener(clickListener);
        tvPreview.setOnClickListener(clickListener);
        tvShopManage.setOnClickListener(clickListener);
        tvCopy.setOnClickListener(clickListener);
        tvExtend.setOnClickListener(clickListener);
        // Initial fetch; unlike the reload after shop management, it leaves needsRefresh false.
        loadShopInfo();
        return rootView;
    }

    /**
     * One listener serves all six clickable views and dispatches on the view id; lyShopInfo and
     * tvShopManage share the same branch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivQrCode:
                    Intent intentNew = new Intent(mContext, QRCodeActivity.class);
                    startActivity(intentNew);
                    break;
                case R.id.lyShopInfo:
                case R.id.tvShopManage:
                    Intent intent = new Intent(getActivity(), ShopManageActivity.class);
                    // Request code 1002 is the one onActivityResult checks to reload the shop
                    // details.
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.tvCopy:
                    // Does nothing until a load has filled in a non-empty personality URL, for
                    // example right after creation while shop is still the empty placeholder.
                    if (StringUtil.isEmpty(shop.getEtpersonalityUrl()))
                        return;
                    // Copies a fixed prefix followed by BaseUrl, a slash and the personality URL,
                    // so a personality URL of "abc" ends the copied text with BaseUrl + "/abc".
                    SystemUtil.copyContent(mContext, "\u590d\u5236\u94fe\u63a5\u8bbf\u95ee\u6211\u7684\u5e97\u94fa\uff1a" + Constants.URL.BaseUrl + "/" + shop.getEtpersonalityUrl(), null);
                    break;
                case R.id.tvExtend:
                    // Items come from the store_share_items array resource; passing this fragment
                    // as the callback routes the selection to onSelectedShareItem.
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, getString(R.string.share_window_title), getResources().getIntArray(R.array.store_share_items), null, WBHeadFragment.this);
                    sharePopupWindow.show(getView());
                    break;
                case R.id.tvPreview:
                    Intent prevIntent = new Intent(mContext, PreviewActivity.class);
                    prevIntent.putExtra("PreviewType", "1");
                    // Title and URL come from the Shop singleton rather than the loaded shop
                    // field, so the preview URL ends with shopId, not with the personality URL.
                    prevIntent.putExtra("barTitle", Shop.getInstance(mContext).shopName);
                    prevIntent.putExtra("url", Constants.URL.BaseUrl + "/" + Shop.getInstance(mContext).shopId);
                    startActivityForResult(prevIntent, 8888);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from shop management reloads, and the result code is not checked, so a
        // cancelled edit also triggers a reload.
        if (requestCode == 1002) {
            // Skips the reload when one is already pending.
            if (!needsRefresh) {
                needsRefresh = true;
                loadShopInfo();
            }
        }
    }

    private void loadShopInfo() {
        ApiShopBaseRequest.doViewShopBase(mContext, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object responseJson) {
                needsRefresh = false;
                // Expects a JSONArray and uses only its first object; an empty array gives null
                // and leaves both the previous shop and the views unchanged.
                JSONObject jsonObject = ((JSONArray) responseJson).optJSONObject(0);
                if (jsonObject == null) return;

                // The anonymous TypeToken subclass supplies SaveEditShop as the target type for
                // the shared Gson instance.
                shop = ICGson.getInstance().fromJson(jsonObject.toString(), new TypeToken<SaveEditShop>() {
                }.getType());

                // A null head URL clears the image instead of reaching Uri.parse.
                ivHead.setImageURI(shop.getShopHeadUrl() == null ? null : Uri.parse(shop.getShopHeadUrl()));
                tvShopName.setText(shop.getEtName());
                // The account name comes from the Member singleton, not from this response.
                tvAccountName.setText(Member.getInstance(mContext).username);
            }

            @Override
            public void onFailure(Object self, Object responseJson) {
                // Clearing the flag on failure lets the next return from shop management try
                // again.
                needsRefresh = false;
            }
        });
    }

    @Override
    public void onSelectedShareItem(final SharePopupWindow window, int shareItem) {
        // The popup is dismissed before either share path starts.
        window.dismiss();
        switch (shareItem) {
            // Items 1, 2, 4 and 5 share through ShareManager, item 3 goes to its own activity, and
            // any other value is ignored.
            case 1:
            case 2:
            case 4:
            case 5:
                share2(window, shareItem);
                break;
            case 3:
                // Item 3 hands the same prepared params to ShareToWeiboActivity as an extra and
                // waits for request code 1105.
                final Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(shareItem));
                this.startActivityForResult(intent, 1105);
                window.dismiss();
                break;
            default:
                break;
        }
    }

    private void share2(final SharePopupWindow window, int shareItem) {
        // The progress dialog stays up until ShareManager reports an outcome; each of the three
        // handled share codes dismisses it.
        this.progressDialog = SystemUtil.showMtrlProgress(mContext);
        final ShareParams shareParams = buildShareParams(shareItem);
        ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int shareCode, Integer reCode, String errorMessage) {
                // Code 0 is followed by a report to the server, while 1 and 2 show the
                // share_failed and share_canceled toasts.
                switch (shareCode) {
                    case 0:
                        // Reports the same params to the server; the share_completed toast appears
                        // only when this report fails, and a successful report closes the dialog
                        // silently.
                        APIPublicRequest.saveShareInfo(mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                            @Override
                            public void onSuccess(Object self, Object responseJson) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                window.dismiss();
                            }

                            @Override
                            public void onFailure(Object self, Object responseJson) {
                                SystemUtil.showToast(mContext, R.string.share_completed);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                window.dismiss();
                            }
                        });
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        window.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        window.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Builds the share data mostly from the Shop singleton; only the content comes from the loaded
     * shop's notice, shareType is fixed at 1, and shareTo carries the chosen item.
     */
    private ShareParams buildShareParams(int shareItem) {
        Shop shop = Shop.getInstance(mContext);

        ShareParams shareParams = new ShareParams();
        shareParams.shareURL = Constants.URL.BaseUrl + "/" + Shop.getInstance(mContext).shopId;
        shareParams.title = shop.shopName;
        // A missing notice becomes an empty string, so content is never null.
        shareParams.content = this.shop.getEtNotice() != null ? this.shop.getEtNotice() : "";
        shareParams.imageURL = shop.shopLogoPath;
        shareParams.shareType = 1;
        shareParams.shareTo = shareItem;
        // shopId is sent as text, so a shopId of 42 becomes "42".
        shareParams.shareInfo = String.valueOf(shop.shopId);
        shareParams.isQRCode = false;

        return shareParams;
    }
}
