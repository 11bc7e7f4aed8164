/*
 * Serializable list entry with a selection flag, where itemType lets a multi-item adapter pick its
 * row layout.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class LiveSortListBean : MultiItemEntity, Serializable {

    override var itemType: Int = 0             //ITEM类型
    var select: Boolean = false
    var id: String = ""
    var name: String = ""
}
