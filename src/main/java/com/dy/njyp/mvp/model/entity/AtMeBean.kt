/*
 * Notification record for a mention, usable as a multi-item list entry whose view type can be read
 * and assigned.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class AtMeBean : MultiItemEntity {
    var id: Int = 0
    var type: Int = 0
    var from_user_id: Int = 0
    var from_nick_name: String = ""
    var avatar: String = ""
    var content: String = ""
    var video_id: Int = 0
    var course_id: Int = 0
    var class_id: Int = 0
    var add_time: String = ""
    var str: String = ""
    var pic_url: String = ""
    /**
     * Defaults to 1, unlike the other numeric fields, which default to 0.
     */
    var content_type:Int = 1


    private var itemtype: Int = 0

    /**
     * Unlike the other beans here, itemType is a var, so callers assign it directly instead of
     * calling a setter.
     */
    override var itemType: Int get() {
        return itemtype
    }
    set(i) {
        itemtype = i
    }
}
