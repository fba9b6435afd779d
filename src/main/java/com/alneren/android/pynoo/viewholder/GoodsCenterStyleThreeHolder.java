/*
 * Holds the left, middle and right image views of a row as ivOne, ivTwo and ivThree, and makes the
 * left one square. After ButterKnife binds the fields, they are listed in ivList in that order. A
 * one-shot pre-draw listener then copies ivOne's measured width into its height.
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

public class GoodsCenterStyleThreeHolder extends RecyclerView.ViewHolder {
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();
    /**
     * The field names do not follow the ids: left is ivOne, middle is ivTwo, right is ivThree.
     */
    @BindView(R.id.ivGoodsCenterStyleThreeLeft)
    SimpleDraweeView ivOne;
    @BindView(R.id.ivGoodsCenterStyleThreeMiddle)
    SimpleDraweeView ivTwo;
    @BindView(R.id.ivGoodsCenterStyleThreeRight)
    SimpleDraweeView ivThree;

    public GoodsCenterStyleThreeHolder(View itemView) {
        super(itemView);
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
                // A width of 300 gives 300 by 300; the replaced params lose any weight or margins.
                ivOne.setLayoutParams(new LinearLayout.LayoutParams(Width, Width));
                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
