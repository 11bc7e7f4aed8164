/*
 * A plain View that adds no drawing and only overrides the horizontal scroll query.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 始终报告可以横向滚动的 View
 */
public class ScrollHorizontalView extends View {
    
    public ScrollHorizontalView(Context context) {
        this(context, null);
    }
    
    public ScrollHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ScrollHorizontalView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public ScrollHorizontalView(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    public boolean canScrollHorizontally(int direction) {
        // True for both negative and positive directions, so a parent that asks its children
        // before taking a horizontal drag leaves the drag alone over this view.
        return true;
    }
}
