/*
 * Switches the profile header between an expanded and a collapsed look as its NestedScrollView
 * scrolls. On each scroll event the views are looked up afresh from the fragment's root view, and
 * scrollY is compared with two separate thresholds: one picks which of two tab bars is shown, the
 * other swaps title icons, backgrounds and the name label. In the expanded state the title bar
 * gets a NewMineTitleClickListener built from this listener, so a tap reaches the fragment's
 * selBg. Past the second threshold that click handler is removed.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.dy.njyp.R
import com.dy.njyp.util.MvpUtils
import com.google.android.material.tabs.TabLayout

class NewMineScrollListener(val fragment: NewMineFragment) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange( v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            var clTopHeight: Int

            // Throws if a scroll event arrives while the fragment has no view.
            clTopHeight = fragment.view!!.findViewById<ConstraintLayout>(R.id.cl_top).height
            var titleHeight = fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top).height
            // Example: with cl_top at 600px, the title bar at 150px and tabH at 132px, the pinned
            // bar appears once scrollY reaches 318.
            var tabH = MvpUtils.dip2px(44.0f)
            // Show the pinned tab bar once the header has scrolled under the title bar
            if (scrollY >= clTopHeight - titleHeight - tabH) {
                fragment.view!!.findViewById<TabLayout>(R.id.mine_tabs_top).visibility = View.VISIBLE
                // INVISIBLE keeps the in-content tab bar's space, so the content below does not
                // shift when the pinned copy takes over.
                fragment.view!!.findViewById<TabLayout>(R.id.mine_tabs).visibility = View.INVISIBLE
            } else {
                fragment.view!!.findViewById<TabLayout>(R.id.mine_tabs_top).visibility = View.GONE
                fragment.view!!.findViewById<TabLayout>(R.id.mine_tabs).visibility = View.VISIBLE
            }
            // This threshold does not depend on the tab-bar threshold, so the title can turn white
            // before or after the tabs switch.
            if (scrollY > MvpUtils.dip2px(40.0f)) {
                fragment.view!!.findViewById<ImageView>(R.id.iv_user_home_back).setImageResource(R.drawable.ic_back_black)
                fragment.view!!.findViewById<ImageView>(R.id.iv_top_set).setImageResource(R.drawable.ic_me_set_b)
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top).setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                // The toolbar is recoloured when the fragment is not the main one, or when it is
                // the main one and visible to the user; otherwise it keeps its colour.
                if (!fragment.mIsMain) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                } else if (fragment.mIsVisibleToUser) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                }
                fragment.view!!.findViewById<TextView>(R.id.tv_top_name).visibility = View.VISIBLE
                // In the collapsed state a tap on the title bar does nothing.
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top).setOnClickListener(null)
            } else {
                if (!fragment.mIsMain) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                } else if (fragment.mIsVisibleToUser) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                }
                fragment.view!!.findViewById<ImageView>(R.id.iv_user_home_back).setImageResource(R.drawable.ic_back_w)
                fragment.view!!.findViewById<ImageView>(R.id.iv_top_set).setImageResource(R.drawable.ic_me_set)
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top).setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                fragment.view!!.findViewById<TextView>(R.id.tv_top_name).visibility = View.GONE
                // A new click listener is attached on every scroll event below the threshold.
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top)
                    .setOnClickListener(NewMineTitleClickListener(this))
            }
    }
}
