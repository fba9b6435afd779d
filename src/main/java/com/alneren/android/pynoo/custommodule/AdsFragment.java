/*
 * Shows a row of ad images in an auto-scrolling pager with a circle page indicator, and the host
 * fills each page through an OnAdsListener. onCreateView inflates the layout, binds the two views,
 * styles the indicator and starts auto-scroll at a 5000 ms interval. initAd then stores the
 * listener and passes the list to setAdsData, which creates or refreshes AdAdapter and re-attaches
 * the indicator. The adapter reads the shared mAds list for its count and items and calls the
 * listener to load each image and to report clicks.
 */
package com.alneren.android.pynoo.custommodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.alneren.android.pynoo.autoscrollviewpager.RecyclingPagerAdapter;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class AdsFragment extends YCBaseFragment {

    /**
     * Both views are assigned by ButterKnife.bind in onCreateView, so they are null before that
     * call.
     */
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.adViewPager)
    AutoScrollViewPager mAdViewPager;
    /**
     * The host's list itself, replaced on each setAdsData call; the adapter reads it for page
     * count and items.
     */
    protected ArrayList<Object> mAds;
    protected OnAdsListener mAdsListener;

    /**
     * Location codes checked by setIndicatorLocation; any other value leaves the indicator where
     * it is.
     */
    public int LEFT_BOTTOM = 1;
    public int RIGHT_BOTTOM = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        ButterKnife.bind(this, view);

        // Transparent stroke, white fill for the current dot and the theme color for the others;
        // the setters below can change these later.
        mIndicator.setStrokeColor(mContext.getResources().getColor(android.R.color.transparent));
        mIndicator.setFillColor(mContext.getResources().getColor(android.R.color.white));
        mIndicator.setPageColor(mContext.getResources().getColor(R.color.actionbar_bg_color));

        mAdViewPager.setInterval(5000);
        mAdViewPager.setSlideBorderMode(2);
        // With false, touching the pager does not stop auto-scroll.
        mAdViewPager.setStopScrollWhenTouch(false);
        mAdViewPager.startAutoScroll();
        return view;
    }

    public void scrollInterval(int interval){
        mAdViewPager.setInterval(interval);
    }

    public void setIndicatorStrokeColor(int color){
        mIndicator.setStrokeColor(color);
    }

    public void setIndicatorFillColor(int color){
        mIndicator.setFillColor(color);
    }

    public void setIndicatorPageColor(int color){
        mIndicator.setPageColor(color);
    }

    /**
     * Both placement methods read mAds.size() and measured heights, so this needs data set and
     * layout done first.
     */
    public void setIndicatorLocation(int location){
        if (location == LEFT_BOTTOM){
            setIndicatorAlignParentLeftAndBottom();
        }else if (location == RIGHT_BOTTOM){
            setIndicatoAlignParentRightAndBottom();
        }
    }

    public void setIndicatorAlignParentLeftAndBottom(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width grows by 30 px per ad, e.g. 4 ads give 120. The top margin puts the indicator at
        // the pager's bottom edge, e.g. a 400 px pager and a 20 px indicator give 380.
        int indicatorWidth = 30 * mAds.size();
        int indicatorX = 10;
        int indicatorY = mAdViewPager.getHeight() - mIndicator.getHeight();
        params.width = indicatorWidth;
        params.setMargins(indicatorX,indicatorY,10,10);
        mIndicator.setLayoutParams(params);
    }

    public void setIndicatoAlignParentRightAndBottom(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int indicatorWidth = 30 * mAds.size();
        // Right alignment comes from the left margin: pager width minus indicator width, e.g. 720
        // − 120 = 600.
        int indicatorX = mAdViewPager.getWidth() - indicatorWidth;
        int indicatorY = mAdViewPager.getHeight() - mIndicator.getHeight();
        params.width = indicatorWidth;
        params.setMargins(indicatorX,indicatorY,10,10);
        mIndicator.setLayoutParams(params);
    }

    /**
     * The listener cast runs first, so a listener of the wrong type fails before any data is set.
     * A ClassCastException thrown inside setAdsData is reported with the same message.
     */
    public void initAd(Object listener, Object objects){

        try {
            mAdsListener = (OnAdsListener) listener;
            setAdsData(objects);
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement OnAdsListener");
        }
    }

    public void setAdsData(Object data) {

        // Unchecked cast: data must be an ArrayList, and its elements go unchanged to the
        // listener.
        mAds = (ArrayList<Object>) data;
        // The adapter is created once; later calls keep it and only notify it, so the pager
        // redraws with the new list.
        if(mAdViewPager.getAdapter() == null){
            mAdViewPager.setAdapter(new AdAdapter());
        }else {
            mAdViewPager.getAdapter().notifyDataSetChanged();
        }
        // Re-attached on every call so the dot count follows the current list.
        mIndicator.setViewPager(mAdViewPager);
    }

    public interface OnAdsListener {
        void onAdsClick(Object obj, int position);

        void adGetView(Object obj, ImageView adImage, int position);
    }

    protected class AdAdapter extends RecyclingPagerAdapter {

        public AdAdapter() {

        }

        @Override
        public int getCount() {

            return mAds.size();
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup container) {

            FragmentAdHolder holder;
            // A new page is a bare ImageView stretched to fill the pager. Its holder is stored as
            // the view's tag so a recycled view can be rebound in place.
            if (convertView == null) {
                holder = new FragmentAdHolder();
                convertView = holder.image = new ImageView(mContext);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A recycled page holds the position of its latest bind.
                        int shown = ((FragmentAdHolder) v.getTag()).position;
                        mAdsListener.onAdsClick(mAds.get(shown), shown);
                    }
                });

                convertView.setTag(holder);

            } else {
                holder = (FragmentAdHolder) convertView.getTag();
            }
            // Set on every bind, new or recycled, so the click handler reports the item currently
            // shown.
            holder.position = position;
            if (mAds != null) {
                // The listener does the actual image loading into the holder's view.
                mAdsListener.adGetView(mAds.get(position), holder.image, position);
            }
            return convertView;
        }

        private class FragmentAdHolder {
            ImageView image;
            int position;
        }
    }
}
