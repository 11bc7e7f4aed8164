/*
 * Event carrying a course's collect flag and id. Both are boxed Integers, so either may be null
 * and unboxing a null one throws.
 */
package com.dy.njyp.mvp.eventbus;

public class CourseCollectEvent {
    /**
     * Collect state exactly as the sender passed it; no range is enforced.
     */
    private Integer is_collect;
    private Integer course_id;

    public CourseCollectEvent(Integer is_collect, Integer course_id) {
        this.is_collect = is_collect;
        this.course_id = course_id;
    }

    public Integer getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(Integer is_collect) {
        this.is_collect = is_collect;
    }

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }
}
