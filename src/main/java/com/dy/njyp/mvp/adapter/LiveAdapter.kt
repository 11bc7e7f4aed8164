/*
 * Binds live-stream entries into four layouts chosen by view type. init pairs each type constant
 * with its layout, and convert dispatches on the holder's view type to a setter that casts the
 * entry to LiveBean, so every entry using one of these types must be a LiveBean. The more, home
 * and user-home layouts share a status block that shows either a static icon or a looping
 * animation next to a label. The reserve layout shows the start time, the reserve count and a
 * record label instead.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

class LiveAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // A view type that is not listed here leaves the row unbound.
        when (helper.itemViewType) {
            VH_LIVE_MORE -> setLiveMore(helper, item as LiveBean)
            VH_LIVE_HOME -> setLiveHome(helper, item as LiveBean)
            VH_LIVE_RESERVE -> setLiveReserve(helper, item as LiveBean)
            VH_LIVE_USER_HOME -> setLiveUserHome(helper, item as LiveBean)
        }
    }

    private fun setLiveMore(helper: BaseViewHolder, item: LiveBean) {
        helper.getView<ImageView>(R.id.iv_video_cover).run {
            GlideUtils.getInstance().loadImageWithPlace(this@LiveAdapter.context, this, item.live_img)
        }
        helper.getView<LottieAnimationView>(R.id.animationView).run {
            // Inside the nested run, text resolves to the TextView, while setImageResource, which
            // TextView lacks, resolves to the outer LottieAnimationView.
            helper.getView<TextView>(R.id.tv_state).run {
                //1=预约中，2=直播中，其余=回看
                if (item.live_status == "1") {
                    setImageResource(R.drawable.ic_more_reserve)
                    text = "预约"
                } else if (item.live_status == "2") {
                    // Clearing the static image first lets the animation show in its place.
                    setImageResource(0)
                    setAnimation("living.json")
                    playAnimation()
                    text = "直播中"
                } else {
                    setImageResource(R.drawable.ic_more_replay)
                    text = "回看"
                }
            }
        }
    }

    private fun setLiveHome(helper: BaseViewHolder, item: LiveBean) {
        helper.getView<ImageView>(R.id.iv_video_cover).run {
            GlideUtils.getInstance().loadImageWithPlace(this@LiveAdapter.context, this, item.live_img)
        }
        helper.getView<ImageView>(R.id.iv_video_avatar).run {
            GlideUtils.getInstance().loadUserImage(this@LiveAdapter.context, this, item.avatar)
        }

        helper.setText(R.id.tv_video_autor, item.nick_name)
        helper.setText(com.hq.hardvoice.R.id.tv_user_num, ComExt.formatBigNum(item.watch_num))
            .setText(com.hq.hardvoice.R.id.tv_title, item.live_title)
        helper.getView<LottieAnimationView>(R.id.animationView).run {
            helper.getView<TextView>(R.id.tv_state).run {
                //1=预约中，2=直播中，其余=回看
                if (item.live_status == "1") {
                    setImageResource(R.drawable.ic_more_reserve)
                    text = "预约"
                } else if (item.live_status == "2") {
                    setImageResource(0)
                    setAnimation("living.json")
                    playAnimation()
                    text = "直播中"
                } else {
                    setImageResource(R.drawable.ic_more_replay)
                    text = "回看"
                }
            }
        }
    }

    private fun setLiveReserve(helper: BaseViewHolder, item: LiveBean) {
        helper.getView<ImageView>(R.id.iv_video_cover).run {
            // The corner radius is 4dp converted to pixels for the current screen.
            GlideUtils.getInstance().loadImageWithPlaceRound(this@LiveAdapter.context,this, item.live_img, MvpUtils.dip2px(4f))
        }


        helper.setText(com.hq.hardvoice.R.id.tv_title, item.title)
            .setText(com.hq.hardvoice.R.id.tv_name, item.nick_name)

        helper.getView<TextView>(R.id.tv_record).run {
            // The record label shows only when finish_form is exactly "0", and every other value
            // hides it.
            if (item.finish_form == "0") {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        helper.setText(R.id.tv_live_time, "直播时间：${item.live_start_time}")
        helper.setText(com.hq.hardvoice.R.id.tv_num, "${ComExt.formatBigNum(item.reserve_count)}人已预约")
        helper.setText(com.hq.hardvoice.R.id.tv_time, item.add_time)
    }

    private fun setLiveUserHome(helper: BaseViewHolder, item: LiveBean) {
        helper.getView<ImageView>(R.id.iv_video_cover).run {
            GlideUtils.getInstance().loadImageWithPlace(this@LiveAdapter.context, this, item.live_img)
        }
        helper.getView<LottieAnimationView>(R.id.animationView).run {
            helper.getView<TextView>(R.id.tv_state).run {
                //1=预约中，2=直播中，其余=回看
                if (item.live_status == "1") {
                    setImageResource(R.drawable.ic_more_reserve)
                    text = "预约"
                } else if (item.live_status == "2") {
                    setImageResource(0)
                    setAnimation("living.json")
                    playAnimation()
                    text = "直播中"
                } else {
                    setImageResource(R.drawable.ic_more_replay)
                    text = "回看"
                }
            }
        }
        // watch_num is turned into a string before formatting here, and the formatted result is
        // turned into text again.
        helper.setText(R.id.tv_video_play_num, ComExt.formatBigNum(item.watch_num.toString()).toString())
    }

    companion object {
        /**
         * View type IDs; each must be distinct and must equal the itemType reported by the
         * entities meant for that layout.
         */
        const val VH_LIVE_MORE = 1537
        const val VH_LIVE_HOME = 1538
        const val VH_LIVE_RESERVE = 1539
        // 用户首页
        const val VH_LIVE_USER_HOME=1540
    }

    init {
        // Maps each view type to the layout whose view IDs the matching setter reads.
        addItemType(VH_LIVE_MORE, R.layout.vh_live_more)
        addItemType(VH_LIVE_HOME, R.layout.vh_live_home)
        addItemType(VH_LIVE_RESERVE, R.layout.vh_live_reserve)
        addItemType(VH_LIVE_USER_HOME, R.layout.vh_live_user_home)

    }
}
