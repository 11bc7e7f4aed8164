/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Finds out whether a target's client app is installed, as the SDK does before handing over. */
final class ClientApps {
    /** The SDK's error code for a missing client app. */
    static final int ERR_NOT_INSTALLED = 2008;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ClientApps() {
    }

    static boolean installed(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) return false;
        try {
            context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable("错误码：" + ERR_NOT_INSTALLED + " 错误信息：没有安装应用 "
                + (platform == null ? "" : platform.getClientPackage()));
    }
}
