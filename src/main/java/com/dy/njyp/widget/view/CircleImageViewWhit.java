/*
 * Subclass of CircleImageView that sets a white border in its constructor. The shorter
 * constructors chain to the three-argument one, so every way of creating it gets the border.
 */
package com.dy.njyp.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dy.njyp.widget.CircleImageView;

/**
 * 带 1dp 白色描边的圆形头像（视频页上的作者头像等）。
 */
public class CircleImageViewWhit extends CircleImageView {

    public CircleImageViewWhit(Context context) {
        this(context, null);
    }

    public CircleImageViewWhit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageViewWhit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBorderColor(0xFFFFFFFF);
        // One dp in pixels, e.g. 3 px at density 3.
        setBorderWidth(context.getResources().getDisplayMetrics().density);
    }
}
