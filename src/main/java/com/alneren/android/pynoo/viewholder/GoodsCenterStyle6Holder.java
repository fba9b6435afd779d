/*
 * Holds a four-image row. ButterKnife fills the four image fields, and the constructor gathers
 * them into ivList in display order. A one-shot pre-draw listener then squares the first image to
 * its measured width.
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

public class GoodsCenterStyle6Holder extends RecyclerView.ViewHolder {

    @BindView(R.id.img1)
    SimpleDraweeView iv1;
    @BindView(R.id.img2)
    SimpleDraweeView iv2;
    @BindView(R.id.img3)
    SimpleDraweeView iv3;
    @BindView(R.id.img4)
    SimpleDraweeView iv4;

    /**
     * Index 0 to 3 hold img1 to img4, in the order they are added below.
     */
    public ArrayList<SimpleDraweeView> ivList = new ArrayList<>();

    public GoodsCenterStyle6Holder(View itemView) {
        super(itemView);
        // Must run before the list is filled and before bindListener, since both read the fields;
        // otherwise the list would hold nulls and iv1 would fail.
        ButterKnife.bind(this, itemView);
        ivList.add(iv1);
        ivList.add(iv2);
        ivList.add(iv3);
        ivList.add(iv4);
        bindListener();
    }

    protected void bindListener() {
        iv1.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Runs after layout, so the width is already measured; for
                                // example, 300 px wide gives 300 by 300 params. The listener then
                                // removes itself so the resize happens only once.
                                int width = iv1.getWidth();
                                iv1.setLayoutParams(
                                        new LinearLayout.LayoutParams(width, iv1.getWidth()));
                                iv1.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
