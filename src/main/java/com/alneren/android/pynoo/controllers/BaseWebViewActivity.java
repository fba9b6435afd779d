/*
 * Sets up the shared WebView once in onCreate; subclasses then only supply a link. The progress
 * bar is shown by loadUrl and hidden when the chrome client reports 100, and the page title
 * replaces the action bar title. Back and up both walk the page history before the screen closes.
 */
package com.alneren.android.pynoo.controllers;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;

/**
 * A screen that shows one web page. Subclasses read their link in bindParam and call loadUrl;
 * links inside the page open in the same view, and back goes back in the page history first.
 */
public abstract class BaseWebViewActivity extends YCBaseFragmentActivity {

    protected WebView webView;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the ids webView and progressBar; the fields below rely on both.
        setContentView(R.layout.activity_base_web_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = (WebView) findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Pages can run scripts and use DOM storage; both settings apply to every page this view
        // loads, including followed links.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps every followed link, on any site, inside
                // this view rather than in another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden only at 100, so a load that stops before that leaves the bar visible
                // until a later load completes.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the previous title when the page sends none.
                if (title != null && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });
    }

    /**
     * Needs webView, which is set only after super.onCreate has already run bindParam, so it must
     * be called after this onCreate has finished its setup.
     */
    protected void loadUrl(String url) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history first and closes the screen only when there is
        // nothing left to go back to. The up button reaches onBackPressed instead and skips this
        // step.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the view must not be used after this line.
        webView.destroy();
    }
}
