/*
 * Serializable article record that also acts as a multi-item list entry. Its list view type is
 * kept in a private field that only setItemType changes.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable
import java.util.ArrayList

class ArticleBean : MultiItemEntity, Serializable {
    var id: String = ""
    var nick_name: String = ""
    var title: String = ""
    var abstract: String = ""
    var url: String = ""
    var pic_url: List<String> = ArrayList()
    var isHome = false
    var isSelect = false
    var m_url: String = ""
    var comment_num: String = ""
    var add_time: String = ""
    var source: String = ""
    var views: String = "0"
    var needTopMargin = true
    /**
     * Starts at 0, so an article whose type is never set reports view type 0.
     */
    private var itemtype: Int = 0
    var showSearch = false
    var finLine = false
    var input:String = ""

    /**
     * The multi-item adapter reads this read-only value to choose a layout, and setItemType is the
     * only way to change it.
     */
    override val itemType: Int get() {
        return itemtype
    }

    fun setItemType(i: Int) {
        itemtype = i
    }


}
