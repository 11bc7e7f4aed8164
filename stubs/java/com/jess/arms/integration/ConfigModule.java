/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.integration;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;

import java.util.List;

/**
 * The app's global configuration, named in the manifest as
 * {@code <meta-data android:name="<class name>" android:value="ConfigModule"/>} (read by
 * {@link ManifestParser}) or handed to AppDelegate directly. It needs a public no-argument
 * constructor.
 */
public interface ConfigModule {

    /** Sets the base URL, interceptors, error listener and Gson/OkHttp/Retrofit tweaks. */
    void applyOptions(Context context, GlobalConfigModule.Builder builder);

    /** Adds hooks run at Application attachBaseContext/onCreate/onTerminate. */
    void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles);

    /** Adds callbacks registered on the Application for every Activity. */
    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);

    /** Adds callbacks registered (recursively) on each FragmentActivity's fragment manager. */
    void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles);
}
