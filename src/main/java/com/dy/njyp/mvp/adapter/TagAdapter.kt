/*
 * Binds a list of TagBean items as text chips in a single row layout, and lets the caller reorder
 * them in place. convert chooses between two looks based on isTran: a transparent style with white
 * text, and a gray style. In both looks the row at adapter position 0 gets a stroked background
 * that the other rows do not. itemMove changes data and then notifies, while removeFromSelected
 * only notifies.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.util.MvpUtils
import java.util.Collections

class TagAdapter(context: Context, data: MutableList<TagBean>) :
    BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_user_step_dialog, data) {
    private var selectedCategorys: MutableList<TagBean>
    private val mContext: Context
    /**
     * isEdit and isTran are plain flags that only convert reads. Changing either one redraws
     * nothing until the caller notifies the adapter.
     */
    var isEdit = false
    var isTran = false

    init {
        selectedCategorys = data
        mContext = context
    }

    protected override fun convert(helper: BaseViewHolder, item: TagBean) {
        val textView = helper.getView<TextView>(R.id.tv_category_name)
        textView.text = item.name
        if (isTran) {
            if (helper.adapterPosition == 0) {
                textView.setBackgroundResource(R.drawable.bg_category_selector_tran_stroke)
                textView.setTextColor(MvpUtils.getColor(context, R.color.white))
            } else {
                textView.setBackgroundResource(R.drawable.bg_category_selector_tran)
                textView.setTextColor(MvpUtils.getColor(context, R.color.white07))
            }
            // In this style, any tagType other than 1 or 2 gets the add icon.
            if (item.tagType == 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_tec_w, 0, 0, 0)
            } else if (item.tagType == 2) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_app_w, 0, 0, 0)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_add, 0, 0, 0)
            }
        } else {
            val itemView = helper.itemView
            // Bound rows always start unselected. The check icon stays gone unless isEdit is true.
            itemView.isSelected = false
            helper.setGone(R.id.iv_selected, !isEdit)
            // Clears any icon left over on a recycled view, so a tagType other than 1 or 2 shows
            // no icon in the branches below.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            if (helper.adapterPosition == 0) {
                textView.setTextColor(MvpUtils.getColor(context, R.color.c_3f3f3f))
                textView.setBackgroundResource(R.drawable.bg_category_selector_gray_troke)
                if (item.tagType == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_tec_g, 0, 0, 0)
                } else if (item.tagType == 2) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_app_g, 0, 0, 0)
                }
            } else {
                textView.setTextColor(MvpUtils.getColor(context, R.color.c_666666))
                textView.setBackgroundResource(R.drawable.bg_category_selector_gray)
                if (item.tagType == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_tec_g, 0, 0, 0)
                } else if (item.tagType == 2) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_app_g, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Only notifies, so the item must already be removed from data. The full refresh after
     * notifyItemRemoved rebinds every row, which gives the row now at position 0 the first-row
     * style.
     */
    fun removeFromSelected(position: Int) {
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    fun itemMove(fromPosition: Int, toPosition: Int) {
        // Moves one element through adjacent swaps so the others keep their order. For example,
        // moving 1 to 3 swaps (1,2) and then (2,3), leaving the old items at 2 and 3 at positions
        // 1 and 2. Equal positions swap nothing but still notify.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(data, i, i + 1)
        } else if (fromPosition >= toPosition + 1) {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(data, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
    }
}
