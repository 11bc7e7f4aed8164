/*
 * Displays R.layout.fragment_video and gets its VideoPresenter through Dagger. initData, setData
 * and the loading hooks are empty. Messages go to a snackbar and intents go to
 * ArmsUtils.startActivity.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerVideoComponent
import com.dy.njyp.di.module.VideoModule
import com.dy.njyp.mvp.contract.VideoContract
import com.dy.njyp.mvp.presenter.VideoPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class VideoFragment : BaseFragment<VideoPresenter>(), VideoContract.View{

    companion object {
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    override fun onCreateFragmentView(): Int = R.layout.fragment_video

    /**
     * Dagger builds VideoComponent from the app component plus a VideoModule bound to this view,
     * then injects this fragment's fields.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerVideoComponent
            .builder()
            .appComponent(appComponent)
            .videoModule(VideoModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }
}
