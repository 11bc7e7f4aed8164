/*
 * Returns the fraction, from 0 to 1, of a view's height or width that getLocalVisibleRect reports
 * as on screen. A null view or one that is not visible at all gives 0.
 */
package com.dy.njyp.util;

import android.graphics.Rect;
import android.view.View;

public class AutoPlayUtils {

    /**
     * 获取视图纵向可见比例
     */
    public static float getViewVisiblePercent(View view) {
        if (view == null) {
            return 0;
        }
        float totalHeight = view.getHeight();
        Rect rect = new Rect();
        boolean isVisible = view.getLocalVisibleRect(rect);
        if (!isVisible) {
            return 0;
        }
        float visibleArea = (rect.bottom - rect.top);
        // Example: a view 400 px tall whose visible rect runs from top 100 to bottom 400 gives 300
        // / 400 = 0.75.
        return visibleArea / totalHeight;
    }

    //横向可见比例
    public static float getViewVisiblePercentWithHorizontal(View view) {
        if (view == null) {
            return 0;
        }
        float totalWidth = view.getWidth();
        Rect rect = new Rect();
        boolean isVisible = view.getLocalVisibleRect(rect);
        if (!isVisible) {
            return 0;
        }
        float visibleArea = (rect.right - rect.left);
        // Same calculation on the horizontal axis, using the visible rect's width against the
        // view's full width.
        return visibleArea / totalWidth;
    }
}
