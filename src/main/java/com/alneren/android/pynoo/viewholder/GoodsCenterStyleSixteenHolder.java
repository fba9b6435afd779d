/*
 * Holds four image views bound by ButterKnife and makes the first one half as tall as it is wide
 * on the first pre-draw pass. The constructor binds the views, lists them in ivList in order one
 * to four, and then calls bindListener. The size has to wait until layout, because the width is 0
 * before then.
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

public class GoodsCenterStyleSixteenHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    /**
     * Fields are package-private so the binding class can assign them; ivList order matches the
     * image ids.
     */
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;
    @BindView(R.id.imgFour)
    SimpleDraweeView ivFour;

    public GoodsCenterStyleSixteenHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        ivList.add(ivFour);
        bindListener();
    }


    protected void bindListener() {
        // The listener is registered on ivFour's observer, yet only ivOne is measured and resized.
        ivFour.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                // A width of 600 gives 600 by 300. The new params object replaces any weight or
                // margins ivOne had.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(Width, Width / 2));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
