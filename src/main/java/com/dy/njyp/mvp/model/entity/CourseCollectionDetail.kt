/*
 * Serializable pairing of one course's info with a mutable, initially empty list of ClassBean
 * items.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

 class CourseCollectionDetail : Serializable {

    var info = CourseBean()//课程信息
    var data: MutableList<ClassBean> = mutableListOf()
}
