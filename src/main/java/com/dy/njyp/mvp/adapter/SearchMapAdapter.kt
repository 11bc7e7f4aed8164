/*
 * Binds POI address search results and highlights the current search keyword in each row's text.
 * The host calls refreshKey to change the keyword. Only rows bound after that call use the new
 * key; rows already on screen keep their old text until they are rebound.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.PoiAddressBean
import com.dy.njyp.util.TextViewUtil

class SearchMapAdapter(items: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {

    companion object {
        val VH_SEARCH_MAP = 0x530
    }

    init {
        addItemType(VH_SEARCH_MAP, R.layout.vh_search_map)
    }

    /**
     * The keyword is passed to TextViewUtil.setSpanColorStr with Color.RED. An empty key skips
     * that call and shows item.text plainly.
     */
    private var key: String = ""
    fun refreshKey(key: String) {
        this.key = key
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_SEARCH_MAP -> {
                setSearchData(holder, item as PoiAddressBean)
            }
        }
    }

    private fun setSearchData(holder: BaseViewHolder, item: PoiAddressBean) {
        holder.setText(R.id.tv_po, item.detailAddress.toString())
        // The distance is printed as raw metres with no unit conversion, so 350 becomes 350m.
        holder.setText(R.id.tv_po_distance, item.distance.toString() + "m")
        val tv_po_detail: TextView = holder.getView(R.id.tv_po_detail)
        if (key.isEmpty()) {
            tv_po_detail.setText(item.text)
        } else {
            tv_po_detail.setText(TextViewUtil.setSpanColorStr(item.text, key, Color.RED))
        }
    }


}
