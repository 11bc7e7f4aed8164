/*
 * Binds the rows of a collection list, either the videos of a video collection or the classes of a
 * course collection. Each row type has its own layout and binder. The two binders share one
 * pattern: load the cover, fill title and duration, then colour ll_content by the item's
 * currentSelect flag to mark the current entry.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

class CollectionListAdapter(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    companion object {
        const val VH_VIDEO_COLLECTION_LIST = 0x880 //视频合集列表
        const val VH_COURSE_COLLECTION_LIST = 0x881 //课程合集列表
    }

    init {
        //视频合集列表
        addItemType(VH_VIDEO_COLLECTION_LIST, R.layout.vh_collection_list)
        addItemType(VH_COURSE_COLLECTION_LIST, R.layout.vh_course_collection_list)
    }

    /**
     * Dispatch on the registered view type; the item must be a VideoBean for the video type and a
     * ClassBean for the course type, or the cast throws.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_VIDEO_COLLECTION_LIST -> setVideoCollection(holder, item as VideoBean)
            VH_COURSE_COLLECTION_LIST -> seCourseCollection(holder, item as ClassBean)
        }
    }

    //视频合集
    private fun setVideoCollection(helper: BaseViewHolder, item: VideoBean) {
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.pic_url
        )
        helper.setText(com.hq.hardvoice.R.id.tv_title, item.intro)
        // Durations are shown as the raw value's toString with no formatting.
        helper.setText(R.id.tv_duration, item.video_times.toString())
        helper.setText(R.id.tv_view, ComExt.formatBigNum(item.views.toString()).toString())
        val view_ll = helper.getView<LinearLayout>(com.hq.hardvoice.R.id.ll_content)
        // Both branches set a colour, so a recycled row never keeps the previous item's highlight;
        // one colour marks the selected entry and the other the rest.
        if (item.currentSelect) {
            view_ll.setBackgroundColor(Color.parseColor("#FF1E1E1E"))
        } else {
            view_ll.setBackgroundColor(Color.parseColor("#FF0F0F0F"))
        }
    }

    //课程合集
    private fun seCourseCollection(helper: BaseViewHolder, item: ClassBean) {
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.class_pic
        )
        helper.setText(com.hq.hardvoice.R.id.tv_title, item.class_name)
        helper.setText(R.id.tv_duration, item.class_time.toString())
        // setGone hides the lock icon only when is_lock equals 2; any other value leaves it
        // visible.
        helper.setGone(R.id.iv_lock, item.is_lock == 2)
        val view_ll = helper.getView<LinearLayout>(com.hq.hardvoice.R.id.ll_content)
        if (item.currentSelect) {
            view_ll.setBackgroundColor(Color.parseColor("#FF1E1E1E"))
        } else {
            view_ll.setBackgroundColor(Color.parseColor("#FF0F0F0F"))
        }
    }

}
