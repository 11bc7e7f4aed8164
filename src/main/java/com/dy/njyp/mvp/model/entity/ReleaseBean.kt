/*
 * Carries one released item for multi-type lists and serialization: media links, text, a start and
 * end time, play and view counters, and display flags.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.jpush.Extras
import java.io.Serializable

class ReleaseBean : MultiItemEntity, Serializable {
    var id = 0
    var type = 0

    var isSel = false
    var name = ""
    var media_url = ""
    var pic_url = ""
    var desc = ""
    var content = ""
    /**
     * Times are Long and default to 0, so values beyond the Int range still fit.
     */
    var start_time: Long = 0
    var end_time: Long = 0
    var plays = 0
    var total_play = 0
    var views = 0

    var talk_cover = ""
    var example_cover = ""
    var media_type = 0
    override var itemType: Int = 0
    var advert_logo = 2
    var video_num = 0
    var hide_join = false
    /**
     * Each instance gets its own Extras object, so extras is not null by default.
     */
    var extras = Extras()
}
