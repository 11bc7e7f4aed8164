/*
 * An ImageView clipped to a rounded rectangle, with either one radius for all corners or four
 * separate corner radii. The values come from XML or the setters, and draw rebuilds the clip path
 * from the measured size on every frame before the ImageView drawing runs, so background and image
 * are both clipped.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dy.njyp.R;

public class RadiusImageView extends ImageView {
    
    /**
     * When above 0 this wins and the per-corner fields are ignored.
     */
    private float radius;
    private float leftTopRadius;
    private float rightTopRadius;
    private float rightBottomRadius;
    private float leftBottomRadius;
    
    public RadiusImageView(Context context) {
        this(context, null);
    }
    
    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    
    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView);
        // getDimension converts units such as dp to pixels, so an 8dp radius at density 2 gives
        // 16f; the indices are fixed positions in the styleable array.
        this.radius = typedArray.getDimension(2, 0f);
        this.leftTopRadius = typedArray.getDimension(1, 0f);
        this.rightTopRadius = typedArray.getDimension(4, 0f);
        this.rightBottomRadius = typedArray.getDimension(3, 0f);
        this.leftBottomRadius = typedArray.getDimension(0, 0f);
        typedArray.recycle();
    }
    
    /**
     * None of the setters invalidate, so a change shows on the next draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
    
    public void setLeftTopRadius(float leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }
    
    public void setRightTopRadius(float rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }
    
    public void setRightBottomRadius(float rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }
    
    public void setLeftBottomRadius(float leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }
    
    private Paint mShadePaint = new Paint();
    private Bitmap mRoundBitmap;
    
    
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        if (radius > 0) {
            RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // Eight values, an x,y pair for each corner clockwise from top-left; with rightBottom
            // 20 and all others 0 only the bottom-right corner is curved.
            float[] radiusArray = {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius,
                    rightBottomRadius, leftBottomRadius, leftBottomRadius};
            path.addRoundRect(rect, radiusArray, Path.Direction.CW);
            
            // 抗锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        // The clip is set before super.draw so everything ImageView paints stays inside the path.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
