/*
 * Event carrying a position together with the VideoBean list it indexes. Nothing here checks that
 * the position is within the list's bounds, and the list reference is stored as passed.
 */
package com.dy.njyp.mvp.eventbus;

import com.dy.njyp.mvp.model.entity.VideoBean;

import java.util.List;

public class VideoScrollEvent {
    private int position;
    private List<VideoBean> videoData;

    public VideoScrollEvent(int position, List<VideoBean> videoData) {
        this.position = position;
        this.videoData = videoData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<VideoBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoBean> videoData) {
        this.videoData = videoData;
    }
}
