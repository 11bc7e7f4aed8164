/*
 * Wraps one JobBean so it can appear as its own multi-type list item.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class JobData : MultiItemEntity, Serializable {
    override var itemType: Int = 0

    /**
     * Starts as an empty JobBean, never null.
     */
    var job = JobBean()

}
