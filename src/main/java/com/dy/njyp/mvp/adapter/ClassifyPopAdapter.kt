/*
 * Lists channel categories in one of two modes chosen by isMine: own channels, coloured by
 * selection, or addable ones prefixed with "+ ". itemMove reorders the backing list by adjacent
 * swaps and then notifies the move. removeFromSelected only refreshes the view, so the item must
 * already be gone from data.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.util.MvpUtils

import java.util.Collections

class ClassifyPopAdapter(
    context: Context,
    data: MutableList<StudyClassifyBean>,
    /**
     * 我的频道
     */
    isMine: Boolean
) : BaseQuickAdapter<StudyClassifyBean, BaseViewHolder>(
    R.layout.item_classify_pop,
    data
) {
    /**
     * Filled from the constructor argument in init; changing it later shows only after rows
     * rebind.
     */
    var isMine = false
    var isEdit = true

    init {
        this.isMine = isMine
    }

    override fun convert(helper: BaseViewHolder, item: StudyClassifyBean) {
        val tvCategoryName = helper.getView<TextView>(R.id.tv_category_name)
        if (isMine) {
            if (item.isSelect) {
                tvCategoryName.setTextColor(
                    MvpUtils.getColor(
                        context,
                        R.color.c_ff2200
                    )
                )
            } else {
                tvCategoryName.setTextColor(
                    MvpUtils.getColor(
                        context,
                        R.color.c_d0d0d0
                    )
                )
            }
            tvCategoryName.text = item.name
            // In mine mode only position 0 hides iv_selected; every other row shows it.
            helper.setGone(R.id.iv_selected, helper.adapterPosition == 0)
            tvCategoryName.setBackgroundResource(R.drawable.bg_calssify_selector_gray)
        } else {
            // Rows that are not the user's own always hide iv_selected and use the stroked gray
            // background.
            helper.setGone(R.id.iv_selected, true)
            tvCategoryName.text = "+ " + item.name
            tvCategoryName.setTextColor(
                MvpUtils.getColor(
                    context,
                    R.color.c_d0d0d0
                )
            )
            tvCategoryName.setBackgroundResource(R.drawable.bg_classify_selector_gray_troke)
        }
    }

    fun removeFromSelected(position: Int) {
        notifyItemRemoved(position)
        // Rebinding every row after the removal notice keeps convert's position-0 rule right once
        // indices shift.
        notifyDataSetChanged()
    }

    /**
     * Moving forward, e.g. from 1 to 3, swaps (1,2) then (2,3), so the item lands at 3 and the
     * items between shift back by one; moving backward swaps downward the same way.
     */
    fun itemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else if (fromPosition >= toPosition + 1) {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }
}
