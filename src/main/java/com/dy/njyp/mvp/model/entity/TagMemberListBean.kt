/*
 * A page of TagBean entries plus a last_page value, serializable together.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class TagMemberListBean : Serializable {

    var data: MutableList<TagBean> = mutableListOf()
    var last_page: Int = 0

}
