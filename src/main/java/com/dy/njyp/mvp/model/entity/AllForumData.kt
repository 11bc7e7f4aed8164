/*
 * Describes a forum category whose children are post tabs; only children has no default.
 */
package com.dy.njyp.mvp.model.entity

data class AllForumData (
        var id: String = "",
        var pid: String = "",
        var title: String = "",
        var pic_url: String = "",
        var is_forum: String = "",
        var children: MutableList<PostTabBean>
)
