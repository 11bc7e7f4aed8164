/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit.module.upload;

public class TXUGCPublishTypeDef {
    public static final int PUBLISH_RESULT_OK = 0;
    /** Stand-in codes for the failures it can tell apart. */
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1004;
    public static final int PUBLISH_RESULT_FILE_NOT_EXIST = 1008;
    public static final int PUBLISH_RESULT_INVALID_PARAM = 1009;
    public static final int PUBLISH_RESULT_SIGNATURE_EMPTY = 1010;

    public static final class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
    }

    public static final class TXPublishResult {
        public int retCode;
        public String descMsg = "";
        public String videoId = "";
        public String videoURL = "";
        public String coverURL = "";
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
