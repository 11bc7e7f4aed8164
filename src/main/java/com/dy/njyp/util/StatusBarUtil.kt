/*
 * Sets status-bar and navigation-bar appearance for an Activity or Fragment through ImmersionBar.
 * Each method builds its own chain from the given host and sets colour, icon darkness and
 * navigation-bar alpha, then calls init() to apply them. The variants differ in three ways: the
 * content is fitted with fitsSystemWindows or a titleBar view is passed, dark or light icons are
 * requested, and keyboard handling may be turned on.
 */
package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.gyf.immersionbar.ImmersionBar

/**
 *
 *@instruction StatusBarUtil 沉浸式状态栏工具类
 *
 */
object StatusBarUtil {
    /**
     * 白色状态栏，深色字体和图标
     */
    fun setWhite(context: Activity?) {
        // The !! makes a null Activity throw NullPointerException before ImmersionBar is used, and
        // navigationBarAlpha(1f) makes the navigation bar opaque.
        ImmersionBar.with(context!!).statusBarColor(R.color.c_ffffff)
            .fitsSystemWindows(true).autoDarkModeEnable(true).navigationBarAlpha(1f).init()
    }

    /**
     * 白色状态栏，深色字体和图标
     */
    fun setGolden(context: Activity?) {
        // This is the same chain as setWhite, including the c_ffffff colour.
        ImmersionBar.with(context!!).statusBarColor(R.color.c_ffffff)
            .fitsSystemWindows(true).autoDarkModeEnable(true).navigationBarAlpha(1f).init()
    }

    /**
     * 自定义颜色状态栏，深色字体和图标
     */
    fun setCustom(context: Activity?, @ColorRes color: Int) {
        // color is a resource id, not an ARGB value. For a raw value, use the Context overload of
        // setImmersive.
        ImmersionBar.with(context!!).statusBarColor(color).fitsSystemWindows(true)
            .autoDarkModeEnable(true).navigationBarAlpha(1f).init()
    }

    /**
     * 自定义颜色状态栏并可以监听键盘的顶推
     */
    fun setCustomWithKeyboard(context: Activity?, @ColorRes color: Int) {
        // Differs from setCustom only by keyboardEnable(true).
        ImmersionBar.with(context!!).statusBarColor(color).keyboardEnable(true)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true).navigationBarAlpha(1f).init()
    }

    /**
     * 沉浸式状态栏栏
     */
    fun setImmersive(context: Activity?) {
        // Sets neither a colour nor fitsSystemWindows, unlike setWhite.
        ImmersionBar.with(context!!).statusBarDarkFont(true).navigationBarAlpha(1f).init()
    }

    /**
     * A two-argument call setImmersive(activity, bar) resolves to this overload, not the one with
     * defaults, so no status-bar colour is set here. The defaulted version would set
     * R.color.transparent.
     */
    fun setImmersive(context: Activity?, titleBar: View?) {
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarDarkFont(true).navigationBarAlpha(1f).init()
    }

    /**
     * 沉浸式状态栏
     * @param navigationAlpha 底部导航的透明程度
     * @param statusBarColor  状态栏颜色
     */
    fun setImmersive(context: Activity?, titleBar: View?, navigationAlpha: Float = 1f,
                     @ColorRes statusBarColor: Int = R.color.transparent) {
        // navigationAlpha runs from 0f, see-through, to 1f, opaque. The default statusBarColor
        // leaves the bar transparent unless a colour is passed.
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .statusBarDarkFont(true).navigationBarAlpha(navigationAlpha).init()
    }

    /**
     * 沉浸式状态栏，状态栏颜色直接给色值（如随滚动在透明与白色间切换）
     * @param context 须是 Activity
     */
    fun setImmersive(context: Context?, @ColorInt statusBarColor: Int, navigationAlpha: Float) {
        // The unchecked cast throws for a null or non-Activity context. statusBarColorInt takes a
        // value such as 0x00FFFFFF or 0xFFFFFFFF directly, so a scroll listener can pass a
        // computed colour.
        ImmersionBar.with(context as Activity).statusBarColorInt(statusBarColor)
            .statusBarDarkFont(true).navigationBarAlpha(navigationAlpha).init()
    }

    /**
     * Fragment中沉浸式状态栏
     * @param navigationAlpha 底部导航的透明程度
     */
    fun setImmersive(
        context: Fragment?,
        titleBar: View?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .statusBarDarkFont(true).navigationBarAlpha(navigationAlpha).init()
    }

    fun setImmersive(context: Fragment?) {
        // A one-argument call with a Fragment lands here, because the titleBar overload has no
        // default for titleBar.
        ImmersionBar.with(context!!).statusBarDarkFont(true).navigationBarAlpha(1f).init()
    }

    fun setImmersiveWhite(
        context: Fragment?,
        titleBar: View?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        // statusBarDarkFont(false) requests light icons instead of the dark ones used by
        // setImmersive.
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).statusBarDarkFont(false).init()
    }

    fun setImmersiveDefault(
        context: Fragment?,
        titleBar: View?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        // This version never calls statusBarDarkFont, so it does not pick the icon colour.
        // Otherwise it matches setImmersiveWhite.
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).init()
    }

    fun setImmersiveWhite(
        context: Activity?,
        titleBar: View?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).statusBarDarkFont(false).init()
    }

    fun setImmersiveWhite(
        context: Fragment?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        // With no titleBar, neither it nor fitsSystemWindows is set. setImmersiveWhite(fragment)
        // with one argument resolves here.
        ImmersionBar.with(context!!).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).statusBarDarkFont(false).init()
    }

    fun setImmersiveWhite(
        context: Activity?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent
    ) {
        ImmersionBar.with(context!!).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).statusBarDarkFont(false).init()
    }

    fun setImmersiveWhiteKeyboardEnable(
        context: Activity?,
        titleBar: View?,
        navigationAlpha: Float = 1f,
        @ColorRes statusBarColor: Int = R.color.transparent,
        keyboardEnable: Boolean = true
    ) {
        // keyboardEnable defaults to true. Passing false gives the same chain as the Activity
        // setImmersiveWhite with a title bar.
        ImmersionBar.with(context!!).titleBar(titleBar, true).statusBarColor(statusBarColor)
            .navigationBarAlpha(navigationAlpha).statusBarDarkFont(false).keyboardEnable(keyboardEnable).init()
    }
}
