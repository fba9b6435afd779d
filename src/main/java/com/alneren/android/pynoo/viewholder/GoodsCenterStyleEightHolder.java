/*
 * Holds a five-image row. ButterKnife fills the image fields, and the constructor lists them from
 * imgOne to imgFive in ivList. A one-shot pre-draw listener makes the first image twice as tall as
 * it is wide.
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

public class GoodsCenterStyleEightHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgFive)
    SimpleDraweeView ivFive;
    @BindView(R.id.imgFour)
    SimpleDraweeView ivFour;
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;

    /**
     * Order is ivOne to ivFive, regardless of the field declaration order above.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleEightHolder(View itemView) {
        super(itemView);
        // Binding must come before the list adds and the listener setup, which both read the
        // fields.
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        ivList.add(ivFour);
        ivList.add(ivFive);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int width = ivOne.getWidth();
                                // With a measured width of 200 px, the params become 200 by 400.
                                // Removing the listener right after stops it from running again on
                                // later draw passes.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width * 2));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
