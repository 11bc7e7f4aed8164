/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.base.delegate;

import android.app.Application;
import android.content.Context;

/** Hooks run alongside the Application's own lifecycle (see AppDelegate). */
public interface AppLifecycles {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
