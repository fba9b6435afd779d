/*
 * Wraps a row containing a grid and exposes the GridView found by the id gvSupport to the code
 * that fills the row.
 */
package com.alneren.android.pynoo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alneren.android.pynoo.R;

public class GoodsCenterStyleSupportHolder extends RecyclerView.ViewHolder {

    public GridView gridView;

    public GoodsCenterStyleSupportHolder(View itemView) {
        super(itemView);
        gridView = (GridView) itemView.findViewById(R.id.gvSupport);
    }
}
