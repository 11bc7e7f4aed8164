/*
 * Mutable list row that multi-item adapters sort by itemType, which defaults to 0, while
 * content_type starts at 1.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class ZanBean:MultiItemEntity {
    var pic_url=""
    var avatar=""
    var user_id=""
    var nick_name=""
    var type=0
    var num = 0
    var course_id=0
    var add_time=""
    /**
     * Starts as an empty mutable list, so items can be added without first creating one.
     */
    var avatars = mutableListOf<UserBean>()
    override var itemType: Int = 0
    var videoId=0
    var content_type=1
    var class_id=0
    var target_id=0
}
