/*
 * Groups a mutable list of PostBean with a mutable list of FormBean.
 */
package com.dy.njyp.mvp.model.entity

data class PostData(
    var posts: MutableList<PostBean>,
    var forum: MutableList<FormBean>
)
