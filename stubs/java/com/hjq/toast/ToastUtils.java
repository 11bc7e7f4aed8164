/* Stand-in for hjq Toast (not served by any registry): only what the app calls. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** App-wide toasts through android.widget.Toast; a new toast replaces the one showing. */
public final class ToastUtils {
    private static Application application;
    private static Toast current;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void show(int id) {
        checkInit();
        // An id with no resource throws Resources.NotFoundException out of this stub, unlike hjq
        // Toast, which catches it and shows the id as text.
        show(application.getResources().getText(id));
    }

    public static void show(final CharSequence text) {
        checkInit();
        if (text == null || text.length() == 0) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (current != null) current.cancel();
                current = Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (gravity != 0) current.setGravity(gravity, xOffset, yOffset);
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else HANDLER.post(r);
    }

    private static void checkInit() {
        if (application == null) throw new IllegalStateException("ToastUtils has not been initialized");
    }
}
