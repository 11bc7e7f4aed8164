/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lxj.xpopup.core.BasePopupView;

public class XPopupUtils {
    private XPopupUtils() {
    }

    /** Height of the area the app can draw in. */
    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowHeight(Context context) {
        return getAppHeight(context);
    }

    /** Full height of the display, system bars included. */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return getAppHeight(context);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getRealSize(p);
        return Math.max(p.y, getAppHeight(context));
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Sizes a popup's content: a popup width/height above 0 is used as the size, and the max
     * width/height above 0 caps it. afterApplySize runs once the sizes are set.
     */
    public static void applyPopupSize(ViewGroup content, int maxWidth, int maxHeight, int popupWidth, int popupHeight,
                                      Runnable afterApplySize) {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp != null) {
            if (popupWidth > 0) lp.width = maxWidth > 0 ? Math.min(popupWidth, maxWidth) : popupWidth;
            if (popupHeight > 0) lp.height = maxHeight > 0 ? Math.min(popupHeight, maxHeight) : popupHeight;
            content.setLayoutParams(lp);
        }
        if (content instanceof BasePopupView.PopupContainer) {
            BasePopupView.PopupContainer c = (BasePopupView.PopupContainer) content;
            c.maxWidth = maxWidth;
            c.maxHeight = maxHeight;
            c.requestLayout();
        } else if (maxWidth > 0 || maxHeight > 0) {
            final ViewGroup target = content;
            final int mw = maxWidth, mh = maxHeight;
            content.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams p = target.getLayoutParams();
                    if (p == null) return;
                    if (mw > 0 && target.getMeasuredWidth() > mw) p.width = mw;
                    if (mh > 0 && target.getMeasuredHeight() > mh) p.height = mh;
                    target.setLayoutParams(p);
                }
            });
        }
        if (afterApplySize != null) afterApplySize.run();
    }

    /** Draws a view into a new bitmap, laying it out first if it has no size yet. */
    public static Bitmap view2Bitmap(View view) {
        if (view == null) return null;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
