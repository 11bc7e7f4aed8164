/*
 * Reacts to the user home app bar scrolling. Each offset change is first forwarded to the video
 * list fragment. The top bar then takes a white background with dark icons and follow or chat
 * buttons once at least a fifth of the scroll range is covered, and a transparent background with
 * light icons below that. The top bar's tap handler is swapped to match, and the follow-state row
 * is hidden whenever the viewed user is the logged-in user.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.dy.njyp.R
import com.dy.njyp.util.SPULoginUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jess.arms.utils.LogUtils
import kotlin.math.abs

class OffsetChangedListener(val activity: UserHomeActivity) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        LogUtils.debugInfo("verticalOffset=$verticalOffset---totalHeight${appBarLayout.totalScrollRange}")

        // Passes the offset, the total scroll range, the app bar height plus the tab strip height,
        // and the recent-saw row's y position as an int.
        activity.mUserVideoListFragment?.updateAppBarVerticalOffset(
                verticalOffset,
                appBarLayout.totalScrollRange,
                appBarLayout.height + activity.findViewById<TabLayout>(R.id.tabs_user_home).height,
                activity.findViewById<LinearLayout>(R.id.ll_recent_saw).y.toInt()
        )

        // verticalOffset is 0 when fully expanded and grows negative while collapsing. For
        // example, -120 over a range of 400 gives 0.3.
        val percentage: Float = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        // With a 400 px range the style switches at 80 px of scroll, and it switches back below
        // that.
        if (percentage >= 0.2) {
            activity.findViewById<ImageView>(R.id.iv_user_home_top_more).setImageResource(R.drawable.ic_user_home_top_more_b)
            activity.findViewById<ImageView>(R.id.iv_user_home_back).setImageResource(R.drawable.ic_back_black)
            activity.findViewById<ImageView>(R.id.iv_search).setImageResource(R.drawable.ic_home_search_b)
            activity.findViewById<ConstraintLayout>(R.id.user_home_top).setBackgroundColor(activity.resources.getColor(R.color.c_ffffff))
            activity.findViewById<Toolbar>(R.id.toolbar_user_home).setBackgroundColor(activity.resources.getColor(R.color.c_ffffff))
            activity.findViewById<RelativeLayout>(R.id.ll_attention_state)?.visibility = View.VISIBLE

            // A follow_type of 2 or 4 shows the follow button and hides chat. Any other value,
            // including 1 and 3, which MoreMenuAction treats as followed, shows chat instead.
            if (activity.otherUserBean != null && (activity.otherUserBean.follow_type == 2 || activity.otherUserBean.follow_type == 4)) {
                activity.findViewById<LinearLayout>(R.id.ll_attention)?.visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_chat)?.visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_attention)?.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_chat)?.visibility = View.VISIBLE
            }
            // In the collapsed style a top bar tap is only tracked. The expanded branch installs
            // SelBgClickListener, which calls the activity's selBg.
            activity.findViewById<ConstraintLayout>(R.id.user_home_top).setOnClickListener(UserHomeTopClickListener)
        } else {
            activity.findViewById<Toolbar>(R.id.toolbar_user_home).setBackgroundColor(activity.resources.getColor(R.color.transparent))
            activity.findViewById<ImageView>(R.id.iv_user_home_top_more).setImageResource(R.drawable.ic_user_home_top_more)
            activity.findViewById<ImageView>(R.id.iv_user_home_back).setImageResource(R.drawable.ic_back_w)
            activity.findViewById<ImageView>(R.id.iv_search).setImageResource(R.drawable.ic_home_search_w)
            activity.findViewById<ConstraintLayout>(R.id.user_home_top).setBackgroundColor(activity.resources.getColor(R.color.transparent))
            activity.findViewById<RelativeLayout>(R.id.ll_attention_state)?.visibility = View.GONE
            activity.findViewById<ConstraintLayout>(R.id.user_home_top).setOnClickListener(SelBgClickListener(this))
        }
        // This runs after both branches, so on one's own page it overrides the VISIBLE set above.
        val userInfo = SPULoginUtil.getUserInfo()
        if (userInfo != null && activity.otherUserBean.user_id == userInfo.user_id) {
            activity.findViewById<RelativeLayout>(R.id.ll_attention_state)?.visibility = View.GONE
        }
    }
}
