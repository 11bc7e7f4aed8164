/*
 * Binds post list rows of four kinds, chosen by each item's view type: hot posts, posts of one
 * category, posts of all categories and collected posts. The first three share one layout and go
 * through setPost, whose flags switch the type icon, the image loading style and the forum tag.
 * Collected posts use their own layout through setPostCollect. Every item is cast to PostBean, so
 * this list can hold only PostBean items.
 */
package com.dy.njyp.mvp.adapter

import android.text.Spannable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.util.CenterAlignImageSpan
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dalrivio.vebase.span.FixSpannableStringBuilder

/**
 * <p>Description: 列表adapter，通过给实体类实现 MultiItemEntity 区分类型</p>
 */
class PostAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    init {
        //热文
        addItemType(VH_POST_HOT, R.layout.vh_post_hot)
        //按栏目-单栏目
        addItemType(VH_POST_CATE, R.layout.vh_post_hot)
        //按栏目-全部
        addItemType(VH_POST_CATE_ALL, R.layout.vh_post_hot)
        //收藏
        addItemType(VH_POST_COLLECT, R.layout.vh_post_collect)

        // Registers tv_tag so taps on it reach the adapter's child click listener rather than the
        // row click.
        addChildClickViewIds(com.hq.hardvoice.R.id.tv_tag)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Hot rows pass isHot and isAll as true, single-category rows pass both as false, and
        // all-category rows pass only isAll as true.
        when (holder.itemViewType) {
            VH_POST_HOT -> setPost(holder, item as PostBean, true, true)
            VH_POST_CATE -> setPost(holder, item as PostBean, false)
            VH_POST_CATE_ALL -> setPost(holder, item as PostBean, false, true)
            VH_POST_COLLECT -> setPostCollect(holder, item as PostBean)
        }
    }

    private fun setPost(holder: BaseViewHolder, item: PostBean, isHot: Boolean, isAll: Boolean = false) {
//        文章，活动，经验，置顶，讨论，资料，问答
        val typeImg = when (item.type_text!!.trim()) {
            "文章" -> R.drawable.iv_post_type_wz
            "活动" -> R.drawable.iv_post_type_hd
            "经验" -> R.drawable.iv_post_type_jy
            "置顶" -> R.drawable.iv_post_type_zd
            "讨论" -> R.drawable.iv_post_type_tl
            "资料" -> R.drawable.iv_post_type_zl
            "问答" -> R.drawable.iv_post_type_wd
            else -> 0
        }
        // The icon is added only when isAll is true (hot and all-category rows) and only for a
        // known label.
        if (typeImg != 0 && isAll) {
            // There are two leading spaces. The span over index 0 replaces the first space with
            // the icon, and the second space stays as a gap, so title "Hi" shows as icon, space,
            // "Hi".
            val ssb = FixSpannableStringBuilder("  ${item.title}")
            ssb.setSpan(CenterAlignImageSpan(context, typeImg),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.setText(com.hq.hardvoice.R.id.tv_title, ssb)
        } else {
            holder.setText(com.hq.hardvoice.R.id.tv_title, item.title)
        }

        holder.setText(com.hq.hardvoice.R.id.tv_nick_name, item.nick_name)
        holder.setText(com.hq.hardvoice.R.id.tv_time, item.add_time)
        holder.setText(R.id.tv_comment_num, ComExt.formatBigNum(item.comment_num))
        holder.setText(R.id.tv_view_num, ComExt.formatBigNum(item.view))

        val cover = holder.getView<ImageView>(com.hq.hardvoice.R.id.iv_video_cover1)
        // An empty pic_url hides the cover, so the row has no blank image slot.
        if (item.pic_url.isNotEmpty()) {
            cover.visibility = View.VISIBLE
            // Hot rows fade the image in, while the other types load with a placeholder.
            if (isHot) {
                GlideUtils.getInstance().loadImageWithFade(cover.context, cover, item.pic_url)
            } else {
                GlideUtils.getInstance().loadImageWithPlace(cover.context, cover, item.pic_url)
            }
        } else {
            cover.visibility = View.GONE
        }
        // The tag and spacer appear only on hot rows. The tag text is set for every row anyway, as
        // the forum name followed by " >".
        holder.setGone(com.hq.hardvoice.R.id.tv_tag, !isHot)
        holder.setGone(R.id.space, !isHot)
        holder.setText(com.hq.hardvoice.R.id.tv_tag, "${item.forum} >")
    }

    /**
     * Collected rows put the title in tv_content and have no type icon and no forum tag.
     */
    private fun setPostCollect(holder: BaseViewHolder, item: PostBean) {
        holder.setText(com.hq.hardvoice.R.id.tv_content, item.title)

        holder.setText(com.hq.hardvoice.R.id.tv_nick_name, item.nick_name)
        holder.setText(com.hq.hardvoice.R.id.tv_time, item.add_time)
        holder.setText(R.id.tv_comment_num, ComExt.formatBigNum(item.comment_num))
        holder.setText(R.id.tv_view_num, ComExt.formatBigNum(item.view))

        val cover = holder.getView<ImageView>(com.hq.hardvoice.R.id.iv_video_cover1)
        if (!item.pic_url.isEmpty()) {
            cover.visibility = View.VISIBLE
            GlideUtils.getInstance().loadImageWithPlace(cover.context, cover, item.pic_url)
        } else {
            cover.visibility = View.GONE
        }
    }

    /**
     * Each view type id must match the itemType a PostBean reports, so that convert can choose its
     * layout and binder.
     */
    companion object {
        const val VH_POST_HOT = 4865
        const val VH_POST_CATE = 4866
        const val VH_POST_CATE_ALL = 4867
        const val VH_POST_COLLECT = 4868
    }
}
