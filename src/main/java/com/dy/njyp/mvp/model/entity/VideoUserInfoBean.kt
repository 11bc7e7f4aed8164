/*
 * Serializable holder of a user's id, nickname, avatar and two follow-related integer flags.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class VideoUserInfoBean:Serializable {
    var follow_type = 0

    var is_follow = 0

    var user_id = 0

    var nick_name = ""

    var avatar = ""


}
