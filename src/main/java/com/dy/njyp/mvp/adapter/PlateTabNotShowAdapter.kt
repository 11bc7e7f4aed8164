/*
 * Lists parent forum groups in a BaseQuickAdapter. Each row shows the group title and a nested
 * RecyclerView of its children. Filling that nested list is left to the setChildData callback,
 * which receives the row's RecyclerView and the children list. Groups without children collapse:
 * the title and child list are hidden and the bottom margin drops to zero. itemMove reorders the
 * backing data to follow a drag.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.AllForumData
import com.dy.njyp.mvp.model.entity.PostTabBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.margin
import java.util.Collections

class PlateTabNotShowAdapter(context: Context, data: MutableList<AllForumData>,
                             setChildData: (RecyclerView, MutableList<PostTabBean>) -> Unit) : BaseQuickAdapter<AllForumData, BaseViewHolder>( R.layout.item_plate_tab_not_show_pop, data) {

    val setChildData = setChildData

    var isEdit = false

    override fun convert(helper: BaseViewHolder, item: AllForumData) {
        helper.getView<TextView>(R.id.tv_parent_name).text = item.title
        // Runs on every bind, so a recycled row's nested list is handed the current item's
        // children each time.
        setChildData(helper.getView(R.id.rv_children), item.children)

        helper.setGone(R.id.tv_parent_name, item.children.isEmpty())
        helper.setGone(R.id.rv_children, item.children.isEmpty())

        // An empty children list gives a 0 px bottom margin; otherwise 4 dp is converted to px
        // with dip2px.
        helper.getView<LinearLayout>(R.id.ll_parent_tab).margin(bottom = MvpUtils.dip2px(if (item.children.isEmpty()) 0f else 4f))
    }


    fun removeFromSelected(position: Int) {
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    /**
     * Moves one item through adjacent swaps so the items in between shift by one. For example,
     * moving from 1 to 3 swaps (1,2) then (2,3), and moving from 3 to 1 swaps (3,2) then (2,1).
     * Equal positions swap nothing.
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

        // One notifyItemMoved matches the net effect of all the swaps, so RecyclerView animates a
        // single move.
        notifyItemMoved(fromPosition, toPosition)
    }

}
