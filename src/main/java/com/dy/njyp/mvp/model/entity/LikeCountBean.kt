/*
 * Holds like and collect counts as strings, empty by default.
 */
package com.dy.njyp.mvp.model.entity

class LikeCountBean {
    var like_count: String = ""
    var collect_count: String = ""
}
