/*
 * Binds one collection per row: the cover goes through GlideUtils.loadImageWithPlaceRound,
 * followed by the name and the video count.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.MyCollectionListBean
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 个人主页视频页顶部的合集横向列表：封面、合集名、视频数
 */
class MyCollectionAdapter(layoutResId: Int) : BaseQuickAdapter<MyCollectionListBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: MyCollectionListBean) {
        GlideUtils.getInstance().loadImageWithPlaceRound(context, holder.getView(R.id.iv_cover), item.cover_url)
        holder.setText(R.id.tv_name, item.name)
        // An empty count leaves the label blank; otherwise, e.g., "12" becomes "12个视频".
        holder.setText(R.id.tv_count, if (item.count.isEmpty()) "" else "${item.count}个视频")
    }
}
