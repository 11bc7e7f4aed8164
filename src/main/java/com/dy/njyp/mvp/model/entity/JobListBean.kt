/*
 * Holds a mutable list of TagBean entries, empty by default.
 */
package com.dy.njyp.mvp.model.entity

class JobListBean {
    var data: MutableList<TagBean> = mutableListOf()

}
