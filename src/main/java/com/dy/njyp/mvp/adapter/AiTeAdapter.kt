/*
 * Single-layout adapter that shows each FollowMyListBean's avatar and to_nick_name; the
 * caller-supplied layout must contain imageView35 and name views.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.view.CircleImageViewWhit

class AiTeAdapter(layoutResId: Int) :
    BaseQuickAdapter<FollowMyListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: FollowMyListBean) {
        val imageView35 = helper.getView<CircleImageViewWhit>(R.id.imageView35)
        GlideUtils.getInstance()
            .loadUserImage(context, imageView35, item.avatar)
        helper.setText(R.id.name, item.to_nick_name)
    }

}
