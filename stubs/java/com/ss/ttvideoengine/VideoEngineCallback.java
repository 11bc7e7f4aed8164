/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

/** Engine events, delivered on the main thread; every method has an empty default. */
public interface VideoEngineCallback {
    default void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {}

    default void onLoadStateChanged(TTVideoEngine engine, int loadState) {}

    default void onPrepare(TTVideoEngine engine) {}

    default void onPrepared(TTVideoEngine engine) {}

    default void onRenderStart(TTVideoEngine engine) {}

    default void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {}

    default void onCompletion(TTVideoEngine engine) {}

    default void onError(Error error) {}

    default void onVideoStatusException(int status) {}
}
