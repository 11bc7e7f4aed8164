/*
 * Holds one function entry with text and picture fields, usable as a multi-type list item and as
 * Serializable data.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class FunctionBean : MultiItemEntity, Serializable {
    /**
     * The multi-item adapter uses this value to pick the layout; it defaults to 0.
     */
    override var itemType: Int = 0

    var function_mark: String = ""
    var function_name: String = ""
    var function_desc: String = ""
    var function_pic: String = ""
}
