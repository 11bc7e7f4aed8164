/*
 * Holds a lecturer's follow state, profile text and string user id.
 */
package com.dy.njyp.mvp.model.entity

class LectureInfoBean {
    var follow_type = 0
    var user_id = ""
    var avatar = ""
    var nick_name = ""
    var title = ""
    var desc = ""
}
