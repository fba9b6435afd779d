/*
 * Holds the ad row's pager and page indicator, looked up once by id from the row view so they can
 * be reused on each bind.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.autoscrollviewpager.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class AdsHolder extends RecyclerView.ViewHolder {
    public AutoScrollViewPager viewPager;
    public CirclePageIndicator indicator;

    public AdsHolder(View itemView) {
        super(itemView);
        // Plain findViewById with casts: a missing id leaves the field null, and a view of another
        // type fails here with ClassCastException.
        viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.adViewPager);
        indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
    }
}
