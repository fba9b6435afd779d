/*
 * Keeps removed page views on a stack in scrapViews: destroyItem pushes onto it, and
 * instantiateItem pops the most recent one and passes it to getView. The page view itself is the
 * key object that the pager holds, which isViewFromObject relies on. Any scrapped view may come
 * back for any position, so getView must fully rebind it.
 */
package com.alneren.android.pynoo.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that builds its pages like a list adapter: a page view that the pager has removed
 * is kept and handed back to getView as convertView, so the next page rebinds it instead of
 * building a new one.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> scrapViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end, so the view removed most recently is the first one reused; an empty
        // pool gives null and getView must then build a view.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Pooled only after it leaves the container, so a view in the pool is never attached at
        // the same time.
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Returns the page at position, rebinding convertView when it is not null. */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
