/* Stand-in for ARouter (not served by any registry): only what the app calls. */
package com.alibaba.android.arouter.launcher;

import android.os.Bundle;
import android.util.Log;

/**
 * Path router. Targets are registered by @Route annotations, and the app has none, so every path
 * is unknown: navigation() logs that and returns null, as the router does for a missing route.
 */
public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();

    private ARouter() {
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
            Log.w("ARouter", "There is no route matched the path [" + path + "], extras " + extras);
            return null;
        }
    }
}
