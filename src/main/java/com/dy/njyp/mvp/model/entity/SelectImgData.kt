/*
 * One selectable image entry for a multi-type list, sourced from a URL, a local file or path, or a
 * resource id.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.File

open class SelectImgData : MultiItemEntity {

    var id: Int = 0
    var isSelect: Boolean = false
    override var itemType: Int = 0
    var imgUrl: String = ""
    var imgLocalFile: File? = null
    var imgLocalPath: String = ""
    var iconResId: Int = 0

}
