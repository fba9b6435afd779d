/*
 * Hosts the phone top-up screen: a two-tab pager holding the phone-credit fragment and the flow
 * fragment, plus an options menu for the order list and sharing. onCreate builds the pager adapter
 * from two title strings and hands the pager to SlidingTabLayout. SharePopupWindow reports the
 * chosen target to onSelectedShareItem. That method builds ShareParams through buildShareParams
 * for social sharing or a separate share activity, or copies a link to the clipboard. shareDialog
 * holds the dialog returned by the social-share path, and onResume dismisses it.
 */
package com.alneren.android.pynoo.controllers.workbench.rechargephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.components.share.ShareManager;
import com.alneren.android.pynoo.components.share.ShareParams;
import com.alneren.android.pynoo.components.share.SharePopupWindow;
import com.alneren.android.pynoo.components.share.ShareToWeiboActivity;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.customview.slidingtab.SlidingTabLayout;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.ShareUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

public class RechargeMainActivity extends YCBaseFragmentActivity implements SharePopupWindow.ShareCallback
{
    /**
     * Set only by share targets 1, 2, 4 and 5, and dismissed on the next onResume.
     */
    private MaterialDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_activity_recharge_phone);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Zero elevation leaves no shadow between the action bar and the tab strip below it.
            actionBar.setElevation((float)0.0);
        }

        // Title order has to match getItem: index 0 is the phone-credit tab and index 1 is the
        // flow tab. The array length sets the page count to 2.
        CharSequence recharges[] = new CharSequence[] {getString(R.string.rechargeChat),getString(R.string.rechargeFlow)};
        CrowdPagerAdapter crowdPagerAdapter = new CrowdPagerAdapter(this.getSupportFragmentManager(), recharges, recharges.length);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        assert viewPager != null;
        viewPager.setAdapter(crowdPagerAdapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        assert tabLayout != null;
        tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.white));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mContext, R.color.color_primary);
            }
        });
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabTitleViewTextColor(R.color.selector_tab_text);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator is a third of half the screen width; a 1080-pixel-wide screen gives
        // 1080/2/3 = 180 pixels.
        tabLayout.setIndicatorLength(dm.widthPixels/2/3); //因为只有两张TAB
    }

    @Override
    protected void bindParam(Bundle savedInstanceState){

    }

    private class CrowdPagerAdapter extends FragmentStatePagerAdapter {
        CharSequence title[];
        int count;

        CrowdPagerAdapter(FragmentManager fm, CharSequence[] titles, int Numboftabs) {
            super(fm);
            this.title = titles;
            this.count = Numboftabs;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so the pager only asks for positions 0 and 1; any other position
            // returns null.
            if (position == 0) {
                RechargeMobileFragment tab0 = new RechargeMobileFragment();
                return tab0;
            } else if (position == 1) {
                RechargeFlowFragment tab1 = new RechargeFlowFragment();
                return tab1;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return count;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recharge_phone, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();
        // The order-list item opens PhoneOrderActivity and consumes the event. The share item
        // shows the popup over the decor view and then falls through to the superclass result.
        if (itemId == R.id.recharge_order_list) {
            intent = new Intent();
            intent.setClass(mContext, PhoneOrderActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.share_order_list) {
            SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, getString(R.string.text_share_context_recharge),
                    getResources().getIntArray(R.array.recharge_share_items),
                    getResources().getIntArray(R.array.recharge_subtitle_share_items),
                    this);
            sharePopupWindow.show(getWindow().getDecorView());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The share URL joins the base URL with the member id from the Member instance. shareTo
     * records the chosen target, while shareType and the other fields are fixed.
     */
    private ShareParams buildShareParams(int shareTo){
        ShareParams params = new ShareParams();
        params.shareURL = Constants.URL.BaseUrl + "/mobile_recharge?member_id=" + Member.getInstance(mContext).memberId;
        params.title = getString(R.string.text_recharge_share_title);
        params.content = getString(R.string.text_recharge_share_half_title);
        params.imageURL = "http://hyimage.alneren.com/common/recharge_share_icon.png";
        params.shareType = 8;
        params.shareTo = shareTo;
        params.shareInfo = "";
        params.isQRCode = false;
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shareDialog != null) shareDialog.dismiss();
    }

    @Override
    public void onSelectedShareItem(final SharePopupWindow sharePopupWindow, int shareTo) {
        // The popup is closed first for every target; targets 3 and 1001 dismiss it again.
        sharePopupWindow.dismiss();

        switch (shareTo) {
            case 1:
            case 2:
            case 4:
            case 5: {
                // Targets 1, 2, 4 and 5 share one path: ShareUtil performs the share, then
                // saveShareInfo records the same params. Its callbacks ignore the result, so a
                // failed save never reaches the user.
                final ShareParams params = buildShareParams(shareTo);
                shareDialog = ShareUtil.shareToSocial(mContext,params,sharePopupWindow,shareTo);

                //保存分享信息参数
                APIPublicRequest.saveShareInfo(mContext,params, new ICHttpManager.HttpServiceRequestCallBack() {
                    @Override
                    public void onSuccess(Object statusCode, Object responseObject) {
                    }

                    @Override
                    public void onFailure(Object statusCode, Object responseObject) {
                    }
                });

                break;
            }
            // The share parameters go to the dedicated share activity as a serializable extra,
            // started with request code 1105.
            case 3:{
                //分享到微博
                Intent intent = new Intent(mContext,ShareToWeiboActivity.class);
                intent.putExtra("shareParams",buildShareParams(shareTo));
                startActivityForResult(intent, 1105);
                sharePopupWindow.dismiss();
                break;
            }
            // The copied link adds a link_id from ShareManager.generateShareLinkId alongside
            // member_id, unlike the share URL. setText replaces whatever the clipboard held. Any
            // target not listed only dismisses the popup.
            case 1001: { // 复制链接
                sharePopupWindow.dismiss();
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(Constants.URL.BaseUrl + "/mobile_recharge?link_id=" + ShareManager.generateShareLinkId(mContext) + "&member_id=" + Member.getInstance(mContext).memberId);
                SystemUtil.showToast(mContext, getString(R.string.toast_copy_goods_information_success));
                break;
            }
        }
    }
}
