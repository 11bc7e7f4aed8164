package com.dy.njyp.jpush

class JumpConstants {
    /**
     * Each value must match the push payload's page type exactly, character for character. Case is
     * mixed, for example rankCourse beside live_list-style snake_case.
     */
    companion object {
        //极光推送打开主页面，跳转不同的页面
        const val LIVE_LIST = "livelist"//直播列表
        const val LIVE = "live"//直播间
        const val H5LIVE = "h5live"//外部链接
        const val AUDIO = "audio"//语音
        const val WORKS_CREATE = "works_create"//创作
        const val COURSE = "course"//课程
        const val RANK_COURSE = "rankCourse"//排行榜
        const val JOB = "job"//私单
        const val TASK = "task"//任务
        const val EXCHANGE = "exchange"//兑换商城
        const val SEND_PRIZE = "send_prize"//用户评论了作品，作品作者可以领奖
        const val MEMBER = "member"//会员中心
        const val ACTIVITY_WEB = "activityWeb"//活动中心
        const val MY_COINS = "mycoins"//我的星币
        const val LAND_PAGE = "landPage"//数据落地页
        const val ARTICLE = "article"//文章
        const val INVITE = "invite"//邀请好友
        const val VIDEO = "video"//视频
        const val QR_LOGIN = "qr_login"//扫码登录
        const val QR_DIALOG = "qr_dialog"//打开用户弹层
        /**
         * The value is qr_homepage, with no underscore between home and page.
         */
        const val QR_HOME_PAGE = "qr_homepage"//扫码登录首页
        const val TOPIC = "topic"
        //其他
        const val COMMENT = "comment"//评论点赞
        const val CHAT_AUTO_FOLLOW = "chat_auto_follow"//自动关注
        const val COURSE_COMMENT = "course_comment"//课程评论
        const val SYS_NOTICE = "sys_notice"//系统消息
        const val ACT_NOTICE = "act_notice"//活动消息
        /**
         * The name differs from the value: PRIVATE_CHAT is "chat".
         */
        const val PRIVATE_CHAT = "chat"//私信
        const val OFF_TALK = "off_talk"//群聊
        const val HOT_TALK = "hot_talk"//热门话题
        const val FRIEND = "friend"//好友
        const val COLLECTION = "collection"//收藏
    }
}
