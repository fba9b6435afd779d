/*
 * Holds three image views from one row and gives all of them the same size, based on the first
 * one's measured width. The constructor finds the views by id and puts them in ivList in
 * left-to-right order. It then registers a pre-draw listener, because getWidth is still 0 while
 * the constructor runs.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleOneHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    SimpleDraweeView ivOne, ivTwo, ivThree;

    public GoodsCenterStyleOneHolder(View itemView) {
        super(itemView);
        ivOne = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleOne);
        ivTwo = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleTwo);
        ivThree = (SimpleDraweeView) itemView.findViewById(R.id.ivGoodsCenterStyleThree);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        bindListener();
    }

    private void bindListener() {
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                for (SimpleDraweeView iv : ivList) {
                    // Each image gets a fresh params object with weight 1, so a width of 360 gives
                    // 360 by 720; any margins set in the layout are lost.
                    iv.setLayoutParams(new LinearLayout.LayoutParams(Width, Width * 2, 1));
                }
                // Removing the listener makes the resize happen once. Returning true still lets
                // this frame draw, and the new params take effect on the next layout pass.
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
