/*
 * Holds a single image view found by id. On its first pre-draw pass, it makes the view fill its
 * parent's width, with a height of one ninth of its measured width. The listener then removes
 * itself, so this runs once.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleTitleHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    public SimpleDraweeView ivOne;

    public GoodsCenterStyleTitleHolder(View itemView) {
        super(itemView);
        ivOne = (SimpleDraweeView) itemView.findViewById(R.id.tvGoodsCenterTitle);
        ivList.add(ivOne);
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                // -1 is MATCH_PARENT. A measured width of 1080 gives a height of 120, and integer
                // division truncates any remainder.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(-1, Width / 9));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
