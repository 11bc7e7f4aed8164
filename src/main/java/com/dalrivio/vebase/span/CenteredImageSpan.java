/*
 * Image span that centres its drawable on the text line unless the alignment is baseline or
 * bottom; in those two cases ImageSpan's own sizing and drawing are used. getSize reports the
 * width and, when given metrics, reshapes the line to the drawable's height. draw then translates
 * the canvas so the drawable sits midway between the line's top and bottom.
 */
package com.dalrivio.vebase.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 绘制居中图像
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, final int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CenteredImageSpan(Context context, final Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Context context, final Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public CenteredImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    /**
     * Any alignment other than baseline or bottom takes the centring path, not only this value.
     */
    public static final int ALIGN_CENTER = 2;

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        if (mVerticalAlignment == ALIGN_BASELINE || mVerticalAlignment == ALIGN_BOTTOM) {
            return super.getSize(paint, text, start, end, fm);
        } else {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // 以图像中心为准，整体向下偏移四分之一字体高度
                int bottom = drHeight / 2 - fontHeight / 4;
                // With drawable height 60 and font height 40, bottom is 30 - 10 = 20 and ascent is
                // -(30 + 10) = -40, so the line is 60 tall and centred 10 above the baseline.
                int ascent = -(drHeight / 2 + fontHeight / 4);

                fm.bottom = bottom;
                fm.descent = bottom;

                fm.ascent = ascent;
                fm.top = ascent;
            }

            // The right edge of the drawable's bounds is reported as the span width.
            return rect.right;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end,
                     float x,
                     int top, int y, int bottom, Paint paint) {
        if (mVerticalAlignment == ALIGN_BASELINE || mVerticalAlignment == ALIGN_BOTTOM) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } else {
            Drawable d = getDrawable();
            canvas.save();
            // Free vertical space in the line: for top 0, bottom 60 and drawable bottom 40 it is
            // 20, halved to 10, so the drawable covers 10 to 50.
            int transY = bottom - top - d.getBounds().bottom;

            // 在行内垂直居中
            transY /= 2;

            transY += top;

            canvas.translate(x, transY);
            d.draw(canvas);
            // Restoring undoes the translation so later drawing on the shared canvas is not
            // shifted.
            canvas.restore();
        }
    }

}
