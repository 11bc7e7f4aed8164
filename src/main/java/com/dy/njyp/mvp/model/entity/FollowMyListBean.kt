/*
 * Serializable follow-list row; itemType tells a multi-item adapter which layout to use.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class FollowMyListBean : Serializable, MultiItemEntity {
    /**
     * 头像
     */
    var avatar: String = ""

    /**
     * 昵称
     */
    var to_nick_name: String = ""

    /**
     * id
     */
    var id: Int = 0

    var isSel: Boolean = false

    var to_user_id: String = ""

    /**
     * Every row is type 0 unless this is set.
     */
    override var itemType: Int = 0
}
