/*
 * Carries one reply under a comment, with its author, the user replied to, text, like count and
 * reply count.
 */
package com.dy.njyp.mvp.model.entity

class SubCommentBean {
    var content: String = ""
    var likes: Int = 0
    var id: Int = 0
    var user_id: Int = 0
    var to_user_id: Int = 0
    var reply_count: Int = 0
    var avatar: String = ""
    var nick_name: String = ""
    var add_time: Int = 0
    var add_time_format: String = ""
    var to_nick_name: String = ""
    var favor_type: Int = 0
}
