/*
 * Holds one reply comment for a live: the replier's avatar and nickname, the text, and the user
 * being replied to.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 回复评论
 */
class ReplayCommentBean : MultiItemEntity, Serializable {

    override var itemType: Int = 0

    var id: String = ""
    var live_id: String = ""

    var avatar: String = ""
    var content: String = ""
    var to_username: String = ""
    var to_user_id: String = ""
    var nick_name: String = ""
}
