/*
 * Binds a mixed list of saved items (videos, topics, collections, "more" topics and courses) to
 * RecyclerView rows, each with its own layout. The init block registers one layout per view-type
 * constant, and convert() dispatches on the holder's view type to a private binder that casts the
 * item to its bean class. The bean class must match the item's type. Every binder loads a cover
 * through GlideUtils with the adapter's context and fills text views, using some ids from this
 * module's R and some from com.hq.hardvoice.R.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

class CollectAdapter(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    /**
     * View-type keys that convert() switches on; each must be distinct, and every item in the list
     * must report one of them as its itemType, or it has no registered layout.
     */
    companion object {
        const val VH_VIDEO_COLLECT_VIDEO = 0x301 //视频收藏视频
        const val VH_VIDEO_COLLECT_TOPICS = 0x302 //视频收藏话题
        const val VH_VIDEO_COLLECT_COLLECTIONS = 0x303 //视频收藏合集
        const val VH_VIDEO_COLLECT_TOPICS_MORE = 0x304 //视频收藏话题更多
        const val VH_COLLECT_COURSE = 0x305 //课程收藏
    }

    /**
     * addItemType links each type key to the layout inflated for rows of that type, so convert()
     * can rely on the ids those layouts contain.
     */
    init {
        //视频收藏
        addItemType(VH_VIDEO_COLLECT_VIDEO, R.layout.vh_video_collect_video)
        addItemType(VH_VIDEO_COLLECT_TOPICS, R.layout.vh_video_collect_topics)
        addItemType(VH_VIDEO_COLLECT_COLLECTIONS, R.layout.vh_video_collect)
        addItemType(VH_VIDEO_COLLECT_TOPICS_MORE, R.layout.vh_video_collect_collections_more)
        addItemType(VH_COLLECT_COURSE, R.layout.vh_collect_course)
    }

    /**
     * The casts trust the type key: an item whose itemType is VH_VIDEO_COLLECT_VIDEO but which is
     * not a VideoBean throws ClassCastException here. Types with no branch are bound with nothing.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_VIDEO_COLLECT_VIDEO -> setVideoSimpleData(holder, item as VideoBean)
            VH_VIDEO_COLLECT_TOPICS -> setTopicData(holder, item as ReleaseBean)
            VH_VIDEO_COLLECT_COLLECTIONS -> setVideoCollectData(holder, item as CollectListBean)
            VH_VIDEO_COLLECT_TOPICS_MORE -> setTopicMoreData(holder, item as ReleaseBean)
            VH_COLLECT_COURSE -> setCollectCourseData(holder, item as CourseBean)
        }
    }

    //视频数据
    private fun setVideoSimpleData(helper: BaseViewHolder, item: VideoBean) {
        // The play icon is set on every bind, so a recycled row always shows the same drawable.
        helper.getView<ImageView>(R.id.iv_video_play_mpt)
                .setImageResource(R.drawable.ic_video_play_w)
        helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(item.views.toString()).toString())
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.pic_url
        )
    }

    //话题页面
    private fun setTopicData(helper: BaseViewHolder, item: ReleaseBean) {
        val view = helper.getView<ImageView>(R.id.iv_video_cover)
        // Cover choice: type 1 always uses talk_cover. Any other type uses pic_url, falling back
        // to talk_cover when pic_url is null or empty. For example, type 2 with pic_url "" loads
        // talk_cover.
        if (item.type == 1) {
            //type为1时取talk_cover
            GlideUtils.getInstance().loadImageWithPlace(
                    context,
                    view,
                    item.talk_cover
            )
        } else {
            if (item.pic_url.isNullOrEmpty()) {
                //图片为空时取talk_cover
                GlideUtils.getInstance().loadImageWithPlace(
                        context,
                        view,
                        item.talk_cover
                )
            } else {
                GlideUtils.getInstance().loadImageWithPlace(
                        context,
                        view,
                        item.pic_url
                )
            }
        }
        helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(item.views.toString()).toString())
        // The topic name is shown with a leading "#", e.g. name "旅行" becomes "#旅行".
        helper.setText(com.hq.hardvoice.R.id.tv_name, "#${(item.name)}")
    }

    //合集
    private fun setVideoCollectData(helper: BaseViewHolder, item: CollectListBean) {
        val view = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.cover_url
        )
        helper.setText(com.hq.hardvoice.R.id.tv_name, item.name)
    }

    //话题更多
    private fun setTopicMoreData(helper: BaseViewHolder, item: ReleaseBean) {
        helper.setText(com.hq.hardvoice.R.id.tv_name, "#${(item.name)}")
        // Play count formatted by ComExt.formatBigNum with the 次播放 suffix appended.
        helper.setText(com.hq.hardvoice.R.id.tv_time, "${
        ComExt.formatBigNum(item.views.toString())}次播放")
        val view = helper.getView<ImageView>(R.id.iv_avatar)
        // Same cover rule as setTopicData, but drawn into the small iv_avatar image of the "more"
        // row.
        if (item.type == 1) {
            //type为1时取talk_cover
            GlideUtils.getInstance().loadImageWithPlace(
                    context,
                    view,
                    item.talk_cover
            )
        } else {
            if (item.pic_url.isNullOrEmpty()) {
                //图片为空时取talk_cover
                GlideUtils.getInstance().loadImageWithPlace(
                        context,
                        view,
                        item.talk_cover
                )
            } else {
                GlideUtils.getInstance().loadImageWithPlace(
                        context,
                        view,
                        item.pic_url
                )
            }
        }
    }

    //课程
    private fun setCollectCourseData(helper: BaseViewHolder, item: CourseBean) {

        // Course rows show only the course picture and name.
        val view = helper.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic)
        GlideUtils.getInstance().loadImageWithPlace(
                context,
                view,
                item.course_pic
        )
        helper.setText(com.hq.hardvoice.R.id.tv_name, item.course_name)
    }
}
