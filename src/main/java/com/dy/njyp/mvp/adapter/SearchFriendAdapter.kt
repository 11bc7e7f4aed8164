/*
 * Binds friend search results of one view type, showing each FollowMyListBean's to_nick_name and
 * avatar.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.util.imageEngine.GlideUtils

class SearchFriendAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    companion object {
        /**
         * Every row of this type is cast to FollowMyListBean in convert, so only beans of that
         * class may report this id.
         */
        val VH_SEARCH_Friend = 0x520
    }

    init {
        addItemType(VH_SEARCH_Friend, R.layout.vh_search_friend)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_SEARCH_Friend -> {
                setFriendData(holder, item as FollowMyListBean)
            }
        }
    }

    private fun setFriendData(holder: BaseViewHolder, item: FollowMyListBean) {
        holder.setText(R.id.tv_name, item.to_nick_name)
        val iv_avatar: ImageView = holder.getView(R.id.iv_avatar)
        // The avatar goes through loadUserImage, not the loadImage variants the other adapters use
        // for content covers.
        GlideUtils.getInstance().loadUserImage(
            context, iv_avatar, item.avatar
        )
    }


}
