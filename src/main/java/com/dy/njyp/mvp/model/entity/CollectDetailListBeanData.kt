/*
 * Describes one video entry of a collection page; itemType, from MultiItemEntity, lets a
 * multi-type list adapter choose its row layout, defaulting to zero.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class CollectDetailListBeanData : MultiItemEntity, Serializable {
    /**
     * id : 19
     * intro :
     * pic_url :
     * video_times :
     * views : 0
     */
    var id: Int = 0
    var intro: String=""
    var pic_url: String=""
    var video_times: String=""
    var views: String=""
    override var itemType: Int = 0
}
