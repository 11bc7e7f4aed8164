/*
 * Binds TagBean entries in six category-picking layouts, chosen by each item's view type. convert
 * casts every item to TagBean and sends it to one setter per type. Most setters copy item.isSelect
 * onto a checkbox, the row view or its label, so selector drawables can reflect the selection. The
 * search layout highlights the search term inside the path name, and the title layout adds a badge
 * fed from item.selectNum.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.badgeview.BGABadgeTextView
import cn.bingoogolapple.badgeview.BGABadgeViewHelper

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.util.ext.ComExt

class CategoryAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val VH_CATEGORY = 0X210

        val VH_CATEGORY_TITLE = 0X211
        val VH_Third_Category = 0X214

        val VH_COMPANY_MUTIL = 0X212

        val VH_SEARCH_MUTIL = 0X213

        val VH_CERT_CATEGROY = 0X215

    }

    init {
        addItemType(VH_SEARCH_MUTIL, R.layout.vh_tag_search_cb)
        addItemType(VH_Third_Category, R.layout.vh_third_category_cb)
        addItemType(VH_COMPANY_MUTIL, R.layout.vh_mutli_cb)
        addItemType(VH_CATEGORY, R.layout.vh_select_category)
        addItemType(VH_CATEGORY_TITLE, R.layout.vh_select_category_title)
        addItemType(VH_CERT_CATEGROY, R.layout.vh_cert_category)
        // Only the delete icon in the VH_CERT_CATEGROY layout is registered for child clicks;
        // click handlers attach through the base adapter.
        addChildClickViewIds(R.id.iv_del_cert_category)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            VH_CERT_CATEGROY -> setCertCategoryData(helper, item as TagBean)
            VH_Third_Category -> setThirdCategoryData(helper, item as TagBean)
            VH_SEARCH_MUTIL -> setSearchMultiData(helper, item as TagBean)
            VH_COMPANY_MUTIL -> setMultiData(helper, item as TagBean)
            VH_CATEGORY -> setCategoryData(helper, item as TagBean)
            VH_CATEGORY_TITLE -> setCategoryTitleData(helper, item as TagBean)
        }
    }


    private fun setSearchMultiData(helper: BaseViewHolder, item: TagBean) {
        helper.getView<CheckBox>(R.id.cb_mutli).apply {
            isChecked = item.isSelect

        }
        helper.getView<TextView>(R.id.tv_mutil_title).apply {
            // Passes the c_ff2200 highlight colour, the full pathName and the current search text
            // to ComExt.matcherSearchText, which builds the displayed text.
            text =
                ComExt.matcherSearchText(
                    this@CategoryAdapter.context.resources.getColor(R.color.c_ff2200),
                    item.pathName,
                    item.search
                )

        }

    }

    private fun setThirdCategoryData(helper: BaseViewHolder, item: TagBean) {
        helper.getView<CheckBox>(R.id.cb_mutli).apply {
            isChecked = item.isSelect

        }
        // Setting isSelected on the whole row lets its state-list background show the selection,
        // not just the checkbox.
        helper.itemView.isSelected = item.isSelect
        helper.getView<TextView>(R.id.tv_mutil_title).text = item.name

    }

    private fun setCertCategoryData(helper: BaseViewHolder, item: TagBean) {

        helper.getView<TextView>(R.id.tv_category_name).text = item.name

    }

    private fun setMultiData(helper: BaseViewHolder, item: TagBean) {
        helper.getView<CheckBox>(R.id.cb_mutli).apply {
            isChecked = item.isSelect

        }
        helper.getView<TextView>(R.id.tv_mutil_title).text = item.name

    }

    private fun setCategoryData(helper: BaseViewHolder, item: TagBean) {

        // An unselected row sets the tick to GONE rather than INVISIBLE, so the tick takes no
        // space.
        helper.getView<ImageView>(R.id.iv_selected).visibility =
            if (item.isSelect) View.VISIBLE else View.GONE
        helper.getView<TextView>(R.id.tv_category_name)
            .apply {
                text = item.name
                isSelected = item.isSelect
            }
        helper.itemView.isSelected = item.isSelect

    }

    private fun setCategoryTitleData(helper: BaseViewHolder, item: TagBean) {

        // ll_left shows only on the selected title row; the bold typeface marks the same state.
        helper.getView<LinearLayout>(com.hq.hardvoice.R.id.ll_left).visibility =
            if (item.isSelect) View.VISIBLE else View.GONE

        helper.getView<TextView>(R.id.tv_category_title_name)
            .apply {
                text = item.name
                isSelected = item.isSelect
                typeface = if (item.isSelect) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        helper.itemView.isSelected = item.isSelect

        // The count badge sits right-centre with padding 2; how a zero selectNum is displayed is
        // left to ComExt.initRedView.
        helper.getView<BGABadgeTextView>(R.id.qbv_num).apply {

            ComExt.initRedView(
                badgeViewHelper, item.selectNum,
                hidenDynamicShowIfNecessary = true, badgePadding = 2,
                badgeGravity = BGABadgeViewHelper.BadgeGravity.RightCenter
            )
        }
    }

}
