/*
 * Holds a user's follow state, id, avatar and nickname, with non-null defaults.
 */
package com.dy.njyp.mvp.model.entity

class HelperInfoBean {
    var follow_type = 0
    var user_id =0
    var avatar = ""
    var nick_name = ""
}
