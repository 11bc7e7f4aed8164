/*
 * Wraps an id-and-name item in data; because ItemBean is inner, each item needs an outer instance.
 */
package com.dy.njyp.mvp.model.entity

class VideoTalkCreateBean {
    var data = ItemBean()
    inner class ItemBean{
        var id = ""
        var name = ""
    }
}
