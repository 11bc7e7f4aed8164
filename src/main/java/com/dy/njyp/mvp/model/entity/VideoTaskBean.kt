/*
 * Mutable task holder with a type code, a title, a StepBean created up front, and finish_step
 * starting at 0.
 */
package com.dy.njyp.mvp.model.entity

class VideoTaskBean {
    var type=0
    var title=""
    var step=StepBean()
    var finish_step=0
}
