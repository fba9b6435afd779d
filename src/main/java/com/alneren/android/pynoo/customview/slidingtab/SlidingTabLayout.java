/*
 * Shows a scrolling row of text tabs, one per ViewPager page, and keeps it in step with the pager.
 * setViewPager fills the inner TabStrip from the adapter's titles and registers
 * InternalViewPagerListener. On each scroll that listener moves the strip's selected position and
 * offset and scrolls the row; on selection it marks the chosen tab. It then passes every event on
 * to the listener given to setOnPageChangeListener. TabStrip draws the indicator in onDraw.
 * setDistributeEvenly only affects tabs created afterwards, so call it before setViewPager; the
 * title colour also updates existing tabs.
 */
package com.alneren.android.pynoo.customview.slidingtab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one title per page, the current one selected, with an indicator line
 * under it that follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
    /**
     * Gives the indicator colour of the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Converted with the display density, e.g. 12 dip is 24 px at density 2.
     */
    private static final int TAB_PADDING_DIPS = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DIPS = 2;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private boolean distributeEvenly;
    private ColorStateList titleTextColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width, so weighted tabs can
        // share that width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Without a colorizer, TabStrip draws no indicator at all.
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Length in pixels of the indicator line, centred under its tab; 0 means the tab's full width.
     */
    public void setIndicatorLength(int length) {
        tabStrip.indicatorLength = length;
        tabStrip.invalidate();
    }

    /**
     * Colour (resource id, a plain colour or a selector with a selected state) of the tab titles.
     */
    public void setTabTitleViewTextColor(int colorResId) {
        titleTextColor = ContextCompat.getColorStateList(getContext(), colorResId);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(titleTextColor);
        }
    }

    /**
     * Listener told of the pager's page changes, as the pager's own listener is used by this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed even when the new pager is null, leaving an empty strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // The pager must already have its adapter, because populateTabStrip reads its count
            // and titles.
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            if (titleTextColor != null) {
                tabView.setTextColor(titleTextColor);
            }
            // When distributed evenly, each tab has width 0 and weight 1, so all tabs share the
            // row equally; otherwise a tab is as wide as its text plus padding.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView, lp);
        }
        // Puts the indicator under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Brings the tab's left edge plus the offset to the row's left edge; an index with no
            // child does nothing.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no tab are ignored, and the outer listener is not told of them
            // either.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Example: tab 2 is 200 px wide and the pager is 30% of the way to page 3, so the row
            // scrolls to tab 2's left edge plus 60.
            scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Exactly one tab ends up selected, which drives the selected state of a selector
                // title colour.
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            tabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tab titles; draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private TabColorizer tabColorizer;
        private int indicatorLength;
        /**
         * These hold the left page of the current scroll and how far, from 0 to 1, it has moved
         * toward the next page.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would never be
            // drawn.
            setWillNotDraw(false);
            indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getChildCount() == 0 || tabColorizer == null) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Example: tab 0 spans 0-100 and tab 1 spans 100-250; at offset 0.4 the indicator
            // spans 40 to 160. The last tab never blends, because it has no next tab.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // The indicator is shortened only when its length is smaller than the span. Example:
            // length 40 on 40-160 centres it at 100 and gives 80-120.
            if (indicatorLength > 0 && indicatorLength < right - left) {
                float center = (left + right) / 2;
                left = center - indicatorLength / 2f;
                right = center + indicatorLength / 2f;
            }
            // Uses the colour of the left page only; it does not blend toward the next tab's
            // colour during a scroll.
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // A band indicatorHeight tall, drawn along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
