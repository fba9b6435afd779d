/*
 * Holds the four image views of one recycler item and makes the left image square once layout has
 * given it a width. The constructor looks up each view and fills ivList. It then registers a
 * one-shot pre-draw listener that copies the left image's measured width into its height.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleTwoHolder extends RecyclerView.ViewHolder {
    /**
     * Filled in a fixed order, so index 0 is the left image, then right-top, right-bottom-left and
     * right-bottom-right.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<SimpleDraweeView>();
    SimpleDraweeView leftImage;
    SimpleDraweeView rightTopImage;
    SimpleDraweeView rightBottomLeftImage;
    SimpleDraweeView rightBottomRightImage;

    public GoodsCenterStyleTwoHolder(View itemView) {
        super(itemView);
        leftImage = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleTwoLeft);
        rightTopImage = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleTwoRightTop);
        rightBottomLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleTwoRightBottomLeft);
        rightBottomRightImage = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleTwoRightBottomRight);
        ivList.add(leftImage);
        ivList.add(rightTopImage);
        ivList.add(rightBottomLeftImage);
        ivList.add(rightBottomRightImage);
        // Runs last because the listener is attached to leftImage, which must already be assigned.
        squareLeftImage();
    } // end GoodsCenterStyleTwoHolder

    /**
     * 根据imageView的宽度，决定ImageView的高度
     */
    private void squareLeftImage(){
        leftImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Read in pre-draw, after measure and layout; in the constructor the width would
                // still be 0.
                int width = leftImage.getWidth();
                // New params of width by width, so 300px wide gives 300x300; margins or weight
                // from the layout file are not carried over.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                leftImage.setLayoutParams(layoutParams);
                // Removing itself stops the listener from resetting params on every later frame.
                leftImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
