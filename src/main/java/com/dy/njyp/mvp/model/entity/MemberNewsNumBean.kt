package com.dy.njyp.mvp.model.entity

/**
 * 消息页各种消息数量
 */
class MemberNewsNumBean {
    /**
     * 新增粉丝数
     */
    var fans_num: Int = 0

    /**
     * 新增点赞数
     */
    var favor_num: Int = 0

    /**
     * 新增@我的数量
     */
    var at_num: Int = 0

    /**
     * 新增评论数
     */
    var comments_num: Int = 0

    /**
     * 未读私信
     */
    var message_num: Int = 0

    /**
     * 动态
     */
    var friend_video_num: Int = 0
}
