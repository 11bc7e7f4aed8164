/*
 * Holds one comment as mutable fields with non-null defaults, implementing MultiItemEntity with
 * itemType 1 and Serializable, so its nested list of VideoCommentReplyBean entries must also be
 * serializable for the bean to be written out.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class VideoCommentBean : MultiItemEntity, Serializable {

    var id: Int = 0
    var add_time: Int = 0
    var user_id: Int = 0
    var nick_name: String = ""
    var content: String = ""
    var avatar: String = ""
    var add_time_format: String = ""
    var reply_count: Int = 0
    var to_user_id: Int = 0
    var to_nick_name: String = ""
    var is_favor: Int = 0
    var favor_type: Int = 0
    var likes: Int = 0
    var list: MutableList<VideoCommentReplyBean> = ArrayList()

    var listPosition = 0
    var sortPosition = 0 //排序后的位置
    var positionCount = ""//一级评论总数

    override var itemType= 1
    var isend= false
    var sonpage= 1
}
