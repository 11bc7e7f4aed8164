/* Stand-in for the ByteDance TTUploader SDK (not served by any registry): only what the app calls. */
package com.ss.ttuploader;

import com.tencent.qcloud.ugckit.module.upload.ServerUpload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the configured video file to the app's server stand-in (api/upload/saveVideo, multipart)
 * instead of the Volcano Engine VOD space. It needs the file and an access key pair; events go to
 * the listener on the main thread: 1 = progress percent, 0 = complete (mTosKey = the URL from the
 * reply, mVideoId = its file id), 2 = error (mErrcode one of the ERR_ codes below).
 */
public class TTVideoUploaderTop {
    public static final long ERR_FILE_NOT_FOUND = -30001;
    public static final long ERR_NO_CREDENTIALS = -30002;
    public static final long ERR_UPLOAD_FAILED = -30003;
    public static final long ERR_CLOSED = -30004;

    private static final Map<String, Object> APP_INFO = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TTVideoUploaderConfigTop config;
    private TTVideoUploaderListenerTop listener;
    private volatile boolean closed;
    private boolean started;

    public TTVideoUploaderTop() {
    }

    public static void setAppInfo(Context context, Map<String, Object> info) {
        synchronized (APP_INFO) {
            APP_INFO.clear();
            if (info != null) APP_INFO.putAll(info);
        }
    }

    public void setUploadConfig(TTVideoUploaderConfigTop c) {
        config = c;
    }

    public void setListener(TTVideoUploaderListenerTop l) {
        listener = l;
    }

    public void start() {
        if (started) return;
        started = true;
        final TTVideoUploaderConfigTop c = config;
        if (c == null || c.mFilePathName == null || !new File(c.mFilePathName).isFile()) {
            error(ERR_FILE_NOT_FOUND, "file not found: " + (c == null ? null : c.mFilePathName));
            return;
        }
        if (isEmpty(c.mAccessKeyId) || isEmpty(c.mSecretAccessKey)) {
            error(ERR_NO_CREDENTIALS, "access key id or secret is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerUpload.Result r = ServerUpload.upload(new File(c.mFilePathName), false, new ServerUpload.Progress() {
                        long last = -1;

                        @Override
                        public void onProgress(long sent, long total) {
                            long percent = total > 0 ? sent * 100 / total : 100;
                            if (percent == last || closed) return;
                            last = percent;
                            TTVideoInfoTop info = new TTVideoInfoTop();
                            info.mProgress = percent;
                            post(1, percent, info);
                        }
                    });
                    if (closed) return;
                    TTVideoInfoTop info = new TTVideoInfoTop();
                    info.mTosKey = r.url;
                    info.mVideoId = !r.fileId.isEmpty() ? r.fileId : !r.fileName.isEmpty() ? r.fileName : r.url;
                    info.mProgress = 100;
                    post(0, 0, info);
                } catch (IOException | RuntimeException e) {
                    log(2, (int) ERR_UPLOAD_FAILED, String.valueOf(e));
                    error(ERR_UPLOAD_FAILED, String.valueOf(e));
                }
            }
        }, "TTVideoUploader").start();
    }

    /** Stops reporting; an upload already on the wire finishes but is not reported. */
    public void close() {
        closed = true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void error(long code, String msg) {
        log(2, (int) code, msg);
        TTVideoInfoTop info = new TTVideoInfoTop();
        info.mErrcode = code;
        post(2, code, info);
    }

    private void log(final int what, final int code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLog(what, code, msg);
            }
        });
    }

    private void post(final int what, final long parameter, final TTVideoInfoTop info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!closed && listener != null) listener.onNotify(what, parameter, info);
            }
        });
    }
}
