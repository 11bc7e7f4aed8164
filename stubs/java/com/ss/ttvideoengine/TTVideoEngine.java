/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

import com.tencent.rtmp.MediaSource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

/**
 * A video engine without a decoder. play() on a source (video id + play auth token, or a direct
 * URL) reports on the main thread: onPrepare, the video model (video-id sources), onPrepared,
 * onVideoSizeChanged, load state PLAYABLE, onRenderStart and playback state PLAYING; the position
 * then runs on SystemClock.uptimeMillis() times the speed until the end (restart when looping,
 * else onCompletion and STOPPED). pause/play/seekTo/stop change what getCurrentPlaybackTime and
 * getPlaybackState return. Duration and size come from a local MP4's header; other sources count
 * as a 15 s clip.
 */
public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;
    public static final int LOAD_STATE_UNKNOWN = 0;
    public static final int LOAD_STATE_PLAYABLE = 1;
    public static final int LOAD_STATE_STALLED = 2;
    /** Reported when play() has no source. */
    public static final int ERROR_NO_SOURCE = -499999;
    /** Reported when a video-id source has no play auth token. */
    public static final int ERROR_AUTH_TOKEN = -9990;
    /** Reported when a local file source does not exist. */
    public static final int ERROR_FILE_NOT_FOUND = -499897;

    private static final Resolution[] VID_RESOLUTIONS = {Resolution.Standard, Resolution.High, Resolution.SuperHigh};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private VideoEngineCallback callback;
    private VideoInfoListener videoInfoListener;
    private VideoEngineInfoListener engineInfoListener;

    private String videoId;
    private String authToken;
    private String directUrl;
    private Resolution resolution = Resolution.SuperHigh;
    private PlaybackParams playbackParams = new PlaybackParams();
    private boolean looping;
    private boolean mute;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int startTimeMs;

    private int playbackState = PLAYBACK_STATE_STOPPED;
    private int loadState = LOAD_STATE_UNKNOWN;
    private boolean prepared;
    private boolean preparing;
    private boolean released;
    private boolean pauseRequested;
    private int generation;
    private MediaSource media;
    private long basePositionMs;
    private long startedAt;

    public TTVideoEngine(Context context, int type) {
        // The type argument is ignored here, whereas the real engine uses it to choose which
        // player it creates.
        this.context = context;
    }

    // ---- listeners and options ----

    public void setVideoEngineCallback(VideoEngineCallback c) { callback = c; }

    public void setVideoEngineSimpleCallback(VideoEngineSimpleCallback c) { callback = c; }

    public void setVideoInfoListener(VideoInfoListener l) { videoInfoListener = l; }

    public void setVideoEngineInfoListener(VideoEngineInfoListener l) { engineInfoListener = l; }

    /**
     * Both arguments are ignored, so no engine option takes effect, unlike the real engine, which
     * applies the option named by the key.
     */
    public void setIntOption(int key, int value) {}

    /**
     * The surface and holder are only stored and nothing is ever drawn to them, while the real
     * engine renders decoded frames there.
     */
    public void setSurface(Surface s) { surface = s; }

    public void setSurfaceHolder(SurfaceHolder h) { surfaceHolder = h; }

    public void setLooping(boolean b) { looping = b; }

    public boolean isLooping() { return looping; }

    /**
     * Mute is only stored, as this engine produces no audio.
     */
    public void setIsMute(boolean b) { mute = b; }

    public void setPlaybackParams(PlaybackParams p) {
        if (p == null) return;
        basePositionMs = positionMs();
        startedAt = SystemClock.uptimeMillis();
        playbackParams = p;
        if (playbackState == PLAYBACK_STATE_PLAYING) scheduleEnd();
    }

    public PlaybackParams getPlaybackParams() { return playbackParams; }

    public void setStartTime(int ms) { startTimeMs = Math.max(0, ms); }

    public void configResolution(Resolution r) { if (r != null) resolution = r; }

    /** The highest supported resolution not above the wanted one (else the lowest supported). */
    public static Resolution findDefaultResolution(VideoModel model, Resolution wanted) {
        if (model == null) return wanted;
        Resolution[] all = model.getSupportResolutions();
        Resolution best = null;
        for (Resolution r : all) {
            if (wanted == null || r.ordinal() <= wanted.ordinal()) {
                if (best == null || r.ordinal() > best.ordinal()) best = r;
            }
        }
        if (best == null && all.length > 0) best = all[0];
        return best != null ? best : wanted;
    }

    // ---- sources ----

    public void setVideoID(String vid) {
        if (!same(vid, videoId) || directUrl != null) reset();
        videoId = vid;
        directUrl = null;
    }

    public String getVideoID() { return videoId; }

    public void setPlayAuthToken(String token) { authToken = token; }

    public void setDirectURL(String url) {
        if (!same(url, directUrl) || videoId != null) reset();
        directUrl = url;
        videoId = null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Drops the current source's playback without callbacks (a new source is being set). */
    private void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        preparing = false;
        media = null;
        basePositionMs = 0;
        playbackState = PLAYBACK_STATE_STOPPED;
        loadState = LOAD_STATE_UNKNOWN;
    }

    // ---- control ----

    public void play() {
        if (released) return;
        if (prepared) {
            if (playbackState != PLAYBACK_STATE_PLAYING) {
                if (media != null && basePositionMs >= media.durationMs) basePositionMs = 0;
                startPlaying();
            }
            return;
        }
        pauseRequested = false;
        if (preparing) return;
        preparing = true;
        final int gen = generation;
        final boolean byVid = directUrl == null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) return;
                if (byVid && (videoId == null || videoId.trim().isEmpty())) {
                    error(ERROR_NO_SOURCE, "no data source: set a video id or a direct URL");
                    return;
                }
                // A video-id source is accepted with any non-blank token; the token is never sent
                // anywhere, whereas the real engine uses it to fetch play info from the VOD
                // service.
                if (byVid && (authToken == null || authToken.trim().isEmpty())) {
                    error(ERROR_AUTH_TOKEN, "play auth token is empty for video id " + videoId);
                    return;
                }
                MediaSource m = MediaSource.of(byVid ? null : directUrl);
                if (!byVid && m.missing) {
                    error(ERROR_FILE_NOT_FOUND, "file not found: " + directUrl);
                    return;
                }
                if (callback != null) callback.onPrepare(TTVideoEngine.this);
                if (gen != generation) return;
                if (byVid && videoInfoListener != null) {
                    // The video model carries the video id and a fixed list of three resolutions,
                    // not what the service reports for that video.
                    videoInfoListener.onFetchedVideoInfo(new VideoModel(videoId, VID_RESOLUTIONS));
                    if (gen != generation) return;
                }
                media = m;
                preparing = false;
                prepared = true;
                basePositionMs = Math.min(startTimeMs, m.durationMs);
                startTimeMs = 0;
                if (callback != null) callback.onPrepared(TTVideoEngine.this);
                if (gen != generation) return;
                if (callback != null) callback.onVideoSizeChanged(TTVideoEngine.this, m.width, m.height);
                loadState = LOAD_STATE_PLAYABLE;
                if (callback != null) callback.onLoadStateChanged(TTVideoEngine.this, LOAD_STATE_PLAYABLE);
                if (engineInfoListener != null) {
                    String taskKey = byVid ? videoId : Integer.toHexString(directUrl.hashCode());
                    // The engine info always reports a cache hit size of 0, under a task key made
                    // from the video id or the URL's hash, rather than a measured value.
                    engineInfoListener.onVideoEngineInfos(new VideoEngineInfos("mdlhitcachesize", taskKey, 0));
                }
                if (gen != generation) return;
                boolean paused = pauseRequested;
                pauseRequested = false;
                startedAt = SystemClock.uptimeMillis();
                playbackState = paused ? PLAYBACK_STATE_PAUSED : PLAYBACK_STATE_PLAYING;
                if (!paused) scheduleEnd();
                if (callback != null) callback.onRenderStart(TTVideoEngine.this);
                if (gen == generation && callback != null) {
                    callback.onPlaybackStateChanged(TTVideoEngine.this, playbackState);
                }
            }
        });
    }

    private void error(int code, String msg) {
        preparing = false;
        playbackState = PLAYBACK_STATE_ERROR;
        if (callback != null) {
            callback.onError(new Error(code, msg));
            callback.onPlaybackStateChanged(this, PLAYBACK_STATE_ERROR);
        }
    }

    private void startPlaying() {
        playbackState = PLAYBACK_STATE_PLAYING;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && callback != null) {
                    callback.onPlaybackStateChanged(TTVideoEngine.this, PLAYBACK_STATE_PLAYING);
                }
            }
        });
    }

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (playbackState != PLAYBACK_STATE_PLAYING || media == null) return;
            if (positionMs() < media.durationMs) {
                scheduleEnd();
            } else if (looping) {
                basePositionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                basePositionMs = media.durationMs;
                playbackState = PLAYBACK_STATE_STOPPED;
                if (callback != null) {
                    callback.onCompletion(TTVideoEngine.this);
                    callback.onPlaybackStateChanged(TTVideoEngine.this, PLAYBACK_STATE_STOPPED);
                }
            }
        }
    };

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (media == null) return;
        float speed = playbackParams.getSpeed() > 0 ? playbackParams.getSpeed() : 1f;
        long left = (long) Math.ceil((media.durationMs - positionMs()) / speed);
        handler.postDelayed(endCheck, Math.max(1, left));
    }

    /** Pauses playback; a pause during preparation leaves the video paused once prepared. */
    public void pause() {
        if (preparing) pauseRequested = true;
        if (playbackState != PLAYBACK_STATE_PLAYING) return;
        basePositionMs = positionMs();
        playbackState = PLAYBACK_STATE_PAUSED;
        handler.removeCallbacks(endCheck);
        notifyState(PLAYBACK_STATE_PAUSED);
    }

    public void stop() {
        boolean wasActive = playbackState == PLAYBACK_STATE_PLAYING || playbackState == PLAYBACK_STATE_PAUSED;
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        preparing = false;
        pauseRequested = false;
        basePositionMs = 0;
        playbackState = PLAYBACK_STATE_STOPPED;
        if (wasActive) notifyState(PLAYBACK_STATE_STOPPED);
    }

    public void release() {
        released = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
        playbackState = PLAYBACK_STATE_STOPPED;
        prepared = false;
        preparing = false;
        callback = null;
        videoInfoListener = null;
        engineInfoListener = null;
    }

    private void notifyState(final int state) {
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && callback != null) callback.onPlaybackStateChanged(TTVideoEngine.this, state);
            }
        });
    }

    /**
     * Seeking only moves the clock-based position, clamped into the clip, and reports success
     * whenever media is set; it never waits for data as a real seek does.
     */
    public void seekTo(int ms, final SeekCompletionListener listener) {
        if (media == null) {
            if (listener != null) listener.onCompletion(false);
            return;
        }
        basePositionMs = Math.max(0, Math.min(ms, media.durationMs));
        startedAt = SystemClock.uptimeMillis();
        if (playbackState == PLAYBACK_STATE_PLAYING) scheduleEnd();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompletion(true);
                }
            });
        }
    }

    // ---- state ----

    private long positionMs() {
        if (media == null) return 0;
        long pos = basePositionMs;
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            float speed = playbackParams.getSpeed() > 0 ? playbackParams.getSpeed() : 1f;
            pos += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        return Math.max(0, Math.min(pos, media.durationMs));
    }

    /** Position in milliseconds. */
    public int getCurrentPlaybackTime() { return (int) positionMs(); }

    /** Duration in milliseconds; 0 until prepared. */
    public int getDuration() { return media == null ? 0 : (int) media.durationMs; }

    public int getVideoWidth() { return media == null ? 0 : media.width; }

    public int getVideoHeight() { return media == null ? 0 : media.height; }

    public int getPlaybackState() { return playbackState; }

    public int getLoadState() { return loadState; }
}
