/*
 * Grid layout manager whose vertical scrolling can be switched off at run time through
 * setScrollEnabled; all other GridLayoutManager behavior is unchanged.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置是否可以滚动
     * @param flag
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag ;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal grid still cannot scroll vertically even when
        // scrolling is enabled.
        return isScrollEnabled && super.canScrollVertically();
    }

}
