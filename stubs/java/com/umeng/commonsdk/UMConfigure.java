/* Stand-in for UMeng's common SDK (UMConfigure): the device id (UMID) comes from UMeng's servers, which can't be
   reached here, so this one issues the id on this device once init has run, and keeps it. Only what the app calls. */
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String PREFS = "umeng_standin";
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Before the privacy agreement: nothing is collected and no id is issued. */
    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("umid", null) == null) {
            prefs.edit().putString("umid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (logEnabled) {
            Log.d("UMConfigure", "init, channel " + channel + ", umid " + getUMIDString(context));
        }
    }

    /** Null until init has run, as with the real SDK before its first answer. */
    public static String getUMIDString(Context context) {
        return prefs(context).getString("umid", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
