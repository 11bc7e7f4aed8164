/*
 * Serializable mutable holder of an id, name, type code and event flag string.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class VideoMutiTalkBean:Serializable {
    var id = ""
    var name = ""
    var type = 0

    var is_event = ""
}
