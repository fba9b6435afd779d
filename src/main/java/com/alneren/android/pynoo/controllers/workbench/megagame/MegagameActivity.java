/*
 * Hosts a web page in a WebView and lets the user share an invite link for it. bindParam sets
 * pageUrl, and setupWebView, called from onCreate, loads whatever pageUrl holds, so it depends on
 * bindParam having run first. A progress dialog stays up until the first page load finishes. The
 * share menu item opens a SharePopupWindow, and choices return through onSelectedShareItem. Codes
 * 1, 2, 4 and 5 are shared through ShareManager with a server report on success; code 3 hands the
 * same parameters to ShareToWeiboActivity. buildShareParams is the one place that builds these
 * parameters, from the Shop and Member singletons.
 */
package com.alneren.android.pynoo.controllers.workbench.megagame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

public class MegagameActivity extends YCBaseFragmentActivity
        implements SharePopupWindow.ShareCallback {

    /**
     * Empty until bindParam assigns it.
     */
    private String pageUrl = "";
    /**
     * Only the page-load dialog is stored here; shareToPlatform uses its own local dialog.
     */
    MaterialDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_megagame);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.title_activity_megagame));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupWebView();
    }

    private void setupWebView(){
        WebView mWebView = (WebView) findViewById(R.id.wvMainForSignP);
        WebSettings webSettings = mWebView.getSettings();
        // The page needs JavaScript; file access is turned off and built-in zoom controls are
        // turned on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        mWebView.loadUrl(pageUrl);
        mWebView.setWebViewClient(new UrlLoadingClient());
        // The dialog is assigned in this same main-thread call, so it is set before the client's
        // onPageFinished can run.
        progressDialog = SystemUtil.showMtrlProgress(mContext);
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            mNetworkInfo.getType();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.megagame, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The popup lists the items from the resource array and is anchored at the window's decor
        // view.
        if(id == R.id.title_megagame_share){
            // The codes listed in this resource array are the values that later reach
            // onSelectedShareItem as which.
            int[] shareItems = getResources().getIntArray(R.array.workbench_megagame_share_items);
            SharePopupWindow window = new SharePopupWindow(
                    mContext,
                    getString(R.string.share_window_title),
                    shareItems,
                    null,
                    this);
            window.show(getWindow().getDecorView());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
        pageUrl = "http://megagame.example/index.php/login/mobile?";
    }

    private class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each link in the same view and returning true keeps navigation inside this
            // WebView instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load; the first one closes the dialog opened in setupWebView.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSelectedShareItem(final SharePopupWindow shareWindow, int which) {
        switch (which) {
            case 1:
            case 2:
            case 4:
            case 5:
                shareToPlatform(shareWindow, which);
                break;
            // Code 3 sends the built parameters to ShareToWeiboActivity with request code 1105 and
            // closes the popup at once, without waiting for a result.
            case 3:{
                Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
                intent.putExtra("shareParams", buildShareParams(which));
                startActivityForResult(intent, 1105);
                shareWindow.dismiss();
                break;
            }
        }
    }

    /**
     * 分享至所选平台
     */
    private void shareToPlatform(final SharePopupWindow shareWindow, int shareTo) {
        // This local dialog hides the field of the same name, so the share dialog and the
        // page-load dialog never close each other.
        final MaterialDialog progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
        final ShareParams shareParams = buildShareParams(shareTo);
        ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {
            @Override
            public void onShareComplete(int resultCode, Integer shareTo, String shareInfo) {
                // For code 0, the dialog and popup stay open until the server report answers;
                // either answer shows the completed toast and closes both. Codes 1 and 2 close
                // them at once.
                switch (resultCode){
                    case 0:
                        //分享日志上报服务器
                        APIPublicRequest.saveShareInfo(mContext, shareParams,
                                new ICHttpManager.HttpServiceRequestCallBack() {
                                    @Override
                                    public void onSuccess(Object requestCode, Object result) {
                                        SystemUtil.showToast(mContext, R.string.share_completed);
                                        if(progressDialog != null){
                                            progressDialog.dismiss();
                                        }
                                        shareWindow.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Object requestCode, Object result) {
                                        SystemUtil.showToast(mContext, R.string.share_completed);
                                        if(progressDialog != null){
                                            progressDialog.dismiss();
                                        }
                                        shareWindow.dismiss();
                                    }
                                });
                        break;
                    case 1:
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        shareWindow.dismiss();
                        break;
                    case 2:
                        SystemUtil.showToast(mContext, R.string.share_canceled);
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        if(shareWindow != null){
                            shareWindow.dismiss();
                        }
                        break;
                }
            }
        });
    }

    private ShareParams buildShareParams(int shareTo) {
        Shop shop = Shop.getInstance(mContext);
        Member member = Member.getInstance(mContext);
        ShareParams shareParams = new ShareParams();
        // The link ends in mid= followed by the member id; memberId 42, for example, gives mid=42.
        shareParams.shareURL = "http://megagame.example/index.php/reg?mid="
                + member.memberId;
        shareParams.title = getString(R.string.title_share_megagame);
        shareParams.content = getString(R.string.title_share_megagame_content);
        shareParams.imageURL = shop.shopLogoPath;
        shareParams.shareType = 2;       //大赢游戏分享
        shareParams.shareTo = shareTo;
        // Concatenation with "" turns the numeric shop id into the string form that shareInfo
        // holds.
        shareParams.shareInfo = "" + shop.shopId;
        shareParams.isQRCode = false;
        return shareParams;
    }


}
