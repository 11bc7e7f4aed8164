/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jess.arms.base.App;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

/** App-wide helpers: start a page, show a short message, exit, find the AppComponent. */
public final class ArmsUtils {

    private ArmsUtils() {
    }

    public static void startActivity(Intent intent) {
        AppManager.getAppManager().startActivity(intent);
    }

    /** Shows the text as a short Toast (on the main thread) and logs it. */
    public static void snackbarText(final String text) {
        LogUtils.debugInfo("ArmsUtils", "message: " + text);
        final Application app = AppManager.getAppManager().getApplication();
        if (app == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void exitApp() {
        AppManager.getAppManager().appExit();
    }

    /** The AppComponent of the Application, which must implement {@link App}. */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Context app = context.getApplicationContext();
        Preconditions.checkState(app instanceof App,
                "%s must implement %s", app == null ? null : app.getClass().getName(), App.class.getName());
        return ((App) app).getAppComponent();
    }
}
