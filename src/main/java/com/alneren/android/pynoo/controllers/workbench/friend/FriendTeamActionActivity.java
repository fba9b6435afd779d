/*
 * Hosts a two-page ViewPager with a two-column GridView acting as its tab strip: page 0 is
 * MyTeamFragment and page 1 is FriendTeamFragment. An optional launch URI can preselect the page
 * through its tab query parameter, and its code query parameter is passed on to FriendTeamFragment
 * as the "code" argument. Tab taps and page swipes both write mTabType, and the tab adapter reads
 * it to decide which tab keeps its underline, so the strip and the pager stay in step. The options
 * menu can offer an invite entry that opens InviteRegisterActivity.
 */
package com.alneren.android.pynoo.controllers.workbench.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.adapterfragment.FragmentAdapter;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class FriendTeamActionActivity extends YCBaseFragmentActivity {

    private ViewPager viewPager;
    public static String TAG = LogTagFactory.tagName(FriendTeamActionActivity.class);
    FriendTeamFragment friendTeamFragment;
    MyTeamFragment myTeamFragment;

    GridView tabGrid;
    protected MyTabAdapter mTabAdapter;
    private String[] tabTitles;
    /**
     * Index of the selected tab, which is 0 or 1 after any page change. It is preset from the
     * launch URI before the pager is built and read by MyTabAdapter.getView.
     */
    protected int mTabType = 0;
    private FragmentAdapter pagerAdapter;

    /**
     * Stays empty unless the launch URI carries a code parameter. It is always put into
     * FriendTeamFragment's arguments, whether empty or not.
     */
    private String teamCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_team_action);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_friend_team_action));
        }
        // Builds the whole tab and pager UI, so it must run after setContentView because it looks
        // up views in the inflated layout.
        setTranslucentStatusBarTransparent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated menu creation from stacking a second copy of the invite
        // item.
        menu.clear();
        // only role "1" may invite friends
        if (Pref.getString("member_role", mContext).equals("1"))
            getMenuInflater().inflate(R.menu.friend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.invite_for_friend) {
            Intent inviteIntent = new Intent();
            inviteIntent.setClass(mContext, InviteRegisterActivity.class);
            startActivity(inviteIntent);
        }

        // Every item, including the handled invite one, is also passed to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void bindParam(Bundle savedInstanceState) {
    }

    private void setTranslucentStatusBarTransparent() {
        Intent intent = getIntent();
        Uri data=intent.getData();
        if(data!=null) {
            // Uri.getQueryParameter returns null for an absent parameter, so a bare URI keeps both
            // defaults. The tab value must be an integer string, or Integer.parseInt throws
            // NumberFormatException.
            String tabType = data.getQueryParameter("tab");
            if(data.getQueryParameterNames().contains("code") )
            teamCode = data.getQueryParameter("code");
            if(tabType!=null)
            mTabType=Integer.parseInt(tabType);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager_for_friend_main);
        tabGrid = (GridView) findViewById(R.id.gvTab);
        // Two columns match the two pages built below.
        tabGrid.setNumColumns(2);
        tabTitles = getResources().getStringArray(R.array.friend_team_tab);
        // Called before the pager exists, so the first call creates the adapter and draws the
        // strip with the tab taken from the URI.
        setTabAdapter();

        List<Fragment> fragmentList = new ArrayList<>();
         friendTeamFragment = new FriendTeamFragment();
         myTeamFragment = new MyTeamFragment();


        Bundle bundle = new Bundle();
        bundle.putString("code",teamCode);
        friendTeamFragment.setArguments(bundle);

        // List order fixes the page indexes (0 is MyTeamFragment, 1 is FriendTeamFragment), and
        // both the tab positions and mTabType rely on them.
        fragmentList.add(myTeamFragment);
        fragmentList.add(friendTeamFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener is attached only later, so this initial jump does not reach it.
        // For example, tab=7 opens page 0 but leaves mTabType at 7, so neither tab is underlined
        // until a page is selected.
        if(mTabType==1)
            viewPager.setCurrentItem(1);
        else
        viewPager.setCurrentItem(0);

        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // This only moves the pager. The underline follows when onPageSelected resets
                // mTabType and redraws the strip.
                mTabType = position;
                switch (mTabType) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {//未监听
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {//未监听
            }

            @Override
            public void onPageSelected(int position) {

                // Maps the page back to mTabType and redraws. The tab adapter inflates a fresh row
                // on every getView, so notifyDataSetChanged is enough to move the underline.
                if (position == 0) {
                    mTabType = 0;
                    setTabAdapter();
                } else {
                    mTabType = 1;
                    setTabAdapter();
                }

            }

        });

    }

    protected void setTabAdapter() {
        if (mTabAdapter == null) {
            mTabAdapter = new MyTabAdapter();
            tabGrid.setAdapter(mTabAdapter);
        } else {
            mTabAdapter.notifyDataSetChanged();
        }
    }





    /**
     * Draws one tab per entry of tabTitles, never reusing rows; getItem and getItemId return fixed
     * placeholder values.
     */
    protected class MyTabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_tab, null);
            TextView tvTabTitle = (TextView) itemView.findViewById(R.id.tvTabTitle);
            View line = itemView.findViewById(R.id.TabLine);
            // Only the tab equal to mTabType keeps the layout's own line color, and every other
            // tab gets a transparent line. For example, with mTabType 1, tab 0 is cleared and tab
            // 1 keeps its line.
            if (mTabType != arg0) {
                line.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }
            tvTabTitle.setText(tabTitles[arg0]);
            return itemView;
        }
    }
}
