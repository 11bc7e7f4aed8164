/*
 * A bottom popup that lists tags in a RecyclerView and lets the user pick up to five of them.
 * Tapping a row flips that tag's isSelect flag, and selectCategoryDeal then adds the tag to
 * mSelectedCategorys or removes it by id. mSelectedCategorys holds the same list object the caller
 * passed in, so the caller's list changes with every toggle. Both the finish button and the close
 * icon send that list to SelectTagsListener.onSelectFinish and then dismiss the popup.
 */
package com.dy.njyp.widget.pop

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.util.ext.ComExt
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.category_select_third_bottom_popup.view.*

class CategorySelectThirdBottomPopup(
    context: Context,
    title: String = "请选择",
    selectTagsListener: SelectTagsListener,
    tags: List<TagBean>,
    selectedCategorys: MutableList<TagBean>


) : BottomPopupView(context) {

    var mTitle = title
    var mTags = tags
    var mSelectedCategorys = selectedCategorys

    var selectTagsListener: SelectTagsListener?=selectTagsListener


    interface SelectTagsListener {
        fun onSelectFinish(selectCategory: MutableList<TagBean>)
    }

    override fun onCreate() {
        super.onCreate()
        // With nothing preselected, finish starts disabled and dimmed, and it stays that way until
        // the first toggle runs selectCategoryDeal.
        if (mSelectedCategorys.isEmpty()) {
            tv_category_finish.isEnabled = false
            tv_category_finish.alpha = 0.5f
        }
        tv_category_finish?.setOnClickListener {
            selectTagsListener?.onSelectFinish(this@CategorySelectThirdBottomPopup.mSelectedCategorys)
            dismiss()
        }
        tv_category_title?.setText(mTitle)
        // Closing reports the current selection exactly as finish does, so closing does not cancel
        // the choices.
        iv_category_close?.setOnClickListener {
            selectTagsListener?.onSelectFinish(this@CategorySelectThirdBottomPopup.mSelectedCategorys)
            dismiss()
        }
        findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_category_item).run {
            // The adapter starts empty and receives mTags only after the layout manager is
            // attached.
            val adapter= CategoryAdapter(mutableListOf())
            adapter.setOnItemClickListener { adapter, view, position ->
                if(adapter.data[position]is TagBean){
                    val item=adapter.data[position]as TagBean
                    LogUtils.debugInfo(
                        "item.name="+item.name)
                    // Deselecting is never limited, while selecting checks the cap first.
                    if(item.isSelect){
                        (adapter.data[position]as TagBean).isSelect=!item.isSelect
                        adapter.notifyDataSetChanged()
                        selectCategoryDeal(item)
                    }else{
                        // With five tags already chosen, a sixth tap only shows a toast and leaves
                        // both the flag and the list unchanged.
                        if(mSelectedCategorys.size>=5) {
                            ComExt.showToast("最多可以添加5个分类");
                        }
                        else {
                            (adapter.data[position]as TagBean).isSelect=!item.isSelect
                            adapter.notifyDataSetChanged()
                            selectCategoryDeal(item)
                        }
                    }
                }
            }
            this@run.layoutManager = LinearLayoutManager(this@CategorySelectThirdBottomPopup.context)
            this@run.adapter = adapter
            adapter.setList(mTags)
        }


    }

    //选择分类处理事件
    fun selectCategoryDeal(tagBean: TagBean) {
        // Entries match by id, not by identity: if the list holds ids [3, 7], tapping id 7 sets
        // selectTagIndex to 1 and removes it, and tapping id 9 appends it.
        var select=false
        var selectTagIndex=-1;
        for ((i,item) in mSelectedCategorys.withIndex()){
            if(item.id==tagBean.id){
                select=true
                selectTagIndex=i
            }
        }
        if(select&&selectTagIndex>-1){
            mSelectedCategorys.removeAt(selectTagIndex)
        }else{
            mSelectedCategorys.add(tagBean)
        }
        LogUtils.debugInfo(
            "selectCategoryDeal--selectedCategoryStr="+Gson().toJson(mSelectedCategorys))
        // The finish button is enabled after every toggle.
        tv_category_finish.isEnabled = true
        tv_category_finish.alpha=1f
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {

        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.category_select_third_bottom_popup
    }

}
