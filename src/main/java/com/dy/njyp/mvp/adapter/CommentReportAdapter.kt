/*
 * Binds a list of PoiAddressBean entries, one layout per row, showing each entry's detailed
 * address and its distance.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.PoiAddressBean

class CommentReportAdapter(items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    private var key = ""

    companion object {
        val VH_COMMENT_REPORT = 0x580 //评语列表
    }

    init {
        //评语列表
        addItemType(VH_COMMENT_REPORT, R.layout.vh_comment_report)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_COMMENT_REPORT -> setSearchData(holder, item as PoiAddressBean)
        }
    }

    private fun setSearchData(helper: BaseViewHolder, item: PoiAddressBean) {
        helper.setText(R.id.tv_po, item.detailAddress.toString())
        // The distance is printed as is with an "m" suffix, e.g. 350 becomes "350m".
        helper.setText(R.id.tv_po_distance, "${item.distance}m")

    }
}
