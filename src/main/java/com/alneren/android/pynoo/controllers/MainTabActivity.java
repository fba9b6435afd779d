/*
 * Hosts the app's five main tabs in a FragmentTabHost, pairing each icon, title string and
 * fragment class by array index and using each localized title as the tab tag. The pendingTab
 * value, set by bindParam, is read in onCreate to choose the starting tab: "message" opens tab 1
 * and anything else opens tab 0. Each tab change shows or hides the action bar and retitles it. It
 * also forwards the change to every tab fragment that implements OnTabChangeListener and saves a
 * non-empty cart to file. Activity results are routed to one tab fragment by code, and setTabBadge
 * updates the count views kept per tab.
 */
package com.alneren.android.pynoo.controllers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.cart.CartFragment;
import com.alneren.android.pynoo.controllers.message.MessageMainFragment;
import com.alneren.android.pynoo.controllers.sourcecenter.SourceCenterFragment;
import com.alneren.android.pynoo.controllers.usercenter.UserCenterMainFragment;
import com.alneren.android.pynoo.controllers.workbench.main.WorkbenchMainFragment;
import com.alneren.android.pynoo.models.Cart;
import com.alneren.android.pynoo.models.Shop;
import com.alneren.android.pynoo.utils.FileUtil;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTabActivity extends YCBaseFragmentActivity {
	public static String TAG = LogTagFactory.tagName(MainTabActivity.class);
	private List<View> tabViews;
	/**
	 * The three arrays are parallel: index i gives tab i its icon, title and fragment class, so
	 * they must keep the same length and order, since onCreate loops over tabIconIds.length and
	 * indexes the others with it.
	 */
	private int[] tabIconIds = { R.drawable.yc_tab_item_workbench_img, R.drawable.yc_tab_item_message_img,
			R.drawable.yc_tab_item_sourcecenter_img, R.drawable.yc_tab_item_cart_img,
			R.drawable.yc_tab_item_user_center_img };
	int[] tabTitleIds = { R.string.workbench, R.string.message, R.string.source_center, R.string.cart, R.string.user_center };
	private Class[] tabFragments = { WorkbenchMainFragment.class, MessageMainFragment.class,
			SourceCenterFragment.class, CartFragment.class, UserCenterMainFragment.class };
	FragmentTabHost tabHost;
	/**
	 * Empty means open the first tab; it is reset to empty once the message tab has been opened,
	 * so it is used only once.
	 */
	private String pendingTab = "";

	/**
	 * The tabId received here is the tab tag, which is the localized title string set in onCreate.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@SuppressLint("RestrictedApi")
		@Override
		public void onTabChanged(String tabId) {
			ActionBar actionBar = getSupportActionBar();
			// The user-center tab hides the action bar and every other tab shows it; animation is
			// turned off in both branches so the bar switches instantly.
			if (tabId.equals(getString(R.string.user_center)) && actionBar != null) {
				actionBar.setShowHideAnimationEnabled(false);
				actionBar.hide();
			} else if (actionBar != null) {
				actionBar.setShowHideAnimationEnabled(false);
				actionBar.show();
			}

			// Because tags are the title strings, the tab id can serve directly as the bar title.
			if (actionBar != null)
				actionBar.setTitle(tabId);
			// Tells all five tab fragments about the change, looking each up by its title tag. A
			// fragment not created yet is null, and one not implementing the listener fails the
			// cast; both throw, and the catch lets the loop go on to the next tab.
			for (int i : tabTitleIds) {
				String tag = getString(i);
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
				try {
					((TabHost.OnTabChangeListener) fragment).onTabChanged(tabId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The cart is written on every tab change, but only when it holds products, so an
			// empty cart is never written.
			if (Cart.getCartproducts().size() != 0) {
				FileUtil.saveFileCart(Cart.getCartproducts(), mContext);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		setPressBackToExit(true);
		Shop.getInstance(mContext).debugPrint();
		int length = tabIconIds.length;
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabViews = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			// Each pass inflates one indicator view, registers its count badge in Constants.tabTag
			// under the tab title, and keeps the view in tabViews so setTabBadge can reach it by
			// the same index.
			View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
			View tvMesssageCount = tabView.findViewById(R.id.tvMessageCount);
			Constants.tabTag.put(getString(tabTitleIds[i]), tvMesssageCount);

			tabViews.add(tabView);
			ImageView image = (ImageView) tabView.findViewById(R.id.tab_item_image);
			image.setImageResource(tabIconIds[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			Drawable drawable = image.getDrawable();
			// The icon is tinted with a color state list so its color can follow the view's state.
			image.setImageDrawable(SystemUtil.tintDrawable(drawable,
					ContextCompat.getColorStateList(mContext, R.color.selector_tab_img_color)));
			TextView title = (TextView) tabView.findViewById(R.id.tab_item_title_txt);
			title.setText(tabTitleIds[i]);

			tabHost.setTag(getString(tabTitleIds[i]));
			// The tab tag is the localized title; the lookups by title string in the listener,
			// onActivityResult and setTabBadge depend on this same string.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tabTitleIds[i])).setIndicator(tabView);
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.setOnTabChangedListener(tabChangeListener);
		// The bar title is set here directly from the same title array as the chosen tab.
		if (pendingTab.equals("message")) {
			tabHost.setCurrentTab(1);
			pendingTab = "";
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(tabTitleIds[1]);
			}
		} else {
			tabHost.setCurrentTab(0);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(tabTitleIds[0]);
			}
		}
	}

	@Override
	protected void bindParam(Bundle bundle) {
		// Two optional extras are read: "message" names a tab for onCreate to open, and "action"
		// holds a URI handed on to another activity.
		if (bundle != null) {
			if (bundle.containsKey("message")) {
				pendingTab = bundle.getString("message");
			}

			if (bundle.containsKey("action")) {
				String action = bundle.getString("action");
				// Only actions containing "pynoo" are launched, as an intent with that URI and the
				// DEFAULT category; if no activity matches, the exception is printed and this
				// screen stays.
				if (action != null && action.contains("pynoo")) {
					Intent intent = new Intent();
					intent.setData(Uri.parse(action));
					intent.addCategory("android.intent.category.DEFAULT");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are routed by code: 1054 to the message tab, 1052 to the cart, 1059 to the user
		// center, and 8888 as either result or request code to the workbench. The checks are
		// separate ifs, so a result code of 1054 with request code 8888 reaches both the message
		// and the workbench fragments. A fragment not added yet is skipped.
		if (resultCode == 1054) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					this.getResources().getString(R.string.message));
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}

		if (resultCode == 1052) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					this.getResources().getString(R.string.cart));
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (resultCode == 1059) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					this.getResources().getString(R.string.user_center));
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (resultCode == 8888 || requestCode == 8888) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					this.getResources().getString(R.string.workbench));
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setTabBadge(HashMap<String, String> badgeMap) {
		// Tab i in tabHost.mTabs is paired with view i in tabViews, which holds because onCreate
		// filled both in the same loop. Only the message and user-center tabs react, and only when
		// badgeMap has their title as a key; other map entries are ignored.
		for (int i = 0; i < tabHost.mTabs.size(); i++) {
			String tag = tabHost.mTabs.get(i).tag;
			TextView tvMessageCount = (TextView) tabViews.get(i).findViewById(R.id.tvMessageCount);
			if (tag.equals(getString(R.string.message)) && badgeMap.containsKey(tag)) {
				String count = badgeMap.get(tag);
				// A count of "0" hides the badge; any other string is shown as the number.
				if (count.equals("0")) {
					tvMessageCount.setText(count);
					tvMessageCount.setVisibility(View.GONE);
				} else {
					tvMessageCount.setText(count);
					tvMessageCount.setVisibility(View.VISIBLE);
				}
			} else if (tag.equals(getString(R.string.user_center)) && badgeMap.containsKey(tag)) {
				String count = badgeMap.get(tag);
				// The user-center badge is a bare 20x20 dot instead of a number: the text is
				// cleared and the view is laid out at top centre, shifted 20 right. LayoutParams
				// and margins take these values as pixels, not dp.
				if (count.equals("0")) {
					tvMessageCount.setText(count);
					tvMessageCount.setVisibility(View.GONE);
				} else {
					tvMessageCount.setText("");
					tvMessageCount.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 20);
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					params.setMargins(20, 0, 0, 0);
					tvMessageCount.setLayoutParams(params);
				}
			}
		}
	}
}
