/*
 * Holds the data for one video item as a flat set of mutable fields, each starting from a default,
 * so a bean can be built empty and filled in field by field. It implements MultiItemEntity, whose
 * itemType lets a multi-type list adapter choose a layout per item. It also implements
 * Serializable, so a whole bean can be written out as one object graph, including its nested beans
 * and its list of VideoCommentBean entries. Some fields, marked as custom properties, carry
 * client-side playback and display state rather than item data.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.jpush.Extras
import java.io.Serializable

/**
 * Java serialization walks every non-transient field, so each nested type here, such as user_info,
 * detail, extras and article, must itself be Serializable, or writing the bean throws
 * NotSerializableException.
 */
class VideoBean :MultiItemEntity,Serializable{

    var id: Int = 0
    var v_token: String = ""
    var name: String = ""
    var width: Int = 0
    var height: Int = 0
    var share_url: String = ""
    var downloads: Int = 0
    var type_id: Int = 0
    var pic_url: String = ""
    var play_url: String = ""
    var user_id: Int = 0
    var nick_name: String = ""
    var avatar: String = ""
    var audio_name: String = ""
    var audio_id: Int = 0
    var sizes: Int = 0
    var add_time: Int = 0
    var isDraft = false
    var isRecord = false
    var checked = false
    var current_time: Int = 0
    var user_info: VideoUserInfoBean = VideoUserInfoBean()
    var ispalying = false
    var hide_info_control = false
    var infoIsHide = false
    var isStartedPlay = false //自定义属性 是否已开始播放
    var currentSelect = false
    var advert_logo = 2//1为首页第一个广告，2为默认，3为首页第二个广告
    var comments: Int = 0
    var views: Int = 0
    var favortimes: Int = 0
    var sharetimes: Int = 0
    var intro: String = ""// video-desc
    var video_id: String = ""// videoId
    var isHideThumb = false //视频声音设为0时，显示暂停图片。
    var type = 1 // 1点击查看视频详情，2点击播放视频(不跳视频详情)
    var is_favort: Int = 0
    var review: Int = 0
    var muti_user: List<VideoMutiTalkBean> = ArrayList() // 互动列表
    var muti_talk: List<VideoMutiTalkBean> = ArrayList() // 互动列表
    var muti_user_id = ""
    var muti_talk_id = ""
    var isLock = 1   //1初始状态
    var searchKey: String = ""
    var release_status: String = ""
    var address: String = ""
    var event_name: String = ""
    var event_url: String = ""
    var is_original: String = ""
    var detail = DetailBean()
    var lng: String = ""
    var lat: String = ""
    var is_city =false
    var distance: String = ""
    var course_home_show: Int = 0
    var collect_id: String = ""
    var collect_name: String = ""
    var collect_num: Int = 0
    var live_id: Int = 0
    var live_status: Int = 0
    var draftCount: Int = 0 // 频道下草稿数量
    var hasArticle = false // 判断是否是文章

    var is_collect: Int = 2
    var hasView = false // 判断是否需要查看详情

    var video_cid: String = ""
    var video_times: String = ""

    var collect_tag_other: Int = 0
    var is_event: Int = 0
    var is_my_favor: Int = 0
    var follow_tag_other: Int = 0
    /**
     * This is the only nullable field: every other field starts non-null, so only postData needs a
     * null check before use.
     */
    var postData: PostData ?= null

    var user_ids: String = ""
    var current_id_pos: Int = 0

    var publish_time_format :String ="" //时间轴格式日期
    var is_comment: Int = 1 //是否开启评论 1 可评论，0 不可评论
    var isLikeIcon = false  //自定义属性 是否点赞过 ，默认false
    var isNeedBottomCom = false  //自定义属性 是否需要底部评论成向 ，默认false

    var reGetSign = false //自定义属性  腾讯云防盗链sig过期后，重新获取

    var supportFullScreen = false //详情是否支持全屏播放


    var extras: Extras =Extras()
    /**
     * Holds VideoCommentBean entries, whose own itemType defaults to 1; as a MutableList, entries
     * can be added or removed in place.
     */
    var comment_info: MutableList<VideoCommentBean> = ArrayList()
    var article: ArticleBean= ArticleBean()
    var relation_info: RelationInfo = RelationInfo() //关系信息
    var fileid: String ="" //腾讯云fileId
    var tencent_play_sign: String ="" //腾讯云sign
    var tencent_play_url: String ="" //腾讯云播放链接

    /**
     * 多类型数据
     */
    override var itemType= 0
    /**
     * 播放进度
     */
    var paly_finishs: Int = 0
    /**
     * 视频时长
     */
    var times: Int = 0
    }
