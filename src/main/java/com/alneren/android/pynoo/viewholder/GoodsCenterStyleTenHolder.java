/*
 * Holds two image views bound by ButterKnife and sets the first one's height to a third of its
 * width before it is first drawn. After binding, both views go into ivList, and bindListener
 * registers a pre-draw listener that removes itself after one pass.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleTenHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;

    public GoodsCenterStyleTenHolder(View itemView) {
        super(itemView);
        // ivList depends on this call having already filled ivOne and ivTwo.
        ButterKnife.bind(this, itemView);
        ivList.add(ivOne);
        ivList.add(ivTwo);
        bindListener();
    }

    protected void bindListener() {
        ivOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // This edits the existing params rather than replacing them, so ivOne keeps its
                // width, weight and margins. For a width of 900 the height becomes 300.
                ViewGroup.LayoutParams layoutParams = ivOne.getLayoutParams();
                layoutParams.height = ivOne.getWidth() / 3;
                ivOne.setLayoutParams(layoutParams);
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
