/*
 * Lists topic names, either once or, when needScroll is set, as an endless loop for a marquee.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dalrivio.vebase.model.TopicModel
import java.util.ArrayList

class MarqueeTopicAdapter(data: ArrayList<TopicModel>, private val needScroll: Boolean) :
    BaseQuickAdapter<TopicModel, BaseViewHolder>(R.layout.item_marquee_topic, data) {
    override fun convert(helper: BaseViewHolder, item: TopicModel) {
        helper.setText(R.id.tv_topic, item.topicName)
    }

    override fun getItem(position: Int): TopicModel {
        // Wraps the position around the list: with 3 topics, position 7 gives 7 % 3 = 1, the
        // second topic. Empty data divides by zero here, so data must not be empty.
        return data[position % data.size]
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position % data.size)
    }

    override fun getItemCount(): Int {
        return if (!needScroll) {
            data.size
        } else {
            // The row count is effectively unbounded, and the positions wrap through getItem.
            Int.MAX_VALUE
        }
    }
}
