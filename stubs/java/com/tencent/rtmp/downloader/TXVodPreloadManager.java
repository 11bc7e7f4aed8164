/* Stand-in for the Tencent LiteAV player SDK (not served by any registry): only what the app calls. */
package com.tencent.rtmp.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Preload tasks. Nothing is fetched here (no media network): a task for a URL or an existing local
 * file completes at once, a task for an empty URL or a missing local file reports an error.
 * Results arrive on the main thread.
 */
public class TXVodPreloadManager {
    private static TXVodPreloadManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextTaskId = 1;

    private TXVodPreloadManager() {
    }

    public static synchronized TXVodPreloadManager getInstance(Context context) {
        if (instance == null) instance = new TXVodPreloadManager();
        return instance;
    }

    /** Returns the task id, or -1 when the URL is empty. */
    public int startPreload(final String url, int preloadSizeMB, long preferredResolution, final ITXVodPreloadListener listener) {
        final int taskId;
        synchronized (this) {
            taskId = nextTaskId++;
        }
        final String error;
        if (url == null || url.trim().isEmpty()) {
            error = "empty url";
        } else if (url.startsWith("/") && !new File(url).isFile()) {
            error = "file not found: " + url;
        } else {
            error = null;
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) listener.onComplete(taskId, url);
                    else listener.onError(taskId, url, -1, error);
                }
            });
        }
        return url == null || url.trim().isEmpty() ? -1 : taskId;
    }
}
