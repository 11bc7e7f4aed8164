/*
 * Event pairing a progress value with a class id. Both are primitive ints, so neither can be null
 * and no range check is applied.
 */
package com.dy.njyp.mvp.eventbus;

/**
 * 学习进度报告
 */
public class CourseProgressEvent {

    private int progress;
    private int class_id;

    public CourseProgressEvent(int progress, int class_id) {
        this.progress = progress;
        this.class_id = class_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
}
