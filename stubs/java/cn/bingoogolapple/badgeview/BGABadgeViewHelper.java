/* Stand-in for BGABadgeView (not served by any registry): only what the app calls. */
package cn.bingoogolapple.badgeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a badge (a dot, or text in a rounded box) over its host view. The host calls
 * drawBadge(canvas) at the end of its onDraw.
 */
public class BGABadgeViewHelper {
    public enum BadgeGravity {
        RightTop,
        RightCenter,
        RightBottom
    }

    private final View host;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private BadgeGravity badgeGravity;
    private int paddingPx;
    private int horizontalMarginPx;
    private int verticalMarginPx;
    private int borderWidthPx;
    private boolean showBadge;
    private boolean showPoint;
    private String badgeText;
    private boolean dragable;

    /**
     * Unlike the library's helper, this constructor takes no Context or AttributeSet, so styling
     * comes only from these fixed defaults and the setters below.
     */
    public BGABadgeViewHelper(View host, BadgeGravity defaultGravity) {
        this.host = host;
        this.badgeGravity = defaultGravity;
        bgPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(10));
        paddingPx = dp(4);
        horizontalMarginPx = dp(4);
        verticalMarginPx = dp(4);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, host.getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, host.getResources().getDisplayMetrics());
    }

    public void setBadgeGravity(BadgeGravity gravity) {
        if (gravity != null) badgeGravity = gravity;
        host.postInvalidate();
    }

    public BadgeGravity getBadgeGravity() {
        return badgeGravity;
    }

    public void setBadgeBgColorInt(int color) {
        bgPaint.setColor(color);
        host.postInvalidate();
    }

    public void setBadgeTextColorInt(int color) {
        textPaint.setColor(color);
        host.postInvalidate();
    }

    public void setBadgeTextSizeSp(int sizeSp) {
        if (sizeSp > 0) textPaint.setTextSize(sp(sizeSp));
        host.postInvalidate();
    }

    public void setBadgePaddingDp(int paddingDp) {
        if (paddingDp >= 0) paddingPx = dp(paddingDp);
        host.postInvalidate();
    }

    public void setBadgeHorizontalMarginDp(int marginDp) {
        if (marginDp >= 0) horizontalMarginPx = dp(marginDp);
        host.postInvalidate();
    }

    public void setBadgeVerticalMarginDp(int marginDp) {
        if (marginDp >= 0) verticalMarginPx = dp(marginDp);
        host.postInvalidate();
    }

    public void setBadgeBorderWidthDp(int widthDp) {
        if (widthDp >= 0) borderWidthPx = dp(widthDp);
        borderPaint.setStrokeWidth(borderWidthPx);
        host.postInvalidate();
    }

    public void setBadgeBorderColorInt(int color) {
        borderPaint.setColor(color);
        host.postInvalidate();
    }

    /** Dragging badges away is not offered here; the flag is kept. */
    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    public void showCirclePointBadge() {
        showPoint = true;
        badgeText = null;
        showBadge = true;
        host.postInvalidate();
    }

    public void showTextBadge(String text) {
        showPoint = false;
        badgeText = text;
        showBadge = true;
        host.postInvalidate();
    }

    public void hiddenBadge() {
        showBadge = false;
        host.postInvalidate();
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void drawBadge(Canvas canvas) {
        if (!showBadge) return;
        float w, h;
        if (showPoint || TextUtils.isEmpty(badgeText)) {
            w = h = dp(8);
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            h = (fm.descent - fm.ascent) + paddingPx * 2;
            w = Math.max(h, textPaint.measureText(badgeText) + paddingPx * 2);
        }
        float right = host.getWidth() - horizontalMarginPx;
        float top;
        switch (badgeGravity == null ? BadgeGravity.RightTop : badgeGravity) {
            case RightCenter:
                top = (host.getHeight() - h) / 2;
                break;
            case RightBottom:
                top = host.getHeight() - verticalMarginPx - h;
                break;
            default:
                top = verticalMarginPx;
        }
        rect.set(right - w, top, right, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, bgPaint);
        if (borderWidthPx > 0) canvas.drawRoundRect(rect, h / 2, h / 2, borderPaint);
        if (!showPoint && !TextUtils.isEmpty(badgeText)) {
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(badgeText, rect.centerX(), y, textPaint);
        }
    }
}
