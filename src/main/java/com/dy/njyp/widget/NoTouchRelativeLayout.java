/*
 * Passes every constructor form straight to RelativeLayout and overrides nothing, so it measures,
 * lays out, draws and handles touch events exactly as a plain RelativeLayout does.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NoTouchRelativeLayout extends RelativeLayout {
    
    /**
     * 构造方法
     */
    public NoTouchRelativeLayout(Context context) {
        super(context);
    }
    
    /**
     * 构造方法
     */
    public NoTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 构造方法
     */
    public NoTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * 构造方法
     */
    public NoTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument RelativeLayout constructor exists only from API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
