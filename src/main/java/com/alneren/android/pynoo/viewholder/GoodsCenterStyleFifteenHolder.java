/*
 * Holds a two-image row. ButterKnife fills imgOne and imgTwo, and ivList keeps them in that order.
 * A one-shot pre-draw listener sets the first image's height equal to its measured width.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleFifteenHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;

    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleFifteenHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int width = ivOne.getWidth();
                                // For example, 240 px wide becomes 240 by 240. Returning true lets
                                // this frame draw, and setLayoutParams requests another layout,
                                // which the removed listener no longer sees.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
