/*
 * Renders article rows in three layouts that differ by how many cover images they show: none, one
 * or three. convert casts every item to ArticleBean and passes the view type on to setArticle.
 * setArticle fills the shared author, time, title and counter views, then loads covers according
 * to that type. The counter shows a view count with an icon for home items and a comment count
 * otherwise.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * @desc: 搜索列表
 */
class ArticleAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * 文章类型样式
         */
        const val VH_SEARCH_ARTICLE_0 = 0X1101

        const val VH_SEARCH_ARTICLE_1 = 0X1102

        const val VH_SEARCH_ARTICLE_3 = 0X1103

    }

    init {
        addItemType(VH_SEARCH_ARTICLE_0, R.layout.vh_article_0)
        addItemType(VH_SEARCH_ARTICLE_1, R.layout.vh_article_1)
        addItemType(VH_SEARCH_ARTICLE_3, R.layout.vh_article_3)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            VH_SEARCH_ARTICLE_0 -> {
                setArticle(helper, item as ArticleBean,VH_SEARCH_ARTICLE_0)

            }
            VH_SEARCH_ARTICLE_1 -> {
                setArticle(helper, item as ArticleBean,VH_SEARCH_ARTICLE_1)

            }
            VH_SEARCH_ARTICLE_3 -> {
                setArticle(helper, item as ArticleBean,VH_SEARCH_ARTICLE_3)
            }
        }
    }

    private fun setArticle(
        helper: BaseViewHolder,
        item: ArticleBean,
        mType: Int
    ) {
        helper.setText(com.hq.hardvoice.R.id.tv_name, item.nick_name)
        helper.setText(com.hq.hardvoice.R.id.tv_time, item.add_time)
        helper.setText(com.hq.hardvoice.R.id.tv_time, item.add_time)
        helper.getView<TextView>(com.hq.hardvoice.R.id.tv_name)
            .apply {
                // The one-image layout narrows the author name to 7 ems; the other two layouts
                // allow 10.
                maxEms = if (mType == VH_SEARCH_ARTICLE_1) 7 else 10
            }
        val tvCommentNum = helper.getView<TextView>(R.id.tv_comment_num)
        // Home items show the formatted view count with a 2dp-padded icon; other items show the
        // formatted comment count followed by 评.
        if (item.isHome) {
            tvCommentNum.text = ComExt.formatBigNum(item.views).toString()
            tvCommentNum.compoundDrawablePadding = MvpUtils.dip2px(2f)
            tvCommentNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_post_view, 0, 0, 0)
        } else {
            tvCommentNum.text = "${ComExt.formatBigNum(item.comment_num)}评"

        }
        // With an empty author name the counter moves to the start with no margin; otherwise it
        // sits 24dp in.
        tvCommentNum.layoutParams = (tvCommentNum.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                marginStart =
                    if (item.nick_name.isEmpty()) 0 else MvpUtils.dip2px(24f)
            }
        helper.setText(com.hq.hardvoice.R.id.tv_title, item.title)


        // Type 0 loads no cover, type 1 loads pic_url[0], and type 3 also loads [1] and [2], so
        // pic_url must hold that many entries or indexing throws.
        if (mType != VH_SEARCH_ARTICLE_0) {
            val ivVideoCover = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_video_cover1)
            GlideUtils.getInstance().loadImageWithPlace(context, ivVideoCover, item.pic_url[0])

            if (mType == VH_SEARCH_ARTICLE_3) {
                val ivCover2 = helper.getView<ImageView>(R.id.iv_video_cover2)
                GlideUtils.getInstance().loadImageWithPlace(context, ivCover2, item.pic_url[1])

                val ivCover3 = helper.getView<ImageView>(R.id.iv_video_cover3)
                GlideUtils.getInstance().loadImageWithPlace(context, ivCover3, item.pic_url[2])

            }
        }

    }

}
