/* Stand-in for UMeng analytics (MobclickAgent): page statistics go to UMeng's servers, which can't be reached here. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
