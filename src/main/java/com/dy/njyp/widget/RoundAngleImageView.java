/*
 * An image view that clips its drawing to a rounded rectangle. On each draw, onDraw builds a path
 * from cornerRadii() and clips the canvas to it around the normal image drawing; subclasses
 * override cornerRadii to round only some corners. The radius starts at 6dp.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片（封面）：四个角按同一半径裁圆，默认 6dp。未在布局中指定 scaleType 时按 centerCrop 填充。
 */
public class RoundAngleImageView extends AppCompatImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    protected float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        // The raw android:scaleType attribute is checked so that a scale type set in XML is not
        // overwritten by centerCrop.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    /** Corner radius in pixels. */
    public void setRadius(float radius) {
        // Negative values become 0, which makes onDraw skip clipping.
        this.radius = Math.max(0, radius);
        invalidate();
    }

    /** Radii for the 4 corners, clockwise from top-left, as {x, y} pairs. */
    protected float[] cornerRadii() {
        // Eight values, an x and a y radius for each corner, in the order Path.addRoundRect
        // expects.
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a zero size or a zero radius the image is drawn without clipping.
        if (getWidth() == 0 || getHeight() == 0 || radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii(), Path.Direction.CW);
        // Saving and restoring to the saved count limits the clip to the image drawing done by
        // super.onDraw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
