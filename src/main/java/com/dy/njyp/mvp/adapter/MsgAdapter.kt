/*
 * Binds thirteen message row types onto five layouts: notices, new fans, liked-by users, likes,
 * @-mentions and comments (each with video and course variants), and the message-home entries.
 * convert casts each item to the bean its type expects and calls one set* method; each
 * video/course pair shares a method with a course flag. Rows wire their own avatar and content
 * taps to openUser and openWork, which pick the page from the ids. Notice rows also mark
 * themselves read, both locally and on the server.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AtMeBean
import com.dy.njyp.mvp.model.entity.CommentBean
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.ZanBean
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.msg.ZanVCListActivity
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.google.gson.Gson

/**
 * 消息相关的列表：消息首页的会话入口（系统/活动/小助手/聊天）、系统与活动通知、粉丝、赞、@我、评论
 * （视频和课程两种）、点赞用户列表。类型由页面在 setList 之前写进 itemType。
 * 行内的关注按钮（tv_attention / tv_zan_list_attention）交给页面处理，打开作品、进主页、已读在这里处理。
 */
class MsgAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These are hex values: 0x709 is 1801 and 0x710 is 1808, so the numbers skip 1802 to 1807
     * between the two groups. As item types only their distinctness matters.
     */
    companion object {
        const val VH_MSG_SYSTEM = 0x701             //系统、活动通知
        const val VH_MSG_FANS = 0x702               //新粉丝
        const val VH_MSG_ZAN = 0x703                //赞（视频）
        const val VH_MSG_ZAN_COURSE = 0x704         //赞（课程）
        const val VH_MSG_AT_ME = 0x705              //@我（视频）
        const val VH_MSG_AT_ME_COURSE = 0x706       //@我（课程）
        const val VH_MSG_COMMENT = 0x707            //评论（视频）
        const val VH_MSG_COMMENT_COURSE = 0x708     //评论（课程）
        const val VH_MSG_ZAN_LIST = 0x709           //点赞用户列表
        const val VH_MSG_CHAT_SYSTEM = 0x710        //消息首页：系统通知入口
        const val VH_MSG_CHAT_ACTIVITY = 0x711      //消息首页：活动通知入口
        const val VH_MSG_CHAT_ASSISTANT = 0x712     //消息首页：硬声小助手入口
        const val VH_MSG_CHAT = 0x713               //消息首页：普通会话
    }

    init {
        addItemType(VH_MSG_SYSTEM, R.layout.vh_msg_system)
        addItemType(VH_MSG_FANS, R.layout.vh_msg_fans)
        addItemType(VH_MSG_ZAN, R.layout.vh_msg_interact)
        addItemType(VH_MSG_ZAN_COURSE, R.layout.vh_msg_interact)
        addItemType(VH_MSG_AT_ME, R.layout.vh_msg_interact)
        addItemType(VH_MSG_AT_ME_COURSE, R.layout.vh_msg_interact)
        addItemType(VH_MSG_COMMENT, R.layout.vh_msg_interact)
        addItemType(VH_MSG_COMMENT_COURSE, R.layout.vh_msg_interact)
        addItemType(VH_MSG_ZAN_LIST, R.layout.vh_msg_zan_list)
        addItemType(VH_MSG_CHAT_SYSTEM, R.layout.vh_msg_chat)
        addItemType(VH_MSG_CHAT_ACTIVITY, R.layout.vh_msg_chat)
        addItemType(VH_MSG_CHAT_ASSISTANT, R.layout.vh_msg_chat)
        addItemType(VH_MSG_CHAT, R.layout.vh_msg_chat)
        // The follow buttons on fan and liker rows are the only child views reported to the page;
        // every other tap is wired inside the bind methods.
        addChildClickViewIds(R.id.tv_attention, R.id.tv_zan_list_attention)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            VH_MSG_SYSTEM -> setSystem(holder, item as NoticeBean)
            VH_MSG_FANS -> setFans(holder, item as UserBean)
            VH_MSG_ZAN_LIST -> setZanUser(holder, item as UserBean)
            // The course flag comes from which of the paired types the row has, so one bind method
            // serves both.
            VH_MSG_ZAN, VH_MSG_ZAN_COURSE -> setZan(holder, item as ZanBean, holder.itemViewType == VH_MSG_ZAN_COURSE)
            VH_MSG_AT_ME, VH_MSG_AT_ME_COURSE -> setAtMe(holder, item as AtMeBean, holder.itemViewType == VH_MSG_AT_ME_COURSE)
            VH_MSG_COMMENT, VH_MSG_COMMENT_COURSE -> setComment(holder, item as CommentBean, holder.itemViewType == VH_MSG_COMMENT_COURSE)
            VH_MSG_CHAT_SYSTEM, VH_MSG_CHAT_ACTIVITY, VH_MSG_CHAT_ASSISTANT, VH_MSG_CHAT -> setChat(holder, item as NoticeBean)
        }
    }

    /**
     * 通知：未读有红点，点开标记已读，有跳转参数的按推送规则打开对应页面
     */
    private fun setSystem(holder: BaseViewHolder, item: NoticeBean) {
        holder.setText(R.id.tv_msg_time, if (item.add_times.isNotEmpty()) item.add_times else item.date)
        holder.setText(R.id.tv_msg_title, item.title)
        holder.setText(R.id.tv_msg_content, if (item.content.isNotEmpty()) item.content else item.intro)
        // An is_read of 1 hides the dot; any other value shows it.
        holder.setGone(R.id.iv_msg_dot, item.is_read == 1)
        holder.getView<View>(R.id.cl_msg_content).setOnClickListener {
            if (item.is_read == 0) {
                item.is_read = 1
                val pos = getItemPosition(item)
                // getItemPosition indexes the data list, while notifyItemChanged takes an adapter
                // position, so the header count is added. For example, data index 2 under 1 header
                // refreshes position 3. A negative position skips the refresh.
                if (pos >= 0) notifyItemChanged(pos + headerLayoutCount)
                // The server is told only on the first tap of an unread notice, because is_read is
                // already 1 on later taps.
                RetrofitRequest.readMessage(item.psh_id.toString())
                    ?.subscribe(ReadMessageCallback(context, context, BaseResponse::class.java))
            }
            // Navigation runs on every tap, read or not. The extras are re-serialised to JSON for
            // the push-jump rules, and null extras open nothing.
            item.extras?.let { PushJumpUtils.doNext(context, Gson().toJson(it)) }
        }
    }

    private fun setFans(holder: BaseViewHolder, item: UserBean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.setText(R.id.tv_name, item.nick_name)
        // The description is fixed text; only the avatar, name and follow time come from the bean.
        holder.setText(R.id.tv_msg_desc, "关注了你")
        holder.setText(R.id.tv_msg_time, item.follow_time)
        bindFollow(holder.getView<View>(R.id.tv_attention), item.follow_type)
    }

    private fun setZanUser(holder: BaseViewHolder, item: UserBean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.setText(R.id.tv_name, item.nick_name)
        holder.setText(R.id.tv_msg_desc, item.signature)
        bindFollow(holder.getView<View>(R.id.tv_zan_list_attention), item.follow_type)
        // Avatar taps are handled here in the adapter, while the follow button's taps go to the
        // page.
        holder.getView<View>(R.id.iv_avatar).setOnClickListener { openUser(item.user_id) }
    }

    private fun setZan(holder: BaseViewHolder, item: ZanBean, isCourse: Boolean) {
        val first = item.avatars.firstOrNull()
        // Nick, avatar and user id each fall back separately: first to the first entry of avatars,
        // then to an empty string.
        val nick = if (item.nick_name.isNotEmpty()) item.nick_name else first?.nick_name ?: ""
        val avatar = if (item.avatar.isNotEmpty()) item.avatar else first?.avatar ?: ""
        val userId = if (item.user_id.isNotEmpty()) item.user_id else first?.user_id ?: ""
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), avatar)
        // With num 3 and nick A the name reads "A 等3人"; a num of 1 or 0 shows only the nick.
        holder.setText(R.id.tv_name, if (item.num > 1) "$nick 等${item.num}人" else nick)
        // Course takes precedence over type: a course like reads 课程. Otherwise type 2 reads 评论 and
        // any other type reads 作品.
        val what = if (isCourse) "课程" else if (item.type == 2) "评论" else "作品"
        holder.setText(R.id.tv_msg_desc, "赞了你的$what")
        // Like rows always hide the content line, which the shared interact layout keeps for @ and
        // comment rows.
        holder.setGone(R.id.tv_msg_content, true)
        holder.setText(R.id.tv_msg_time, item.add_time)
        bindCover(holder, item.pic_url)
        holder.getView<View>(R.id.iv_avatar).setOnClickListener {
            // 多人点赞时打开点赞用户列表
            if (item.num > 1) ZanVCListActivity.show(context, item.type, item.target_id) else openUser(userId)
        }
        holder.getView<View>(R.id.cl_msg_content).setOnClickListener {
            // A commentId of 0 opens the work without jumping to a comment.
            openWork(isCourse, item.videoId, item.course_id, item.class_id, 0, item.content_type)
        }
    }

    private fun setAtMe(holder: BaseViewHolder, item: AtMeBean, isCourse: Boolean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.setText(R.id.tv_name, item.from_nick_name)
        holder.setText(R.id.tv_msg_desc, if (item.str.isNotEmpty()) item.str else "@了你")
        holder.setGone(R.id.tv_msg_content, item.content.isEmpty())
        holder.setText(R.id.tv_msg_content, item.content)
        holder.setText(R.id.tv_msg_time, item.add_time)
        bindCover(holder, item.pic_url)
        // from_user_id is converted from a number, so an id of 0 becomes "0", which openUser
        // ignores.
        holder.getView<View>(R.id.iv_avatar).setOnClickListener { openUser(item.from_user_id.toString()) }
        holder.getView<View>(R.id.cl_msg_content).setOnClickListener {
            openWork(isCourse, item.video_id, item.course_id, item.class_id, 0, item.content_type)
        }
    }

    private fun setComment(holder: BaseViewHolder, item: CommentBean, isCourse: Boolean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.setText(R.id.tv_name, item.nick_name)
        holder.setText(R.id.tv_msg_desc, if (item.str.isNotEmpty()) item.str else "评论了你的作品")
        holder.setGone(R.id.tv_msg_content, item.content.isEmpty())
        holder.setText(R.id.tv_msg_content, item.content)
        holder.setText(R.id.tv_msg_time, item.add_time)
        bindCover(holder, item.pic_url)
        holder.getView<View>(R.id.iv_avatar).setOnClickListener { openUser(item.user_id.toString()) }
        holder.getView<View>(R.id.cl_msg_content).setOnClickListener {
            // type 2 是回复评论，target_id 为评论，作品取 video_id，打开作品时定位到该评论
            val isReply = item.type == 2
            // Example: a reply with target_id 55 and video_id 9 opens video 9 at comment 55. A
            // plain comment with target_id 9 and id 70 opens video 9 at comment 70.
            openWork(isCourse, if (isReply) item.video_id else item.target_id, item.course_id, item.class_id, if (isReply) item.target_id else item.id, item.content_type)
        }
    }

    /**
     * 消息首页的入口行：图标、名称、最新一条的内容、时间、未读数
     */
    private fun setChat(holder: BaseViewHolder, item: NoticeBean) {
        val icon = holder.getView<ImageView>(R.id.iv_msg_icon)
        // A zero resource id leaves the icon unchanged.
        if (item.iconResid != 0) icon.setImageResource(item.iconResid)
        val name = when (holder.itemViewType) {
            VH_MSG_CHAT_SYSTEM -> "系统通知"
            VH_MSG_CHAT_ACTIVITY -> "活动通知"
            VH_MSG_CHAT_ASSISTANT -> "硬声小助手"
            else -> item.name
        }
        holder.setText(R.id.tv_msg_title, name)
        holder.setText(R.id.tv_msg_content, if (item.title.isNotEmpty()) item.title else item.content)
        holder.setText(R.id.tv_msg_time, if (item.add_times.isNotEmpty()) item.add_times else item.date)
        val tvNum = holder.getView<TextView>(R.id.tv_msg_num)
        // Counts from 1 to 99 show the number, 100 and above show 99+, and 0 or less hides the
        // badge.
        if (item.no_read_count > 0) {
            tvNum.visibility = View.VISIBLE
            tvNum.text = if (item.no_read_count > 99) "99+" else item.no_read_count.toString()
        } else {
            tvNum.visibility = View.GONE
        }
    }

    private fun bindCover(holder: BaseViewHolder, picUrl: String) {
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        // An empty URL hides the cover, so rows without a thumbnail give up that space.
        if (picUrl.isEmpty()) {
            cover.visibility = View.GONE
        } else {
            cover.visibility = View.VISIBLE
            GlideUtils.getInstance().loadImageWithPlaceRound(context, cover, picUrl, 8)
        }
    }

    private fun openUser(userId: String) {
        // Empty and "0" ids open nothing.
        if (userId.isEmpty() || userId == "0") return
        UserHomeActivity.show(context, userId)
    }

    private fun openWork(isCourse: Boolean, videoId: Int, courseId: Int, classId: Int, commentId: Int, contentType: Int) {
        // Opens the course page when the row is a course type or carries only a course id; for
        // example, videoId 0 with courseId 12 opens course 12 even from a video row. In this
        // branch a courseId of 0 opens nothing.
        if (isCourse || (videoId == 0 && courseId > 0)) {
            if (courseId > 0) CoursePlayActivity.show(context, courseId, classId, commentId = commentId)
        } else if (videoId > 0) {
            VideoPlayActivity.show(context, videoId, commentId = commentId, contentType = contentType)
        }
    }
}
