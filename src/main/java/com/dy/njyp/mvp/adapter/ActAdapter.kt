/*
 * Binds activity-center entries into a multi-type quick adapter that registers a single view type.
 * convert dispatches on the holder's view type and casts the item to ActivityCenterBean, so every
 * item must report VH_ACT_CENTER and be that bean. The mType field is set from outside and
 * decides, for all rows at once, whether the join button looks open or ended.
 */
package com.dy.njyp.mvp.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ActivityCenterBean
import com.dy.njyp.util.imageEngine.GlideUtils

class ActAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val VH_ACT_CENTER = 0X610
    }

    /**
     * Shared by every row: only "1" gives the open state, and any other value, including the
     * default empty string, marks all rows as ended; a change shows only after rows rebind.
     */
    var mType = ""

    init {

        addItemType(VH_ACT_CENTER, R.layout.vh_act_center)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {

            VH_ACT_CENTER -> {
                setActCenter(helper, item as ActivityCenterBean)
            }
        }
    }

    private fun setActCenter(helper: BaseViewHolder, item: ActivityCenterBean) {
        val ivVideoCover = helper.getView<ImageView>(R.id.iv_video_cover)
        GlideUtils.getInstance().loadImageWithPlace(context, ivVideoCover, item.url)
        helper.setText(R.id.tv_live_time, "截止时间：${item.end_time_text}")
        val tvJoin = helper.getView<TextView>(R.id.tv_join)
        if(mType == "1"){
            tvJoin.text = "我要参与"
            tvJoin.setBackgroundResource(R.drawable.bg_act_center_start)
        }else{
            tvJoin.text = "已结束"
            tvJoin.setBackgroundResource(R.drawable.bg_act_center_end)
        }

    }

}
