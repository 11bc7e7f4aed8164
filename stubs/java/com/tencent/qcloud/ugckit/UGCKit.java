/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The context given to init, else the running Application. */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) appContext = (Context) app;
            } catch (ReflectiveOperationException ignored) {
                // no running application
            }
        }
        return appContext;
    }
}
