/*
 * Binds topic search results, where existing topics and a row offering to create a new topic share
 * the vh_search_theme layout. Existing topics show a play count in tv_count, and the create row
 * shows 创建新话题 there instead. Both prefix the name with # and hide iv_official_talk unless the
 * bean's type is 1. tv_count is registered for child clicks.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ReleaseBean

class SearchThemeAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    companion object {
        val VH_SEARCH_THEME = 0x510
        val VH_SEARCH_THEME_CREATE = 0x511
    }

    init {
        addItemType(VH_SEARCH_THEME, R.layout.vh_search_theme)
        // The same layout is registered under a second id so convert can tell the create row
        // apart. RecyclerView still pools holders of the two ids separately.
        addItemType(VH_SEARCH_THEME_CREATE, R.layout.vh_search_theme)
        addChildClickViewIds(R.id.tv_count)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_SEARCH_THEME -> {
                setThemeData(holder, item as ReleaseBean)
            }
            VH_SEARCH_THEME_CREATE -> {
                setThemeDataCreate(holder, item as ReleaseBean)
            }
        }
    }

    private fun setThemeData(holder: BaseViewHolder, item: ReleaseBean) {
        holder.setText(R.id.tv_theme_name, "#" + item.name)
        holder.setText(R.id.tv_count, item.plays.toString() + "次播放")
        holder.setGone(R.id.iv_official_talk, item.type != 1)
    }

    private fun setThemeDataCreate(holder: BaseViewHolder, item: ReleaseBean) {
        holder.setText(R.id.tv_theme_name, "#" + item.name)
        holder.setText(R.id.tv_count, "创建新话题")
        holder.setGone(R.id.iv_official_talk, item.type != 1)
    }

}
