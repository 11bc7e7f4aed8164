/* Stand-in for EasyPhotos (not served by any registry): only what the app calls. */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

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
    private int cameraLocation;
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();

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

    /** Where the camera entry sits in the grid (0 = first); kept for the log line. */
    public AlbumBuilder setCameraLocation(int cameraLocation) {
        this.cameraLocation = cameraLocation;
        return this;
    }

    /** Photos shown as already picked when the album opens. */
    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> photos) {
        selectedPhotos.clear();
        if (photos != null) selectedPhotos.addAll(photos);
        return this;
    }

    public void start(final SelectCallback callback) {
        Log.w("EasyPhotos", "album (count " + count + ", camera " + showCamera + ", camera at " + cameraLocation + ", preselected " + selectedPhotos.size() + ", provider " + fileProviderAuthority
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
