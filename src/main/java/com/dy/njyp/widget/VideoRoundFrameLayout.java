/*
 * Extends the video container so that its children are drawn inside a rounded rectangle. Corner
 * sizes come from layout attributes or from setters, and each setter redraws the view. When the
 * single radius is above zero it rounds every corner equally and the four per-corner values are
 * ignored. On rotation the background stays transparent, replacing the black background the parent
 * class sets in landscape.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dy.njyp.R;

/**
 * 带圆角的视频布局
 */
public class VideoRoundFrameLayout extends VideoFrameLayout {
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;

    public VideoRoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoRoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    void initAttrs(Context context, AttributeSet attrs) {
        // Values are read by raw index into the styleable array: 4 is the uniform radius, and 0 to
        // 3 are the per-corner radii. A missing attribute gives 0, meaning no rounding.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoFrameLayoutRound);
        radius = a.getDimensionPixelSize(4, 0);
        leftTopRadius = a.getDimensionPixelSize(1, 0);
        rightTopRadius = a.getDimensionPixelSize(3, 0);
        rightBottomRadius = a.getDimensionPixelSize(2, 0);
        leftBottomRadius = a.getDimensionPixelSize(0, 0);
        // A TypedArray must be recycled after use, and none of its values are read after this
        // point.
        a.recycle();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setLeftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
        invalidate();
    }

    public void setRightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
        invalidate();
    }

    public void setRightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
        invalidate();
    }

    public void setLeftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
        invalidate();
    }

    /**
     * The clip is set before super.dispatchDraw, so every child, the video and the controls
     * included, is drawn only inside the path. Measured size is used, so a zero size gives an
     * empty clip.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //在这里裁剪我们的view
        Path path = new Path();
        //通过path的addRoundRect生成圆角裁剪路径
        if (radius > 0) {
            //圆角
            RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        } else {
            //四个圆角
            RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // Android expects x and y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left. For example, leftTop 20 with the others 0 rounds only the top-left
            // corner by 20 px.
            float[] floats = new float[]{
                    leftTopRadius, leftTopRadius,
                    rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius,
                    leftBottomRadius, leftBottomRadius};
            path.addRoundRect(rectF, floats, Path.Direction.CW);
            //做一些抗锯齿的处理
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // The anti-aliasing draw filter is set only on the per-corner path, not when the
            // uniform radius is used.
            canvas.setDrawFilter(drawFilter);
        }
        //使用path来做裁剪
        canvas.clipPath(path);
        //将布局内容绘制到裁剪好的path上
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the parent's handler, so in landscape the parent's black background is
        // replaced straight away by transparent.
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }
}
