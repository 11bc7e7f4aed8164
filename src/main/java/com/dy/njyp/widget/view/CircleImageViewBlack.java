/*
 * Subclass of CircleImageView that sets a black border in its constructor. The shorter
 * constructors chain to the three-argument one, so every way of creating it gets the border.
 */
package com.dy.njyp.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dy.njyp.widget.CircleImageView;

/**
 * 带 1dp 黑色描边的圆形头像。
 */
public class CircleImageViewBlack extends CircleImageView {

    public CircleImageViewBlack(Context context) {
        this(context, null);
    }

    public CircleImageViewBlack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBorderColor(0xFF000000);
        // One dp in pixels, e.g. 3 px at density 3.
        setBorderWidth(context.getResources().getDisplayMetrics().density);
    }
}
