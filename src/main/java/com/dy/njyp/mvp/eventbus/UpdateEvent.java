package com.dy.njyp.mvp.eventbus;

/**
 * Video upload hand-off. "update_video_start" carries the local coverPath and videoPath to MainActivity,
 * which uploads them; "update_video_end" carries the uploaded pic_url, play_url and object_id back to the
 * release screen. Fields not set for a stage stay null.
 */
public class UpdateEvent {
    private String coverPath;
    private String videoPath;
    private String pic_url;
    private String play_url;
    private String object_id;

    public UpdateEvent() {
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
}
