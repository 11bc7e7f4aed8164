/*
 * Binds recommended videos in a multi-type adapter that registers a single type,
 * VH_RECOMMEND_LIST, with the vh_recommend_list layout. Each row loads a cover image and an author
 * avatar through GlideUtils. It also shows the author's nickname and the video intro.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * <p>Description: 列表adapter，通过给实体类实现 MultiItemEntity 区分类型</p>
 */
class RecommendListAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    init {
        //推荐列表
        addItemType(VH_RECOMMEND_LIST, R.layout.vh_recommend_list)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            // Items with this view type must be VideoBean, or the cast throws.
            VH_RECOMMEND_LIST -> setRecommendVideo(holder, item as VideoBean)
        }
    }

    private fun setRecommendVideo(holder: BaseViewHolder, item: VideoBean) {

        val cover = holder.getView<ImageView>(R.id.iv_video_cover)
        val avatar = holder.getView<ImageView>(R.id.iv_video_avatar)
        // The cover loads with a placeholder, and the avatar goes through loadUserImage.
        GlideUtils.getInstance().loadImageWithPlace(context, cover, item.pic_url)
        GlideUtils.getInstance().loadUserImage(context, avatar, item.avatar)

        // user_info is read without a null check.
        holder.setText(R.id.tv_video_autor, item.user_info.nick_name)
        holder.setText(R.id.tv_video_desc, item.intro)
    }

    companion object {
        /**
         * The itemType an item must report to be bound with the recommend row layout.
         */
        const val VH_RECOMMEND_LIST = 2112
    }
}
