/*
 * Describes one activity-center entry that a multi-type list adapter can show and that can be
 * serialized.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.jpush.Extras
import java.io.Serializable

class ActivityCenterBean: MultiItemEntity, Serializable {
    var id: Int = 0

    /**
     * Tells a multi-item adapter which view type this entry uses; defaults to 0.
     */
    override var itemType: Int = 0

    var title: String = ""

    var url: String = ""

    var cover: String = ""

    var end_time: String = ""

    var end_time_text: String = ""

    var extras: Extras = Extras()
}
