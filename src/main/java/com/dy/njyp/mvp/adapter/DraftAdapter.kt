/*
 * Shows drafts as rows with a date, a cover image and a checkbox that appears only in edit mode.
 * Outside edit mode a row tap hands the draft to jump, and inside edit mode the tap toggles the
 * checkbox instead. A box toggled by a tap, checkAll and remove each pass the current checkedItems
 * to the listener, so setOnCheckedListener must be called before any of these happen.
 */
package com.dy.njyp.mvp.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.util.imageEngine.GlideUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.ss.ugc.android.editor.base.draft.DraftItem
import com.ss.ugc.android.editor.base.utils.DataFormatUtil
import java.util.Calendar

class DraftAdapter(val jump: (DraftItem) -> Unit) :
    BaseQuickAdapter<DraftItem, BaseViewHolder>(R.layout.item_draft, null) {

    private var editMode = false
    private lateinit var listener: (List<DraftItem>) -> Unit
    /**
     * Read once when the adapter is built, so it stays fixed for the adapter's lifetime.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    override fun convert(holder: BaseViewHolder, item: DraftItem) {
        var timeStr = DataFormatUtil.formatTime(item.updateTime, "yyyy年MM月dd日")
        val y = timeStr.substring(0, 4).toInt()
        // Drop the year prefix for dates in the current year
        if (y == currentYear) {
            // The pattern begins with four year digits and 年, which is five characters, so
            // substring(5) keeps only the month and day.
            timeStr = timeStr.substring(5)
        }
        holder.setText(R.id.tv_date, timeStr)
        val iv_cover = holder.getView<ImageView>(com.hq.hardvoice.R.id.iv_cover)
        GlideUtils.getInstance().loadImageWithPlace(context, iv_cover, item.icon)

        val checkbox = holder.getView<CheckBox>(R.id.checkbox).apply {
            isChecked = item.checked
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    item.checked = isChecked
                    this@DraftAdapter.listener(checkedItems)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        }

        holder.setGone(R.id.checkbox, !editMode)
        holder.itemView.setOnClickListener {
            if (editMode) {
                // Marks the box as pressed so the listener's pressed check accepts this
                // programmatic click.
                checkbox.isPressed = true
                checkbox.performClick()
            } else {
                jump(item)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setOnCheckedListener(listener: (List<DraftItem>) -> Unit) {
        this.listener = listener
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    fun checkAll(checkAll: Boolean) {
        data.forEach {
            it.checked = checkAll
        }
        listener(checkedItems)
        notifyDataSetChanged()
    }

    /**
     * Filtered from data on every read, so it always matches the current checked flags.
     */
    val checkedItems: List<DraftItem>
        get() {
            return data.filter {
                it.checked
            }
        }

    override fun remove(data: DraftItem) {
        super.remove(data)
        listener(checkedItems)
    }
}
