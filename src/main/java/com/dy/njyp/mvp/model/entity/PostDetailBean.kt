/*
 * Data class of string fields defaulting to empty, plus two nullable lists that must be passed
 * explicitly.
 */
package com.dy.njyp.mvp.model.entity

data class PostDetailBean(
    var fid: String = "",
    var title: String = "",
    var pic_url: String = "",
    var desc: String = "",
    var today_posts: String = "",
    var total_posts: String = "",
    var forum_users: MutableList<UserBean>?,
    var tab_list: MutableList<PostTab>?
)
