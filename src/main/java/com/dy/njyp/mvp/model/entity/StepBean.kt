/*
 * Groups three VideoTaskInfo steps, each created non-null by default.
 */
package com.dy.njyp.mvp.model.entity

class StepBean {

    var one: VideoTaskInfo = VideoTaskInfo()

    var two: VideoTaskInfo = VideoTaskInfo()

    var three: VideoTaskInfo = VideoTaskInfo()

}
