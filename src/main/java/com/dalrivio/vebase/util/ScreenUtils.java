package com.dalrivio.vebase.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width of the display in pixels, as the resources currently report it. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Height of the display in pixels, as the resources currently report it. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** dp to whole pixels, rounded to the nearest pixel (20dp at density 3 gives 60). */
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
