/*
 * Binds three row kinds in one list by item type: job tags show a name, uninvited contacts show
 * name and phone, and followable users show avatar, nickname, signature, recommendation tags and a
 * follow button. Rows take their layout from itemType, and untyped UserBeans are treated as
 * followable. The follow button and tag row are drawn by the top-level bindFollow and
 * bindUserTags, which FansAdapter and MsgAdapter also call.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.FollowLiveUserTv
import com.dy.njyp.widget.FollowTv

/**
 * 好友相关的通用列表：岗位选择（2449）、通讯录未注册好友（2450，可邀请）、可关注的用户（2451）。
 * 类型由页面在 setList 之前写进 itemType。
 */
class CommonAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val VH_JOB = 2449
        const val VH_ADDRESS_BOOK_INVITE = 2450
        const val VH_ADDRESS_BOOK_FOLLOW = 2451
    }

    init {
        addItemType(VH_JOB, R.layout.vh_common_job)
        addItemType(VH_ADDRESS_BOOK_INVITE, R.layout.vh_address_book_invite)
        addItemType(VH_ADDRESS_BOOK_FOLLOW, R.layout.vh_user_follow)
        // Only these three ids are reported to the page's item-child click listener; other taps
        // inside a row are not.
        addChildClickViewIds(R.id.tv_address_book_attention, R.id.tv_address_book_invite, R.id.iv_avatar)
    }

    /**
     * 缓存里读出的用户可能没有类型，按可关注的用户显示
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = data[position]
        if (item is UserBean && item.itemType == 0) {
            return VH_ADDRESS_BOOK_FOLLOW
        }
        // Any other item keeps the type it declares; for example, a UserBean with itemType 2450
        // becomes an invite row.
        return super.getDefItemViewType(position)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_JOB -> holder.setText(R.id.tv_name, (item as TagBean).name)
            VH_ADDRESS_BOOK_INVITE -> {
                val user = item as UserBean
                // A blank contact name falls back to the nickname.
                holder.setText(R.id.tv_name, if (user.name.isNotEmpty()) user.name else user.nick_name)
                holder.setText(R.id.tv_phone, user.phone)
            }
            VH_ADDRESS_BOOK_FOLLOW -> {
                val user = item as UserBean
                GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), user.avatar)
                holder.setText(R.id.tv_name, user.nick_name)
                holder.setText(R.id.tv_desc, user.signature)
                // The text is set before the view is hidden. An empty signature collapses the line
                // so the row keeps no blank gap.
                holder.setGone(R.id.tv_desc, user.signature.isEmpty())
                bindUserTags(holder.getView(R.id.ll_tags), user.recommendTag)
                bindFollow(holder.getView<View>(R.id.tv_address_book_attention), user.follow_type)
            }
        }
    }
}

/**
 * 关注按钮：0 是自己，不显示。1 已关注 2 未关注 3 互相关注 4 回关
 */
internal fun bindFollow(view: View, followType: Int) {
    if (followType == 0) {
        view.visibility = View.GONE
        return
    }
    // Set back to VISIBLE because a recycled view may still be GONE from an earlier row with type
    // 0.
    view.visibility = View.VISIBLE
    // The two custom views are matched before the TextView branch and receive the raw type. For a
    // plain TextView, type 2 and any unknown value show 关注.
    when (view) {
        is FollowTv -> view.initFolloView(followType)
        is FollowLiveUserTv -> view.initFolloView(followType)
        is TextView -> view.text = when (followType) {
            1 -> "已关注"
            3 -> "互相关注"
            4 -> "回关"
            else -> "关注"
        }
    }
}

/**
 * 用户推荐标签（共同好友、同城、校友、认证等），没有标签时隐藏
 */
internal fun bindUserTags(container: LinearLayout, tags: List<TagBean>) {
    // A recycled row still holds the previous user's tags, so the container is emptied and
    // refilled on every bind; an empty list hides it.
    container.removeAllViews()
    container.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    for (tag in tags) {
        val tv = TextView(container.context)
        tv.text = tag.name
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.setTextColor(Color.parseColor("#FF999999"))
        tv.setBackgroundColor(Color.parseColor("#FFF5F5F5"))
        val padH = ComExt.dp2px(4)
        tv.setPadding(padH, ComExt.dp2px(1), padH, ComExt.dp2px(1))
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.marginEnd = ComExt.dp2px(4)
        container.addView(tv, lp)
    }
}
