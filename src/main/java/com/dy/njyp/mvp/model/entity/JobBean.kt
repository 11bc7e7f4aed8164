/*
 * Holds one job listing with company, pay and list and detail links, shown as a multi-type list
 * item.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class JobBean : MultiItemEntity, Serializable {
    override var itemType: Int = 0

    /**
     * Integer id defaulting to 0; every other field is an empty string by default.
     */
    var live_id = 0
    var logo = ""
    var desc = ""
    var position = ""
    var pay_text = ""
    var list_url = ""
    var detail_url = ""
    var company = ""
}
