/*
 * Holds three Int settings with non-zero defaults of 1, 1 and 2.
 */
package com.dy.njyp.mvp.model.entity

class UserConfigModel {
    var first_course_tags: Int = 1
    var course_home_show: Int = 1
    var tourist_tag_show: Int = 2
}
