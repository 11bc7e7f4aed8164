/*
 * A ConstraintLayout whose children are clipped to a rounded rectangle. Radii come from XML
 * attributes or the setters, and dispatchDraw builds the clip path from them on every draw, so the
 * layout's own background, drawn before dispatchDraw, is not clipped.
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

public class RadiusConstraintLayout extends ConstraintLayout {
    /**
     * Uniform corner radius; when above 0 it overrides the four per-corner values.
     */
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    
    public RadiusConstraintLayout(Context context) {
        this(context, null);
    }
    
    public RadiusConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RadiusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public RadiusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusConstraintLayout);
        // Read with getInt, so each radius is a plain integer used directly as pixels, and looked
        // up by fixed indices that must match the attribute order of the styleable array.
        this.radius = typedArray.getInt(2, 0);
        this.leftTopRadius = typedArray.getInt(1, 0);
        this.rightTopRadius = typedArray.getInt(4, 0);
        this.rightBottomRadius = typedArray.getInt(3, 0);
        this.leftBottomRadius = typedArray.getInt(0, 0);
        typedArray.recycle();
    }
    
    /**
     * Setters only store the value; the new shape appears on the next redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
    
    public void setLeftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }
    
    public void setRightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }
    
    public void setRightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }
    
    public void setLeftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        if (radius > 0) {
            RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // Path expects an x,y radius pair per corner, clockwise from top-left; with leftTop 12
            // and the rest 0 only the top-left corner is rounded, and all zeros give a plain
            // rectangle.
            float[] radiusArray = {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                    rightBottomRadius, leftBottomRadius, leftBottomRadius};
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            
            // 抗锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
