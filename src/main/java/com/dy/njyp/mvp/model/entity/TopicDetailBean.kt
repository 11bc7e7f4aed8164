/*
 * Holds a topic or content item's details: media, play stats, schedule, ranking and collect state.
 */
package com.dy.njyp.mvp.model.entity

class TopicDetailBean {
    var id: Int = 0//id元素ID
    var name: String = ""//名称
    var type: Int = 0//类型：视频，图文
    var pic_url: String = ""//封面图片
    var status: Int = 0
    var start_time: Long = 0//开始时间
    var end_time: Long = 0//结束时间
    var plays: Int = 0//播放量
    var review: Int = 0
    var video_num: Int = 0
    var views: Int = 0
    var media_type: String = ""
    var media_url: String = ""
    var desc: String = ""
    var content: String = ""
    var play_url: String = ""
    var times: String = ""
    var author: String = ""
    var video_count: String = ""
    var ext_url: String = ""
    /**
     * Starts as an empty RankingBean rather than null.
     */
    var ranking: RankingBean = RankingBean()
    /**
     * Defaults to 1, so an item reads as not collected until the data says otherwise.
     */
    var is_collect: Int = 1//是否收藏:1否，2是
    var talk_cover: String = ""//话题字段
    var example_cover: String = ""//话题字段
    var share_url: String = ""//分享地址


}
