/*
 * Holds a four-image row with a left, a middle and two right-hand images. ButterKnife fills them,
 * and ivList orders them left, middle, right top, right bottom. A one-shot pre-draw listener makes
 * the left image twice as tall as it is wide.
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

public class GoodsCenterStyleFourHolder extends RecyclerView.ViewHolder {

    /**
     * Field names count from the left: ivOne is left, ivTwo middle, ivThree right top and ivFour
     * right bottom.
     */
    @BindView(R.id.ivGoodsCenterStyleFourRightBottom)
    SimpleDraweeView ivFour;
    @BindView(R.id.ivGoodsCenterStyleFourRightTop)
    SimpleDraweeView ivThree;
    @BindView(R.id.ivGoodsCenterStyleFourMiddle)
    SimpleDraweeView ivTwo;
    @BindView(R.id.ivGoodsCenterStyleFourLeft)
    SimpleDraweeView ivOne;

    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleFourHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        ivList.add(ivFour);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int width = ivOne.getWidth();
                                // A 160 px wide left image becomes 160 by 320. The listener is
                                // removed at once, so later passes keep these params.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width * 2));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
