/*
 * Holds a three-image row. ButterKnife fills imgOne to imgThree, and the constructor lists them in
 * that order in ivList. A pre-draw listener squares the first image once its width is known.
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

public class GoodsCenterStyleElevenHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgThree)
    SimpleDraweeView ivThree;
    @BindView(R.id.imgTwo)
    SimpleDraweeView ivTwo;
    @BindView(R.id.imgOne)
    SimpleDraweeView ivOne;

    /**
     * Index 0 is ivOne, 1 is ivTwo, 2 is ivThree.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyleElevenHolder(View itemView) {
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
                                // Square: 180 px wide gives 180 by 180. The new params carry no
                                // weight or margins, replacing whatever ivOne had, and the
                                // listener then detaches so this runs once per holder.
                                ivOne.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                ivOne.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
