/*
 * Drives paging from a main-thread Handler: scrollTask moves one page and then reposts itself, so
 * a single pending post forms the timer loop. isAutoScroll records whether the caller wants
 * scrolling, apart from whether a post is pending, so a touch or a detach can cancel the post and
 * later restart it. dispatchTouchEvent runs before the pager sees each event, pausing the timer
 * and deciding whether the parent may take the drag.
 */
package com.alneren.android.pynoo.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves on to the next page every interval once startAutoScroll is called; after
 * the last page it goes back to the first. setStopScrollWhenTouch(true) pauses the scrolling while a
 * finger is down. Slide border mode 2 hands a drag past the first or last page to the parent view;
 * with 0 (the default) the pager keeps every drag.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int SLIDE_BORDER_MODE_NONE = 0;
    private static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * Milliseconds between pages. The running task reads it at each repost, so a change applies
     * from the next step on.
     */
    private long interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    /**
     * Tells a pause caused by a touch apart from an explicit stopAutoScroll, so lifting the finger
     * restarts only what the touch stopped.
     */
    private boolean isStoppedByTouch = false;
    /**
     * X of the last ACTION_DOWN; the sign of the later move from here gives the drag direction in
     * border mode 2.
     */
    private float downX = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each step keeps exactly one chain of posts, which removeCallbacks
            // can cancel in one call.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first means repeated calls never stack several chains, each of which would
        // advance the page.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page there is nothing to move to, but the task still reposts and checks
        // again next time.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // Wraps without animation. For example, with 3 pages on page 2, next is 3, which is >=
            // 3, so it jumps to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll();
            }
        }

        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int count = getAdapter().getCount();
                int current = getCurrentItem();
                float dx = ev.getX() - downX;
                // A drag to the right on the first page or to the left on the last page leaves the pager.
                boolean pastBorder = (current == 0 && dx > 0) || (current == count - 1 && dx < 0);
                if (pastBorder) {
                    // Lets the parent intercept the rest of this gesture, since the pager has no
                    // page to move to in that direction.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.dispatchTouchEvent(ev);
                }
            }
            // In every other case, including ACTION_DOWN, the pager claims the gesture so the
            // parent does not take it mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting while off screen. isAutoScroll stays set, so onAttachedToWindow resumes
        // scrolling.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if scrolling was wanted before the detach, so a pager that was stopped
        // stays stopped.
        if (isAutoScroll) {
            startAutoScroll();
        }
    }
}
