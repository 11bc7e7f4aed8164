/*
 * Binds the list of online users in a live room, using one view type registered in init. Each row
 * is a UserBean. Taps on tv_attention and tv_private go to the owner's child-click listener.
 * Whether a row is the logged-in user is worked out again on every bind from SPULoginUtil, so
 * after a login change the rows must be rebound before they show it.
 */
package com.dy.njyp.mvp.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 直播间在线用户：头像、昵称、关注（tv_attention）、私信（tv_private）；自己那一行不显示按钮
 */
class RoomUserAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        /**
         * convert binds only rows whose view type equals this value, so items must report it as
         * their itemType.
         */
        const val VH_ROOM_USER = 0x603
    }

    init {
        addItemType(VH_ROOM_USER, R.layout.vh_room_user)
        addChildClickViewIds(R.id.tv_attention, R.id.tv_private)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_ROOM_USER -> {
                val user = item as UserBean
                GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), user.avatar)
                holder.setText(R.id.tv_name, user.nick_name)
                // A logged-out viewer never matches any row. For the viewer's own row, isMe forces
                // 0 into bindFollow, the same value the inline comment in SearchAdapter.setUser
                // says means self.
                val isMe = SPULoginUtil.isLogin() && SPULoginUtil.getUserInfo()?.user_id == user.user_id
                // 自己那一行不显示关注和私信
                bindFollow(holder.getView<View>(R.id.tv_attention), if (isMe) 0 else user.follow_type)
                // The private-message button is hidden on the viewer's own row and also whenever
                // follow_type is 0.
                holder.setGone(R.id.tv_private, isMe || user.follow_type == 0)
            }
        }
    }
}
