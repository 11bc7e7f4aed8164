/*
 * Binds one row of the live replay comment list. The row shows the avatar, the nickname and a
 * content text built with a SpannableStringBuilder, so a reply prefix can be tinted grey while the
 * comment body keeps the TextView's own color.
 */
package com.dy.njyp.mvp.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ReplayCommentBean
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 直播回放的评论列表：头像、昵称，回复别人时内容前加“回复 xxx：”
 */
class ReplayCommentListAdapter(data: MutableList<ReplayCommentBean>) :
    BaseQuickAdapter<ReplayCommentBean, BaseViewHolder>(R.layout.vh_replay_comment, data) {

    override fun convert(holder: BaseViewHolder, item: ReplayCommentBean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.setText(R.id.tv_name, item.nick_name)
        val content = SpannableStringBuilder()
        // An empty to_username marks a top-level comment, so no prefix is added and the text is
        // just item.content.
        if (item.to_username.isNotEmpty()) {
            // The builder is still empty here, so start is 0. The span covers "回复 ", the name and
            // "：", so the name "Li" gives a span of characters 0 to 6.
            val start = content.length
            content.append("回复 ").append(item.to_username).append("：")
            content.setSpan(ForegroundColorSpan(Color.parseColor("#FF999999")), start, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The body is appended after setSpan with SPAN_EXCLUSIVE_EXCLUSIVE, so text added at the
        // span's end does not pick up the grey color.
        content.append(item.content)
        holder.getView<TextView>(R.id.tv_content).text = content
    }
}
