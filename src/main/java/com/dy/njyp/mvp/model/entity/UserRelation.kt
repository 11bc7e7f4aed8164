/*
 * Holds Int flags, all defaulting to 0, used as UserBean.relation_info. It is Serializable, so it
 * can go through Java serialization or an Android Bundle.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class UserRelation : Serializable {
    var is_favort: Int = 0  //   点赞否
    var is_follow: Int = 0  // 关注否
    var is_collect: Int = 0  //收藏否
    var is_comment: Int = 0  //评论否
    var follow_type: Int = 0  //  粉丝类型

    var live_id: Int = 0    //直播id
    var live_status: Int = 0   //当前直播状态
    var course_home_show :Int=0
    var follow_tag_other :Int=0
    var collect_tag_other :Int=0
}
