package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * Serializable so it can be passed in an Intent or Bundle.
 */
class ClassBean : MultiItemEntity, Serializable {
    /**
     * class_name : 测试视频
     * class_pic :
     * course_id : 1
     * class_id : 1
     * class_time :
     * is_lock : 0
     * is_praise : 1
     * class_url :
     * is_collect : 1
     */
    /**
     * 是否隐藏封面，默认显示
     */
    var isHideThumb = false
    var course_name: String = ""
    var class_name: String = ""
    var class_pic: String = ""
    var class_time: String = ""
    var is_lock: Int = 2// 1 收费 2 免费
    var is_praise: Int = 2 // 1 赞 2 未赞
    var sale_type: Int = 2//1 付费 2非付费
    var course_id: Int = 0
    var isNeedBottomCom: Boolean = false// 是否展示底部的评论 默认false 不展示
    var class_id: Int = 0
    var class_url: String = ""
    var is_collect: Int = 2
    /**
     * Serialized along with this bean, so VideoUserInfoBean must implement Serializable too.
     */
    var user_info: VideoUserInfoBean = VideoUserInfoBean()
    var share_url: String = ""
    var views: String = ""
    var collect_num: Int = 0
    var comments: Int = 0
    var sharetimes: Int = 0
    var praise_count: Int = 0
    var progress = 0//播放进度

    var currentPlaybackTime: Int = 0

    /**
     * 是否需要显示信息页面信息 默认false 不隐藏
     */
    var infoIsHide = false

    /**
     * The multi-type adapter reads this to pick the row layout; it is 0 unless set.
     */
    override var itemType: Int = 0
    var currentSelect = false
    var supportFullScreen: Boolean = false//竖屏全屏是否支持手势滑动
}
