package com.dy.njyp.jpush

import java.io.Serializable

/**
 * open_type and need_login hold numbers as text, so "1" must match as a string; only content_type
 * is an Int.
 */
data class Extras(
    var id : String = "",//作品或课程id
    var open_type : String = "1",//0为外部打开，1为内部打开，2为不跳转，默认为1
    var open_url : String = "",//打开内部页面的参数内容
    var type : String = "",//跳转的页面类型
    var comment_id : String = "",//评论id
    var sub_type : String = "",//消息类型 img/audio
    var data : DataBean = DataBean(),
    var as_id : String = "",//语音ID
    var course_id : String = "",//课程id
    var need_login : String = "",//是否需要登录 1为需要
    var user_id : String = "",//用户id
    var content_type : Int = 1,//消息类型
    var name : String = ""//群名称
):Serializable
