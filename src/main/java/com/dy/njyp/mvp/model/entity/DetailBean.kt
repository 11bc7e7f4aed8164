/*
 * Serializable holder for one video's detail: media, author, counters and interaction flags. Every
 * field starts at a non-null default, and nested objects start as fresh empty instances, so fields
 * left unset by the source still hold usable values.
 */
package com.dy.njyp.mvp.model.entity

import com.dy.njyp.jpush.Extras
import java.io.Serializable

/**
 * Because this implements Serializable, the type of every field it holds must also be serializable
 * for the whole object to be written out.
 */
class DetailBean : Serializable {
    var add_time: Int = 0
    var name: String = ""
    var nick_name: String = ""
    var pic_url: String = ""
    var play_url: String = ""
    var audio_name: String = ""
    var intro: String = ""
    var video_id: String = ""
    /**
     * Both lists start empty rather than null, so callers can iterate them without a null check.
     */
    var muti_user: List<VideoMutiTalkBean> = ArrayList()
    var muti_talk: List<VideoMutiTalkBean> = ArrayList()
    var muti_user_id: String = ""
    var muti_talk_id: String = ""
    var paly_finishs: Int = 0
    var user_info: VideoUserInfoBean = VideoUserInfoBean()
    var views: Int = 0
    var v_token: String = ""
    var times: Int = 0
    var share_url: String = ""
    var searchKey: String = ""
    var is_my_favor: Int = 0
    var avatar: String = ""

    /**
     * 当前赞的数量
     */
    var favortimes: Int = 0
    /**
     * 是否赞过  1赞过  0未赞过
     */
    var is_favort: Int = 0


    /**
     * 当前收藏的数量
     */
    var collect_num: Int = 0

    /**
     * 当前评论的数量
     */
    var comments: Int = 0

    /**
     * 分享数量
     */
    var sharetimes: Int = 0

    /**
     * 下载数量
     */
    var downloads: Int = 0

    var height: Int = 0

    var id: Int = 0

    var audio_id: Int = 0
    var live_id: Int = 0
    var width: Int = 0

    var isLikeIcon: Boolean = false
    var isNeedBottomCom: Boolean = false
    var release_status: String = ""
    var address: String = ""
    var event_name: String = ""
    var event_url: String = ""

    var is_city: Boolean = false
    var field_1: Int = 0

    var is_event: Int = 0

    var is_original: String = ""

    var collect_id: String = ""
    var collect_name: String = ""
    var sizes: Int = 0
    var ispalying = false
    var publish_time_format: String = ""

    /**
     * 收藏状态 1收藏中 2未收藏状态
     */
    var is_collect: Int = 2

    var user_id: Int = 0

    var review: Int = 0

    var extras: Extras = Extras()
    /**
     * Starts at 2. Every other Int field here starts at 0, except is_collect.
     */
    var advert_logo: Int = 2
    var relation_info: RelationInfo = RelationInfo()

    /**
     * These three start as empty strings, so Kotlin infers String as their type.
     */
    var fileid = ""
    var tencent_play_sign = ""
    var tencent_play_url = ""
}
