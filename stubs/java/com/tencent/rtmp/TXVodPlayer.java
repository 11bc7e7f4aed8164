/* Stand-in for the Tencent LiteAV player SDK (not served by any registry): only what the app calls. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A video-on-demand player without a decoder. Playback is simulated on a clock: after a source is
 * set the listener gets, on the main thread, PREPARED, CHANGE_RESOLUTION, first frame and
 * PLAY_BEGIN, then PLAY_PROGRESS every half second while the position advances with
 * SystemClock.uptimeMillis() times the rate, and PLAY_END at the end (or a restart when looping).
 * Duration and size come from a local MP4's header; other sources count as a 15 s clip.
 */
public class TXVodPlayer {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, ENDED = 5;
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private TXCloudVideoView playerView;
    private boolean loop;
    private boolean autoPlay = true;
    private boolean mute;
    private float rate = 1f;

    private int state = IDLE;
    private int generation;
    private boolean pendingPause;
    private MediaSource media;
    private long basePositionMs;
    private long startedAt;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    /**
     * Only stored in this stub, which draws nothing into the view; the SDK renders the video
     * there.
     */
    public void setPlayerView(TXCloudVideoView view) { playerView = view; }

    public void setVodListener(ITXVodPlayListener l) { listener = l; }

    /**
     * The config is kept but never read during playback here, whereas the SDK applies its timeout,
     * retry and buffer settings.
     */
    public void setConfig(TXVodPlayConfig c) { if (c != null) config = c; }

    public void setLoop(boolean b) { loop = b; }

    public boolean isLoop() { return loop; }

    public void setAutoPlay(boolean b) { autoPlay = b; }

    /**
     * Stored only, since this stub produces no audio; the SDK silences the sound output.
     */
    public void setMute(boolean b) { mute = b; }

    /** Plays a URL or a local path. Returns 0, or -1 for an empty URL. */
    public int startVodPlay(String url) {
        stopPlay(true);
        if (url == null || url.trim().isEmpty()) return -1;
        // Remote URLs are never fetched in this stub, so they play as a default 15 s clip and
        // never report a network error, unlike the SDK.
        final MediaSource m = MediaSource.of(url);
        if (m.missing) {
            fail(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, "file not found: " + url);
            return 0;
        }
        prepare(m);
        return 0;
    }

    /** Plays a cloud file by file id; an empty file id fails as the play-info lookup does. */
    public int startVodPlay(TXPlayInfoParams params) {
        stopPlay(true);
        if (params == null || params.getFileId() == null || params.getFileId().trim().isEmpty()) {
            fail(TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL, "get play info failed: empty fileId");
            return 0;
        }
        // The SDK looks the file id up on the cloud service; this stub skips that lookup and plays
        // the default 15 s clip for any non-empty id.
        prepare(MediaSource.of(null));
        return 0;
    }

    private void fail(final int code, final String msg) {
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) return;
                state = IDLE;
                fire(code, msg, null);
            }
        });
    }

    private void prepare(final MediaSource m) {
        media = m;
        state = PREPARING;
        basePositionMs = 0;
        final int gen = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || state != PREPARING) return;
                state = PREPARED;
                fire(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared", null);
                if (gen != generation) return;   // the listener stopped or restarted the player
                Bundle size = new Bundle();
                size.putInt(TXLiveConstants.EVT_PARAM1, m.width);
                size.putInt(TXLiveConstants.EVT_PARAM2, m.height);
                fire(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, "resolution " + m.width + "x" + m.height, size);
                if (autoPlay && !pendingPause && gen == generation && state == PREPARED) begin();
                pendingPause = false;
            }
        }, 50);
    }

    private void begin() {
        state = PLAYING;
        startedAt = SystemClock.uptimeMillis();
        final int gen = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || state != PLAYING) return;
                fire(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame", null);
                fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
                scheduleTick();
            }
        }, 50);
    }

    private void scheduleTick() {
        final int gen = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || state != PLAYING) return;
                long pos = positionMs();
                if (pos >= media.durationMs) {
                    if (loop) {
                        basePositionMs = 0;
                        startedAt = SystemClock.uptimeMillis();
                        progress();
                    } else {
                        basePositionMs = media.durationMs;
                        state = ENDED;
                        progress();
                        fire(TXLiveConstants.PLAY_EVT_PLAY_END, "play end", null);
                        return;
                    }
                } else {
                    progress();
                }
                scheduleTick();
            }
        }, PROGRESS_INTERVAL_MS);
    }

    private void progress() {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) positionMs());
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) media.durationMs);
        b.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, (int) media.durationMs);
        fire(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", b);
    }

    private void fire(int event, String msg, Bundle extra) {
        Bundle b = extra != null ? extra : new Bundle();
        b.putString(TXLiveConstants.EVT_MSG, msg);
        b.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        ITXVodPlayListener l = listener;
        if (l != null) l.onPlayEvent(this, event, b);
    }

    private long positionMs() {
        if (media == null) return 0;
        long pos = basePositionMs;
        if (state == PLAYING) pos += (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        return Math.max(0, Math.min(pos, media.durationMs));
    }

    /** Pauses playback; a pause while preparing keeps the video at PREPARED until resume(). */
    public void pause() {
        if (state == PREPARING) pendingPause = true;
        if (state == PLAYING) {
            basePositionMs = positionMs();
            state = PAUSED;
            generation++;
        }
    }

    /** Resumes a pause, or starts a source prepared with autoplay off. */
    public void resume() {
        if (state == PREPARING) pendingPause = false;
        if (state == PAUSED) {
            state = PLAYING;
            startedAt = SystemClock.uptimeMillis();
            fire(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
            scheduleTick();
        } else if (state == PREPARED) {
            begin();
        }
    }

    public void seek(int seconds) {
        seekMs(seconds * 1000L);
    }

    public void seek(float seconds) {
        seekMs((long) (seconds * 1000));
    }

    private void seekMs(long ms) {
        if (media == null || state == IDLE || state == PREPARING) return;
        basePositionMs = Math.max(0, Math.min(ms, media.durationMs));
        if (state == PLAYING) startedAt = SystemClock.uptimeMillis();
        if (state == ENDED) state = PAUSED;
        progress();
    }

    /**
     * clearLastFrame is ignored in this stub, which shows no frames; in the SDK it decides whether
     * the last frame stays on the view.
     */
    public int stopPlay(boolean clearLastFrame) {
        generation++;
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        pendingPause = false;
        basePositionMs = 0;
        media = null;
        return 0;
    }

    public boolean isPlaying() { return state == PLAYING; }

    public void setRate(float r) {
        if (r <= 0) return;
        basePositionMs = positionMs();
        startedAt = SystemClock.uptimeMillis();
        rate = r;
    }

    /** Duration in seconds; 0 until prepared. */
    public float getDuration() {
        return media == null || state == PREPARING ? 0f : media.durationMs / 1000f;
    }

    /** Position in seconds. */
    public float getCurrentPlaybackTime() {
        return positionMs() / 1000f;
    }

    public int getWidth() { return media == null || state == PREPARING ? 0 : media.width; }

    public int getHeight() { return media == null || state == PREPARING ? 0 : media.height; }
}
