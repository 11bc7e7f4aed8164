/*
 * An entry button that opens SelTalkActivity from either a text view or its Lottie animation. Both
 * views use setNoDoubleClickListener. The animation forwards its tap to tv_more with performClick,
 * so the two views share one handler.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.os.Bundle
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.release.SelTalkActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 选择话题 查看更多入口
 */

class ThemeMoreButtonFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * The arguments hold an empty bundle; the fragment reads no input from it.
         */
        fun newInstance() = ThemeMoreButtonFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    override fun onCreateFragmentView() = R.layout.fragment_theme_more_button

    override fun onCommon() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent).commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_more).setNoDoubleClickListener {
            SelTalkActivity.show(mContext)
        }
        requireView().findViewById<LottieAnimationView>(R.id.lav_more).setNoDoubleClickListener {
            // performClick runs tv_more's own listener, so changing that handler also changes what
            // a tap on the animation does.
            requireView().findViewById<TextView>(R.id.tv_more).performClick()
        }
    }

}
