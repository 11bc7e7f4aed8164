/*
 * Describes one streamer entry for multi-type lists. The id and itemType both start at zero.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 推流人列表
 */
class RecommendLiveListBean : MultiItemEntity, Serializable {

    var id = 0
    override var itemType = 0
    var name = ""
    var type = "1"//其他人（type=0），老师（type=1）默认老师
}
