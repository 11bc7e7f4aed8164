/*
 * Holds one search-history row for a multi-type list; itemType reads the mutable _itemType backing
 * field.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

open class SearchHistoryBean : MultiItemEntity {

    override val itemType: Int
        get() = _itemType

    var `_itemType`: Int = 0
    var name: String = ""
    var time: Long = 0
    var isShowDel: Boolean = false

}
