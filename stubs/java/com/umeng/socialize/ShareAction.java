/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A share to one platform. share() reports onStart, then onError with the SDK's "client app not
 * installed" error (2008) when the platform's app is missing (always so here), else onResult.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        if (platforms != null) displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public SHARE_MEDIA getPlatform() { return platform; }

    public BaseMediaObject getMedia() { return media; }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        final boolean installed = ClientApps.installed(activity, p);
        ClientApps.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (p == null) {
                    l.onError(SHARE_MEDIA.WEIXIN, new Throwable("错误码：2003 错误信息：没有选择分享平台"));
                    return;
                }
                l.onStart(p);
                if (!installed) l.onError(p, ClientApps.notInstalled(p));
                else l.onResult(p);
            }
        });
    }

    /**
     * Opens the share board. Without a board UI the first listed platform whose client app is
     * installed is used; when none is, the error for the first platform is reported.
     */
    public void open() {
        SHARE_MEDIA chosen = displayList.isEmpty() ? null : displayList.get(0);
        for (SHARE_MEDIA m : displayList) {
            if (ClientApps.installed(activity, m)) {
                chosen = m;
                break;
            }
        }
        platform = chosen;
        share();
    }
}
