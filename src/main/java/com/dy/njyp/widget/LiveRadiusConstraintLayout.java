/*
 * Container that clips its children to a rounded rectangle and forces its height to a 16:9
 * portrait ratio of its width. Corner sizes come from RadiusConstraintLayout attributes at
 * construction or from the setters. dispatchDraw uses one uniform radius when it is above 0 and
 * otherwise the four per-corner values. The setters only store values, which take effect on the
 * next draw pass.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dy.njyp.R;

public class LiveRadiusConstraintLayout extends ConstraintLayout {
    /**
     * Radii in pixels as passed to Path; a radius above 0 overrides all four corner fields.
     */
    private int radius, leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius;

    public LiveRadiusConstraintLayout(Context context) {
        this(context, null);
    }

    public LiveRadiusConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRadiusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is accepted but not passed on, and only the attributes in attrs are read.
     */
    public LiveRadiusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // Values are read by position in the RadiusConstraintLayout styleable; each defaults to 0,
        // meaning a square corner.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusConstraintLayout);

        radius = a.getInt(2, 0);
        leftTopRadius = a.getInt(1, 0);
        rightTopRadius = a.getInt(4, 0);
        rightBottomRadius = a.getInt(3, 0);
        leftBottomRadius = a.getInt(0, 0);
        a.recycle();
    }

    /**
     * 设置圆角大小
     *
     * @param radius 圆角大小
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 设置左上角的圆角大小
     *
     * @param leftTopRadius 圆角大小
     */
    public void setLeftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }

    /**
     * 设置右上角的圆角大小
     *
     * @param rightTopRadius 圆角大小
     */
    public void setRightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }

    /**
     * 设置右下角的圆角大小
     *
     * @param rightBottomRadius 圆角大小
     */
    public void setRightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }

    /**
     * 设置左下角的圆角大小
     *
     * @param leftBottomRadius 圆角大小
     */
    public void setLeftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A new path is built on every draw from the measured size, so size and setter changes are
        // picked up without any caching.
        Path path = new Path();
        if (radius > 0) {
            RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // Path takes an x and a y radius per corner in the order top-left, top-right,
            // bottom-right, bottom-left, so each value appears twice.
            float[] radiusArray = {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            // Anti-alias and bitmap filtering are set on the canvas only in this per-corner
            // branch.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        // Clipping before super.dispatchDraw cuts every child drawn afterwards to the shape; the
        // view's own background, drawn earlier in draw(), is not clipped.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度取宽度按照9:16直播手机屏幕比例
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored. A width of 900px gives 900*16/9 = 1600px, and
        // integer division drops any fraction, so a width of 100 gives 177.
        int height = width * 16 / 9;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
