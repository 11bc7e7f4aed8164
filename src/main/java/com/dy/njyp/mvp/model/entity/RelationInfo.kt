/*
 * Links a video to one related item by id, urls, title and type. isExpand starts as false.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class RelationInfo : Serializable {
    var video_id = ""
    var relate_id = ""
    var relate_url = ""
    var relate_m_url = ""
    var relate_title = ""
    var relate_type = ""
    var isExpand = false
}
