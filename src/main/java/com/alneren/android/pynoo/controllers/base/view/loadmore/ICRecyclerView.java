/*
 * A RecyclerView that drives an ICRecyclerAdapter footer, swaps in an optional empty view, and
 * reports load-more and pull-to-refresh through a RecyclerActionHandler. The show and hide methods
 * set the adapter's footer state and turn load-more on or off. Turning it on attaches a scroll
 * listener that calls onLoadMore near the end of the list. Any method that calls getAdapter needs
 * setAdapter(ICRecyclerAdapter) first, because it dereferences the stored adapter. The scroll
 * listener casts the layout manager to LinearLayoutManager, so one must be set.
 */
package com.alneren.android.pynoo.controllers.base.view.loadmore;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alneren.android.pynoo.R;

public class ICRecyclerView extends RecyclerView {
    /**
     * Kept alongside the super adapter so getAdapter can return the typed ICRecyclerAdapter.
     */
    private ICRecyclerAdapter adapter;

    private RecyclerActionHandler actionHandler;

    private View emptyView;

    /**
     * Gates the onLoadMore call. Turning it off does not remove the scroll listener; the listener
     * keeps running but no longer calls the handler.
     */
    private boolean enableLoadMore;
    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 1;

    private LoadMoreListener loadMoreListener;

    public ICRecyclerView(Context context) {
        super(context);
        initListener();
    }

    public ICRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public ICRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    /**
     * Called from every constructor so the listener exists before setEnableLoadMore can use it.
     */
    private void initListener(){
        loadMoreListener = new LoadMoreListener();
    }

    /** 空白View */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /** 设置加载完毕信息 */
    public void setNoMoreText(String noMoreText, int textColor) {
        // Needs an adapter already set through setAdapter.
        getAdapter().setMoreText(noMoreText, textColor);
    }

    /** 加载完毕UI提示 */
    public void showNoMoreData() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_NO_MORE_DATA);
        setEnableLoadMore(false);
    }

    /** 空白UI提示 */
    public void showBlank() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK);
        setEnableLoadMore(false);
    }

    /** loadMore提示 */
    public void showLoadMore() {
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_REFRESHING);
        setEnableLoadMore(true);
    }

    /** 隐藏loadMore */
    public void hideLoadMore(){
        getAdapter().setFooterState(ICRecyclerAdapter.FooterState.FOOTER_STATE_HIDDEN);
        setEnableLoadMore(false);
    }

    /**
     * With an empty view, swaps visibility between that view and this list. Without one, showing
     * falls back to the blank footer, and hiding does nothing.
     */
    public void showEmptyView(boolean show) {
        if (show) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                this.setVisibility(View.GONE);
            } else {
                showBlank();
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isEnableLoadMore(){
        return enableLoadMore;
    }

    /**
     * Remove-then-add keeps exactly one registration however often this is called with true.
     * Resetting loading lets the next scroll near the end fire again.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        if(enableLoadMore) {
            removeOnScrollListener(loadMoreListener);
            addOnScrollListener(loadMoreListener);
            loadMoreListener.loading = false;
        }
    }

    /** 注册事件 */
    public void setActionHandler(RecyclerActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setLoadMoreClick(LoadMoreClick click){
        getAdapter().setLoadMoreClick(click);
    }

    @Override
    public ICRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * This overload takes an ICRecyclerAdapter. The observer reacts only to onChanged (a full
     * data-set change), not to range notifications.
     */
    public void setAdapter(final ICRecyclerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // getBasicItemCount leaves out the footer, so an empty list with a visible footer
                // still counts as empty.
                if (adapter.getBasicItemCount() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        ICRecyclerView.this.setVisibility(View.GONE);
                    } else {
                        showBlank();
                    }
                } else {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        ICRecyclerView.this.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /** 设置 颜色 */
    public void setSwipeRefreshLayoutColorScheme(final SwipeRefreshLayout swipeRefreshLayout) {
        // Sets the refresh spinner colors from the four app color resources, in this order.
        swipeRefreshLayout.setColorSchemeResources(R.color.google_color_blue, R.color.google_color_red, R.color.google_color_yellow, R.color.google_color_green);
    }

    /** 设置下拉刷新组件 */
    public void setSwipeRefreshLayout(final SwipeRefreshLayout refreshLayout) {

        setSwipeRefreshLayoutColorScheme(refreshLayout);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top of the first laid-out child is negative once the list is scrolled past
                // it; an empty list counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                if (refreshLayout != null) {
                    // Pull-to-refresh is allowed only while the first child's top is at or below
                    // the list's top edge. That child is the first laid-out view, which need not
                    // be adapter position 0.
                    refreshLayout.setEnabled(topRowVerticalPosition >= 0);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (actionHandler != null) {
                    actionHandler.onRefresh();
                }
            }
        });
    }

    /**
     * Both callbacks do nothing by default, so a handler overrides only the one it needs.
     */
    public static abstract class RecyclerActionHandler {
        public void onLoadMore(){};
        public void onRefresh(){};
    }

    public static abstract class LoadMoreClick {
        public void onClick(){};
    }

    /**
     * An inner class that reads the enclosing view's visibleThreshold, enableLoadMore and
     * actionHandler on each scroll.
     */
    public class LoadMoreListener extends OnScrollListener {
        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private boolean loading = false; // True if we are still waiting for the last set of data to load.
        int visibleItemCount, totalItemCount, firstVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            // This count includes the footer row when it is shown.
            totalItemCount = getLayoutManager().getItemCount();
            firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

            // A pending load counts as finished once the total item count differs from the total
            // recorded at the last trigger.
            if (loading) {
                if (totalItemCount != previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Example: with 20 items, 8 children and a threshold of 1, this fires once the first
            // visible position reaches 11, since 20 - 8 = 12 <= 11 + 1.
            if (!loading && totalItemCount > visibleItemCount && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                // End has been reached
                if (enableLoadMore && actionHandler != null) {
                    // The total is recorded only when the handler is actually called.
                    previousTotal = totalItemCount;
                    actionHandler.onLoadMore();
                }

                // Set even when load-more is off or there is no handler. After that, only a change
                // in the count or setEnableLoadMore(true) lets it fire again.
                loading = true;
            }
        }
    }
}
