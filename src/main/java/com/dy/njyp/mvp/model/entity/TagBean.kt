/*
 * A selectable tag for multi-type lists that can hold child tags of the same type, so tags form a
 * tree.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

open class TagBean : MultiItemEntity, Serializable {

    var tag_id: Int = 0
    var name: String = ""
    var pid: Int = 0
    var level: Int = 0
    var id: Int = 0
    var pathName: String = ""
    var pathId: String = ""
    var search: String = ""
    /**
     * Java serialization writes these children too, so the whole subtree is serialized with its
     * parent.
     */
    var list: MutableList<TagBean> = mutableListOf()
    var isSelect: Boolean = false
    var selectNum: Int = 0
    override var itemType: Int = 0
    /**
     * 标签库类型
     * 1 视频标签库   BASE_TYPE_VIDEO_SOURCE
     * 2 计划标签库   BASE_TYPE_USER_SOURCE
     * 3 视频发布标签库   BASE_TYPE_MANUSCRIPT
     */
    var tagType: Int = 0

}
