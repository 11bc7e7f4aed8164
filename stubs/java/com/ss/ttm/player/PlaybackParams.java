/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttm.player;

/** Playback parameters; only the speed is used. */
public class PlaybackParams {
    private float speed = 1.0f;

    public void setSpeed(float speed) { this.speed = speed; }

    public float getSpeed() { return speed; }
}
