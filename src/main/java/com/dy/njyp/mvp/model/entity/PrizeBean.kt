/*
 * Holds one prize for a multi-type list adapter. Every field, stock and coin cost included, is
 * stored as a string.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * @desc 奖品列表实体类
 */
class PrizeBean : MultiItemEntity, Serializable {

    //Prize
    var name = ""
    var unique_code = ""
    var pic_url = ""
    var inventory = ""
    var need_coin = ""
    var id = ""

    override var itemType: Int = 0
}
