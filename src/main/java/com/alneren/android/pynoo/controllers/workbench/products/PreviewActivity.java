/*
 * Shows a web page in an embedded WebView and lets that page pick images from the gallery or the
 * camera. bindParam reads url, previewType and barTitle from the caller's bundle, onCreate uses
 * the last two to title the action bar, and setTranslucentStatusBar configures and loads the
 * WebView. When the page asks for files, the chrome client stores the page's callback and
 * openImageChooser fixes cameraImageUri before starting a chooser with request code 1.
 * onActivityResult then hands the picked URIs, or that camera URI, back to the page through the
 * stored callback and clears it.
 */
package com.alneren.android.pynoo.controllers.workbench.products;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends YCBaseFragmentActivity {
    private String url = "";
    private String previewType = "";
    /**
     * When non-empty, barTitle replaces whatever title previewType selected.
     */
    private String barTitle;
    /**
     * Holds "2" when the active network is mobile data and "1" otherwise, including when no
     * network is active at all.
     */
    private String networkType = "1";
    private WebView webView;
    /**
     * Each callback is set to null right after it receives a value, so a single file request from
     * the page is answered at most once.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * File URI chosen in openImageChooser before the chooser opens; it is reported back whenever a
     * result carries no picked content of its own.
     */
    private Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        if (getSupportActionBar() != null) {
            // Reads previewType as bindParam left it, so the title reflects the bundle only if
            // bindParam ran earlier. "3" blanks the title, and any value other than "1", "2" or
            // "3" falls back to the product detail title.
            switch (previewType) {
                case "1":
                    getSupportActionBar().setTitle(getString(R.string.text_shop_preview));
                    break;
                case "2":
                    getSupportActionBar().setTitle(getString(R.string.title_activity_preview));
                    break;
                case "3":
                    getSupportActionBar().setTitle("");
                    break;
                default:
                    getSupportActionBar().setTitle(getString(R.string.title_activity_source_product_detail));
                    break;
            }
            if (barTitle != null && !"".equals(barTitle)) {
                getSupportActionBar().setTitle(barTitle);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTranslucentStatusBar();
    }

    private void setTranslucentStatusBar() {
        // Despite its name, this method sets up the WebView and records the network type; it does
        // not touch the status bar.
        webView = (WebView) findViewById(R.id.wvMainForProductPreviewAC);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page gets JavaScript and zoom controls but no file access, neither directly nor from
        // file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
        // 加入WebChormClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer this callback itself;
                // the answer arrives later through onActivityResult.
                uploadMessageLollipop = filePathCallback;
                openImageChooser();
                return true;
            }
        });
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = "2";
        } else {
            networkType = "1";
        }
    }

    /**
     * Only logs page starts and URL loads. Because shouldOverrideUrlLoading returns false, the
     * WebView itself loads every link, so navigation stays inside this screen.
     */
    public class webViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading: " + url);
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when no earlier page exists does the
        // key reach default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindParam(Bundle bundle) {
        // Every key is optional, and an absent key leaves the field at its current value.
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (bundle.containsKey("PreviewType")) {
                previewType = bundle.getString("PreviewType");
            }
            if (bundle.containsKey("barTitle")) {
                barTitle = bundle.getString("barTitle");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pressing Up sets result code 8888 before the default handling runs, so the calling
            // screen receives that code.
            setResult(8888);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openImageChooser starts with; if no page callback is waiting,
        // the result is ignored.
        if (requestCode == 1) {
            if (null == uploadMessage && null == uploadMessageLollipop) return;
            // result is null when the user cancelled or the returned intent is missing.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence and is answered by handleFileChooserResult.
            if (uploadMessageLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                Log.e("result", "" + result);
                // No picked URI means the camera path was taken, so the pre-chosen camera file URI
                // is delivered instead.
                if (result == null) {
                    uploadMessage.onReceiveValue(cameraImageUri);
                    uploadMessage = null;
                    Log.e("imageUri", "" + cameraImageUri);
                } else {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || uploadMessageLollipop == null) return;

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            // An OK result with no intent is treated as a camera capture, giving results =
            // {cameraImageUri}.
            if (data == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Clip data holding 3 items yields a 3-element array in the same item order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string, when present, replaces any clip data results with the single URI
                // parsed from it.
                if (dataString != null){
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            uploadMessageLollipop.onReceiveValue(results);
            uploadMessageLollipop = null;
        }
        else {
            // An OK result with neither clip data nor a data string delivers the camera file
            // URI. A non-OK result delivers null.
            results = resultCode == RESULT_OK ? new Uri[]{cameraImageUri} : null;
            uploadMessageLollipop.onReceiveValue(results);
            uploadMessageLollipop = null;
        }

    }

    private void openImageChooser() {
        // Determine Uri of camera image to  save.
        final File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        // Photos go into a "MyApp" folder under the public Pictures directory, which is created on
        // first use.
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The name carries the current time in milliseconds, e.g. 1000 gives IMG_1000.jpg. The URI
        // is stored before any activity starts, so onActivityResult can report it later.
        final File file = new File(imageStorageDir + File.separator + "IMG_"+ String.valueOf(System.currentTimeMillis()) +".jpg");
        cameraImageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        //拍照intent
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit capture intent per installed camera app, each pinned to that app's
        // component and told to write into cameraImageUri.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(i);
        }

        // The image content picker is the chooser's main target. The camera intents are added as
        // extra initial entries, so both choices appear in a single list.
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(i, "图片选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(chooserIntent, 1);
    }
}
