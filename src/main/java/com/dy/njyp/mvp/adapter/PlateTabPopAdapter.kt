/*
 * Shows post tabs as chips in two styles chosen by isMine. The user's own tabs show a selection
 * icon on every chip except the first. Other tabs get a "+" prefix, an outlined background and no
 * icon. itemMove reorders the backing list during a drag. saveSelectTabs writes the current order
 * of ids to SPURecordUtil as a comma-separated string and then sets mIsNotify.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.PostTabBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPURecordUtil
import com.jess.arms.utils.LogUtils
import java.util.Collections

class PlateTabPopAdapter(context: Context, data: MutableList<PostTabBean>, isMine: Boolean) : BaseQuickAdapter<PostTabBean, BaseViewHolder>( R.layout.item_plate_tab_pop, data) {

    /**
     * Turns true once saveSelectTabs has stored the list; nothing in this class sets it back to
     * false.
     */
    var mIsNotify = false

    /**
     * Picks which of the two chip styles convert applies to every row of this adapter.
     */
    var isMine = isMine

    var isEdit = true//是否处于编辑

    override fun convert(helper: BaseViewHolder, item: PostTabBean) {
        val tv = helper.getView<TextView>(R.id.tv_category_name)
        if (isMine) {
            if (item.isSelect) {
                tv.setTextColor(MvpUtils.getColor(context, R.color.c_3f3f3f))
            } else {
                tv.setTextColor(MvpUtils.getColor(context, R.color.c_3f3f3f))
            }
            tv.text = item.title

            // iv_selected is hidden only for the chip at position 0 and shown on every other chip
            // in the user's list.
            helper.setGone(R.id.iv_selected, helper.adapterPosition == 0)

            tv.setBackgroundResource(R.drawable.bg_palte_tab_selector_gray)
        } else {
            helper.setGone(R.id.iv_selected, true)
            tv.text = "+ ${item.title}"
            tv.setTextColor(MvpUtils.getColor(context, R.color.c_3f3f3f))
            tv.setBackgroundResource(R.drawable.bg_palte_tab_selector_gray_troke)
        }
    }


    fun removeFromSelected(position: Int) {
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    /**
     * Moves one item through adjacent swaps. For example, moving from 0 to 2 swaps (0,1) then
     * (1,2), so the chip at 0 ends at 2 and the other two move up by one.
     */
    fun itemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            /*
从前往后移动：从 fromPosition 开始依次与后一项交换，直到 toPosition
             */
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else {
            /*
从后往前移动：从 fromPosition 开始依次与前一项交换，直到 toPosition
             */
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }

        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Joins ids in the current list order, so ids 5, 8 and 2 become "5,8,2", and an empty list
     * stores an empty string. The stored order includes any itemMove drags made before the call.
     */
    fun saveSelectTabs() {
        val sb = StringBuilder()
        for(b in data) {
            if (sb.isEmpty()) {
                sb.append(b.id)
            } else {
                sb.append(",").append(b.id)
            }
        }
        SPURecordUtil.setSelectPostIds(sb.toString())
        LogUtils.debugInfo("plate_pop_select_tabs=$sb")
        mIsNotify = true
    }

}
