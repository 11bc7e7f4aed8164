/*
 * Renders one list in many row layouts. Each item's type, one of the companion constants, selects
 * a layout registered in init. convert then casts the item to the bean class that type expects and
 * passes it to one setter. The setters format counts through ComExt.formatBigNum and load covers
 * with Glide, or with Picasso at 150dp for the square grid rows. The only state shared across rows
 * is recentSawVideoId, which is set from outside and read only while binding VH_VIDEO_SIMPLE_BLACK
 * rows.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CollectDetailListBeanData
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PicassoUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * Also implements the library's UpFetchModule interface, with no members overridden here.
 */
class VideoAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items), UpFetchModule {
    /**
     * 记录最近播放到的视频id
     */
    private var recentSawVideoId: String = ""

    /**
     * Pairs each view-type constant with its row layout. The same constant in convert picks the
     * setter that fills that layout.
     */
    init {
        addItemType(VH_VIDEO_SIMPLE_BLACK, R.layout.vh_video_simple_like)
        addItemType(VH_VIDEO_SIMPLE_DRAFTS, R.layout.vh_video_drafts)
        addItemType(VH_VIDEO_SIMPLE, R.layout.vh_video_simple)
        addItemType(VH_VIDEO_SIMPLE_REFUSE, R.layout.vh_video_simple_refuse)
        addItemType(VH_VIDEO_COLLECT, R.layout.vh_video_collect)
        addItemType(VH_VIDEO_COLLECT_ALL, R.layout.vh_video_collect_all)
        addItemType(VH_VIDEO_COLLECT_DETAIL, R.layout.vh_video_collect_detail)
        addItemType(VH_MY_COURSE, R.layout.vh_my_course)
        addItemType(VH_MY_COURSE_ALL, R.layout.vh_my_course_all)
        addItemType(VH_COURSE_PAGE, R.layout.vh_course_page)
        addItemType(VH_MY_COURSE_LIKE, R.layout.vh_course_like)
    }

    override fun convert(helper: BaseViewHolder, multiItemEntity: MultiItemEntity) {
        // 更对不同的状态设置不同的数据
        when (helper.itemViewType) {
            // Each cast assumes the item's type matches its bean class. For example, a
            // VH_MY_COURSE item must be a CourseBean, or the cast throws ClassCastException. A
            // type not listed here binds nothing.
            VH_MY_COURSE_LIKE -> setCourseLike(helper, multiItemEntity as ClassBean)
            VH_VIDEO_SIMPLE -> setVideoSimpleData(helper, multiItemEntity as VideoBean)
            VH_VIDEO_SIMPLE_BLACK -> setVideoSimpleDataBlack(helper, multiItemEntity as VideoBean)
            VH_VIDEO_SIMPLE_DRAFTS -> setVideoSimpleDraftsData(helper, multiItemEntity as VideoBean)
            VH_VIDEO_SIMPLE_REFUSE -> setVideoSimpleRefuseData(helper, multiItemEntity as VideoBean)
            VH_VIDEO_COLLECT -> setVideoCollectData(helper, multiItemEntity as CollectListBean)
            VH_VIDEO_COLLECT_ALL -> setVideoCollectDataAll(helper, multiItemEntity as CollectListBean)
            VH_VIDEO_COLLECT_DETAIL -> setVideoCollectDetail(helper, multiItemEntity as CollectDetailListBeanData)
            VH_MY_COURSE -> setMyCourse(helper, multiItemEntity as CourseBean)
            VH_MY_COURSE_ALL -> setMyCourseAll(helper, multiItemEntity as CourseBean)
            VH_COURSE_PAGE -> setCoursePage(helper, multiItemEntity as CourseBean)
        }
    }

    /**
     * Shows the 草稿箱 label followed by the draft count, which is formatted from its string form,
     * over the cover taken from pic_url.
     */
    private fun setVideoSimpleDraftsData(helper: BaseViewHolder, multiItemEntity: VideoBean) {
        helper.setText(R.id.tv_draft_num, "草稿箱" + ComExt.formatBigNum(multiItemEntity.draftCount.toString()))
        val imageView = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(context, imageView, multiItemEntity.pic_url)
    }

