/*
 * Converts dp to pixels by display density, rounding half up: 7 dp at density 2.75 gives 19.
 */
package com.renvavel.fzsw.recycleview;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DimensionConvert {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
