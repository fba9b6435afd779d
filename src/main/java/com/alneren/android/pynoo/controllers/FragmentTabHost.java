/*
 * setup must be called before addTab, because addTab uses the context and fragment manager that
 * setup stores. A tab switch flows through onTabChanged into doTabChanged, which builds one
 * transaction that hides the last tab's fragment and adds or shows the new one; mLastTab is the
 * only record of which fragment is showing. While detached, tab changes reach only the outer
 * listener. On attach, each TabInfo is bound again to any fragment the manager already holds under
 * its tag, stray visible ones are hidden, and the current tab is shown.
 */
package com.alneren.android.pynoo.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments: each tab's fragment is made when the tab is first shown, added
 * to the container with the tab's tag, and hidden (its views kept, onHiddenChanged told) while another
 * tab shows.
 * mTabs lists the tabs in the order they were added, so callers can walk them by tag.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Public so callers can walk the tabs, but entries should come only from addTab, which pairs
     * each one with a TabSpec.
     */
    public final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The caller's listener. The overridden setOnTabChangedListener stores it here, because
     * TabHost itself must keep this host as its listener.
     */
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * Tab whose fragment is showing. It is null until the first tab change or until a restored
     * visible fragment is found on attach.
     */
    private TabInfo mLastTab;
    /**
     * True from onAttachedToWindow to onDetachedFromWindow; fragment transactions are built only
     * while it is true.
     */
    private boolean mAttached;

    public static final class TabInfo {
        public final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown or until a fragment with its tag is found in the
         * manager.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /** A tab's own content is an empty view: the fragment shows in the real container instead. */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            // A zero-size placeholder, since TabHost insists on content for every tab.
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // Must come before super.setup, which looks up the android.R.id.tabs and tabcontent views
        // and fails without them.
        ensureHierarchy(context, containerId);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Fails early when the container id is missing, which is easier to trace than a failing
        // add in a later transaction.
        if (findViewById(containerId) == null) {
            throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
        }
        // Calls super because this class's own setOnTabChangedListener only stores the caller's
        // listener.
        super.setOnTabChangedListener(this);
    }

    /** Builds the tab widget and the containers when the layout holds none. */
    private void ensureHierarchy(Context context, int containerId) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // TabHost requires the tabcontent frame, but the fragments never use it, so it gets
            // zero size.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            fl = new FrameLayout(context);
            fl.setId(containerId);
            // Height 0 with weight 1 gives the fragment container all the space left below the tab
            // widget.
            ll.addView(fl, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Replaces any content the caller set, so the TabSpec only supplies the indicator.
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);

        if (mAttached) {
            // A fragment left from an earlier state stays hidden until its tab is chosen.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                mFragmentManager.beginTransaction().hide(info.fragment).commit();
            }
        }

        mTabs.add(info);
        // TabHost.addTab makes the first tab current and calls onTabChanged, so the info must
        // already be in mTabs for doTabChanged to find it.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            // After a restore, the manager may already hold a fragment under this tag; reusing it
            // avoids adding a duplicate.
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                if (tab.tag.equals(currentTag)) {
                    // The visible fragment of the current tab stays shown and becomes mLastTab, so
                    // doTabChanged below sees no change for that tab.
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    // All hides share one transaction, which is created only when there is
                    // something to hide.
                    ft.hide(tab.fragment);
                }
            }
        }
        mAttached = true;
        // If the current tab had no visible fragment, this adds or shows it in the same
        // transaction as the hides.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction at once, so the current fragment exists when attach returns
            // instead of only when the queue is next run.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, tab changes build no transactions; onAttachedToWindow brings the fragments
        // back in line with the current tab.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // The loop does not stop at the first match, so if two tabs share a tag, the last one
        // wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // Reselecting the shown tab, or an unknown tag, returns ft unchanged; it may be null and
        // the callers check for that.
        if (newTab == null || mLastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = mFragmentManager.beginTransaction();
        }
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // Built by class name with the tab's arguments, so the fragment class must have a
            // public no-argument constructor.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            // Added under the tab's tag so that findFragmentByTag finds it again after a restore.
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }
}
