/*
 * The init block stacks a bold title, a grey intro line and a RecommendFollowFrameLayout that
 * takes all remaining height. updateUi fills the texts from the item, falling back to the defaults
 * on empty strings. It also remembers the item id in shownVideoId to decide whether the user list
 * must be requested again.
 */
package com.dy.njyp.widget.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.widget.RecommendFollowFrameLayout

/**
 * 推荐流里的“推荐好友”卡片（VideoBean.type == 2）：标题加可关注的推荐用户列表
 * （RecommendFollowFrameLayout，自己分页加载）。updateUi 用该条目的标题并刷新列表。
 */
class RecommendFriendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvTitle = TextView(context)
    private val tvIntro = TextView(context)
    private val followLayout = RecommendFollowFrameLayout(context)
    /**
     * -1 means no item shown yet, so the first updateUi does not reload.
     */
    private var shownVideoId = -1

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        tvTitle.text = DEFAULT_TITLE
        tvTitle.textSize = 18f
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setTextColor(0xFF222222.toInt())
        tvTitle.setPadding(pad, (56 * density).toInt(), pad, 0)
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        tvIntro.textSize = 13f
        tvIntro.setTextColor(0xFF999999.toInt())
        tvIntro.gravity = Gravity.START
        tvIntro.setPadding(pad, (4 * density).toInt(), pad, (8 * density).toInt())
        addView(tvIntro, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the list all the space left below the two texts.
        addView(followLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Shows the card of this feed item. The user list is requested again only when the card now
     * shows another item; the list loads its first page by itself when created.
     */
    fun updateUi(video: VideoBean) {
        tvTitle.text = if (video.name.isNotEmpty()) video.name else DEFAULT_TITLE
        tvIntro.text = if (video.intro.isNotEmpty()) video.intro else DEFAULT_INTRO
        // The list reloads only when the card moves from a shown item to a different id: ids -1→5
        // and 5→5 leave the list alone, while 5→8 reloads it.
        if (shownVideoId != -1 && shownVideoId != video.id) {
            followLayout.getUserListData()
        }
        shownVideoId = video.id
    }

    companion object {
        private const val DEFAULT_TITLE = "你可能感兴趣的人"
        private const val DEFAULT_INTRO = "关注他们，第一时间看到新作品"
    }
}
