/*
 * Binds topic picker rows in two layouts. Official topics show content, a date range and
 * talk_cover. Ordinary topics show just a name and an image. Both show play and video counts
 * through ComExt.formatBigNum with the 次播放 and 个视频 suffixes. btn_join is registered for child
 * clicks.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

class SelTalkAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
        items
    ) {
    /**
     * Both ids are cast to ReleaseBean in convert, so the id alone decides which binder runs for a
     * topic.
     */
    companion object {
        const val VH_SEL_NORMAL_OFFICIAL = 0x540
        const val VH_SEL_NORMAL_NORMAL = 0x541
    }

    init {
        addItemType(
            VH_SEL_NORMAL_OFFICIAL,
            R.layout.vh_sel_talk
        )
        addItemType(
            VH_SEL_NORMAL_NORMAL,
            R.layout.vh_sel_talk_normal
        )
        addChildClickViewIds(R.id.btn_join)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_SEL_NORMAL_OFFICIAL -> {
                setOfficialData(holder, item as ReleaseBean)
            }
            VH_SEL_NORMAL_NORMAL -> {
                setNormalData(holder, item as ReleaseBean)
            }
        }
    }

    private fun setOfficialData(holder: BaseViewHolder, item: ReleaseBean) {
        holder.setText(R.id.tv_name, "#" + item.name)
        holder.setText(R.id.tv_type, item.content.toString())
        // Start and end stamps are each converted from their string form by
        // MvpUtils.stampToDateSlash, then joined with a hyphen into one range.
        val start_time: String =
            MvpUtils.stampToDateSlash(item.start_time.toString())
        val end_time: String =
            MvpUtils.stampToDateSlash(item.end_time.toString())
        holder.setText(R.id.tv_time, "$start_time-$end_time")
        val iv_avatar: ImageView = holder.getView(R.id.iv_avatar)
        GlideUtils.getInstance().loadImageWithPlace(
            context, iv_avatar,
            item.talk_cover
        )
        holder.setText(
            R.id.tv_play,
            ComExt.formatBigNum(item.views.toString()) + "次播放"
        )
        holder.setText(
            R.id.tv_video_count,
            ComExt.formatBigNum(item.video_num.toString()) + "个视频"
        )
    }

    /**
     * This binder sets only the name, the image and the two counts. Content and dates are bound
     * only for official rows.
     */
    private fun setNormalData(holder: BaseViewHolder, item: ReleaseBean) {
        holder.setText(R.id.tv_name, "#" + item.name)
        val iv_avatar: ImageView = holder.getView(R.id.iv_avatar)
        // A null or empty pic_url falls back to talk_cover; otherwise pic_url is loaded.
        if (item.pic_url.isNullOrEmpty()) {
            GlideUtils.getInstance().loadImageWithPlace(
                context, iv_avatar,
                item.talk_cover
            )
        } else {
            GlideUtils.getInstance().loadImageWithPlace(
                context, iv_avatar,
                item.pic_url
            )
        }
        holder.setText(
            R.id.tv_play,
            ComExt.formatBigNum(item.views.toString()) + "次播放"
        )
        holder.setText(
            R.id.tv_video_count,
            ComExt.formatBigNum(item.video_num.toString()) + "个视频"
        )
    }
}
