/*
 * Holds a user's profile, account, count and verification data as plain mutable properties with no
 * behavior of its own. Every String starts empty and every Int starts at zero except user_status,
 * so a new instance never holds null.
 */
package com.dalrivio.vebase.model

/**
 * The empty primary constructor lets an instance be created first and then filled in property by
 * property.
 */
class UserInfo() {

    var user_id: String = ""
    var nick_name: String = ""
    var avatar: String = ""
    var share_url: String = ""
    var area_num: String = ""
    var mobile: String = ""
    var signature: String = ""
    var user_type: Int = 0
    /**
     * Defaults to 1, the only field whose initial value is neither empty nor zero.
     */
    var user_status: Int = 1
    var freeze_time: Int = 0
    var birthday: String = ""
    var position: String = ""
    var gender: Int = 0
    var gender_text: String = ""
    var Authorization: String = ""
    var Authorization_expire_time: Int = 0
    var im_sign: String = ""
    var openid: String = ""
    var unionid: String = ""
    var review: Int = 0
    var follow_type: Int = 0
    var follow_type_text: String = ""
    var follow_time: String = ""
    var fans: Int = 0
    var likes: Int = 0
    var videos: Int = 0
    var audios: Int = 0
    var favors: Int = 0
    var followers: Int = 0
    var id: Int = 0
    var name: String = ""
    var uid: String = ""
    var phone: String = ""
    var searchKey: String = ""
    var background_pic: String = ""
    var evip_url: String = ""
    var evip_auth_info: String = ""
    var province: String = ""
    var city: String = ""
    var identity_text: String = ""
    var identify: Int = 0
    var teachStr: String = ""
    var applicationStr: String = ""
    var company: String = ""
    var job: String = ""
    var worker_status: String = ""
    var school: String = ""
    var major: String = ""
    var student_status: String = ""
    var auth_info: String = ""
    var black: String = ""
    var bind_mobile: Int = 0
    var lecture_url: String = ""
    var lecture_auth_finish: Int = 0
    var is_finish: Int = 0
    var enterprise_introduce: Int = 0
}
