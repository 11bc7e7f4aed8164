package com.dalrivio.vebase;

import android.util.Log;

/**
 * Debug log helper of the base module. Messages go to logcat under the tag "VeBase" unless a tag
 * is given; null messages are logged as "null".
 */
public class LogUtils {

    private static final String TAG = "VeBase";

    /** Set to false to silence d/debugInfo (errors are still logged). */
    public static boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debugInfo(String msg) {
        debugInfo(TAG, msg);
    }

    public static void debugInfo(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
