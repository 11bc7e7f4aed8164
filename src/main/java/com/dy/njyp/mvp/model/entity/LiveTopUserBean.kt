/*
 * Serializable holder of a total string, a user list and one JobBean.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * @desc 热门人员
 */
class LiveTopUserBean : Serializable{
    var total:String = "0"
    var data:List<UserBean> = mutableListOf()
    var job:JobBean = JobBean()
}
