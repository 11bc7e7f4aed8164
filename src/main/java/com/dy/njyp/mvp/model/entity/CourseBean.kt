package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Serializable needs every field type to be serializable as well, so CourseCategoryBean must stay
 * Serializable.
 */
class CourseBean : MultiItemEntity,Serializable {
     var course_id = 0 //课程id

    var first_class_id = 0//课程的第一课的上课id

     var last_class_id = 0//上次学习到课程id， 0为没有学习记录

     var user_id = 0 //老师用户id

     var course_name = ""//课程名称

     var nick_name = ""//老师昵称

     var course_pic = ""//封面图

     var learn_count = ""//学习人数

     var is_buy = 1//是否购买， 0，没有购买 1.已购买

     var first_class_url = ""//第一课的链接

     var sale_type = 1//销售类型。 1.付费展示  2.免费展示

     var price = ""//价格

     var discount_price = ""//优惠价格

     var coins = ""//厅币价格

     var discount_coins = ""//厅币优惠价格

     var discount_type = 1//课程类型，1.精品课程，2.限时优惠

     var choice_list = 1//精品推荐：1推荐，2取消推荐

     var category_list = CourseCategoryBean()//课程分类

     var lecture_name = ""//主讲名称

    var activity_time_show = 2//活动时间显示， 1.显示，2不显示

     var is_collect = ""//是否收藏，0.没有收藏 1.已收藏

     var activity_end_time_text = ""//活动剩余时间文字

     var activity_surplus_time = "0"//活动剩余时间

     var intro = ""//课程简介

     var learn = ""//听课须知

     var last_class_url = ""//上次学习链接

     var last_class_name = ""//上次学习链接名称

     var learn_progress = ""//学习进度 ： 课程顺序

     var input = ""


    /**
     * itemType picks the row layout when a multi-type adapter shows this item; it defaults to 0.
     */
    override var itemType: Int = 0
    var isSelect: Boolean = false

}
