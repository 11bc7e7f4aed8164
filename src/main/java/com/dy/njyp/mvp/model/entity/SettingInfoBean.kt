package com.dy.njyp.mvp.model.entity

/**
 * Every notification switch below defaults to 1, meaning receive.
 */
class SettingInfoBean {
    var user_id: Int = 0//用户id
    /**
     * Takes 1 to 3, unlike the 0/1 switches; default 2 means everyone.
     */
    var follow_friend: Int = 2 // 2所有人可看 1我关注的人可看 3不允许
    var favor: Int = 1 // （赞）0不接收 1接收
    var comment: Int = 1 //（评论与提问）0不接收 1接收
    var follow: Int = 1 // （关注）0不接收 1接收
    var at_me: Int = 1 // （@我）0不接收 1接收
    var interact: Int = 1 // （互动）0不接收 1接收
    var letter_inner: Int = 1 // （系统站内信）0不接收 1接收
    var letter_out: Int = 1 // （系统短信）0不接收 1接收
    var system_inner: Int = 1 // （系统消息）0不接收 1接收
    var system_out: Int = 1 // （短信）0不接收 1接收

    //添加时间
    var add_time: Int = 0
    var activity_inner: Int = 1// （活动通知站内信）0不接收 1接收
    var activity_out: Int = 1 // （活动通知短信）0不接收 1接收

}
