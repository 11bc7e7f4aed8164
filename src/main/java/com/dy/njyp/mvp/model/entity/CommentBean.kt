/*
 * Holds one comment with its author, content and the video, course or class it belongs to; top_id
 * and target_id default to zero, and itemType lets a multi-type adapter pick the row layout. It is
 * not Serializable, unlike the collection beans.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class CommentBean : MultiItemEntity {

    /**
     * type : 1
     * top_id : 0
     * avatar :
     * add_time : 2018-09-30 11:21
     * user_id : 3
     * target_id : 0
     * nick_name :
     * id : 2
     * content : 丑xx
     */

    var type: Int = 0
    var top_id: Int = 0
    var avatar: String=""
    var add_time: String=""
    var user_id: Int = 0
    var target_id: Int = 0
    var nick_name: String=""
    var id: Int = 0
    var content: String=""
    var video_id: Int = 0 // 评论所在的作品
    var course_id: Int = 0
    var class_id: Int = 0
    override var itemType: Int = 0
    var str: String=""
     var pic_url: String=""
     var content_type:Int=1//1-文字 2-漫画

}
