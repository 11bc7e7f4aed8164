package com.dy.njyp.mvp.model.entity

/**
 * 课程订单详情
 * */
class CourseOrderInfo {

    var course_id = 0//课程id
    var discount_type = 0//课程优惠类型 1.精品课程 2.限时活动
    var course_name = ""//课程名称
    var course_pic = ""
    var price = ""//课程价格
    var discount_price = ""//课程优惠价格
    var coins = ""//课程厅币
    var discount_coins = ""//课程厅币优惠价格
    /**
     * Kept as a String here, while CourseBean.user_id is an Int.
     */
    var user_id = ""// 老师用户id
}
