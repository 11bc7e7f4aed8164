/*
 * Callback with three separate no-argument actions: video download, picture download and speed
 * change.
 */
package com.dy.njyp.listener

interface SelfShareClickListener {
    //下载视频
    fun onVideoDownLoad()
    //下载图片
    fun onPicDownLoad()

    //设置倍速
    fun onSpeedChange()
}
