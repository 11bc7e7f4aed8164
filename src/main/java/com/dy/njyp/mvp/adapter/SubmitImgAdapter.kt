/*
 * Binds a list of images picked for submission plus an add tile, each in its own layout. iv_delete
 * is registered for child clicks.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.SelectImgData
import com.dy.njyp.util.imageEngine.GlideUtils

class SubmitImgAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val VH_submit_img = 0x301
        val VH_submit_img_add = 0x302
    }

    init {
        addItemType(VH_submit_img, R.layout.vh_submit_img)
        addItemType(VH_submit_img_add, R.layout.vh_submit_img_add)
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holper: BaseViewHolder, item: MultiItemEntity) {
        // Dispatch reads item.itemType rather than holper.itemViewType. The add tile is not bound
        // at all, so it shows only what vh_submit_img_add inflates.
        when (item.itemType) {
            VH_submit_img_add -> {

            }
            VH_submit_img -> {
                // Image rows are cast to SelectImgData, and their imgLocalFile is loaded into
                // iv_submit_img.
                val data = item as SelectImgData
                val iv_submit_img: ImageView = holper.getView(R.id.iv_submit_img)
                GlideUtils.getInstance().loadImage(
                    context, iv_submit_img,
                    data.imgLocalFile
                )
            }
        }
    }
}
