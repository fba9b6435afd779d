/*
 * Backs a ViewPager with the caller's list of fragments. The list is held, not copied, so changing
 * it changes the pages.
 */
package com.alneren.android.pynoo.adapterfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments: page i is the i-th fragment of the list.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list throws, so the list must never be shorter than the count the
        // pager last read.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
