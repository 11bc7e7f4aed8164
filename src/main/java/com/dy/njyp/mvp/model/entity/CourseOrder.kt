/*
 * Groups a course order's details with a UserBean that carries the balance.
 */
package com.dy.njyp.mvp.model.entity

class CourseOrder {

    var info = CourseOrderInfo()//课程订单详情
    var user_info = UserBean()//余额
}
