/*
 * Serializable multi-item list entity that mixes string post fields with boolean flags, while
 * itemType, defaulting to zero, selects the adapter's layout.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class PostBean : MultiItemEntity, Serializable {
    override var itemType: Int = 0

    var isSelect: Boolean = false
    var id: String = ""
    var cateId: Int = 0
    var nick_name: String = ""
    var title: String = ""
    var abstract: String = ""
    var url: String = ""
    var pic_url: String = ""
    var comment_num: String = ""
    var add_time: String = ""

    var finLine: Boolean = false

    /**
     * This is the only flag that defaults to true; isSelect, finLine and showSearch start false.
     */
    var needTopMargin: Boolean = true
    var input: String = ""
    var source: String = ""
    var m_url: String = ""
    var view: String = ""
    var fid: String = ""
    var forum: String = ""
    var type: String = ""
    var type_text: String = ""
    var is_forum: String = ""

    var showSearch: Boolean = false


}
