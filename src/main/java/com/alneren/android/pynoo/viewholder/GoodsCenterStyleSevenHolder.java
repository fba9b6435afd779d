/*
 * Holds two image views bound by ButterKnife and makes the first one half as tall as it is wide.
 * After binding, both views go into ivList, and bindListener registers a one-shot pre-draw
 * listener. The listener waits because the width is known only after layout.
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

public class GoodsCenterStyleSevenHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    /**
     * The field is package-private because the binding class in this package assigns it directly.
     */
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;

    public GoodsCenterStyleSevenHolder(View itemView) {
        super(itemView);
        // Binding has to come before the list adds; otherwise ivList would hold nulls.
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                // Integer division truncates, so a width of 721 gives a height of 360.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(Width, Width / 2));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
