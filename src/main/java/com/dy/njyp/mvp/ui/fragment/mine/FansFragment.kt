/*
 * Holds a fan-list screen whose presenter, FansPresenter, is injected through a Dagger
 * FansComponent built from the app component. It inflates the fragment_video layout. Messages from
 * the presenter appear as snackbars, and activity launches go through ArmsUtils.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerFansComponent
import com.dy.njyp.di.module.FansModule
import com.dy.njyp.mvp.contract.FansContract
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.FansPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 粉丝页面
 */
class FansFragment : BaseFragment<FansPresenter>(), FansContract.View {
    /**
     * FansModule receives this fragment as the view, so the presenter it provides can call back
     * into it.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerFansComponent
                .builder()
                .appComponent(appComponent)
                .fansModule(FansModule(this))
                .build()
                .inject(this)
    }


    companion object {
        /**
         * Takes no arguments, so no bundle is attached to the fragment.
         */
        fun newInstance(): FansFragment {
            return FansFragment()
        }
    }

    override fun hideLoading() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun killMyself() {
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_video
    }

    override fun onSuccess(users: ApiReturnResultBean<UserBean>) {
        TODO("Not yet implemented")
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    /**
     * Presenter messages are shown through ArmsUtils as a snackbar.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * Activity starts requested by the presenter go through ArmsUtils.
     */
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)

    }
}
