/*
 * Shows a bottom sheet that lists tags in a RecyclerView. The user can select up to maxNum tags
 * and confirms with a finish button. Tapping a row flips the tag's isSelect flag, and
 * selectCategoryDeal then adds the tag to selectedCategorys or removes it. selectedCategorys is
 * the list the caller passed in, and it is changed in place rather than copied. The finish button
 * gives the listener new TagBean copies and dismisses; the close button dismisses without calling
 * the listener.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.util.ext.ComExt
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.core.BottomPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MultiSelectBottomPopup(context: Context, title: String = "请选择", selectTagsListener: SelectTagsListener, tags: List<TagBean>, selectedCategorys: MutableList<TagBean>, maxNum: Int = 5) : BottomPopupView(context) {

    var mTitle = "请选择"
    var mTags: List<TagBean>
    var maxNum: Int = 5
    /**
     * Replaced in init by the caller's own list, so selections made here reach the caller even if
     * the popup is closed without finishing.
     */
    var selectedCategorys: MutableList<TagBean> = mutableListOf()
    var b = 0
        get() {
            kotlin.io.print(" Kotilin get B")
            return field
        }
    var selectTagsListener: SelectTagsListener? = null

    init {
        mTitle = title
        mTags = tags
        this.maxNum = maxNum
        this.selectedCategorys = selectedCategorys
        this.selectTagsListener = selectTagsListener
    }

    override fun onCreate() {
        super.onCreate()
        // Builds new beans instead of passing selectedCategorys, so the listener gets a separate
        // list. Each item carries only the name and the certificate category view type set here.
        // For example, two selected tags give a two-item list, and none gives an empty list.
        findViewById<TextView>(R.id.tv_multi_finish)?.setOnClickListener { v ->
            val selectCategory: MutableList<TagBean> = mutableListOf()
            for (tagBean: TagBean in selectedCategorys) {
                val tmp = TagBean()
                tmp.itemType = CategoryAdapter.VH_CERT_CATEGROY
                tmp.name = tagBean.name
                selectCategory.add(tmp)
            }
            selectTagsListener?.onSelectFinish(selectCategory)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<TextView>(R.id.tv_multi_title)?.text = mTitle
        findViewById<TextView>(R.id.tv_multi_close)?.setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The adapter starts empty, and the click listener is attached before setList loads the
        // tags.
        val mAdapter = CategoryAdapter(mutableListOf())
        mAdapter.setOnItemClickListener { adapter, view, position ->

            if (adapter.data.get(position) is TagBean) {
                val tagBean = adapter.data.get(position) as TagBean
                // The limit only applies when adding. With maxNum 5 and five tags selected,
                // tapping an unselected row shows a toast and changes nothing, while tapping a
                // selected row still deselects it.
                if (!tagBean.isSelect){
                    //没有选中的情况
                    if (selectedCategorys.size >= maxNum){
                        //超出设置范围
                        ComExt.showToast("最多选择${maxNum}项")
                        return@setOnItemClickListener
                    }
                }
                (adapter.data.get(position) as TagBean).isSelect = !tagBean.isSelect
                LogUtils.debugInfo("tagBean.name=" + tagBean.name)
                adapter.notifyItemChanged(position)
                selectCategoryDeal(tagBean)
            }
        }
        mAdapter.setList(mTags)
        findViewById<RecyclerView>(R.id.rv_multi).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_multi).adapter = mAdapter

    }

    /**
     * Toggles membership by name. The whole list is scanned, and the last entry with an equal name
     * is removed if one is found; otherwise the tapped bean itself is appended.
     */
    fun selectCategoryDeal(tagBean: TagBean) {
        var isSelect = false;
        var position = -1;
        for (i in 0 until selectedCategorys.size) {
            if (selectedCategorys.get(i).name == tagBean.name) {
                position = i
                isSelect = true
            }
        }
        if (isSelect && position > -1) {
            selectedCategorys.removeAt(position)
        } else {
            selectedCategorys.add(tagBean)
        }

        LogUtils.debugInfo("selectedCategorys=" + Gson().toJson(selectedCategorys))
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.multi_select_bottom_popup
    }

    /**
     * Receives the copied selection when the finish button is tapped.
     */
    interface SelectTagsListener {
        fun onSelectFinish(selectCategory: List<TagBean>)
    }
}
