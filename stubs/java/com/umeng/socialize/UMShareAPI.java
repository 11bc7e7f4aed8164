/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Third-party sign-in. There is no hand-over to a client app here, so getPlatformInfo reports
 * onStart and then onError as the SDK does when the client app is missing (or, with the app
 * present, that the sign-in service is unavailable). It never reports a signed-in user.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig c) {
        if (c != null) config = c;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return ClientApps.installed(activity, platform);
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        final boolean installed = ClientApps.installed(activity, platform);
        ClientApps.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Throwable t = installed
                        ? new Throwable("错误码：2002 错误信息：授权失败 (sign-in service unavailable)")
                        : ClientApps.notInstalled(platform);
                listener.onError(platform, ACTION_GET_PROFILE, t);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
