/*
 * Describes one coupon ad; the deadline timestamp is kept as a String beside its display text.
 */
package com.dy.njyp.mvp.model.entity

import com.dy.njyp.jpush.Extras

import java.io.Serializable

class CourseAdBean : Serializable {

    var id: Int = 0//优惠券id
    var title: String=""//优惠券标题
    var url: String=""
    var cover: String=""//优惠券图片
    var end_time: String=""//优惠券截止时间戳
    var end_time_text: String=""
    var extras = Extras()
}
