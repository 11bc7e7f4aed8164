/*
 * Shows video cards from VideoBean items through a multi-type adapter that registers a single view
 * type. Each row loads the cover with a placeholder and the avatar via GlideUtils, then fills two
 * text views. Items must be VideoBean with type VH_CITY_VIDEO, or the cast in convert fails.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.imageEngine.GlideUtils

class CityVideoAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val VH_CITY_VIDEO = 0X820
    }

    init {

        addItemType(VH_CITY_VIDEO, R.layout.vh_city_video)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {

            VH_CITY_VIDEO -> {
                setCityVideo(helper, item as VideoBean)
            }
        }
    }

    private fun setCityVideo(helper: BaseViewHolder, item: VideoBean) {
        val ivVideoCover = helper.getView<ImageView>(R.id.iv_video_cover)
        val ivVideoAvatar = helper.getView<ImageView>(R.id.iv_video_avatar)
        GlideUtils.getInstance().loadImageWithPlace(context, ivVideoCover, item.pic_url)
        GlideUtils.getInstance()
            .loadUserImage(context, ivVideoAvatar, item.avatar)
        // The view named tv_video_autor receives the distance text, not a name.
        helper.setText(R.id.tv_video_autor, item.distance)
        helper.setText(R.id.tv_video_desc, item.intro)

    }

}
