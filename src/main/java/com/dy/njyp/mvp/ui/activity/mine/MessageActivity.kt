/*
 * Message screen built on the Arms library's own BaseActivity instead of the app's base class, and
 * wired to MessagePresenter through the message Dagger component. It only supplies its layout and
 * view callbacks; initData and the loading hooks are empty.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Intent
import android.os.Bundle

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerMessageComponent
import com.dy.njyp.di.module.MessageModule
import com.dy.njyp.mvp.contract.MessageContract
import com.dy.njyp.mvp.presenter.MessagePresenter
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class MessageActivity : BaseActivity<MessagePresenter>(), MessageContract.View {

    /**
     * Injection builds the presenter with this activity as its view, through MessageModule.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerMessageComponent
                .builder()
                .appComponent(appComponent)
                .messageModule(MessageModule(this))
                .build()
                .inject(this)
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

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Returns the layout id for the base class to inflate, where the app's other screens override
     * getContentView.
     */
    override public fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_message
    }
}
