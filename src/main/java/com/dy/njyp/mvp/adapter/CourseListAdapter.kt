/*
 * Binds course list rows in two layouts, a full row and a compact "hot" row, chosen by each item's
 * view type. Both cast the item to CourseBean. The full row builds tag labels, chooses the price
 * display from discount_type, sets the join button text from is_buy and stores the bean as a tag
 * on the video container. The hot row fills only the cover, title, lecturer and learner count.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseCategoryBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.FlowLayout
import com.dy.njyp.widget.VideoFrameLayout

class CourseListAdapter(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {
    var mType = "";

    companion object {
        const val VH_STUDY_LIST = 0x666 //课程列表
        const val VH_STUDY_LIST_HOT = 0x667 //热门课程列表
    }

    init {
        //课程列表
        addItemType(VH_STUDY_LIST, R.layout.vh_study_list)
        addItemType(VH_STUDY_LIST_HOT, R.layout.vh_study_list_hot)
    }

    /**
     * Both view types expect a CourseBean; any other item class throws on the cast.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_STUDY_LIST -> setStudyList(holder, item as CourseBean)
            VH_STUDY_LIST_HOT -> setStudyListHot(holder, item as CourseBean)
        }
    }

    //课程列表
    private fun setStudyList(helper: BaseViewHolder, item: CourseBean) {
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.course_pic
        )
        helper.setText(com.hq.hardvoice.R.id.tv_title, item.course_name)
        // Tags are collected in order: the featured label first, then the category ranking. If
        // neither condition holds, an empty list is passed to initCourseTag.
        var list = ArrayList<CourseCategoryBean>();
        if (item.choice_list == 1) {
            var bean = CourseCategoryBean();
            bean.name = "精选好课"
            list.add(bean);
        }
        // The ranking tag needs a non-empty category name and a non-zero sort. For example, name
        // "摄影" with sort 3 gives "摄影·第3名".
        if (item.category_list.name.length > 0 && item.category_list.sort != 0) {
            var bean = CourseCategoryBean();
            bean.name = item.category_list.name + "·第" + item.category_list.sort + "名"
            list.add(bean);
        }
        YSExt.initCourseTag(list, context, helper.getView<FlowLayout>(R.id.fl_tag));

        helper.setText(com.hq.hardvoice.R.id.tv_num, ComExt.formatBigNum(item.learn_count) + "人学习")

        var iv_price_special = helper.getView<ImageView>(R.id.iv_price_special);
        var iv_price_tag = helper.getView<ImageView>(R.id.iv_price_tag);
        var tv_price_special = helper.getView<TextView>(R.id.tv_price_special);
        var tv_price = helper.getView<TextView>(R.id.tv_price);
        // discount_type 1 shows only the plain price, hiding the badge and the struck-through
        // original. Types 2 and 3 show the discount price beside the struck-through coins, with a
        // different badge for each.
        if (item.discount_type == 1) {
            iv_price_special.visibility = View.GONE
            tv_price.visibility = View.GONE
            // Prices are strings, so only the exact text "0" shows 免费. For example, "0.0" would
            // show "0.0硬币".
            if (item.coins == "0") {
                tv_price_special.setText("免费")
            } else {
                tv_price_special.setText("${item.coins}硬币")
            }
        } else if (item.discount_type == 2) {
            iv_price_special.visibility = View.VISIBLE
            tv_price.visibility = View.VISIBLE
            iv_price_special.setImageResource(R.drawable.ic_price_special_time)

            if (item.discount_coins == "0") {
                tv_price_special.setText("免费")
            } else {
                tv_price_special.setText("${item.discount_coins}硬币")
            }
            tv_price.setText("${item.coins}硬币")
        } else if (item.discount_type == 3) {
            iv_price_special.visibility = View.VISIBLE
            tv_price.visibility = View.VISIBLE
            iv_price_special.setImageResource(R.drawable.ic_price_special)
            if (item.discount_coins == "0") {
                tv_price_special.setText("免费")
            } else {
                tv_price_special.setText("${item.discount_coins}硬币")
            }
            tv_price.setText("${item.coins}硬币")

        }

        //中划线
        val paint = tv_price.getPaint()
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        // is_buy 1 shows 开始学习; any other value shows 加入学习.
        if (item.is_buy == 1) {
            helper.setText(R.id.tv_join,"开始学习")
        } else {
            helper.setText(R.id.tv_join,"加入学习")
        }
        // Stores the bound bean as the tag of the VideoFrameLayout, so code reading that view's
        // tag gets this row's course.
        helper.getView<VideoFrameLayout>(com.hq.hardvoice.R.id.fl_video).setTag(item);

    }

    //热门课程列表
    private fun setStudyListHot(helper: BaseViewHolder, item: CourseBean) {
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.course_pic
        )
        var tv_title = helper.getView<TextView>(com.hq.hardvoice.R.id.tv_title)
        tv_title.setText(item.course_name)
        helper.setText(com.hq.hardvoice.R.id.tv_name, item.lecture_name)
        helper.setText(com.hq.hardvoice.R.id.tv_num, ComExt.formatBigNum(item.learn_count) + "人学习")
        // Posting requestLayout runs it after the current bind and layout pass, so the title is
        // measured again once its new text is in place.
        tv_title.post {
            tv_title.requestLayout();
        }
    }

}
