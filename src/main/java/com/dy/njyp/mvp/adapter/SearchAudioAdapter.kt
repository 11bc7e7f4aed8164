/*
 * Binds audio search results of one view type, showing name, author, duration and cover. It also
 * shows a play icon chosen by the bean's select flag. tv_name and btn_join are registered as
 * child-click views.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dalrivio.vebase.old.util.FileUtil

class SearchAudioAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {
    companion object {
        const val VH_Search_AUDIO = 0x860
    }

    init {
        addItemType(VH_Search_AUDIO, R.layout.vh_search_audio)
        // Taps on these ids reach the host's child-click listener set through the base adapter,
        // separate from the whole-row click.
        addChildClickViewIds(R.id.btn_join, R.id.tv_name)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_Search_AUDIO -> {
                setData(holder, item as AudioListBean)
            }
        }
    }

    private fun setData(holder: BaseViewHolder, item: AudioListBean) {

        val tv_name: TextView = holder.getView<TextView>(R.id.tv_name)
        // A non-zero ct_id puts ic_copyrigh at the end of the name. Zero clears all compound
        // drawables so a recycled row does not keep the icon.
        if (item.ct_id != 0) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_copyrigh, 0);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tv_name.setText(item.name.toString())
        // tv_time receives the author and tv_type the duration. Example: a times value of 75.6
        // truncates to 75 and is passed to stringForTime as 75000.
        holder.setText(R.id.tv_time, item.author)
        // times is in seconds and may carry a fractional part
        holder.setText(R.id.tv_type,
            FileUtil.stringForTime((item.times!!).toDouble().toInt() * 1000)
        )
        val iv_cover = holder.getView<ImageView>(R.id.iv_cover)
        GlideUtils.getInstance().loadImage(
            context,
            iv_cover,
            item.pic_url
        )
        val iv_play = holder.getView<ImageView>(R.id.iv_play)
        if (item.select) {
            iv_play.setImageResource(R.drawable.ic_music_item_play)
        } else {
            iv_play.setImageResource(R.drawable.ic_music_item)
        }
    }
}
