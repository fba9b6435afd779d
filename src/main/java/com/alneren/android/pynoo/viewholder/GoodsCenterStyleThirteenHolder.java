/*
 * Holds three image views bound by ButterKnife and turns the first one into a square sized by its
 * measured width. The constructor binds the views, lists them in ivList in order, and then
 * registers a pre-draw listener that fires once. The listener is needed because the width is only
 * known after layout.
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

public class GoodsCenterStyleThirteenHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;

    public GoodsCenterStyleThirteenHolder(View itemView) {
        super(itemView);
        // Binding must happen before the list adds, or ivList would hold nulls.
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                // Both sides take ivOne's width, for example 320 by 320. Weight and margins are
                // dropped along with the old params object.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(Width, Width));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
