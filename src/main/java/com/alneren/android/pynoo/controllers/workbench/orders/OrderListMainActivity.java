/*
 * Hosts three list fragments (shop orders, chain orders, refunds) in one container and switches
 * between them by hiding the others. onCreate reuses fragments already held by the FragmentManager
 * under the tag "order_tab_<index>" or creates new ones, so a recreated activity does not add
 * duplicates, then shows the shop tab. Two inputs choose the fragment: the shop and chain tab
 * views through onTabClick, and the type picked in OrderTabFragment, stored in mListType; type "6"
 * with the shop tab selected shows the refund list instead.
 */
package com.alneren.android.pynoo.controllers.workbench.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.controllers.workbench.refund.RefundListFragment;

import java.util.ArrayList;

public class OrderListMainActivity extends YCBaseFragmentActivity {

    @Override
    protected void bindParam(Bundle savedInstanceState) {

    }

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.tvTabChain)
    TextView tvTabChain;
    @BindView(R.id.tvTabShop)
    TextView tvTabShop;
    /**
     * Indexed by the three tab index constants below; the insertion order must match them, since
     * selectTab and the fragment tags use the index.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    final int shopTabIndex = 0;
    final int chainTabIndex = 1;
    final int refundTabIndex=2;

    /**
     * Last type reported by OrderTabFragment; "6" sends the shop tab to the refund fragment.
     */
    public String mListType="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_order_main);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragShop = fm.findFragmentByTag("order_tab_" + shopTabIndex);
        if (fragShop == null) fragShop = new ShopOrderListFragment();
        Fragment fragChain = fm.findFragmentByTag("order_tab_" + chainTabIndex);
        if (fragChain == null) fragChain = new OrderChainListFragment();
        Fragment fragRefund = fm.findFragmentByTag("order_tab_" + refundTabIndex);
        if (fragRefund == null) fragRefund = new RefundListFragment();
        fragments.add(shopTabIndex, fragShop);
        fragments.add(chainTabIndex, fragChain);
        fragments.add(refundTabIndex,fragRefund);

        tvTabShop.setSelected(true);
        selectTab(0);
        setTranslucentStatusBar();

    }

    /**
     * Looks up the OrderTabFragment held in R.id.fgmSort and reacts to its type clicks.
     */
    private void setTranslucentStatusBar() {
        OrderTabFragment tabFragment = (OrderTabFragment)
                getSupportFragmentManager().findFragmentById(R.id.fgmSort);

        tabFragment.setOnTypeClickListener(new OrderTabFragment.OnTypeClickListener() {
                                               @Override
                                               public void onTypeClick(String type, View view) {
                                                   mListType=type;
                                                   Fragment fragment2=fragments.get(refundTabIndex);
                                                   // Example: with the shop tab selected, type "6"
                                                   // shows the refund list; while the refund list is
                                                   // showing, any other type, or "6" on the chain tab,
                                                   // returns to the chain or shop list matching the
                                                   // selected tab. Otherwise only mListType changes.
                                                   if(tvTabShop.isSelected()&&type.equals("6")){
                                                       selectTab(refundTabIndex);
                                                   }else if (fragment2.isAdded()&&!fragment2.isHidden()){
                                                       if (tvTabChain.isSelected()){
                                                           selectTab(chainTabIndex);
                                                       }else {
                                                           selectTab(shopTabIndex);
                                                       }

                                                   }
                                               }
                                           }
        );

    }

    /**
     * Hides every other fragment already added, then shows the target or adds it under tag
     * "order_tab_<index>" on first use; commitAllowingStateLoss lets the switch commit even after
     * state has been saved.
     */
    private void selectTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                Fragment fragment = fragments.get(i);
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }

        Fragment toShow = fragments.get(index);
        if (toShow.isAdded()) {
            transaction.show(toShow);
        } else {
            transaction.add(R.id.fragment_container, toShow, "order_tab_" + index);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Marks the clicked tab as selected and white and the other as secondary-coloured; any id
     * other than tvTabChain counts as the shop tab, and the shop tab shows the refund list while
     * mListType is "6".
     */
    public void onTabClick(View sender) {
        int id = sender.getId();
        tvTabShop.setSelected(id == R.id.tvTabShop);
        tvTabChain.setSelected(id == R.id.tvTabChain);

        if (id == R.id.tvTabChain) {
            tvTabChain.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            tvTabShop.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
        } else {
            tvTabShop.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            tvTabChain.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_secondary));
        }
        if (id==R.id.tvTabShop&&mListType.equals("6")){
            selectTab(refundTabIndex);
        }else {
            selectTab(id == R.id.tvTabChain ? chainTabIndex : shopTabIndex);
        }

    }
}
