/*
 * Mutable user and authorization values with non-null defaults.
 */
package com.dy.njyp.mvp.model.entity

class LoginBean {

    var user_id: Int = 0
    var nickname: String = ""
    var avatar: String = ""
    var user_status: Int = 1
    var user_type: Int = 1
    var authorization: String = ""
    //是否绑定 1是 2否
    var bind_mobile: Int = 0
    var authorization_expire_time:Int = 0
}
