/*
 * Serializable holder for a tag's id, name and level, all kept as strings.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class VideoTagBean :Serializable{
    var id=""
    var name=""
    var level=""
}
