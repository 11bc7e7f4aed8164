/*
 * Event holding a list of ClassBean items. Only the reference is stored, so receivers see the
 * sender's list instance.
 */
package com.dy.njyp.mvp.eventbus;

import com.dy.njyp.mvp.model.entity.ClassBean;

import java.util.List;

public class CourseListLoadMoreEvent {
    private List<ClassBean> videoData;

    public CourseListLoadMoreEvent(List<ClassBean> videoData) {
        this.videoData = videoData;
    }

    public List<ClassBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<ClassBean> videoData) {
        this.videoData = videoData;
    }
}
