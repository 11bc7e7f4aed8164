/*
 * Mutable, serializable record for one live-stream entry in which every field has a non-null
 * default. Many counts and flags are kept as strings rather than numbers.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * @desc 直播
 */
class LiveBean : MultiItemEntity,Serializable{

    var follow_type:Int = 0

    /**
     * Required by MultiItemEntity; a multi-item adapter reads this value to pick the row layout,
     * and it stays 0 unless set.
     */
    override var itemType: Int = 0

   var live_id:Int = 0
   var user_id:Int = 0
   var nick_name:String = ""
   var avatar:String = ""
   var live_img:String = ""
   var live_title:String = ""
   var live_anchor_introduce:String = ""
   var live_introduce:String = ""//活动介绍
   var live_start_time:String = ""
   var now_time:String = ""
   /**
    * Starts as "0" rather than empty, like watch_num, so an unset value is still a numeric string.
    */
   var begin_time:String = "0"
   var share_url:String = ""
   var h5_url:String = ""
   var views:String = ""
   var intro:String = ""
   var live_status:String = ""//直播状态
   var live_status_text:String = ""//直播状态文字
   var vurl:String = ""
   var is_publiced:String = ""//是否直播 1是 2否
   var is_reserve:String = ""//是否已经预约  1已预约  0未预约
   var live_introduce_text:String = ""//联系电话
   var is_finish_form:String = ""//是否填写表单 0否 1是
   var title:String = ""//自定义表单标题
   var finish_form:String = ""//自定义表单链接
   var reserve_count:String = ""
   var add_time:String = ""
   var auth_t:String = ""// 加密
   var webinar_event_auth:String = ""// webinar对接通行证
   var watch_num:String = "0"//观看人数
   var person_total:Int = 0
   var needReLoadUrl:Boolean = false
   var remain_second:Int = 0
   //任务
   var task_com_status:Int = 10
   var task_day:String = ""
}
