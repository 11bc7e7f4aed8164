/*
 * Serializable, mutable record for one row of a multi-item list, where itemType selects the row
 * layout; all fields but extras have non-null defaults.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.jpush.Extras
import java.io.Serializable

/**
 * 消息列表
 */
class NoticeBean : MultiItemEntity, Serializable {

    override var itemType: Int = 0             //ITEM类型
    var iconResid: Int = 0             //图标
    var title: String = ""             //标题
    var add_times: String = ""         //时间
    var content: String = ""           //内容
    var name: String = ""
    /**
     * Stays null until set, so readers must check it before use.
     */
    var extras: Extras? = null         //震达类型
    var no_read_count: Int = 0         //未读数量
    var date: String = ""              //时间
    var psh_id: Int = 0                //id
    var is_read: Int = 0               // 是否已读  0  未读  1  已读
    var isHandle:Boolean = false
    var intro:String = ""
}
