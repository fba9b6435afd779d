/*
 * Holds a single-image row. It finds the image by id and puts it alone in ivList. Once the row is
 * laid out, the image fills the parent's width and its height is fixed to a quarter of its width.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alneren.android.pynoo.R;

import java.util.ArrayList;

public class GoodsCenterStyleFiveHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView image;

    public ArrayList<SimpleDraweeView> ivList  = new ArrayList<>();

    public GoodsCenterStyleFiveHolder(View itemView) {
        super(itemView);
        // Plain lookup without ButterKnife; a missing id leaves image null, and the listener setup
        // below then fails with NullPointerException.
        image = (SimpleDraweeView) itemView.findViewById(R.id.ivStyleFive);
        ivList.add(image);
        image
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                int width = image.getWidth();
                                image.setLayoutParams(
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, width / 4));
                                image.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
    }
}
