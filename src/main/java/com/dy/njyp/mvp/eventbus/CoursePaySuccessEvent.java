package com.dy.njyp.mvp.eventbus;

/**
 * 课程购买成功: the bought course, so lists can mark it bought and unlock its lessons.
 */
public class CoursePaySuccessEvent {
    private int course_id;

    public CoursePaySuccessEvent(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
}
