/* Stand-in for the Tencent LiteAV player SDK (not served by any registry): only what the app calls. */
package com.tencent.rtmp.downloader;

public interface ITXVodPreloadListener {
    void onComplete(int taskID, String url);

    void onError(int taskID, String url, int code, String msg);
}
