/*
 * Serializable course category with a sort value and a name, used as CourseBean's category_list.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class CourseCategoryBean : Serializable {

    var sort = 0
    var name = ""
}
