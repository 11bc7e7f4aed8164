/*
 * Location-based video record that also acts as a multi-item list entry. Its coordinates and
 * distance are kept as strings.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class CityVideoBean : MultiItemEntity {

    var user_id: Int = 0
    var id: Int = 0
    var intro: String = ""
    var pic_url: String = ""
    var lng: String = ""
    var lat: String = ""
    var nick_name: String = ""
    var avatar: String = ""
    var distance: String = ""

    /**
     * Starts at 0 and only changes through setItemType. The adapter reads it through the read-only
     * itemType.
     */
    private var itemtype:Int = 0
    override val itemType: Int get() {
        return itemtype
    }
    fun setItemType(i:Int) {
        itemtype = i
    }

}
