/*
 * Builds a full-screen popup that shows one row of share targets and an optional second row, with
 * cells filled by ShareItemAdapter from id arrays. A tap on a cell passes the popup and that
 * cell's share id to ShareCallback, and the caller decides whether to dismiss. A tap on the root
 * layout, or anywhere outside the popup, closes it. show() anchors the popup at the bottom of the
 * parent.
 */
package com.alneren.android.pynoo.components.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alneren.android.pynoo.R;

public class SharePopupWindow extends PopupWindow {

    /**
     * shareIds must not be null, because its length sizes the first grid. otherShareIds may be
     * null or empty, which hides the second row. context must be an Activity, because
     * setupGridView reads its display metrics.
     */
    public SharePopupWindow(Context context, String title, final int[] shareIds, final int[] otherShareIds, final ShareCallback callback) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_share_main, null);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        GridView gridView = rootView.findViewById(R.id.gridView);
        // The first row uses 68dp per item and 65dp columns. For example, 4 items at density 2
        // give a grid 544px wide with 130px columns.
        this.setupGridView((Activity) context, gridView, shareIds.length, 68, 65);

        ShareItemAdapter shareItemAdapter = new ShareItemAdapter(context, shareIds);

        gridView.setAdapter(shareItemAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The callback receives the share id, not the position, so it can act without
                // knowing the order of the array.
                callback.onSelectedShareItem(SharePopupWindow.this, shareIds[position]);
            }

        });

        // The divider and the second row stay hidden unless there is at least one other id.
        if (otherShareIds != null && otherShareIds.length > 0) {

            rootView.findViewById(R.id.linearView).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.linearOther)).setVisibility(View.VISIBLE);

            GridView gridViewOther = rootView.findViewById(R.id.gridViewOther);
            // The second row leaves a little more room per item (70dp) than the first, with the
            // same column width.
            this.setupGridView((Activity) context, gridViewOther, otherShareIds.length, 70, 65);

            ShareItemAdapter shareItemAdapterOther = new ShareItemAdapter(context, otherShareIds);
            gridViewOther.setAdapter(shareItemAdapterOther);
            gridViewOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    callback.onSelectedShareItem(SharePopupWindow.this, otherShareIds[position]);
                }

            });
        }

        TextView tvSharePrompt = rootView
                .findViewById(R.id.textView);

        // With no title, the prompt is made invisible and its height set to 0, because INVISIBLE
        // alone would still keep its space in the layout.
        if (title != null) {
            tvSharePrompt.setText(title);
        } else {
            tvSharePrompt.setVisibility(View.INVISIBLE);
            android.view.ViewGroup.LayoutParams lp = tvSharePrompt.getLayoutParams();
            lp.height = 0;
        }

        // Focus, a non-null background and outside-touchable together let a tap outside the window
        // or the back key dismiss the popup.
        this.setFocusable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.share_pop_window_animation);

        // 给根布局添加listener，撤销popwindow
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Lays out a single row: the number of columns equals count, and the grid width is itemWidth
     * dp times count. With NO_STRETCH the columns keep their set width instead of filling any
     * spare room.
     */
    private void setupGridView(Activity context, GridView gridView, int count, int itemWidth, int columnWidth) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        float density = displayMetrics.density;
        LinearLayout.LayoutParams paramsInner = new LinearLayout.LayoutParams(
                (int) (itemWidth * count * density), LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(paramsInner);
        gridView.setColumnWidth((int) (columnWidth * density));// 设置列表项宽
        // This spacing is 4 raw pixels, not dp.
        gridView.setHorizontalSpacing(4); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count); // 设置列数量=列表集合数
    }

    /**
     * Shows the popup at the bottom of the window that holds parent, with no offset.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 内部接口
     */
    public interface ShareCallback {
        /**
         * Called on each cell tap with the share id of the tapped cell.
         */
        void onSelectedShareItem(SharePopupWindow sharePopupWindow, int shareId);
    }
}
