/*
 * Serializable row for a multi-item list, with string fields and an itemType that defaults to 0.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class FormBean : Serializable, MultiItemEntity {

    var id: String = ""
    var title: String = ""
    var total1: String = ""
    var total2: String = ""
    override var itemType: Int = 0

    var is_forum: String = ""

}
