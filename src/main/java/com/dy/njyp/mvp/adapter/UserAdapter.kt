/*
 * Binds a recommended-users list with a single view type. Each UserBean row gets its avatar, its
 * nickname and a description that prefers the signature over the fan count. The follow button
 * state comes from passing follow_type to bindFollow. Taps on tv_attention reach the owning screen
 * through the child-click id registered in init.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 推荐关注的用户列表：头像、昵称、粉丝数/签名、关注按钮（tv_attention 的点击交给使用方）
 */
class UserAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * Items must report this itemType, because convert binds nothing for any other view type.
         */
        const val VH_RECOMMEND_FOLLOW_USER = 0x602
    }

    init {
        addItemType(VH_RECOMMEND_FOLLOW_USER, R.layout.vh_recommend_follow_user)
        addChildClickViewIds(R.id.tv_attention)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_RECOMMEND_FOLLOW_USER -> {
                val user = item as UserBean
                GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), user.avatar)
                holder.setText(R.id.tv_name, user.nick_name)
                // The signature is used when it is non-empty. Otherwise the line shows "粉丝 "
                // followed by the fans count after formatBigNum.
                val desc = if (user.signature.isNotEmpty()) user.signature else "粉丝 ${ComExt.formatBigNum(user.fans.toString())}"
                holder.setText(R.id.tv_desc, desc)
                // Unlike RoomUserAdapter, this does no logged-in-user check and passes follow_type
                // exactly as received.
                bindFollow(holder.getView<android.view.View>(R.id.tv_attention), user.follow_type)
            }
        }
    }
}
