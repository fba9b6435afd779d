/*
 * Holds a two-image row. ButterKnife binds imgOne and imgTwo, and ivList orders them ivOne then
 * ivTwo. A pre-draw listener resizes the first image to a square once its width is measured.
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

public class GoodsCenterStyleFourteenHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;

    /**
     * Filled only in the constructor, after binding, in the order ivOne then ivTwo.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleFourteenHolder(View itemView) {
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
                                // For example, 320 px wide gives 320 by 320. Detaching right after
                                // makes this a one-time resize.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
