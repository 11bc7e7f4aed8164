package com.dalrivio.vebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 安全地启动页面
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Starts the intent only when some activity can handle it; otherwise a toast says so and false
     * is returned. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未找到可以打开的页面", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可以打开的页面", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
