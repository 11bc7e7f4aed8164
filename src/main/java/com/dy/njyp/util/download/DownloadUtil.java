/*
 * Downloads a URL with OkHttp into the app's external Movies folder, or into an internal
 * "download" folder when no external one exists. The single shared client enqueues each call. The
 * response is streamed into a ".part" file, and progress is posted in whole percent. On success
 * the ".part" file is renamed to the final name and its path is posted. Every listener call goes
 * through mainHandler. refreshAlbum can then make the file visible to media apps.
 */
package com.dy.njyp.util.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (videos to save) with OkHttp into the app's external Movies folder and reports
 * progress in percent. All listener calls arrive on the main thread.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        /** The file is complete at path. */
        void onDownloadSuccess(String path);

        /** 0..100 */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * volatile makes the double-checked locking in get() publish a fully built instance.
     */
    private static volatile DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (downloadUtil == null) {
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }

    public void download(Context context, String url, final OnDownloadListener listener) {
        // Only non-empty http or https URLs are attempted. Anything else fails at once, but still
        // through the main thread.
        if (context == null || TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            if (listener != null) mainHandler.post(listener::onDownloadFailed);
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            if (listener != null) mainHandler.post(listener::onDownloadFailed);
            return;
        }
        // The name comes from the URL, so a later download of the same URL replaces the earlier
        // file.
        final File target = new File(dir, fileName(url));
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (listener != null) mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    if (listener != null) mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                // Writing to ".part" keeps an incomplete file from appearing under the final name.
                // The catch below deletes it on a read or write error.
                File part = new File(target.getPath() + ".part");
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buf = new byte[8192];
                try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(part)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        done += len;
                        // contentLength is -1 when the length is unknown. No progress is posted
                        // then until the 100 sent on success.
                        if (total > 0) {
                            // For example, 1,000,000 of 2,000,000 bytes gives 50. Posting only on
                            // change limits progress calls to 101 at most.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress && listener != null) {
                                lastProgress = progress;
                                mainHandler.post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    part.delete();
                    if (listener != null) mainHandler.post(listener::onDownloadFailed);
                    return;
                } finally {
                    // Closes the response on both the success path and the error path.
                    response.close();
                }
                // Any existing target is removed first, so the rename can take its place.
                if (target.exists()) target.delete();
                if (!part.renameTo(target)) {
                    if (listener != null) mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                final String path = target.getAbsolutePath();
                if (listener != null) {
                    mainHandler.post(() -> {
                        // With an unknown length, 100 is posted just before success, so the
                        // progress display still ends full.
                        if (total <= 0) listener.onDownloading(100);
                        listener.onDownloadSuccess(path);
                    });
                }
            }
        });
    }

    /** Lets the gallery and media apps see the saved file. */
    public void refreshAlbum(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A last path segment without an extension gets a millisecond-timestamp name ending in
        // ".mp4".
        if (name == null || !name.contains(".")) {
            name = System.currentTimeMillis() + ".mp4";
        }
        // Every character other than letters, digits, dot, underscore and hyphen becomes "_", so
        // "my clip.mp4" becomes "my_clip.mp4".
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
