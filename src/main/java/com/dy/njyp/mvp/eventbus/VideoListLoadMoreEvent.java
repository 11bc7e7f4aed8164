/*
 * Event holding a list of VideoBean items. Only the reference is stored, so receivers see the
 * sender's list instance.
 */
package com.dy.njyp.mvp.eventbus;

import com.dy.njyp.mvp.model.entity.VideoBean;

import java.util.List;

public class VideoListLoadMoreEvent {
    private List<VideoBean> videoData;

    public VideoListLoadMoreEvent(List<VideoBean> videoData) {
        this.videoData = videoData;
    }

    public List<VideoBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoBean> videoData) {
        this.videoData = videoData;
    }
}
