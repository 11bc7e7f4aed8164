package com.dalrivio.vebase.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * An ImageSpan that can receive clicks when the TextView uses {@link ClickableMovementMethod}.
 * The image is drawn vertically centered within the line.
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable d) {
        super(d);
    }

    abstract public void onClick(View view);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Rect d = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // keep it the same as paint's fm
            int textHeight = pfm.bottom - pfm.top;
            //image half height
            int imageHalfHeight = (d.bottom - d.top) / 2;
            // The image is centred on a point a quarter of the text height above the baseline.
            // With text height 40 and image height 60, ascent is -40 and descent 20, so the line
            // spans exactly the 60 px image.
            int topOffset = textHeight / 4;
            int bottomOffset = imageHalfHeight - topOffset;
            fm.ascent = -topOffset - imageHalfHeight;
            fm.top = fm.ascent;
            fm.descent = bottomOffset;
            fm.bottom = bottomOffset;
        }

        // The span width is bounds.right, which equals the image width only when the bounds start
        // at left 0.
        return d.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        canvas.save();
        // bounds.bottom is taken as the image height, so the bounds must start at top 0.
        int imageHeight = b.getBounds().bottom;
        int fontHeight = bottom - top;
        // center the image between top and bottom of the line
        int transY = (fontHeight - imageHeight) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
