/*
 * Serializable audio-track record that also acts as a multi-item list entry. It carries playback
 * and selection flags next to its media fields.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class AudioListBean : MultiItemEntity, Serializable {

    var times: String = ""
    var id: Int = 0
    var ct_id: Int = 0
    var name: String = ""
    var pic_url: String = ""
    var play_url: String = ""
    var author: String = ""
    var isPlaying: Boolean = false
    var select:Boolean = false
    var positon:Int = 0


    /**
     * Starts at 0 and only changes through setItemType, because the overridden itemType is
     * read-only.
     */
    private var itemtype:Int = 0

    override val itemType: Int get() {
        return itemtype
    }

    fun setItemType(i: Int) {
        itemtype = i
    }

}
