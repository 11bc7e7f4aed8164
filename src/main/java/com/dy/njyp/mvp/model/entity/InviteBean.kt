/*
 * Holds one invitee row of avatar, nickname and prize text for a multi-type list.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class InviteBean : MultiItemEntity, Serializable {
    /**
     * Multi-item adapters read this value to choose the row layout.
     */
    override var itemType: Int = 0

    var avatar: String = ""
    var nick_name: String = ""
    var prize_text: String = ""
}
