/* Stand-in for the ByteDance TTUploader SDK (not served by any registry): only what the app calls. */
package com.ss.ttuploader;

/** what: 0 = complete, 1 = progress, 2 = error. Called on the main thread. */
public interface TTVideoUploaderListenerTop {
    void onNotify(int what, long parameter, TTVideoInfoTop info);

    void onLog(int what, int code, String info);
}
