/*
 * Mutable task figures with set defaults: condition starts at 180, base_time at 60, and the rest
 * at 0.
 */
package com.dy.njyp.mvp.model.entity

class VideoTaskInfo {
    var coins = 0
    var condition = 180
    var com_status = 0
    var finish_progress = 0
    var base_time = 60
}
