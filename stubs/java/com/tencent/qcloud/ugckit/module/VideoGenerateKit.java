/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit.module;

/** The video generator of the editor; nothing is generated here, so release has nothing to free. */
public class VideoGenerateKit {
    private static final VideoGenerateKit INSTANCE = new VideoGenerateKit();

    public static VideoGenerateKit getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
