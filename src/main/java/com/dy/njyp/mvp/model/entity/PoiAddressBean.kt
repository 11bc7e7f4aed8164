/*
 * Serializable multi-item list entity whose itemType lets a multi-type adapter pick a layout, with
 * coordinates kept as strings.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class PoiAddressBean : MultiItemEntity, Serializable {
    override var itemType: Int = 0
    var longitude: String = ""
    var latitude: String = ""
    /**
     * Unlike the coordinates, distance is an Int, starting at zero.
     */
    var distance: Int = 0
    var text: String = ""
    var detailAddress: String = ""
    var province: String = ""
    var city: String = ""
    var district: String = ""
}
