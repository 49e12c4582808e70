/*
 * Turns dp into px and back with the screen density, rounding to the nearest whole number.
 */
package com.eldeza.app.util;

import android.content.Context;

/**
 * dp / px conversion.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 10 dp at density 2.75 is 27.5, plus 0.5, cast to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 28 px at density 2.75 is about 10.18, plus 0.5, cast to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
