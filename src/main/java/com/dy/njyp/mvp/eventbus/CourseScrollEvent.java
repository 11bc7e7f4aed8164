/*
 * Event carrying a position together with the ClassBean list it indexes. Nothing here checks that
 * the position is within the list's bounds, and the list reference is stored as passed.
 */
package com.dy.njyp.mvp.eventbus;

import com.dy.njyp.mvp.model.entity.ClassBean;

import java.util.List;

public class CourseScrollEvent {
    private int position;
    private List<ClassBean> videoData;

    public CourseScrollEvent(int position, List<ClassBean> videoData) {
        this.position = position;
        this.videoData = videoData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<ClassBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<ClassBean> videoData) {
        this.videoData = videoData;
    }
}
