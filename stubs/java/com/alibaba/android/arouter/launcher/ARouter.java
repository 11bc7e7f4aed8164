/* Stand-in for ARouter (not served by any registry): only what the app calls. */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Path router. Targets are the manifest's activities that carry @Route; navigation() starts the one
 * whose path matches, with the extras, and logs an unknown path as the router does for a missing route.
 */
public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Application app;

    private ARouter() {
    }

    public static void init(Application application) {
        app = application;
    }

    /** The manifest activity whose @Route names this path, or null. */
    static Class<?> route(String path) {
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities) {
                Class<?> type;
                try {
                    type = Class.forName(activity.name, false, app.getClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                Route route = type.getAnnotation(Route.class);
                if (route != null && route.path().equals(path)) return type;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ARouter", e);
        }
        return null;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static final class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Bundle getExtras() {
            return extras;
        }

        public Postcard with(Bundle bundle) {
            if (bundle != null) extras.putAll(bundle);
            return this;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Object navigation() {
            Class<?> target = app == null ? null : route(path);
            if (target != null) {
                app.startActivity(new Intent(app, target).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return null;
            }
            Log.w("ARouter", "There is no route matched the path [" + path + "], extras " + extras);
            return null;
        }
    }
}
