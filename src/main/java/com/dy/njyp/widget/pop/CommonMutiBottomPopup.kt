/*
 * Shows a bottom sheet that lists tags in a vertical RecyclerView through CategoryAdapter. In
 * onCreate it sets the item click handler, layout manager and spacing, then fills the adapter from
 * mTags and attaches it.
 */
package com.dy.njyp.widget.pop

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.lxj.xpopup.core.BottomPopupView

class CommonMutiBottomPopup(
    context: Context,
    selectTagsListener: SelectTagsListener,
    tags: List<TagBean>
) : BottomPopupView(context) {
    /**
     * Read only in onCreate, so reassigning it later does not refresh the shown list.
     */
    var mTags: List<TagBean> = tags

    var selectTagsListener: SelectTagsListener? = selectTagsListener

    /**
     * Starts empty and gets its items from mTags in onCreate.
     */
    val menuAdapter: CategoryAdapter = CategoryAdapter(arrayListOf())

    override fun onCreate() {
        super.onCreate()
        //菜单recyclerview
        val menuRecyclerView = findViewById<RecyclerView>(R.id.rv_menu)
        //菜单单击监听器，只读取被点击的标签
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data[position] is TagBean) {
                val bean = adapter.data[position] as TagBean
            }
        }
        //管理适配
        menuRecyclerView.layoutManager = LinearLayoutManager(context)
        // The margin is given in pixels, converted from 8dp for the device density.
        menuRecyclerView.addItemDecoration(GridItemDecor().apply {
            //设置外间距
            setMargin(ComExt.dp2px(8))
        })
        // The data is set before the adapter is attached, so the first layout already shows the
        // tags.
        menuAdapter.setList(mTags)
        menuRecyclerView.adapter = menuAdapter
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        // This layout must contain rv_menu for the lookup in onCreate.
        return R.layout.menu_bottom_popup
    }

    //菜单列表选中接口
    interface SelectTagsListener {
        fun onSelectFinish(selectCategory: List<TagBean>)
    }


}
