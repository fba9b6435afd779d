/*
 * Shows a web page in a WebView inside a single fragment and lets the user share it. The fragment
 * reads the URL, title and flags from the hosting activity's intent, configures the WebView and
 * loads the URL. Links the page follows are loaded in place, except pynoo links, which are handed
 * to another activity. The activity's back key walks the WebView history before finishing. Sharing
 * goes through SharePopupWindow, where the chosen position picks either ShareManager or a separate
 * activity. Share parameters come from one of three builders chosen by the isActivity and
 * isAdvertorial flags.
 */
package com.alneren.android.pynoo.controllers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.models.Stores;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends YCBaseFragmentActivity {
	/**
	 * Assigned only when onCreate adds the fragment; after recreation with saved state it stays
	 * null, and onKeyDown then falls back to the default back handling.
	 */
	ColumnDetailFragment columnFragment;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key: it steps back one page when the WebView has history, and
		// otherwise closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (columnFragment != null)) {
			WebView webView = columnFragment.getWebView();
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_detail);
		// On recreation the fragment manager restores the fragment itself, so no second one is
		// added.
		if (savedInstanceState == null) {
			columnFragment = new ColumnDetailFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, columnFragment).commit();
		}
	}

	@Override
	protected void bindParam(Bundle bundle) {
	}

	/**
	 * Takes its settings from the activity's intent rather than from fragment arguments, so it
	 * depends on the intent that started WebViewActivity.
	 */
	public static class ColumnDetailFragment extends YCBaseFragment implements SharePopupWindow.ShareCallback {
		private WebView webView;
		private String title;
		private String url;
		/**
		 * Set from the boolean extra "type"; it shows the share bar and makes a successful share
		 * also be saved through APIPublicRequest.
		 */
		private boolean shareable = false;
		/**
		 * Selects the store share builder with goodsPic and adds the share menu item.
		 */
		private boolean isActivity = false;
		/**
		 * Adds the share menu item too and selects the advertorial builder with advertorialPic;
		 * when both flags are set, isActivity is checked first and wins.
		 */
		private boolean isAdvertorial = false;
		MaterialDialog progressDialog;
		View progressBar = null;
		private String goodsPic = "";
		private String advertorialPic = "";
		private String itemId = "";
		private Stores store;
		private ActionBar actionBar;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_web_detail, container, false);
			webView = (WebView) rootView.findViewById(R.id.webColumn);
			setHasOptionsMenu(true);
			// Order matters: the intent must be parsed before setupWebView reads shareable and
			// isActivity, and openUrl uses the progressBar that setupWebView assigns.
			loadIntentParams();
			setupWebView(rootView);
			openUrl(webView, url);
			return rootView;
		}

		private void loadIntentParams() {
			Intent intent = getActivity().getIntent();
			// If the intent or the support action bar is missing, nothing is read and url stays
			// null, so openUrl returns without loading anything.
			if (intent != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

				// 尝试从Uri中解析参数
				Uri data = intent.getData();
				// With a data URI, url becomes the "query" parameter when that parameter is
				// present with a value other than false or 0. Otherwise url is everything after
				// the first '?', so for "x?y" the url is "y".
				if (data != null) {
					String fullUrl = data.toString();
					if (data.getBooleanQueryParameter("query", false)) {
						url = data.getQueryParameter("query");
					} else
						url = fullUrl.substring(fullUrl.indexOf("?") + 1, fullUrl.length());

					title = data.getQueryParameter("title");
					String query = url;
					Uri urlUri = query.length() > 0 ? Uri.parse(query) : null;
					title = urlUri.getQueryParameter("title");
				} else {
					title = intent.getStringExtra("bar_title");
				}

				// The "link" extra is only used when no data URI supplied a url.
				url = (url == null) ? intent.getStringExtra("link") : url;
				shareable = intent.getBooleanExtra("type", false);
				isActivity = intent.getBooleanExtra("isActivity", false);
				isAdvertorial = intent.getBooleanExtra("isAdvertorial", false);
				// Both share builders for these pages call store.getStore_name(), so the "store"
				// extra must be present whenever either flag is set.
				if (isAdvertorial) {
					advertorialPic = intent.getStringExtra("advertorialPic");
					itemId = intent.getStringExtra("id");
					store = (Stores) intent.getSerializableExtra("store");
				}
				if (isActivity) {
					goodsPic = intent.getStringExtra("goodsPic");
					itemId = intent.getStringExtra("id");
					store = (Stores) intent.getSerializableExtra("store");
					// Rebuilds the options menu so onCreateOptionsMenu can add the share item for
					// this page.
					getActivity().invalidateOptionsMenu();
				}
				actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle(title);
			}
		}

		private void setupWebView(View rootView) {
			LinearLayout layoutShare = (LinearLayout) rootView.findViewById(R.id.linearShareForWebView);
			progressBar = rootView.findViewById(R.id.progressBarWebView);
			// The bottom share bar appears only for shareable pages that are not activity pages;
			// those share through the menu item.
			if (shareable && !isActivity) {
				layoutShare.setVisibility(View.VISIBLE);
				layoutShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new SharePopupWindow(mContext, getString(R.string.text_share_march_window_title),
								getResources().getIntArray(R.array.march_share_items), null,
								ColumnDetailFragment.this).show(ColumnDetailFragment.this.getView());
					}
				});
			}
			// The cache, including disk files, is cleared each time the view is set up, so pages
			// are fetched again.
			webView.clearCache(true);
			webView.getSettings().setDatabaseEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// Mixed-content mode exists only from Lollipop, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			webView.setVisibility(View.VISIBLE);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String extUrl) {
					if (extUrl.contains("pynoo://")) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(extUrl));
						intent.addCategory("android.intent.category.DEFAULT");
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else
						openUrl(view, extUrl);
					return true;
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProtress) {
					// The spinner that openUrl shows is hidden only when progress reaches 100.
					if (newProtress == 100) {
						progressBar.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProtress);
				}

				@Override
				public void onReceivedTitle(WebView view, String incomeTitle) {
					super.onReceivedTitle(view, incomeTitle);
					// A received page title replaces the title taken from the intent.
					if (incomeTitle != null) {
						actionBar.setTitle(incomeTitle);
					}
				}
			});
		}

		private void openUrl(WebView view, String incomeUrl) {
			// Null or empty URLs are ignored before the spinner is shown, so no spinner is left
			// running.
			if (incomeUrl == null)
				return;
			if (incomeUrl.length() <= 0)
				return;
			progressBar.setVisibility(View.VISIBLE);
			// URLs with this scheme go to the system as ACTION_VIEW; if no app handles them, the
			// spinner is hidden again because no page will load.
			if (incomeUrl.startsWith("weixin://")) {
				Intent wxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(incomeUrl));
				try {
					startActivity(wxIntent);
				} catch (ActivityNotFoundException e) {
					progressBar.setVisibility(View.GONE);
				}
			} else if (incomeUrl.contains("wx.tenpay.com")) {
				Map<String, String> extraHeaders = new HashMap<>();
				extraHeaders.put("Referer", "https://www.shop.example");
				view.loadUrl(incomeUrl, extraHeaders);
			} else {
				view.loadUrl(incomeUrl);
				Log.e("UA", view.getSettings().getDefaultTextEncodingName());
			}
		}

		private WebView getWebView() {
			return webView;
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			// The menu is cleared first so no earlier items remain; the share item is then added
			// only for activity and advertorial pages.
			menu.clear();
			if (isActivity || isAdvertorial) {
				getActivity().getMenuInflater().inflate(R.menu.menu_webview, menu);
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == R.id.action_share_web) {
				new SharePopupWindow(mContext, "分享", getResources()
						.getIntArray(R.array.chain_store_share_items), null, this).show(getView());
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			webView.destroy();
		}

		@Override
		public void onSelectedShareItem(SharePopupWindow popupWindow, int itemPosition) {
			popupWindow.dismiss();
			switch (itemPosition) {
			case 1:
			case 2:
			case 4:
			case 5:
				shareToPlatform(popupWindow, itemPosition);
				break;
			case 3:
				Intent intent = new Intent(mContext, ShareToWeiboActivity.class);
				ShareParams shareParamsData = null;
				if (isActivity) {
					shareParamsData = buildStoreShareParams(itemPosition);
				} else if (isAdvertorial) {
					shareParamsData = buildAdvertorialShareParams(itemPosition);
				} else {
					shareParamsData = buildWebShareParams(itemPosition);
				}
				intent.putExtra("shareParams", shareParamsData);
				startActivityForResult(intent, 1105);
				popupWindow.dismiss();
				break;
			}
		}

		private void shareToPlatform(final SharePopupWindow popupWindow, final int itemPosition) {
			// The dialog opened here is closed by the result callbacks below, or by onResume if it
			// is still showing.
			progressDialog = SystemUtil.showMtrlProgress(mContext, null, getString(R.string.starting_share));
			final ShareParams shareParams;
			if (isActivity) {
				shareParams = buildStoreShareParams(itemPosition);
			} else if (isAdvertorial) {
				shareParams = buildAdvertorialShareParams(itemPosition);
			} else {
				shareParams = buildWebShareParams(itemPosition);
			}
			ShareManager.getInstance().share(mContext, shareParams, new ShareManager.ShareManagerCallback() {
				@Override
				public void onShareComplete(int errorCode, final Integer platformCode, final String errorString) {
					// Code 0 shows the completed toast, 2 the canceled toast and 1 the failed
					// toast. On 0 with shareable set, the share is also saved through
					// APIPublicRequest, and the dialog and popup close when that request returns,
					// whether it succeeds or fails.
					switch (errorCode) {
					case 0:
						SystemUtil.showToast(mContext, R.string.share_completed);
						if (shareable) {
							APIPublicRequest.saveShareInfo(mContext, shareParams,
									new ICHttpManager.HttpServiceRequestCallBack() {
										@Override
										public void onSuccess(Object result, Object extra) {
											SystemUtil.showToast(mContext, R.string.share_completed);
											if (progressDialog != null && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											popupWindow.dismiss();
											// The follow-up dialog appears only for shareable
											// pages that are not activity pages.
											if (shareable && !isActivity) {
												new AlertDialogWrapper.Builder(mContext)
														.setTitle(getString(R.string.share_success))
														.setMessage(getString(R.string.text_megagame_context))
														.setIcon(R.drawable.ic_launcher)
														.setPositiveButton(getString(R.string.text_sure),
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int id) {
																		dialog.cancel();
																	}
																}).show();
											}
										}

										@Override
										public void onFailure(Object errorCode, Object extra) {
											SystemUtil.showToast(mContext, R.string.share_completed);
											if (progressDialog != null && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
											popupWindow.dismiss();
										}
									});
						}
						break;
					case 2:
						SystemUtil.showToast(mContext, R.string.share_canceled);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						popupWindow.dismiss();
						break;
					case 1:
						SystemUtil.showToast(mContext, R.string.share_failed);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						popupWindow.dismiss();
						break;
					}
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		/**
		 * Ignores the loaded url and always shares a fixed link built from Constants.URL.BaseUrl
		 * and a fixed image, with shareType 3.
		 */
		private ShareParams buildWebShareParams(int itemPosition) {
			ShareParams shareParams = new ShareParams();
			shareParams.shareURL = Constants.URL.BaseUrl + "/ds2015";
			shareParams.title = getString(R.string.text_share_march_title);
			shareParams.content = getString(R.string.text_share_march_context);
			shareParams.imageURL = "http://www.app.example/web/Home/Tpl/Home/Ds/img/share_img.png";
			shareParams.shareType = 3;
			shareParams.shareTo = itemPosition;
			shareParams.shareInfo = "";
			shareParams.isQRCode = false;
			return shareParams;
		}

		/**
		 * Shares the page being shown, with the title from the intent, the store name as content,
		 * goodsPic as image and shareType 6; store must not be null.
		 */
		private ShareParams buildStoreShareParams(int itemPosition) {
			ShareParams shareParams = new ShareParams();
			shareParams.shareURL = url;
			shareParams.title = title;
			shareParams.content = store.getStore_name();
			shareParams.imageURL = goodsPic;
			shareParams.shareType = 6;
			shareParams.shareTo = itemPosition;
			shareParams.shareInfo = "";
			shareParams.isQRCode = false;
			return shareParams;
		}

		/**
		 * Same as the store builder, but with advertorialPic as image and shareType 7.
		 */
		private ShareParams buildAdvertorialShareParams(int itemPosition) {
			ShareParams shareParams = new ShareParams();
			shareParams.shareURL = url;
			shareParams.title = title;
			shareParams.content = store.getStore_name();
			shareParams.imageURL = advertorialPic;
			shareParams.shareType = 7;
			shareParams.shareTo = itemPosition;
			shareParams.shareInfo = "";
			shareParams.isQRCode = false;
			return shareParams;
		}
	}
}
