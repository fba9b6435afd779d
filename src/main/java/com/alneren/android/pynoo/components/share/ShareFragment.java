/*
 * Builds a share sheet with one grid of share item ids and, optionally, a second grid of action
 * ids; both grids forward the tapped id to a SharePopupWindow.ShareCallback. setArguments copies
 * the bundle into fields, so arguments must be set before onCreateView runs. setShareCallback must
 * be called before any item is tapped, because the grid listeners call the callback directly.
 * configureGrid sizes each grid as a single row.
 */
package com.alneren.android.pynoo.components.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;

public class ShareFragment extends YCBaseFragment {

    public static final String SHARE_ITEMS = "shareItems";
    public static final String ACTION_ITEMS = "actionItems";
    public static final String TITLE = "title";

    private int[] shareItems;
    private int[] actionItems;
    private String title;
    private SharePopupWindow.ShareCallback shareCallback;
    private boolean isFriendShare=false;

    public void setShareCallback(SharePopupWindow.ShareCallback callback) {
        shareCallback = callback;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Log.d("ShareFragment", args.toString());

        this.title = args.getString(TITLE);
        this.shareItems = args.getIntArray(SHARE_ITEMS);
        if (args.containsKey(ACTION_ITEMS)) {
            this.actionItems = args.getIntArray(ACTION_ITEMS);
        }
        if(args.containsKey("IsFriendShare")){
            this.isFriendShare = args.getBoolean("IsFriendShare");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View shareView;
        // IsFriendShare picks between two layouts; both must contain the view ids looked up below.
        if (isFriendShare){
             shareView = inflater.inflate(R.layout.popup_share_friend_main, container, false);
        }else {
             shareView = inflater.inflate(R.layout.popup_share_main, container, false);
        }
        // Without share items, the inflated layout is returned as it is, with no grids and no
        // title handling.
        if (this.shareItems == null) return shareView;

        GridView actionGV = (GridView) shareView.findViewById(R.id.gridView);
        this.configureGrid((Activity)mContext,actionGV,shareItems.length,75,70);


        ShareItemAdapter adapter = new ShareItemAdapter(mContext, shareItems);
        actionGV.setAdapter(adapter);
        actionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes a null view and the id stored at the tapped position.
                shareCallback.onSelectedShareItem(null,shareItems[position]);
            }
        });

        // The second grid and its divider are shown only for a non-empty action array.
        if (actionItems != null && actionItems.length > 0) {
            shareView.findViewById(R.id.linearView).setVisibility(View.VISIBLE);
            ((LinearLayout) shareView.findViewById(R.id.linearOther)).setVisibility(View.VISIBLE);
            GridView otherActionGV = (GridView) shareView.findViewById(R.id.gridViewOther);
            this.configureGrid((Activity) mContext, otherActionGV, actionItems.length, 80, 70);

            ShareItemAdapter otherAdapter = new ShareItemAdapter(mContext, actionItems);
            otherActionGV.setAdapter(otherAdapter);

            otherActionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    shareCallback.onSelectedShareItem(null,actionItems[position]);
                }
            });
        }


        TextView titleTV = (TextView) shareView.findViewById(R.id.textView);
        // A set title wraps its content; a null title is made invisible and zero-height so it
        // takes no space.
        if (this.title != null) {
            titleTV.setText(this.title);
            titleTV.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            titleTV.setVisibility(View.INVISIBLE);
            titleTV.setHeight(0);
        }

        return shareView;
    }

    /**
     * Sets the grid width to width × count × density pixels with count columns, each padding ×
     * density wide. For example, 4 items with width 75 and padding 70 at density 2 give a
     * 600-pixel grid with 140-pixel columns. The spacing of 5 is in raw, unscaled pixels, and
     * NO_STRETCH keeps the columns at that width.
     */
    private void configureGrid(Activity context, GridView grindViewData, int count, int width, int padding) {
        float density = 1;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        grindViewData.setLayoutParams(new LinearLayout.LayoutParams((int) (width * count * density), LinearLayout.LayoutParams.MATCH_PARENT));

        grindViewData.setColumnWidth((int) (padding * density));
        grindViewData.setHorizontalSpacing(5);
        grindViewData.setStretchMode(GridView.NO_STRETCH);
        grindViewData.setNumColumns(count);
    }
}
