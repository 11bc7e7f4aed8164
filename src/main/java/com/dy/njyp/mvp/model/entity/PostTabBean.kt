/*
 * Holds one post tab. As a data class, equality compares all six fields, isSelect included.
 */
package com.dy.njyp.mvp.model.entity

data class PostTabBean(
        var id: String = "",
        var pid: String = "",
        var title: String = "",
        var pic_url: String = "",/*图片*/
        var is_forum: String = "",
        var isSelect: Boolean = false
) {}
