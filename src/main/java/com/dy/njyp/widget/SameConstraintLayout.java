/*
 * A ConstraintLayout measured with its height fixed to the width it is offered, which makes it
 * square.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SameConstraintLayout extends ConstraintLayout {
    
    public SameConstraintLayout(Context context) {
        this(context, null);
    }
    
    public SameConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SameConstraintLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public SameConstraintLayout(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes an EXACTLY spec equal to the width spec's size: offered 300px wide, it is
        // 300px tall; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
