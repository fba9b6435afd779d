/*
 * Converts density-independent pixels to whole pixels using the display density of the given
 * context's resources.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px，四舍五入，例如密度 3.0 时 48dp 得到 144px。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
