/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

/** What the engine learned about a video id: the resolutions it can play. */
public class VideoModel {
    private final String videoId;
    private final Resolution[] supportResolutions;

    public VideoModel(String videoId, Resolution[] supportResolutions) {
        this.videoId = videoId;
        this.supportResolutions = supportResolutions;
    }

    public String getVideoRefStr() { return videoId; }

    public Resolution[] getSupportResolutions() { return supportResolutions.clone(); }
}
