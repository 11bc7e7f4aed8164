/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Publishes a video to the app's server stand-in instead of Tencent VOD: the cover (if any) goes
 * to api/upload/saveImage, the video to api/upload/saveVideo, both as multipart. Progress and the
 * result (video URL and id from the reply) reach the listener on the main thread.
 */
public class TXUGCPublish {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean running;

    public TXUGCPublish(Context context) {
        this.context = context;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener l) {
        listener = l;
    }

    /** Returns 0 when the upload started; otherwise the error code, which is also reported. */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.videoPath == null || param.videoPath.isEmpty()) {
            return fail(TXUGCPublishTypeDef.PUBLISH_RESULT_INVALID_PARAM, "videoPath is empty");
        }
        if (param.signature == null || param.signature.isEmpty()) {
            return fail(TXUGCPublishTypeDef.PUBLISH_RESULT_SIGNATURE_EMPTY, "signature is empty");
        }
        final File video = new File(param.videoPath);
        if (!video.isFile()) {
            return fail(TXUGCPublishTypeDef.PUBLISH_RESULT_FILE_NOT_EXIST, "video file not found: " + param.videoPath);
        }
        if (running) return fail(TXUGCPublishTypeDef.PUBLISH_RESULT_INVALID_PARAM, "a publish is already running");
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    // This stub never reads param.fileName, which the real SDK uses as the
                    // uploaded video's name; the signature is only passed along to ServerUpload
                    // with each file.
                    if (param.coverPath != null && new File(param.coverPath).isFile()) {
                        result.coverURL = ServerUpload.upload(new File(param.coverPath), true, null, param.signature).url;
                    }
                    ServerUpload.Result r = ServerUpload.upload(video, false, new ServerUpload.Progress() {
                        long lastPercent = -1;

                        @Override
                        public void onProgress(final long sent, final long total) {
                            long percent = total > 0 ? sent * 100 / total : 100;
                            if (percent == lastPercent) return;
                            lastPercent = percent;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) listener.onPublishProgress(sent, total);
                                }
                            });
                        }
                    }, param.signature);
                    result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
                    result.descMsg = "publish success";
                    result.videoURL = r.url;
                    // The real SDK reports the VOD file id here; this stub falls back to the
                    // reply's file name, then to the URL's last path segment without its query, so
                    // ".../v/abc.mp4?t=1" gives "abc.mp4".
                    result.videoId = !r.fileId.isEmpty() ? r.fileId : !r.fileName.isEmpty() ? r.fileName : lastSegment(r.url);
                } catch (IOException | RuntimeException e) {
                    result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
                    result.descMsg = "upload failed: " + e;
                }
                running = false;
                deliver(result);
            }
        }, "TXUGCPublish").start();
        return 0;
    }

    private static String lastSegment(String url) {
        int q = url.indexOf('?');
        String path = q >= 0 ? url.substring(0, q) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private int fail(int code, String msg) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = code;
        result.descMsg = msg;
        deliver(result);
        return code;
    }

    private void deliver(final TXUGCPublishTypeDef.TXPublishResult result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPublishComplete(result);
            }
        });
    }
}
