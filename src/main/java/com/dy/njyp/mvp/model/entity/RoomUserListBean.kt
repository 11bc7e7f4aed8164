/*
 * Holds one live-room list entry for multi-type lists: a numeric id, a name and an avatar.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 直播间列表
 */
class RoomUserListBean : MultiItemEntity, Serializable {

    var id = 0
    override var itemType = 0
    var name = ""
    var avatar = ""
}
