package com.dalrivio.vebase.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalrivio.vebase.LogUtils;
import com.ss.ugc.android.editor.base.music.data.SelectedMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐试听服务：按播放列表用 MediaPlayer 播放歌曲（网络地址或本地路径），并把播放、暂停和进度
 * 通知给注册的 OnStateChangeListenr。页面通过 bindService 拿到 MusicServiceBinder 来控制播放。
 */
public class MusicService extends Service {

    /**
     * A song of 60 seconds therefore gets about 120 progress callbacks.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /** Listener of playback state; all calls arrive on the main thread. */
    public interface OnStateChangeListenr {
        void onPlayProgressChange(long played, long duration);

        void onPlay(SelectedMusicInfo item);

        void onPause();
    }

    private final List<SelectedMusicInfo> playingList = new ArrayList<>();
    private final List<OnStateChangeListenr> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MusicServiceBinder binder = new MusicServiceBinder();

    private MediaPlayer mediaPlayer;
    /**
     * -1 means no song has been chosen, and getCurrentMusic then returns null.
     */
    private int currentIndex = -1;
    /**
     * True only after onPrepared for the current player; start and pause are called on the
     * MediaPlayer only when this is true.
     */
    private boolean prepared;
    /** Set when play was asked for while the player was still preparing. */
    private boolean playWhenPrepared;

    /**
     * It reposts itself only while playing, so the chain stops by itself after a pause or the end
     * of a song. Iterating over a copy lets a listener unregister during its callback.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                long played = mediaPlayer.getCurrentPosition();
                long duration = mediaPlayer.getDuration();
                for (OnStateChangeListenr l : new ArrayList<>(listeners)) {
                    l.onPlayProgressChange(played, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public class MusicServiceBinder extends Binder {

        /** Adds the song to the end of the list and plays it at once. */
        public void addPlayList(SelectedMusicInfo item) {
            if (item == null) {
                return;
            }
            // The previous song's player is released by playAt, even if it was still preparing.
            playingList.add(item);
            playAt(playingList.size() - 1);
        }

        /** Pauses while playing; otherwise resumes (or starts the current song). */
        public void playOrPause() {
            if (isPlayingNow()) {
                pauseNow();
            } else {
                resumeNow();
            }
        }

        public void pause() {
            if (isPlayingNow()) {
                pauseNow();
            }
        }

        public boolean isPlaying() {
            return isPlayingNow();
        }

        public List<SelectedMusicInfo> getPlayingList() {
            // This is the service's own list, not a copy.
            return playingList;
        }

        public SelectedMusicInfo getCurrentMusic() {
            return currentIndex >= 0 && currentIndex < playingList.size() ? playingList.get(currentIndex) : null;
        }

        public void registerOnStateChangeListener(OnStateChangeListenr listener) {
            // Adding the same listener twice has no effect.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregisterOnStateChangeListener(OnStateChangeListenr listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressTask);
        releasePlayer();
        listeners.clear();
        playingList.clear();
        super.onDestroy();
    }

    /** The song's address: a url or a local file path. */
    private static String pathOf(SelectedMusicInfo info) {
        return info.getPath();
    }

    /**
     * While preparing, this reports the pending start, so playOrPause during preparation cancels
     * the start instead of queuing a second one.
     */
    private boolean isPlayingNow() {
        if (mediaPlayer == null) {
            return false;
        }
        if (!prepared) {
            return playWhenPrepared;
        }
        return mediaPlayer.isPlaying();
    }

    private void playAt(int index) {
        if (index < 0 || index >= playingList.size()) {
            return;
        }
        // The index is set first, so a song without a path still becomes the current song.
        currentIndex = index;
        releasePlayer();
        final SelectedMusicInfo item = playingList.get(index);
        String path = pathOf(item);
        if (path == null || path.isEmpty()) {
            LogUtils.e("MusicService: song has no path " + item);
            notifyPause();
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        // Playback starts as soon as preparation finishes, unless pauseNow clears this flag first.
        playWhenPrepared = true;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Callbacks from a player that has since been replaced are ignored.
                    if (mp != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    if (playWhenPrepared) {
                        playWhenPrepared = false;
                        startNow();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    handler.removeCallbacks(progressTask);
                    // With three songs, finishing index 0 plays index 1, and finishing index 2
                    // only reports a pause.
                    if (currentIndex + 1 < playingList.size()) {
                        playAt(currentIndex + 1);
                    } else {
                        notifyPause();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.e("MusicService: play error " + what + "/" + extra);
                    if (mp == mediaPlayer) {
                        releasePlayer();
                        notifyPause();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("MusicService: cannot play " + path + ": " + e);
            releasePlayer();
            notifyPause();
        }
    }

    private void startNow() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        // Removing the task before posting it keeps a single progress chain running.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        SelectedMusicInfo item = binder.getCurrentMusic();
        for (OnStateChangeListenr l : new ArrayList<>(listeners)) {
            l.onPlay(item);
        }
    }

    private void resumeNow() {
        if (mediaPlayer == null) {
            if (!playingList.isEmpty()) {
                // When there is no player (after an error, for example), the current song restarts
                // from its start, or song 0 if the index is invalid.
                playAt(currentIndex >= 0 && currentIndex < playingList.size() ? currentIndex : 0);
            }
            return;
        }
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        startNow();
    }

    private void pauseNow() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            // The player goes on preparing, and onPrepared then leaves it unstarted.
            playWhenPrepared = false;
        } else {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
        notifyPause();
    }

    private void notifyPause() {
        for (OnStateChangeListenr l : new ArrayList<>(listeners)) {
            l.onPause();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            // The field is cleared before reset, so callbacks from the old player fail the
            // identity checks.
            mediaPlayer = null;
            prepared = false;
            playWhenPrepared = false;
            try {
                old.reset();
                old.release();
            } catch (Exception ignored) {
                // the player is dropped either way
            }
        }
    }
}
