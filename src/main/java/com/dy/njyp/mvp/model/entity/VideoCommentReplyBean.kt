/*
 * Mutable holder for one reply under a video comment, with text and number fields that start empty
 * or zero.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class VideoCommentReplyBean :MultiItemEntity, Serializable{
    var parentPosition = ""
    var positionCount = ""
    var childPosition=""
    var firstid=""
    var add_time = 0
    var id = 0
    var favor_type = 0
    var likes = 0
    var first_user_id = 0
    var to_user_id = 0
    var user_id = 0
    var nick_name = ""
    var add_time_format = ""
    var avatar = ""
    var to_nick_name = ""
    var content = ""
    var video_user_id=0
    /**
     * Multi-item adapters read this value to choose the row's view type; it defaults to 2.
     */
    override var itemType: Int = 2
}
