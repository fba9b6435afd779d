/*
 * Adds one optional "load more" footer row after the rows a subclass supplies, and draws that
 * footer from the current footer state. Subclasses report their own rows through getBasicItemCount
 * and getBasicItemViewType, and they build and bind those rows. This class adds one extra position
 * when the footer is shown and sends the TYPE_FOOTER view type to its own holder. setFooterState
 * keeps footerState and footerShown in step, and the progress bar and hint text are picked from
 * footerState at bind time. Hints, the custom no-more text and color, and the click callback are
 * only read when a footer is created or bound, so a change shows up on the next create or bind.
 */
package com.alneren.android.pynoo.controllers.base.view.loadmore;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alneren.android.pynoo.R;

public abstract class ICRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /** 加载更多View */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /** 脚部显示状态 */
    public enum FooterState{
        /** 隐藏 */
        FOOTER_STATE_HIDDEN,
        /** 加载中 */
        FOOTER_STATE_REFRESHING,
        /** 加载完毕 */
        FOOTER_STATE_NO_MORE_DATA,
        /** 空白 */
        FOOTER_STATE_BLANK
    }
    /**
     * When non-empty, this replaces noMoreDataHint in the no-more-data footer.
     */
    private String moreText;
    /**
     * A value of 0 means the footer text color is left as it is.
     */
    private int moreTextColor;
    /**
     * Only read in the FooterViewHolder constructor, so footers created before this is set get no
     * click listener.
     */
    private ICRecyclerView.LoadMoreClick loadMoreClick;

    public void setLoadMoreClick(ICRecyclerView.LoadMoreClick loadMoreClick){
        this.loadMoreClick = loadMoreClick;
    }

    public void setMoreText(String moreText, int moreTextColor){
        this.moreText = moreText;
        this.moreTextColor = moreTextColor;
    }

    /** 是否正在加载 */
    public boolean isLoading(){
        return footerState == FooterState.FOOTER_STATE_REFRESHING;
    }

    /**
     * These hints are string resource ids handed to TextView.setText(int); a null blankHint hides
     * the text in the blank state.
     */
    private Integer refreshingHint = R.string.load_more_refreshing_default;
    /** 加载完毕UI提示语*/
    private Integer noMoreDataHint = R.string.load_more_no_more_data_default;
    /** 空白UI提示语*/
    private Integer blankHint = R.string.load_more_blank_default;

    /**
     * Stays null until setFooterState is first called, and onBindViewHolder switches on it.
     */
    private FooterState footerState;

    /**
     * Decides whether getItemCount adds one position and whether the last position is reported as
     * the footer.
     */
    private boolean footerShown;
    /**
     * Only updates the fields and sends no adapter notification, so the caller must refresh the
     * adapter for the count change to show.
     */
    protected void setFooterState(FooterState state){
        footerState = state;
        switch (state){
            case FOOTER_STATE_HIDDEN:
                footerShown = false;
                break;
            case FOOTER_STATE_REFRESHING:
            case FOOTER_STATE_NO_MORE_DATA:
            case FOOTER_STATE_BLANK:
                footerShown = true;
                break;
        }
    }

    /** 设置脚部显示信息*/
    public void setHintForState(Integer value, FooterState state){

        // A HIDDEN state has no hint, so a value passed with it is ignored.
        switch (state){
            case FOOTER_STATE_REFRESHING:
                this.refreshingHint = value;
                break;
            case FOOTER_STATE_NO_MORE_DATA:
                this.noMoreDataHint = value;
                break;
            case FOOTER_STATE_BLANK:
                this.blankHint = value;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Footer rows come from custom_bottom_progressbar; every other view type goes to the
        // subclass.
        if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false);
            return new FooterViewHolder(view);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders are recognised by their class rather than by their position.
        if(holder instanceof ICRecyclerAdapter.FooterViewHolder){

            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            switch (footerState){
                case FOOTER_STATE_HIDDEN:
                    // Hidden collapses the whole footer view, not just its children.
                    footerViewHolder.footerView.setVisibility(View.GONE);
                    break;
                case FOOTER_STATE_REFRESHING:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.loadMoreText.setText(refreshingHint);
                    break;
                case FOOTER_STATE_NO_MORE_DATA:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    // For example, setMoreText("", color) counts as empty, so the no-more-data
                    // resource hint is shown instead.
                    if(TextUtils.isEmpty(moreText)){
                        footerViewHolder.loadMoreText.setText(noMoreDataHint);
                    }else {
                        footerViewHolder.loadMoreText.setText(moreText);
                    }
                    // With a color of 0 the text keeps its current color.
                    if(moreTextColor != 0){
                        footerViewHolder.loadMoreText.setTextColor(moreTextColor);
                    }
                    break;
                case FOOTER_STATE_BLANK:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    // A null blankHint hides the text, leaving an empty footer row with the
                    // progress bar hidden.
                    if(blankHint == null){
                        footerViewHolder.loadMoreText.setVisibility(View.GONE);
                    }else {
                        footerViewHolder.loadMoreText.setVisibility(View.VISIBLE);
                        footerViewHolder.loadMoreText.setText(blankHint);
                    }
                default:
                    break;
            }
        }else{

            // Unchecked cast: every non-footer holder must be the VH type the subclass created in
            // onCreateItemViewHolder.
            onBindItemViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 basic items and the footer shown, position 5 is the footer and positions
        // 0 to 4 go to the subclass; with the footer hidden, no position reaches 5.
        if(position == getBasicItemCount() && footerShown)
            return TYPE_FOOTER;
        return getBasicItemViewType(position);
    }

    public abstract int getBasicItemViewType(int position);

    @Override
    public int getItemCount() {
        // The footer adds exactly one position, and only while footerShown is true.
        return getBasicItemCount() + (footerShown ? 1: 0);
    }

    public abstract int getBasicItemCount();

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed.
        return position;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * A non-static inner class, so it can read the enclosing adapter's loadMoreClick.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public View footerView;
        public ProgressBar progressBar;
        public TextView loadMoreText;


        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView;
            progressBar = (ProgressBar) itemView.findViewById(R.id.bottom_progress_bar);
            loadMoreText = (TextView) itemView.findViewById(R.id.tvLoadMore);
            // The listener goes on the text view only, and only if a callback exists when this
            // holder is built.
            if(loadMoreClick != null)
                loadMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMoreClick.onClick();
                    }
                });
        }
    }
}
