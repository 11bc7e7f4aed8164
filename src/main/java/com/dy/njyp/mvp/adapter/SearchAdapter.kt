/*
 * Renders every search result list through one multi-type adapter. Each item's itemType, set by
 * the caller before the data is submitted, picks both the layout registered in init and the set*
 * method that convert calls. mKey holds the current keyword, highlight runs titles through
 * ComExt.matcherSearchText with it, and refreshKey rebinds the rows already shown when the keyword
 * changes. The combined post card nests a second SearchAdapter, passes it the parent's keyword and
 * gives it the forum and post items with their types rewritten. The payload overload lets a
 * combined video row refresh only its counters and hot comment.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.FormBean
import com.dy.njyp.mvp.model.entity.FunctionBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.SearchGuessBean
import com.dy.njyp.mvp.model.entity.SearchHistoryBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils

/**
 * 搜索页通用列表：历史、猜你想搜、视频、用户、话题、直播、功能、课程、文章、帖子。
 * 类型值由各搜索页在 setList 之前写进 itemType（272~296），这里按类型取布局；
 * refreshKey 设置当前关键字，标题里命中的部分标红。
 */
class SearchAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val VH_SEARCH_HISTORY = 272          //搜索历史
        const val VH_SEARCH_VIDEO = 273            //视频结果
        const val VH_SEARCH_USER = 274             //用户结果
        const val VH_SEARCH_TOPIC = 275            //话题结果
        const val VH_SEARCH_LIVE = 276             //直播结果
        const val VH_SEARCH_FUNCTION = 277         //功能入口
        const val VH_SEARCH_GUESS = 278            //猜你想搜
        const val VH_SEARCH_COURSE = 279           //课程结果
        const val VH_SEARCH_ALL_COURSE = 280       //综合页课程
        const val VH_SEARCH_USER_VIDEO = 281       //综合页用户视频横滑
        /**
         * The numbering jumps from 281 to 288. Types are matched exactly, so the values in between
         * are simply unused.
         */
        const val VH_SEARCH_USER_VIDEO_MORE = 288  //横滑最后的“查看更多”
        const val VH_SEARCH_ALL_VIDEO = 289        //综合页视频
        const val VH_SEARCH_ARTICLE_0 = 290        //文章 无图
        const val VH_SEARCH_ARTICLE_1 = 291        //文章 单图
        const val VH_SEARCH_ARTICLE_3 = 292        //文章 三图
        const val VH_SEARCH_USER_VIDEO_LIST = 293  //用户视频结果
        const val VH_SEARCH_FORUM = 294            //论坛版块
        const val VH_SEARCH_POST = 295             //帖子
        const val VH_SEARCH_ALL_POST = 296         //综合页帖子卡片
    }

    /**
     * The current search keyword. An empty value makes highlight return titles unchanged.
     */
    private var mKey: String = ""

    init {
        addItemType(VH_SEARCH_HISTORY, R.layout.vh_search_history)
        addItemType(VH_SEARCH_VIDEO, R.layout.vh_search_video)
        addItemType(VH_SEARCH_USER, R.layout.vh_search_user)
        addItemType(VH_SEARCH_TOPIC, R.layout.vh_search_topic)
        addItemType(VH_SEARCH_LIVE, R.layout.vh_search_live)
        addItemType(VH_SEARCH_FUNCTION, R.layout.vh_search_function)
        addItemType(VH_SEARCH_GUESS, R.layout.vh_search_guess)
        addItemType(VH_SEARCH_COURSE, R.layout.vh_search_course)
        addItemType(VH_SEARCH_ALL_COURSE, R.layout.vh_search_course_grid)
        addItemType(VH_SEARCH_USER_VIDEO, R.layout.vh_search_user_video)
        addItemType(VH_SEARCH_USER_VIDEO_MORE, R.layout.vh_search_user_video_more)
        addItemType(VH_SEARCH_ALL_VIDEO, R.layout.vh_search_all_video)
        addItemType(VH_SEARCH_ARTICLE_0, R.layout.vh_article_0)
        addItemType(VH_SEARCH_ARTICLE_1, R.layout.vh_article_1)
        addItemType(VH_SEARCH_ARTICLE_3, R.layout.vh_article_3)
        // VH_SEARCH_USER_VIDEO_LIST reuses the plain video layout and is bound by setVideo, so it
        // renders the same as VH_SEARCH_VIDEO.
        addItemType(VH_SEARCH_USER_VIDEO_LIST, R.layout.vh_search_video)
        addItemType(VH_SEARCH_FORUM, R.layout.vh_search_forum)
        addItemType(VH_SEARCH_POST, R.layout.vh_search_post)
        addItemType(VH_SEARCH_ALL_POST, R.layout.vh_search_all_post)
        // 这些子控件的点击由页面处理（删除历史、关注、进主页）
        addChildClickViewIds(R.id.iv_tag_del, R.id.tv_attention, R.id.tv_home)
    }

    /**
     * 记下关键字并刷新已有条目的高亮
     */
    fun refreshKey(key: String?) {
        // A null key is treated as empty, which turns highlighting off.
        val newKey = key ?: ""
        // Only a changed keyword causes a redraw. Repeated calls with the same key, such as the
        // one setAllPost makes on every bind, do nothing.
        if (newKey != mKey) {
            mKey = newKey
            // Rebinds every row so titles are recolored for the new key. It is skipped when the
            // list is empty.
            if (data.isNotEmpty()) notifyDataSetChanged()
        }
    }

    private fun highlight(text: String?): CharSequence {
        val content = text ?: ""
        // Returns the text unchanged when there is no keyword or no text, so matcherSearchText
        // only ever sees non-empty input. Null text becomes "".
        if (mKey.isEmpty() || content.isEmpty()) return content
        // Matches of mKey in content are colored with c_ff2200. How matches are found is decided
        // inside ComExt.matcherSearchText.
        return ComExt.matcherSearchText(context.resources.getColor(R.color.c_ff2200), content, mKey)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Each branch casts the item to the bean class that belongs to its view type. If a caller
        // pairs an itemType with a different class, the cast throws ClassCastException. View types
        // not listed here bind nothing.
        when (holder.itemViewType) {
            VH_SEARCH_HISTORY -> setHistory(holder, item as SearchHistoryBean)
            VH_SEARCH_GUESS -> setGuess(holder, item as SearchGuessBean)
            VH_SEARCH_VIDEO, VH_SEARCH_USER_VIDEO_LIST -> setVideo(holder, item as VideoBean)
            VH_SEARCH_USER -> setUser(holder, item as UserBean)
            VH_SEARCH_TOPIC -> setTopic(holder, item as ReleaseBean)
            VH_SEARCH_LIVE -> setLive(holder, item as LiveBean)
            VH_SEARCH_FUNCTION -> setFunction(holder, item as FunctionBean)
            VH_SEARCH_COURSE -> setCourse(holder, item as CourseBean)
            VH_SEARCH_ALL_COURSE -> setCourseGrid(holder, item as CourseBean)
            VH_SEARCH_USER_VIDEO -> setUserVideo(holder, item as VideoBean)
            // The "see more" row reads no bean data and always shows the same fixed label.
            VH_SEARCH_USER_VIDEO_MORE -> holder.setText(R.id.tv_more, "查看更多")
            VH_SEARCH_ALL_VIDEO -> setAllVideo(holder, item as VideoBean)
            VH_SEARCH_ARTICLE_0 -> setArticle(holder, item as ArticleBean, 0)
            VH_SEARCH_ARTICLE_1 -> setArticle(holder, item as ArticleBean, 1)
            VH_SEARCH_ARTICLE_3 -> setArticle(holder, item as ArticleBean, 3)
            VH_SEARCH_FORUM -> setForum(holder, item as FormBean)
            VH_SEARCH_POST -> setPost(holder, item as PostBean)
            // Combined post cards arrive as VideoBean rather than PostBean, and their contents sit
            // in item.postData.
            VH_SEARCH_ALL_POST -> setAllPost(holder, item as VideoBean)
        }
    }

    /**
     * notifyItemChanged(position, "refreshState") 只刷新点赞/评论/收藏状态，不重新加载封面（避免正在播放的视频被盖住）
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        // Any partial rebind of a combined video row refreshes only setAllVideoState. The cover,
        // avatar, title and fl_video tag stay as they were. The payload values are not inspected,
        // and every other view type falls back to a full bind.
        if (holder.itemViewType == VH_SEARCH_ALL_VIDEO && item is VideoBean) {
            setAllVideoState(holder, item)
        } else {
            convert(holder, item)
        }
    }

    private fun setHistory(holder: BaseViewHolder, item: SearchHistoryBean) {
        holder.setText(R.id.tv_tag, item.name)
        // The delete icon shows only when isShowDel is true. Its tap is a child click that the
        // page handles.
        holder.setGone(R.id.iv_tag_del, !item.isShowDel)
    }

    private fun setGuess(holder: BaseViewHolder, item: SearchGuessBean) {
        holder.setText(R.id.tv_keyword, item.keyword)
        val ivLogo = holder.getView<ImageView>(R.id.iv_logo)
        // An empty logo hides the image view, so a recycled row does not keep the previous item's
        // logo visible.
        if (item.logo.isEmpty()) {
            ivLogo.visibility = View.GONE
        } else {
            ivLogo.visibility = View.VISIBLE
            GlideUtils.getInstance().loadImage(context, ivLogo, item.logo)
        }
    }

    private fun setVideo(holder: BaseViewHolder, item: VideoBean) {
        GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_video_cover), item.pic_url)
        holder.getView<TextView>(R.id.tv_title).text = highlight(item.intro)
        // The nested user_info values win, and the top-level nick_name and avatar are used only
        // when those are empty. Each field is chosen separately, so one row can take its name and
        // avatar from different sources.
        val nick = if (item.user_info.nick_name.isNotEmpty()) item.user_info.nick_name else item.nick_name
        val avatar = if (item.user_info.avatar.isNotEmpty()) item.user_info.avatar else item.avatar
        holder.setText(R.id.tv_name, nick)
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), avatar)
        // The favortimes number is turned into a string and passed through formatBigNum before
        // display.
        holder.setText(R.id.tv_zan_num, ComExt.formatBigNum(item.favortimes.toString()).toString())
    }

    private fun setUser(holder: BaseViewHolder, item: UserBean) {
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), item.avatar)
        holder.getView<TextView>(R.id.tv_name).text = highlight(item.nick_name)
        // The signature is shown when present. Otherwise the line shows "粉丝 " followed by the fans
        // count after formatBigNum.
        val desc = if (item.signature.isNotEmpty()) item.signature else "粉丝 ${ComExt.formatBigNum(item.fans.toString())}"
        holder.setText(R.id.tv_desc, desc)
        // 0 表示自己，不显示关注按钮
        bindFollow(holder.getView<View>(R.id.tv_attention), item.follow_type)
    }

    private fun setTopic(holder: BaseViewHolder, item: ReleaseBean) {
        // talk_cover is used first, and pic_url only when talk_cover is empty.
        val cover = if (item.talk_cover.isNotEmpty()) item.talk_cover else item.pic_url
        GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_topic), cover)
        // The "#" is added before highlighting, so it is part of the text the keyword is matched
        // against.
        holder.getView<TextView>(R.id.tv_topic_name).text = highlight("#${item.name}")
        holder.setText(R.id.tv_topic_desc, "${ComExt.formatBigNum(item.views.toString())}次播放")
        // The join button is hidden when hide_join is true.
        holder.setGone(R.id.btn_join, item.hide_join)
    }

    private fun setLive(holder: BaseViewHolder, item: LiveBean) {
        // The live cover falls back to the host's avatar when live_img is empty.
        val cover = if (item.live_img.isNotEmpty()) item.live_img else item.avatar
        GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_cover), cover)
        holder.setText(R.id.tv_live_status, item.live_status_text)
        // live_title is preferred and title is used when it is empty. Only the chosen string is
        // highlighted.
        holder.getView<TextView>(R.id.tv_live_title).text = highlight(if (item.live_title.isNotEmpty()) item.live_title else item.title)
        holder.setText(R.id.tv_name, item.nick_name)
        // An empty views string leaves the viewer count blank instead of formatting it. For
        // example, a non-empty value shows as the formatted number followed by 人观看.
        holder.setText(R.id.tv_views, if (item.views.isEmpty()) "" else "${ComExt.formatBigNum(item.views)}人观看")
    }

    private fun setFunction(holder: BaseViewHolder, item: FunctionBean) {
        GlideUtils.getInstance().loadImage(context, holder.getView(R.id.iv_icon), item.function_pic)
        holder.getView<TextView>(R.id.tv_function_name).text = highlight(item.function_name)
        holder.setText(R.id.tv_function_desc, item.function_desc)
    }

    private fun setCourse(holder: BaseViewHolder, item: CourseBean) {
        val cover = holder.getView<ImageView>(R.id.iv_video_cover)
        // The cover is set visible on every bind, so a recycled row always starts with its cover
        // shown.
        cover.visibility = View.VISIBLE
        GlideUtils.getInstance().loadImageWithPlace(context, cover, item.course_pic)
        // 自动播放时取课程第一节的地址
        holder.getView<View>(R.id.fl_video).tag = item
        holder.getView<TextView>(R.id.tv_course_name).text = highlight(item.course_name)
        // lecture_name is shown first, falling back to nick_name when it is empty.
        holder.setText(R.id.tv_lecture_name, if (item.lecture_name.isNotEmpty()) item.lecture_name else item.nick_name)
        holder.setText(R.id.tv_learn_count, "${ComExt.formatBigNum(item.learn_count)}人学习")
        holder.setText(R.id.tv_price, coursePrice(item))
        // An is_buy of 1 shows the continue label, and any other value shows the start label.
        holder.setText(R.id.tv_join, if (item.is_buy == 1) "继续学习" else "立即学习")
    }

    private fun setCourseGrid(holder: BaseViewHolder, item: CourseBean) {
        GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_video_cover), item.course_pic)
        holder.getView<TextView>(R.id.tv_course_name).text = highlight(item.course_name)
        holder.setText(R.id.tv_learn_count, "${ComExt.formatBigNum(item.learn_count)}人学习")
    }

    /**
     * 已购买显示“已购买”，免费课显示“免费”，否则显示硬币价格
     */
    private fun coursePrice(item: CourseBean): String {
        // The branches are checked in order, so a bought course shows 已购买 even when its coins are
        // zero.
        return when {
            item.is_buy == 1 -> "已购买"
            // Only the exact strings "", "0" and "0.00" count as free. For example, "0.00" gives
            // 免费 and "12" gives "12硬币".
            item.coins.let { it.isEmpty() || it == "0" || it == "0.00" } -> "免费"
            else -> "${item.coins}硬币"
        }
    }

    private fun setUserVideo(holder: BaseViewHolder, item: VideoBean) {
        val cover = holder.getView<ImageView>(R.id.iv_video_cover)
        cover.visibility = View.VISIBLE
        // The cover is made visible and reloaded on every bind, and fl_video's tag is then
        // replaced with this row's video.
        GlideUtils.getInstance().loadImageWithPlace(context, cover, item.pic_url)
        // 自动播放按 tag 取视频
        holder.getView<View>(R.id.fl_video).tag = item
        // The play count comes from views, formatted by formatBigNum.
        holder.setText(R.id.tv_play_num, ComExt.formatBigNum(item.views.toString()).toString())
    }

    /**
     * Does the full bind of a combined video row. The counters and hot comment come from
     * setAllVideoState, which the payload overload also calls on its own.
     */
    private fun setAllVideo(holder: BaseViewHolder, item: VideoBean) {
        val cover = holder.getView<ImageView>(R.id.iv_video_cover)
        cover.visibility = View.VISIBLE
        GlideUtils.getInstance().loadImageWithPlace(context, cover, item.pic_url)
        // fl_video carries the row's VideoBean, replaced on every full bind. The partial refresh
        // does not touch it.
        holder.getView<View>(R.id.fl_video).tag = item
        val nick = if (item.user_info.nick_name.isNotEmpty()) item.user_info.nick_name else item.nick_name
        val avatar = if (item.user_info.avatar.isNotEmpty()) item.user_info.avatar else item.avatar
        GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.iv_avatar), avatar)
        holder.setText(R.id.tv_name, nick)
        holder.getView<TextView>(R.id.tv_title).text = highlight(item.intro)
        setAllVideoState(holder, item)
    }

    /**
     * 热评（第一条评论）和评论、收藏数
     */
    private fun setAllVideoState(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(R.id.tv_comment_num, ComExt.formatBigNum(item.comments.toString()).toString())
        // The collect icon is selected only when is_collect equals 1.
        holder.getView<ImageView>(R.id.iv_collect).isSelected = item.is_collect == 1
        // Only the first entry of comment_info is shown. An empty list hides the whole like_p
        // block.
        if (item.comment_info.isNotEmpty()) {
            val comment = item.comment_info[0]
            holder.setGone(R.id.like_p, false)
            GlideUtils.getInstance().loadUserImage(context, holder.getView(R.id.logo), comment.avatar)
            holder.setText(R.id.textView11, comment.nick_name)
            holder.setText(R.id.textView12, comment.content)
            holder.getView<ImageView>(R.id.iv_zan).isSelected = comment.is_favor == 1
            // Zero or negative likes leave the count blank. For example, 0 shows nothing, while
            // 1200 is passed through formatBigNum.
            holder.setText(R.id.tv_zan_num, if (comment.likes > 0) ComExt.formatBigNum(comment.likes.toString()).toString() else "")
        } else {
            holder.setGone(R.id.like_p, true)
        }
    }

    /**
     * coverCount is fixed by the view type at 0, 1 or 3. Images load only when pic_url is long
     * enough; otherwise the image views are left untouched.
     */
    private fun setArticle(holder: BaseViewHolder, item: ArticleBean, coverCount: Int) {
        holder.setText(R.id.tv_name, item.nick_name)
        holder.setText(R.id.tv_time, item.add_time)
        holder.setText(R.id.tv_comment_num, "${ComExt.formatBigNum(item.comment_num)}评")
        holder.getView<TextView>(R.id.tv_title).text = highlight(item.title)
        // One-image and three-image rows both put the first URL into iv_video_cover1.
        if (coverCount >= 1 && item.pic_url.isNotEmpty()) {
            GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_video_cover1), item.pic_url[0])
        }
        // Three-image rows need at least three URLs. With exactly two, only slot 1 is loaded and
        // slots 2 and 3 are skipped.
        if (coverCount >= 3 && item.pic_url.size >= 3) {
            GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_video_cover2), item.pic_url[1])
            GlideUtils.getInstance().loadImageWithPlace(context, holder.getView(R.id.iv_video_cover3), item.pic_url[2])
        }
    }

    private fun setForum(holder: BaseViewHolder, item: FormBean) {
        holder.getView<TextView>(R.id.tv_forum_title).text = highlight(item.title)
        // Non-empty totals are joined with two spaces. For example, ("A", "") gives "A" and ("A",
        // "B") gives "A  B".
        holder.setText(R.id.tv_forum_total, listOf(item.total1, item.total2).filter { it.isNotEmpty() }.joinToString("  "))
    }

    private fun setPost(holder: BaseViewHolder, item: PostBean) {
        holder.getView<TextView>(R.id.tv_title).text = highlight(item.title)
        holder.setText(R.id.tv_abstract, item.abstract)
        holder.setText(R.id.tv_name, item.nick_name)
        holder.setText(R.id.tv_comment_num, "${ComExt.formatBigNum(item.comment_num)}评")
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        // Here pic_url is a single string rather than a list as in articles. An empty value hides
        // the cover view.
        if (item.pic_url.isEmpty()) {
            cover.visibility = View.GONE
        } else {
            cover.visibility = View.VISIBLE
            GlideUtils.getInstance().loadImageWithPlace(context, cover, item.pic_url)
        }
    }

    /**
     * 综合页的帖子卡片：版块在前，帖子在后，点击与帖子搜索页相同
     */
    private fun setAllPost(holder: BaseViewHolder, item: VideoBean) {
        // Builds the nested list with all forums first and then all posts. A null postData, forum
        // list or post list adds nothing.
        val list = arrayListOf<MultiItemEntity>()
        item.postData?.forum?.forEach {
            // Rewrites the bean's own itemType in place, so the child adapter binds it with the
            // forum layout.
            it.itemType = VH_SEARCH_FORUM
            list.add(it)
        }
        item.postData?.posts?.forEach {
            it.itemType = VH_SEARCH_POST
            list.add(it)
        }
        val rv = holder.getView<RecyclerView>(R.id.rv_post)
        // Reuses the child adapter already attached to rv_post, so a recycled card only receives
        // new data. The layout manager and click listener are set just once, when the child
        // adapter is first created.
        val postAdapter = (rv.adapter as? SearchAdapter) ?: SearchAdapter(arrayListOf()).also { adapter ->
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = adapter
            // Forum rows open PostDetailActivity with their id and is_forum. Post rows open m_url
            // in WebViewActivity with the share icon shown.
            adapter.setOnItemClickListener { a, _, position ->
                when (val bean = a.data[position]) {
                    is FormBean -> PostDetailActivity.show(context, bean.id, bean.is_forum)
                    is PostBean -> WebViewActivity.show(context, "帖子详情", bean.m_url, isShowShareIcon = true)
                }
            }
        }
        // Passes the parent's keyword first. If it changed and the child already held items, those
        // old items are redrawn, and then setList replaces them with the new list.
        postAdapter.refreshKey(mKey)
        postAdapter.setList(list)
    }
}
