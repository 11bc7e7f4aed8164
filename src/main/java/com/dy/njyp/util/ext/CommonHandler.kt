/*
 * Copies the relation fields of a UserRelation onto two video beans, so both copies of the same
 * video agree: live status and id, follow, collect, home display and the comment flag.
 */
package com.dy.njyp.util.ext

import com.dy.njyp.mvp.model.entity.UserRelation
import com.dy.njyp.mvp.model.entity.VideoBean

/**
 * 把[userRelation]中的关系字段同步到[globalVideoBean]和[videoBean]
 */
fun syncVideoFiledFromUserRelation(
    globalVideoBean: VideoBean?,
    videoBean: VideoBean?,
    userRelation: UserRelation
) {
    //直播间状态
    globalVideoBean?.live_status = userRelation.live_status
    videoBean?.live_status = userRelation.live_status

    //播放器胶水是否关注
    globalVideoBean?.follow_tag_other = userRelation.follow_tag_other
    videoBean?.follow_tag_other = userRelation.follow_tag_other

    //播放器胶水是否收藏
    globalVideoBean?.collect_tag_other = userRelation.collect_tag_other
    videoBean?.collect_tag_other = userRelation.collect_tag_other

    //主页显示
    globalVideoBean?.course_home_show = userRelation.course_home_show
    videoBean?.course_home_show = userRelation.course_home_show
    //播放详情页关注增加字段
    globalVideoBean?.user_info?.follow_type = userRelation.follow_type
    videoBean?.user_info?.follow_type = userRelation.follow_type

    globalVideoBean?.is_comment = userRelation.is_comment
    videoBean?.is_comment = userRelation.is_comment

    //直播间的id
    globalVideoBean?.live_id = userRelation.live_id
    videoBean?.live_id = userRelation.live_id

    //用户关注信息
    globalVideoBean?.user_info?.is_follow = userRelation.is_follow
    videoBean?.user_info?.is_follow = userRelation.is_follow
}
