/*
 * Binds a selectable list of promotable content (two article layouts, courses and posts) for a
 * RecyclerView built on BaseMultiItemQuickAdapter. The base adapter picks the layout registered in
 * init from each item's view type, then calls convert. convert casts the item to the bean class
 * matching that type and hands it to one setter. Every setter copies the bean's isSelect flag into
 * the cb_box CheckBox, so a changed selection shows once the row is rebound.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 推广列表
 */
class ReleasePromotionAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {
    /**
     * convert casts each item by these ids, so a bean must report the id that matches its class:
     * ArticleBean for the two article ids, CourseBean and PostBean for the others.
     */
    companion object {
        const val VH_RELEASE_ARTICLE_0 = 0x1000
        const val VH_RELEASE_ARTICLE_1 = 0x1001
        const val VH_RELEASE_COURSE = 0x1002
        const val VH_RELEASE_POST = 0x1003
    }

    init {
        addItemType(
            VH_RELEASE_ARTICLE_0,
            R.layout.vh_release_article_0
        )
        addItemType(VH_RELEASE_ARTICLE_1, R.layout.vh_release_article_1)
        addItemType(VH_RELEASE_COURSE, R.layout.vh_release_course)
        addItemType(VH_RELEASE_POST, R.layout.vh_release_post)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_RELEASE_ARTICLE_0 -> {
                setArticle(holder, item as ArticleBean, VH_RELEASE_ARTICLE_0)
            }
            VH_RELEASE_ARTICLE_1 -> {
                setArticle(holder, item as ArticleBean, VH_RELEASE_ARTICLE_1)
            }
            VH_RELEASE_COURSE -> {
                setCourse(holder, item as CourseBean)
            }
            VH_RELEASE_POST -> {
                setPost(holder, item as PostBean)
            }

        }
    }

    /**
     * Both article types share this binder, and itemViewType picks the abstract's line cap and
     * whether a cover is loaded. Type 0 is text only with at most 2 lines of abstract. Type 1
     * allows 3 lines and loads the first entry of pic_url into iv_video_cover1.
     */
    private fun setArticle(holder: BaseViewHolder, item: ArticleBean, itemViewType: Int) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.abstract)
        holder.setText(R.id.tv_time, item.add_time)
        val tv_content: TextView = holder.getView(R.id.tv_content)

        tv_content.maxLines = if (itemViewType == VH_RELEASE_ARTICLE_0) {
            2
        } else {
            3
        }
        // The check state is written on every bind because holders are recycled across rows and
        // would otherwise keep another row's state.
        val cb_box: CheckBox = holder.getView(R.id.cb_box)
        cb_box.isChecked = item.isSelect
        when (itemViewType) {
            VH_RELEASE_ARTICLE_0 -> {
            }
            VH_RELEASE_ARTICLE_1 -> {
                val iv_video_cover1: ImageView = holder.getView(R.id.iv_video_cover1)
                GlideUtils.getInstance().loadImageWithPlace(
                    context, iv_video_cover1,
                    item.pic_url[0]
                )
            }
        }
    }

    /**
     * Course rows always load course_pic as the cover. The learner count goes through
     * ComExt.formatBigNum before the 人学习 suffix is appended.
     */
    private fun setCourse(holder: BaseViewHolder, item: CourseBean) {
        val iv_video_cover1: ImageView = holder.getView(R.id.iv_video_cover1)
        GlideUtils.getInstance().loadImageWithPlace(
            context, iv_video_cover1,
            item.course_pic
        )
        holder.setText(R.id.tv_content, item.course_name)
        holder.setText(
            R.id.tv_num,
            ComExt.formatBigNum(item.learn_count) + "人学习"
        )
        val cb_box: CheckBox = holder.getView(R.id.cb_box)
        cb_box.isChecked = item.isSelect
    }

    /**
     * Post rows show the counts via formatBigNum. The cover is shown only when pic_url is a
     * non-empty string. Otherwise the view is set GONE, which also hides an image a recycled
     * holder showed for an earlier post.
     */
    private fun setPost(holder: BaseViewHolder, item: PostBean) {
        holder.setText(R.id.tv_content, item.title)
        holder.setText(R.id.tv_nick_name, item.nick_name)
        holder.setText(R.id.tv_time, item.add_time)
        holder.setText(R.id.tv_comment_num, ComExt.formatBigNum(item.comment_num))
        holder.setText(R.id.tv_view_num, ComExt.formatBigNum(item.view))
        val cb_box: CheckBox = holder.getView(R.id.cb_box)
        cb_box.isChecked = item.isSelect
        val iv_video_cover1: ImageView = holder.getView(R.id.iv_video_cover1)
        if (item.pic_url.isNotEmpty()) {
            iv_video_cover1.visibility = View.VISIBLE
            GlideUtils.getInstance().loadImageWithPlace(
                context, iv_video_cover1,
                item.pic_url
            )
        } else {
            iv_video_cover1.visibility = View.GONE
        }
    }
}
