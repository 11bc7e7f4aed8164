/*
 * A bare fragment that shows the video layout and fills in the common view contract. Almost every
 * callback is empty; it only injects the shared presenter, shows messages in a snackbar and starts
 * activities.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class PlaceholderFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    companion object {
        fun newInstance(): PlaceholderFragment {
            return PlaceholderFragment()
        }
    }

    /**
     * Passing this fragment into CommonModule binds the injected presenter to it as its view.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * The layout is given as a resource id and is never built by hand here.
     */
    override fun onCreateFragmentView(): Int = R.layout.fragment_video

    override fun setData(data: Any?) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
