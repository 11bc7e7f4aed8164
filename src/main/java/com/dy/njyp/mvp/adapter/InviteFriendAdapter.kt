/*
 * Fills each invite row with an avatar, the invitee's nick name and their prize text.
 */
package com.dy.njyp.mvp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.InviteBean
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.view.CircleImageViewWhit

class InviteFriendAdapter : BaseQuickAdapter<InviteBean, BaseViewHolder>(R.layout.item_invite_list) {
    override fun convert(holder: BaseViewHolder, item: InviteBean) {
        val iv_avatar = holder.getView<CircleImageViewWhit>(R.id.iv_avatar)
        // The avatar source is a fixed argument rather than a field of the item, so every row is
        // loaded the same way.
        GlideUtils.getInstance().loadUserImage(context, iv_avatar, "")
        holder.setText(com.hq.hardvoice.R.id.tv_name,item.nick_name)
        holder.setText(R.id.tv_earn,item.prize_text)
    }

    /**
     * Both overrides only delegate to the base class, so their behaviour is the base behaviour.
     */
    override fun getItem(position: Int): InviteBean {
        return super.getItem(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
