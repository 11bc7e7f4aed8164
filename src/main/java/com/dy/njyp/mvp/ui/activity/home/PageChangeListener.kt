/*
 * Restores or overrides the user home header when the pager changes page. Page 0 reapplies the
 * saved recent-saw, expanded and visible states, with visibility posted to the app bar's queue so
 * it runs after this callback. Any other page hides recent-saw and forces the app bar expanded and
 * visible.
 */
package com.dy.njyp.mvp.ui.activity.home

import androidx.viewpager.widget.ViewPager
import com.dy.njyp.R
import com.google.android.material.appbar.AppBarLayout

class PageChangeListener(val activity: UserHomeActivity) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (position == 0) {
            activity.setRecentSawVisible(activity.mRecentSawVisible)
            activity.setAppBarExpanded(activity.mAppBarExpanded, false, false)
            activity.findViewById<AppBarLayout>(R.id.appbar_user_home).post(AppBarVisibleRunnable(this))
        } else {
            activity.setRecentSawVisible(false, false)
            activity.setAppBarExpanded(true, false)
            activity.setAppBarVisible(true, false)
        }
    }
}
