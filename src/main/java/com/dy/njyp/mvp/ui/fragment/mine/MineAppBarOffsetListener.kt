/*
 * Switches the mine page's top bar between two styles as the AppBarLayout collapses. Once the
 * scrolled fraction reaches 0.2, it shows black icons, a white bar, the title text and a dark
 * status bar font, and it hides the coin, cover and scan views. Below 0.2, it restores white
 * icons, a transparent bar and a tap on the bar that calls the fragment's selBg. The title's
 * visibility doubles as the current-style flag, so each style is applied once per threshold
 * crossing. Every view is looked up again through the fragment's view on each call, so that view
 * must exist whenever the listener fires.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.dy.njyp.R
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar

/**
 * 描述 : 我的页面顶部栏随AppBar滚动切换样式
 */
class MineAppBarOffsetListener(private val fragment: MineFragment) :
    AppBarLayout.OnOffsetChangedListener {
    /**
     * Called on every offset change. verticalOffset is zero when the bar is fully expanded and
     * grows negative as it collapses, so its absolute value is divided by totalScrollRange to give
     * a fraction from 0 to 1.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        //偏移量与appbar全部高度比例
        val refImgSt = Math.abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()
        // For a 500px scroll range, an offset of -100 gives 0.2 and selects the collapsed style,
        // while -99 gives 0.198 and keeps the expanded one. A range of zero at offset zero yields
        // NaN, which fails this test and takes the expanded branch.
        if (refImgSt >= 0.2) {
            // A GONE title means the expanded style is still showing, so this block runs only on
            // the crossing, not on every later offset.
            if (fragment.view!!.findViewById<TextView>(R.id.tv_top_name)!!.visibility == View.GONE) {
                fragment.view!!.findViewById<ImageView>(R.id.iv_user_home_back)!!.setImageResource(R.drawable.ic_back_black)
                fragment.view!!.findViewById<ImageView>(R.id.iv_top_set)!!.setImageResource(R.drawable.ic_menu_black)
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top)!!.setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                // When mIsMain is false, the toolbar and status bar change every time. When it is
                // true, they change only while mIsVisibleToUser is set.
                if (!fragment.mIsMain) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine)!!.setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                    ImmersionBar.with(fragment)
                        .statusBarDarkFont(true)
                        .init()
                } else {
                    if (fragment.mIsVisibleToUser) {
                        fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine)!!.setBackgroundColor(fragment.resources.getColor(R.color.c_ffffff))
                    }
                    if (fragment.mIsVisibleToUser) {
                        ImmersionBar.with(fragment)
                            .statusBarDarkFont(true)
                            .init()
                    }
                }
                // Making the title visible marks the collapsed style as applied. The header click
                // is removed so taps on the bar no longer call selBg.
                fragment.view!!.findViewById<TextView>(R.id.tv_top_name)!!.visibility = View.VISIBLE
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top)!!.setOnClickListener(null)
                fragment.view!!.findViewById<FrameLayout>(R.id.fl_coin)!!.visibility = View.GONE
                fragment.view!!.findViewById<TextView>(R.id.tv_set_cover)!!.visibility = View.GONE
                fragment.view!!.findViewById<ImageView>(R.id.iv_scan)!!.visibility = View.GONE
            }
        } else {
            // Mirror of the branch above: it runs once when scrolling back under 0.2 while the
            // collapsed style is still showing.
            if (fragment.view!!.findViewById<TextView>(R.id.tv_top_name)!!.visibility == View.VISIBLE) {
                if (!fragment.mIsMain) {
                    fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine)!!.setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                    ImmersionBar.with(fragment)
                        .statusBarDarkFont(false)
                        .init()
                } else {
                    if (fragment.mIsVisibleToUser) {
                        fragment.view!!.findViewById<Toolbar>(R.id.toolbar_mine)!!.setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                    }
                    if (fragment.mIsVisibleToUser) {
                        ImmersionBar.with(fragment)
                            .statusBarDarkFont(false)
                            .init()
                    }
                }
                fragment.view!!.findViewById<ImageView>(R.id.iv_user_home_back)!!.setImageResource(R.drawable.ic_back_w)
                fragment.view!!.findViewById<ImageView>(R.id.iv_top_set)!!.setImageResource(R.drawable.ic_menu_white)
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top)!!.setBackgroundColor(fragment.resources.getColor(R.color.transparent))
                fragment.view!!.findViewById<TextView>(R.id.tv_top_name)!!.visibility = View.GONE
                // Restores the header tap that calls selBg, which was removed while the bar was
                // collapsed.
                fragment.view!!.findViewById<ConstraintLayout>(R.id.mine_title_top)!!.setOnClickListener { v: View? ->
                    fragment.selBg()
                }
                fragment.view!!.findViewById<FrameLayout>(R.id.fl_coin)!!.visibility = View.VISIBLE
                fragment.view!!.findViewById<TextView>(R.id.tv_set_cover)!!.visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.iv_scan)!!.visibility = View.VISIBLE
            }
        }
    }
}
