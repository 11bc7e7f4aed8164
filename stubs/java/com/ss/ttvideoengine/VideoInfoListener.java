/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

/** Told the video's model when a video id has been resolved; the result is ignored here. */
public interface VideoInfoListener {
    boolean onFetchedVideoInfo(VideoModel videoModel);
}
