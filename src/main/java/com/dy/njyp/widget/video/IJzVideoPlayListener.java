/*
 * Callback contract that passes player state to onPlayEvent as one of five integer codes.
 */
package com.dy.njyp.widget.video;

public interface IJzVideoPlayListener {

    int JzVideoPlayPreparing = 0;

    int JzVideoPlaying = 1;

    int JzVideoPause = 2;

    int JzVideoComplete = 3;

    int JzVideoError = 4;

    void onPlayEvent(int status);
}
