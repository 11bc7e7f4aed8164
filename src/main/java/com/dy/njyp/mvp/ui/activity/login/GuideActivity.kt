/*
 * Shows a first-run guide as a full-screen pager of the five images in drawableRes, with a row of
 * dots beneath it that marks the current page. initData hides the title bar, sets an immersive
 * status bar, wires the join button, builds the pager and then draws the dots for page 0. Each
 * page selection rebuilds the dots through updateIndicator. The join button stores the flag
 * through SPURecordUtil.setShowGuide(true), opens MainActivity and finishes this screen.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.GuideAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页
 */
class GuideActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    // Index 0 is the normal dot and index 1 is the highlighted dot; updateIndicator relies on this
    // order.
    val indicators = listOf(
        R.drawable.shape_indicator_point_nomal,
        R.drawable.shape_indicator_point_select
    )
    // This list sets both the number of pages and the number of dots, so adding an image adds a
    // page and its dot together.
    val drawableRes= listOf(
        R.mipmap.bg_guide1,
        R.mipmap.bg_guide2,
        R.mipmap.bg_guide3,
        R.mipmap.bg_guide4,
        R.mipmap.bg_guide5
    )
    override fun getContentView(): Int {
        return R.layout.activity_guide
    }

    companion object {
        fun show(context: Context?) {
            IntentUtil.redirect(context, GuideActivity::class.java, false, null)
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //隐藏标题
        hideTitleBar()
        //沉浸式状态栏
        StatusBarUtil.setImmersive(this)
        initListener()
        setupViewPager()
        updateIndicator(0)
    }


    private fun setupViewPager() {
        val list = mutableListOf<ImageView>()
        // Builds one ImageView per drawable, in list order, so page positions match drawableRes
        // indices. FIT_XY stretches each image to fill the page without keeping its aspect ratio.
        drawableRes.forEach { number ->
            val imageView = ImageView(this)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setImageResource(number)
            list.add(imageView)
        }
        vp_guide.adapter = GuideAdapter(list)
        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Only fires on later page changes, which is why initData draws the first page's dots
            // itself.
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }


    // Clears and rebuilds every dot on each call instead of updating two of them. For example,
    // with five images and highlightPosition 2, dots 0, 1, 3 and 4 get the normal drawable and dot
    // 2 gets the selected one. A position outside the range leaves every dot normal.
    private fun updateIndicator(highlightPosition: Int) {
        ll_indicator.removeAllViews()
        for (position in drawableRes.indices) {
            val imageView = ImageView(this)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.layoutParams = params
            imageView.setImageResource(
                if (position == highlightPosition) {
                    indicators[1]
                } else {
                    indicators[0]
                }
            )
            // setPadding takes pixels, so the gap between dots is 20 px and does not scale with
            // screen density.
            imageView.setPadding(10, 0, 10, 0)
            ll_indicator.addView(imageView)
        }
    }


    private fun initListener() {
        //加入我们
        btn_join.setOnClickListener { view ->
            SPURecordUtil.setShowGuide(true)
            // The flag is stored before navigating, and finish removes the guide from the back
            // stack so Back does not return to it.
            MainActivity.show(this)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }
}
