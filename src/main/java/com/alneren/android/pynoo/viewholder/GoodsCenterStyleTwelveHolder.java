/*
 * Holds four image views bound by ButterKnife and makes the first one twice as tall as it is wide.
 * The constructor binds the views, lists them in ivList in order one to four, and calls
 * bindListener. bindListener waits for a pre-draw pass, because the width is 0 until layout.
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

public class GoodsCenterStyleTwelveHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    /**
     * The field is package-private so the binding class in this package can assign it directly.
     */
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;
    @BindView(R.id.imgFour)
    SimpleDraweeView ivFour;

    public GoodsCenterStyleTwelveHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        ivList.add(ivThree);
        ivList.add(ivFour);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int Width = ivOne.getWidth();
                // A width of 250 gives 250 by 500. Only ivOne is resized, and its previous weight
                // and margins are replaced.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(Width, Width * 2));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
