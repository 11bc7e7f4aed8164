/*
 * Account record that groups three separate authentication statuses with profile counts.
 */
package com.dy.njyp.mvp.model.entity

class AuthAllBean {
    var user_id: String = ""
    var mobile: String = ""
    var user_type: String = ""
    /**
     * Each status field gets its own new AuthAllStatus, so none of them is ever null or shared.
     */
    var member_auth: AuthAllStatus = AuthAllStatus()
    var lecture_auth: AuthAllStatus = AuthAllStatus()
    var enterprise_auth: AuthAllStatus = AuthAllStatus()
    var enterprise_auth_h5url: String = ""
    var enterprise_cert_h5url: String = ""
    var follower_count: Int = 0
    var video_count: Int = 0

}
