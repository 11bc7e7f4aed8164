/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.content.Context;

import com.tencent.qcloud.ugckit.UGCKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a background-music URL with OkHttp into the app's files dir (bgm/), on a worker
 * thread; the listener is called from that thread.
 */
public class TCMusicDownloadProgress {
    public interface Downloadlistener {
        void onDownloadFail(String errorMsg);

        void onDownloadProgress(int progress);

        void onDownloadSuccess(String filePath);
    }

    private final String musicName;
    private final int position;
    private final String url;

    public TCMusicDownloadProgress(String musicName, int position, String url) {
        this.musicName = musicName;
        this.position = position;
        this.url = url;
    }

    public void start(final Downloadlistener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = download(listener);
                    if (listener != null) listener.onDownloadSuccess(path);
                } catch (IOException | RuntimeException e) {
                    if (listener != null) listener.onDownloadFail(String.valueOf(e));
                }
            }
        }, "TCMusicDownload").start();
    }

    private String download(Downloadlistener listener) throws IOException {
        Context context = UGCKit.getAppContext();
        if (context == null) throw new IOException("no application context");
        File dir = new File(context.getFilesDir(), "bgm");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String safe = (musicName == null || musicName.isEmpty() ? "music" + position : musicName).replaceAll("[^\\w\\u4e00-\\u9fa5.-]", "_");
        String ext = url != null && url.toLowerCase().contains(".m4a") ? ".m4a" : ".mp3";
        File out = new File(dir, safe + ext);
        File tmp = new File(dir, safe + ext + ".part");
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[32 * 1024];
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(tmp)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onDownloadProgress(percent);
                    }
                }
            }
        }
        if (out.exists() && !out.delete()) throw new IOException("cannot replace " + out);
        if (!tmp.renameTo(out)) throw new IOException("cannot rename " + tmp);
        return out.getAbsolutePath();
    }
}
