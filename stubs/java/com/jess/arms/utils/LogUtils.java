/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.utils;

import android.util.Log;

/** Debug logging through android.util.Log, switched by setLog (on by default). */
public final class LogUtils {
    private static final String DEFAULT_TAG = "MVPArms";
    private static volatile boolean isLog = true;

    private LogUtils() {
    }

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static boolean isLog() {
        return isLog;
    }

    public static void debugInfo(String msg) {
        debugInfo(DEFAULT_TAG, msg);
    }

    public static void debugInfo(String tag, String msg) {
        if (!isLog || msg == null || msg.isEmpty()) {
            return;
        }
        Log.d(tag == null ? DEFAULT_TAG : tag, msg);
    }
}
