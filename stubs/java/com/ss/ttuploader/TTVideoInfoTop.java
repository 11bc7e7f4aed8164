/* Stand-in for the ByteDance TTUploader SDK (not served by any registry): only what the app calls. */
package com.ss.ttuploader;

/** What an upload event carries: progress (percent), error code, or the stored object's keys. */
public class TTVideoInfoTop {
    public String mTosKey = "";
    public String mVideoId = "";
    public String mCoverUri = "";
    public long mErrcode;
    public long mProgress;
}
