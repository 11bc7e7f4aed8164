/*
 * Holds two lists: top_forum items and all_forum items.
 */
package com.dy.njyp.mvp.model.entity

data class ForumListData(
    var top_forum: List<PostTabBean>,
    var all_forum: List<AllForumData>
)
