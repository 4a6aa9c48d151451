package com.bratetra.mobilenursesystem.utils;

import android.content.Context;

/**
 * dp、sp 转 px
 */
public class DensityUtils {

    /**
     * dp转px, rounded to the nearest pixel
     */
    public static int dp_px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * sp转px, following the user's font scale
     */
    public static int sp_px(Context context, int sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
