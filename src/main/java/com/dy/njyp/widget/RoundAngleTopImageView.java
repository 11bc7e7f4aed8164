/*
 * Rounds only the top-left and top-right corners, reusing the parent's clipping with different
 * corner radii.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有上面两个角是圆角的图片（卡片顶部的封面）。
 */
public class RoundAngleTopImageView extends RoundAngleImageView {

    public RoundAngleTopImageView(Context context) {
        super(context);
    }

    public RoundAngleTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleTopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float[] cornerRadii() {
        // The bottom-right and bottom-left pairs are zero, so those corners stay square.
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }
}
