/*
 * Holds one user's profile, counters, relationship data and tag lists as mutable properties, each
 * with a non-null default, so a new instance can be read without null checks. Implementing
 * MultiItemEntity lets a BaseRecyclerViewAdapterHelper multi-type adapter read itemType to pick a
 * row layout.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class UserBean :MultiItemEntity{
   /**
    * The multi-item adapter reads this to choose the view type. It stays 0 unless a caller sets
    * it, so all rows share one layout by default.
    */
   override var itemType:Int = 0
    var Authorization_expire_time: Int = 0
    var audios: Int = 0
    var bind_mobile: Int = 0
    var enterprise_introduce: Int = 0
    var fans: Int = 0
    var favors: Int = 0
    var follow_type: Int = 0
    var followers: Int = 0
    var freeze_time: Int = 0
    var gender: Int = 0
    var id: Int = 0
    var identify: Int = 0
    var is_finish: Int = 0
    var lecture_auth_finish: Int = 0
    var likes: Int = 0
    var live_count: Int = 0
    var register_coin_notice: Int = 0
    var review: Int = 0
    var user_type: Int = 0
    var videos: Int = 0
    /**
     * Unlike the numeric id, this identifier is a String and starts as the text "0".
     */
    var user_id: String = "0"
    /**
     * Each instance starts with its own UserRelation, whose flags are all 0.
     */
    var relation_info: UserRelation = UserRelation() //与当前用户的关系
    var nick_name: String = ""
    var avatar: String = ""
    var share_url: String = ""
    var area_num: String = ""
    var mobile: String = ""
    var signature: String = ""
    /**
     * Starts at 1, while most other Int fields start at 0.
     */
    var user_status: Int = 1   //用户状态
    var birthday: String = ""
    var position: String = ""
    var gender_text: String = ""
    var Authorization: String = ""
    var im_sign: String = ""
    var openid: String = ""
    var unionid: String = ""
    var follow_type_text: String = ""
    var follow_time: String = ""
    var name: String = ""
    var uid: String = ""
    var phone: String = ""
    var application: MutableList<TagBean> = mutableListOf()
    var technical: MutableList<TagBean> = mutableListOf()
    var searchKey: String = ""
    var background_pic:String=""
    var evip_url: String = ""
    var evip_auth_info: String = ""

    var province :String =""
    var city :String =""
    public    var identity_text:String=""
    var teachStr:String = ""
    //application 的应用
    var applicationStr:String=""

    /**
     * 职场状态   单位
     */
    var company : String = ""
    var job : String = ""
    var worker_status : String = ""
     /**
     * 学生  学校   专业
     */
    var school : String = ""
    var major : String = ""
    var student_status : String = ""

    var auth_info:String=""

var black :String=""
    var home_page_name:String =""

    var lecture_url:String=""

  //人脉认识
    var contacts_company:String=""
    var common_friends:String="0"
    var same_city:String=""
    var same_school:String=""
    var  same_area:String=""
    var same_company:String=""
    var know_people:String=""
    var recommendTag: MutableList<TagBean> = mutableListOf()

var  job_id :String  = ""
    /**
     * These four flags are Strings defaulting to "1", so compare them as strings, not Ints.
     */
    var  job_status = "1"
    var  company_status  = "1"
    var  school_status  = "1"
    var  major_status  = "1"
    var  coins : String = ""
    var collect_count : String = ""


    /**
     * These three Int flags also default to 1 rather than 0.
     */
    var is_tourist: Int = 1
    var system_notice: Int = 1
    var activity_notice: Int = 1

    // 视频作品
    var video_list: MutableList<VideoBean> = mutableListOf()
    var video_num: String = ""

    //标签
    var app: MutableList<TagBean> = mutableListOf()
    var tec: MutableList<TagBean> = mutableListOf()
    var url: String = ""
}
