/*
 * Binds follow and fan list rows with a single item type: avatar, nickname, optional signature,
 * recommendation tags and a follow button. The tags and button are drawn by the shared
 * bindUserTags and bindFollow from CommonAdapter.kt.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 关注 / 粉丝列表：头像、昵称、签名、认证和关系标签、关注按钮（tv_attention 的点击交给页面）
 */
class FansAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val VH_FANS = 0x601
    }

    init {
        addItemType(VH_FANS, R.layout.vh_fans)
        // Only tv_attention is reported to the page's child-click listener; the avatar is not
        // registered here.
        addChildClickViewIds(R.id.tv_attention)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_FANS -> {
                val user = item as UserBean
                GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), user.avatar)
                holder.setText(R.id.tv_name, user.nick_name)
                holder.setText(R.id.tv_desc, user.signature)
                holder.setGone(R.id.tv_desc, user.signature.isEmpty())
                bindUserTags(holder.getView(R.id.ll_tags), user.recommendTag)
                // A follow_type of 0 hides the button, while 1 to 4 select the button's state.
                bindFollow(holder.getView<android.view.View>(R.id.tv_attention), user.follow_type)
            }
        }
    }
}
