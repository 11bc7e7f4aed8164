/*
 * Serializable follow-toggle result: success flag, new follow type and its label text.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class FollowReturnBean : Serializable {

    /**
     * status : true
     * follow_type : 1
     * follow_type_text : 取消关注
     */

    var status: Boolean = false
    var follow_type: Int = 0
    var follow_type_text: String = ""
}
