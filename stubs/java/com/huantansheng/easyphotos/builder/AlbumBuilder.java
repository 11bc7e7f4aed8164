/* Stand-in for EasyPhotos (not served by any registry): only what the app calls. */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Album settings. The album screen (a media-store browser with a camera) cannot run in this
 * host, so start() reports a cancel to the callback, as the album does when the user backs out.
 */
public class AlbumBuilder {
    private final Activity activity;
    private final boolean showCamera;
    private final boolean useWidth;
    private final ImageEngine imageEngine;
    private String fileProviderAuthority;
    private int count = 1;

    public AlbumBuilder(Activity activity, boolean showCamera, boolean useWidth, ImageEngine imageEngine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.useWidth = useWidth;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public void start(final SelectCallback callback) {
        Log.w("EasyPhotos", "album (count " + count + ", camera " + showCamera + ", provider " + fileProviderAuthority
                + ") is not available here; reporting cancel");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
