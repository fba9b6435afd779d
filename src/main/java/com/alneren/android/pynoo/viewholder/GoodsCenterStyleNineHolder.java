/*
 * Holds a three-image row. ButterKnife fills the fields, and ivList orders them ivOne, ivTwo,
 * ivThree whatever their declaration order. A one-shot pre-draw listener makes the first image
 * half as tall as it is wide.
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

public class GoodsCenterStyleNineHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;

    /**
     * Index 0 is ivOne, 1 is ivTwo, 2 is ivThree.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleNineHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int width = ivOne.getWidth();
                                // Integer division: 300 px wide gives 300 by 150, and 301 px also
                                // gives a height of 150. Removing the listener afterwards makes
                                // this run once.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
