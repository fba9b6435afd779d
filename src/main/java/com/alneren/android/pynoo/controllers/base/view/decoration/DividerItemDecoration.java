/*
 * getItemOffsets reserves size pixels before and after each item, and onDraw paints a rectangle in
 * exactly that space. Both use the same before and after rules, so gaps and lines always match.
 * Any orientation other than 1 is treated as horizontal.
 */
package com.alneren.android.pynoo.controllers.base.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alneren.android.pynoo.R;

/**
 * A divider between the rows of a list (orientation 1, vertical) or its columns (0), optionally also above the
 * first row and below the last, of the given thickness in pixels (1 by default).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final boolean showFirst;
    private final boolean showLast;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, false, false);
    }

    public DividerItemDecoration(Context context, int orientation, boolean showFirst, boolean showLast) {
        this(context, orientation, showFirst, showLast, 1);
    }

    public DividerItemDecoration(Context context, int orientation, boolean showFirst, boolean showLast, int size) {
        this.orientation = orientation;
        this.showFirst = showFirst;
        this.showLast = showLast;
        // Values of 0 or below become 1, so there is always a visible line.
        this.size = Math.max(1, size);
        paint.setColor(ContextCompat.getColor(context, R.color.text_color_dividers));
    }

    private boolean before(int position) {
        // Only the first item can get space before it, and only with showFirst.
        return position == 0 && showFirst;
    }

    private boolean after(int position, int count) {
        // For example, with 3 items and showLast false, positions 0 and 1 get a trailing divider
        // and position 2 does not, so lines appear only between items.
        return position < count - 1 || showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report -1; for that view before is false, and after is
        // true while there are items.
        int position = parent.getChildAdapterPosition(view);
        // Uses the state's count, which matches the layout pass in progress rather than the
        // adapter's latest data.
        int count = state.getItemCount();
        int start = before(position) ? size : 0;
        int end = after(position, count) ? size : 0;
        if (orientation == 1) outRect.set(0, start, 0, end);
        else outRect.set(start, 0, end, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (orientation == 1) {
                // The line above the first child sits in the top offset reserved in
                // getItemOffsets, outside the child's own bounds.
                if (before(position)) c.drawRect(child.getLeft(), child.getTop() - size, child.getRight(), child.getTop(), paint);
                // The line sits just below the child in its bottom offset; it is as wide as the
                // child, not the whole list.
                if (after(position, count)) c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                // The horizontal case does the same along the x axis, to the left and right of
                // each child.
                if (before(position)) c.drawRect(child.getLeft() - size, child.getTop(), child.getLeft(), child.getBottom(), paint);
                if (after(position, count)) c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
