/*
 * Clips the image to the largest circle that fits the view and can stroke a border on its edge.
 * The border setters store their value and invalidate; onDraw rebuilds the clip path from the
 * current size on every draw.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片（头像）：内容裁成内切圆，可选描边。未在布局中指定 scaleType 时按 centerCrop 填充。
 */
public class CircleImageView extends AppCompatImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The centerCrop default is set here, and only an android:scaleType written in the layout
        // overrides it.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Border in pixels; 0 draws none. */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        // A 100x80 view gives a circle of radius 40 centred at (50, 40).
        float radius = Math.min(w, h) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // Drawn after the restore so the clip doesn't cut the stroke. The stroke is centred on its
        // path, so shrinking the radius by half the width keeps it inside: radius 40 with width 4
        // draws at 38, covering 36 to 40.
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
