/*
 * Drives an ad carousel on an AutoScrollViewPager and a CirclePageIndicator that the caller owns.
 * initAd styles both views, sets the pager's timing, stores the listener and calls setAdsData.
 * setAdsData copies the JSON ads, appends the first ad again for wrap-around and attaches
 * AdAdapter. It also links the indicator to a separate off-screen pager that has one page per real
 * ad. A page-change listener keeps the indicator in step and jumps from the appended copy back to
 * page 0. setIndicatorLocation waits for pre-draw callbacks and then places the indicator at a
 * bottom corner.
 */
package com.alneren.android.pynoo.custommodule;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.autoscrollviewpager.RecyclingPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsManage {



    CirclePageIndicator indicator;
    /**
     * indicatorViewPager is created in code and never added to a layout here; it only supplies the
     * indicator with a page count and a current item.
     */
    AutoScrollViewPager viewPager, indicatorViewPager;

    /**
     * Working copy built by setAdsData; with more than one ad, its last entry repeats the first.
     */
    protected JSONArray mAds;
    protected OnAdsListener mAdsListener;
    private Context context;

    public int LEFT_BOTTOM = 1;
    public int RIGHT_BOTTOM = 2;

    /**
     * These fields act as once-only flags for the pre-draw listeners. The placement methods
     * compute their own local width.
     */
    private int viewWidth, indicatorWidth;
    /**
     * Kept as fields so each listener can remove itself and the other one.
     */
    private ViewTreeObserver.OnPreDrawListener indicatorPreDrawListener, viewPagerPreDrawListener;
    AdAdapter adAdapter;
    IndicatorAdapter indicatorAdapter;

    public void scrollInterval(int interval) {
        viewPager.setInterval(interval);
    }

    public void setIndicatorStrokeColor(int color) {
        indicator.setStrokeColor(color);
    }

    public void setIndicatorFillColor(int color) {
        indicator.setFillColor(color);
    }

    public void setIndicatorPageColor(int color) {
        indicator.setPageColor(color);
    }

    /**
     * The views must be measured before placement, so it runs from pre-draw callbacks rather than
     * at once. Locations other than LEFT_BOTTOM or RIGHT_BOTTOM only record sizes and remove the
     * listeners.
     */
    public void setIndicatorLocation(final int location) {
        indicatorPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // indicatorWidth is 0 only before the first run, so placement happens once. Both
                // listeners are then removed, so later pre-draws do not reach this code.
                if (indicatorWidth == 0) {
                    indicatorWidth = indicator.getWidth();
                    if (location == LEFT_BOTTOM) {
                        setIndicatorAlignParentLeftAndBottom();
                    } else if (location == RIGHT_BOTTOM) {
                        setIndicatorAlignParentRightAndBottom();
                    }
                    indicator.getViewTreeObserver().removeOnPreDrawListener(indicatorPreDrawListener);
                    viewPager.getViewTreeObserver().removeOnPreDrawListener(viewPagerPreDrawListener);
                }
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        };

        viewPagerPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (viewWidth == 0) {
                    viewWidth = viewPager.getWidth();
                }
                // The indicator's own listener is registered only from a pager pre-draw, so
                // placement waits until the pager has reached a draw pass.
                indicator.getViewTreeObserver().addOnPreDrawListener(indicatorPreDrawListener);
                return true;
            }
        };
        viewPager.getViewTreeObserver().addOnPreDrawListener(viewPagerPreDrawListener);
    }

    public void setIndicatorAlignParentLeftAndBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // mAds includes the appended copy, so 3 ads give 4 entries and a width of 4 × 30 = 120 px.
        // The top margin puts the indicator at the pager's bottom edge.
        int indicatorWidth = 30 * mAds.length();
        int indicatorX = 10;
        int indicatorY = viewPager.getHeight() - indicator.getHeight();
        params.width = indicatorWidth;
        params.setMargins(indicatorX, indicatorY, 10, 10);
        indicator.setLayoutParams(params);
    }

    public void setIndicatorAlignParentRightAndBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int indicatorWidth = 30 * mAds.length();
        // Example: a 720 px pager and 4 entries give a left margin of 720 − 120 = 600, flush with
        // the right edge because the right margin is 0.
        int indicatorX = viewPager.getWidth() - indicatorWidth;
        int indicatorY = viewPager.getHeight() - indicator.getHeight();
        params.width = indicatorWidth;
        params.setMargins(indicatorX, indicatorY, 0, 0);
        indicator.setLayoutParams(params);
    }

    /**
     * Takes the listener as Object and casts it; a listener that is not an OnAdsListener raises
     * ClassCastException with a message naming it. A JSONException from setAdsData is printed, and
     * the rest of setAdsData is skipped.
     */
    public void initAd(Object listener, Object objects, CirclePageIndicator indicatorView,
                       AutoScrollViewPager adViewPager, Context context) {

        // A fresh off-screen pager on each call, which setAdsData later hands to the indicator.
        indicatorViewPager = new AutoScrollViewPager(context);
        indicator = indicatorView;
        viewPager = adViewPager;
        this.context = context;

        indicator.setStrokeColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        indicator.setFillColor(ContextCompat.getColor(this.context, android.R.color.white));
        indicator.setPageColor(ContextCompat.getColor(this.context, R.color.actionbar_bg_color));

        viewPager.setInterval(5000);
        viewPager.setSlideBorderMode(2);
        viewPager.setStopScrollWhenTouch(false);

        try {
            mAdsListener = (OnAdsListener) listener;
            setAdsData(objects);

        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement OnAdsListener");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the other initAd, but the listener arrives typed, so there is no cast and only
     * JSONException is caught.
     */
    public void initAd(Object objects, CirclePageIndicator indicatorView,
                       AutoScrollViewPager adViewPager, Context context, OnAdsListener mAdsListener) {

        indicatorViewPager = new AutoScrollViewPager(context);
        indicator = indicatorView;
        viewPager = adViewPager;
        this.context = context;

        indicator.setStrokeColor(ContextCompat.getColor(this.context, android.R.color.transparent));
        indicator.setFillColor(ContextCompat.getColor(this.context, android.R.color.white));
        indicator.setPageColor(ContextCompat.getColor(this.context, R.color.actionbar_bg_color));

        viewPager.setInterval(5000);
        viewPager.setSlideBorderMode(2);
        viewPager.setStopScrollWhenTouch(false);
        this.mAdsListener = mAdsListener;
        try {
            setAdsData(objects);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the ads and, when there is more than one, appends the first again so the
     * pager can wrap around; the indicator follows a separate pager without that copy.
     */
    public void setAdsData(Object data) throws JSONException {

        // A new array on each call, so the appended copy never changes the caller's array.
        mAds = new JSONArray();
        JSONArray tempArray = (JSONArray) data;
        for (int i = 0; i < tempArray.length(); i++) {
            Object tempObj = tempArray.opt(i);
            mAds.put(i, tempObj);
        }
        // Example: ads [a, b, c] become [a, b, c, a]. A single ad gets no copy, no auto-scroll and
        // no indicator link.
        if (mAds.length() > 1) {
            JSONObject tempObj = mAds.optJSONObject(0);
            mAds.put(tempObj);
        }
        // Auto-scroll starts only when the adapter is first created. Later calls set the same
        // adapter again and notify it, so the pager rebuilds with the new count.
        if (adAdapter == null) {
            adAdapter = new AdAdapter();
            viewPager.setAdapter(adAdapter);
            if (mAds.length() > 1) {
                viewPager.startAutoScroll();
            }
        } else {
            viewPager.setAdapter(adAdapter);
            adAdapter.notifyDataSetChanged();
        }
        // The indicator and the page listener are set up only when there is more than one entry.
        if (mAds.length() > 1) {
            if (indicatorAdapter == null) {
                indicatorAdapter = new IndicatorAdapter();
                indicatorViewPager.setAdapter(indicatorAdapter);
            } else {
                indicatorViewPager.setAdapter(indicatorAdapter);
                indicatorAdapter.notifyDataSetChanged();
            }
            // The indicator follows the off-screen pager, whose IndicatorAdapter reports one page
            // fewer than mAds, so it shows one dot per real ad.
            indicator.setViewPager(indicatorViewPager);
            indicator.setCurrentItem(0);
            // Cleared first so that repeated setAdsData calls do not stack page listeners.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // This runs on every scroll step, so auto-scroll is stopped and started again
                    // throughout any swipe or automatic slide.
                    viewPager.stopAutoScroll();
                    viewPager.startAutoScroll();
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    switch (arg0) {
                        // Only the idle state is handled, after a scroll has settled.
                        case ViewPager.SCROLL_STATE_IDLE:
                            int position = viewPager.getCurrentItem();
                            // Landing on the appended copy (index 3 of [a, b, c, a]) jumps without
                            // animation to index 0, which shows the same ad. The indicator also
                            // moves to its first dot.
                            if (position == mAds.length() - 1) {
                                indicator.setCurrentItem(0);
                                viewPager.setCurrentItem(0, false);
                            } else if (indicator.isActivated()) {
                                indicator.setCurrentItem(position);
                            } else {
                                // Otherwise a new off-screen pager gets the same adapter and is
                                // linked to the indicator before the position is set. Auto-scroll
                                // is then restarted.
                                indicatorViewPager = new AutoScrollViewPager(context);
                                indicatorAdapter.notifyDataSetChanged();
                                indicatorViewPager.setAdapter(indicatorAdapter);
                                indicator.setViewPager(indicatorViewPager);
                                indicator.setCurrentItem(position);
                                viewPager.stopAutoScroll();
                                viewPager.startAutoScroll();
                            }
                            break;
                    }
                }
            });
        }
    }

    public interface OnAdsListener {
        void onAdsClick(Object obj, int position);

        void adGetView(Object obj, ImageView adImage, int position);
    }

    /**
     * Image pages for every entry of mAds, including the appended copy.
     */
    protected class AdAdapter extends RecyclingPagerAdapter {

        @Override
        public int getCount() {
            return mAds.length();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            class ManageAdHolder {
                ImageView image;
            }
            ManageAdHolder holder;
            if (convertView == null) {
                holder = new ManageAdHolder();
                // A new page is a bare ImageView stretched to the pager, and its holder is stored
                // as the tag for reuse.
                convertView = holder.image = new ImageView(context);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the pager's current item rather than the position this view was
                        // bound to, so the click is credited to the page on screen. On the
                        // appended copy, that is the last index.
                        mAdsListener.onAdsClick(mAds.optJSONObject(viewPager.getCurrentItem()),
                                viewPager.getCurrentItem());
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ManageAdHolder) convertView.getTag();
            }
            if (mAds != null) {
                // optJSONObject returns null for an entry that is not a JSONObject, so the
                // listener may receive null.
                mAdsListener.adGetView(mAds.optJSONObject(position), holder.image, position);
            }
            return convertView;
        }
    }

    /**
     * Only gives the off-screen pager a page count; getView creates no views.
     */
    protected class IndicatorAdapter extends RecyclingPagerAdapter {

        @Override
        public int getCount() {
            // One less than mAds leaves out the appended copy, e.g. 4 entries give 3 dots. This
            // adapter is only set up when there is more than one entry.
            return mAds.length() - 1;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            return convertView;
        }
    }
}
