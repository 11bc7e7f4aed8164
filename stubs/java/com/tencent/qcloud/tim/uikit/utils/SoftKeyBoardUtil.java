/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Measures the soft keyboard (root height minus the visible frame) and remembers the last height seen. */
public class SoftKeyBoardUtil {
    private static final String PREFS = "tuikit_keyboard";

    public static void calculateHeight(final Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int keyboard = root.getRootView().getHeight() - r.bottom;
                if (keyboard > ScreenUtil.dip2px(100)) {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("height", keyboard).apply();
                }
            }
        });
    }

    /** The last measured keyboard height in px, or 0 when none was seen yet. */
    public static int getSoftKeyBoardHeight(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("height", 0);
    }
}
