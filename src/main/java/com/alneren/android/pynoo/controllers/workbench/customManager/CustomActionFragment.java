/*
 * Shows three child list pages in one container behind three tab labels, one page at a time, and
 * keeps a sort order for each tab. onCreateView wires the tabs, takes each child from the child
 * fragment manager by its "custom_action_<index>" tag when one already exists or builds a new one,
 * then shows tab 0. A click goes through onTabClick: a different tab is shown through
 * showFragment, and the current tab flips its order and asks that child to reload. updateTabs
 * redraws the selection and arrow from current and orderTypes, so it has to run after either one
 * changes.
 */
package com.alneren.android.pynoo.controllers.workbench.customManager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;

import java.util.ArrayList;

/**
 * 客户分析：三个子页，按购买次数（CustomBuyCountFragment）、最近购买时间（CustomBuyTimeFragment）、
 * 交易额（CustomPriceSumFragment）列出客户。点未选中的子页切换过去；再点已选中的子页，在
 * 倒序（1）与正序（2）之间切换并重新加载。
 */
public class CustomActionFragment extends YCBaseFragment {

    /**
     * Positions 0 to 2 line up with tabs, titleIds and orderTypes; filled only in onCreateView.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView[] tabs = new TextView[3];
    private int[] titleIds = {R.string.custom_action_buy_count, R.string.custom_action_buy_time, R.string.custom_action_price_sum};
    /** 每个子页当前的排序：1 倒序，2 正序 */
    private int[] orderTypes = {1, 1, 1};
    /**
     * -1 means no tab has been shown yet; showFragment is the only place that sets a real index.
     */
    private int current = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_analysis, container, false);
        tabs[0] = (TextView) view.findViewById(R.id.tvTabBuyCount);
        tabs[1] = (TextView) view.findViewById(R.id.tvTabBuyTime);
        tabs[2] = (TextView) view.findViewById(R.id.tvTabPriceSum);
        for (int i = 0; i < tabs.length; i++) {
            // A final copy per pass, so each listener passes its own tab index to onTabClick.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
        }

        // onCreateView can run again for the same instance, and without the clear a second set of
        // three children would be appended after the first.
        fragments.clear();
        fragments.add(findChild(0, new CustomBuyCountFragment()));
        fragments.add(findChild(1, new CustomBuyTimeFragment()));
        fragments.add(findChild(2, new CustomPriceSumFragment()));
        current = -1;
        showFragment(0);
        return view;
    }

    /**
     * Reusing a child the manager already holds under this tag keeps it from being added a second
     * time; the fallback is used only when none is found.
     */
    private Fragment findChild(int index, Fragment fallback) {
        Fragment f = getChildFragmentManager().findFragmentByTag("custom_action_" + index);
        return f != null ? f : fallback;
    }

    private void onTabClick(int index) {
        if (index != current) {
            showFragment(index);
            return;
        }
        // Flips 1 to 2 and 2 to 1, e.g. a second click on the buy-time tab while it is 1 sets 2
        // and its arrow becomes ↑.
        orderTypes[index] = orderTypes[index] == 1 ? 2 : 1;
        updateTabs();
        Fragment f = fragments.get(index);
        // Each child class has its own refreshList, so the call is dispatched by type.
        if (f instanceof CustomBuyCountFragment) {
            ((CustomBuyCountFragment) f).refreshList(orderTypes[index]);
        } else if (f instanceof CustomBuyTimeFragment) {
            ((CustomBuyTimeFragment) f).refreshList(orderTypes[index]);
        } else if (f instanceof CustomPriceSumFragment) {
            ((CustomPriceSumFragment) f).refreshList(orderTypes[index]);
        }
    }

    /**
     * 隐藏其它子页，显示或添加 index 子页，每个子页只添加一次。
     */
    private void showFragment(int index) {
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i != index && f.isAdded()) {
                tx.hide(f);
            }
        }
        Fragment f = fragments.get(index);
        if (f.isAdded()) {
            tx.show(f);
        } else {
            tx.add(R.id.custom_action_container, f, "custom_action_" + index);
        }
        // This commit still goes through after the host's state was saved, where a plain commit
        // would throw.
        tx.commitAllowingStateLoss();
        current = index;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == current);
            // Only the current tab gets an arrow; the others show the bare title.
            String arrow = i == current ? (orderTypes[i] == 1 ? " ↓" : " ↑") : "";
            tabs[i].setText(getString(titleIds[i]) + arrow);
        }
    }
}