    private fun setVideoSimpleData(helper: BaseViewHolder, multiItemEntity: VideoBean) {
        val ivVideoPlayMpt = helper.getView<ImageView>(R.id.iv_video_play_mpt)
        // isLikeIcon chooses both the icon and the number: the like icon with favortimes, or the
        // play icon with views.
        if (multiItemEntity.isLikeIcon) {
            ivVideoPlayMpt.setImageResource(R.drawable.ic_like_count)
            helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(multiItemEntity.favortimes.toString()).toString())
        } else {
            ivVideoPlayMpt.setImageResource(R.drawable.ic_video_play_w)
            helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(multiItemEntity.views.toString()).toString())
        }
        val imageView = helper.getView<ImageView>(R.id.iv_video_cover)
        // Requests the cover at 150dp square, converted to pixels by dip2px, with bg_image_holder
        // passed for both drawable arguments.
        PicassoUtils.loadImageViewHolderSize(
            multiItemEntity.pic_url,
            MvpUtils.dip2px(150f),
            MvpUtils.dip2px(150f),
            R.drawable.bg_image_holder,
            R.drawable.bg_image_holder,
            imageView
        )
    }

    /**
     * Rejected rows bind only the cover; no count or label is set.
     */
    private fun setVideoSimpleRefuseData(helper: BaseViewHolder, multiItemEntity: VideoBean) {
        val imageView = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImage(context, imageView, multiItemEntity.pic_url)
    }


    /**
     * Most ids in the collect and course setters come from com.hq.hardvoice.R rather than this
     * app's R. The inflated layout must carry views with those ids for getView to find them.
     */
    private fun setVideoCollectData(helper: BaseViewHolder, multiItemEntity: CollectListBean) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlaceRound(context, imageView, multiItemEntity.cover_url)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.name)
    }

    /**
     * Adds three things to the fields that setVideoCollectData sets: the count text as given, the
     * formatted play total, and a collect icon chosen by isCollect.
     */
    private fun setVideoCollectDataAll(helper: BaseViewHolder, multiItemEntity: CollectListBean) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlaceRound(context, imageView, multiItemEntity.cover_url)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.name)
        helper.setText(com.hq.hardvoice.R.id.tv_update, multiItemEntity.count)
        helper.setText(com.hq.hardvoice.R.id.tv_views, ComExt.formatBigNum(multiItemEntity.plays.toString()).toString())
        val ivCollect = helper.getView<ImageView>(R.id.iv_collect)
        ivCollect.setImageResource(if (multiItemEntity.isCollect) R.drawable.ic_collect_all_collect else R.drawable.ic_collect_all_collect_nor)
    }

    /**
     * The title slot shows intro, and tv_time shows video_times unchanged.
     */
    private fun setVideoCollectDetail(helper: BaseViewHolder, multiItemEntity: CollectDetailListBeanData) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlaceRound(context, imageView, multiItemEntity.pic_url)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.intro)
        helper.setText(com.hq.hardvoice.R.id.tv_time, multiItemEntity.video_times)
        helper.setText(com.hq.hardvoice.R.id.tv_views, ComExt.formatBigNum(multiItemEntity.views.toString()).toString())
    }

    /**
     * Prefixes 已学 to learn_progress and 上次学习到 to last_class_name. The latter is written into the
     * tv_views slot.
     */
    private fun setMyCourse(helper: BaseViewHolder, multiItemEntity: CourseBean) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlace(context, imageView, multiItemEntity.course_pic)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.course_name)
        helper.setText(R.id.tv_learn_progress, "已学" + multiItemEntity.learn_progress)
        helper.setText(com.hq.hardvoice.R.id.tv_views, "上次学习到" + multiItemEntity.last_class_name)
    }

    private fun setMyCourseAll(helper: BaseViewHolder, multiItemEntity: CourseBean) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlace(context, imageView, multiItemEntity.course_pic)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.course_name)
    }

    private fun setCoursePage(helper: BaseViewHolder, multiItemEntity: CourseBean) {
        val imageView = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlace(context, imageView, multiItemEntity.course_pic)
        helper.setText(com.hq.hardvoice.R.id.tv_name, multiItemEntity.course_name)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        // Type 1 takes its price from coins; types 2 and 3 take it from discount_coins. A price
        // string equal to "0" shows 免费. For example, type 2 with discount_coins "30" shows 30硬币.
        // Any other type leaves the text of tv_price unchanged.
        when (multiItemEntity.discount_type) {
            1 -> if (multiItemEntity.coins == "0") tvPrice.text = "免费" else tvPrice.text = multiItemEntity.coins + "硬币"
            2 -> if (multiItemEntity.discount_coins == "0") tvPrice.text = "免费" else tvPrice.text = multiItemEntity.discount_coins + "硬币"
            3 -> if (multiItemEntity.discount_coins == "0") tvPrice.text = "免费" else tvPrice.text = multiItemEntity.discount_coins + "硬币"
        }
        // learn_count is formatted from its string form, and 人学习 is appended to it.
        helper.setText(
            com.hq.hardvoice.R.id.tv_views, ComExt.formatBigNum(multiItemEntity.learn_count.toString()) + "人学习"
        )
    }

    /**
     * Course rows always show the like icon with praise_count, never views. They load class_pic at
     * the same 150dp size as the video covers.
     */
    private fun setCourseLike(helper: BaseViewHolder, item: ClassBean) {
        val ivVideoPlayMpt = helper.getView<ImageView>(R.id.iv_video_play_mpt)
        ivVideoPlayMpt.setImageResource(R.drawable.ic_like_count)
        helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(item.praise_count.toString()).toString())
        val imageView = helper.getView<ImageView>(R.id.iv_video_cover)
        PicassoUtils.loadImageViewHolderSize(
            item.class_pic,
            MvpUtils.dip2px(150f),
            MvpUtils.dip2px(150f),
            R.drawable.bg_image_holder,
            R.drawable.bg_image_holder,
            imageView
        )
    }

    /**
     * Uses the same counter and cover logic as setVideoSimpleData, plus an audit label and a
     * recent-watched marker.
     */
    private fun setVideoSimpleDataBlack(helper: BaseViewHolder, item: VideoBean) {
        val ivVideoPlayMpt = helper.getView<ImageView>(R.id.iv_video_play_mpt)
        val tvVideoPlayNum = helper.getView<TextView>(R.id.tv_video_play_num)
        val tvAudit = helper.getView<TextView>(R.id.tv_audit)
        if (item.isLikeIcon) {
            ivVideoPlayMpt.setImageResource(R.drawable.ic_like_count)
            tvVideoPlayNum.text = ComExt.formatBigNum(item.favortimes.toString()).toString()
        } else {
            ivVideoPlayMpt.setImageResource(R.drawable.ic_video_play_w)
            tvVideoPlayNum.text = ComExt.formatBigNum(item.views.toString()).toString()
        }
        val imageView = helper.getView<ImageView>(R.id.iv_video_cover)
        PicassoUtils.loadImageViewHolderSize(
            item.pic_url,
            MvpUtils.dip2px(150f),
            MvpUtils.dip2px(150f),
            R.drawable.bg_image_holder,
            R.drawable.bg_image_holder,
            imageView
        )
        // A review value of 2 replaces the counter and its icon with the audit label; any other
        // value shows the counter.
        if (item.review == 2) {
            ivVideoPlayMpt.visibility = View.GONE
            tvVideoPlayNum.visibility = View.GONE
            tvAudit.visibility = View.VISIBLE
        } else {
            ivVideoPlayMpt.visibility = View.VISIBLE
            tvVideoPlayNum.visibility = View.VISIBLE
            tvAudit.visibility = View.GONE
        }

        // This runs after the review block, so the recent-saw marker takes priority: on that row
        // the counter, its background and the audit label are all hidden. The else branch only
        // hides the marker, shows the counter's background again and leaves the counter's
        // visibility to the review block.
        if (item.id.toString() == recentSawVideoId) {
            helper.setGone(R.id.ll_recent_saw_vh, false)
            helper.setGone(R.id.num_bg, true)
            helper.setGone(R.id.iv_video_play_mpt, true)
            helper.setGone(R.id.tv_audit, true)
            helper.setGone(R.id.tv_video_play_num, true)
        } else {
            helper.setGone(R.id.ll_recent_saw_vh, true)
            helper.setGone(R.id.num_bg, false)
        }
    }

    /**
     * Only stores the id, which later binds compare against item.id.toString(). Rows already on
     * screen keep their current marker until the adapter is notified.
     */
    fun setRecentSawVideoId(videoId: String) {
        recentSawVideoId = videoId
    }

    /**
     * View-type ids. Each one only needs to be distinct and registered in init. An item's type
     * must equal one of them for convert to bind it.
     */
    companion object {
        const val VH_VIDEO_SIMPLE_BLACK = 649
        const val VH_VIDEO_SIMPLE_DRAFTS = 656


        const val VH_VIDEO_SIMPLE = 657
        const val VH_VIDEO_SIMPLE_REFUSE = 658
        const val VH_VIDEO_COLLECT = 659
        const val VH_VIDEO_COLLECT_ALL = 660
        const val VH_VIDEO_COLLECT_DETAIL = 661
        const val VH_MY_COURSE = 662
        const val VH_MY_COURSE_ALL = 663
        const val VH_COURSE_PAGE = 664
        const val VH_MY_COURSE_LIKE = 665
    }
}
