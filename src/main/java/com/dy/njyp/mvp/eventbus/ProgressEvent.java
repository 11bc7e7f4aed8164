package com.dy.njyp.mvp.eventbus;

/**
 * Playback position (ms) handed back from the collection player so the feed resumes there.
 */
public class ProgressEvent {
    private int progress;
    private String collect_id;

    public ProgressEvent(int progress, String collect_id) {
        this.progress = progress;
        this.collect_id = collect_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }
}
