/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

/** A VideoEngineCallback with empty methods, for subclassing. */
public class VideoEngineSimpleCallback implements VideoEngineCallback {
    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {}

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {}

    @Override
    public void onPrepare(TTVideoEngine engine) {}

    @Override
    public void onPrepared(TTVideoEngine engine) {}

    @Override
    public void onRenderStart(TTVideoEngine engine) {}

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {}

    @Override
    public void onCompletion(TTVideoEngine engine) {}

    @Override
    public void onError(Error error) {}

    @Override
    public void onVideoStatusException(int status) {}
}
