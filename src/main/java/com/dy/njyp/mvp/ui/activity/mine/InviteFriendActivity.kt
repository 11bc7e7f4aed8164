/*
 * Hosts the invite-friends screen: a toolbar over a single InviteFriendFragment that holds the
 * content. initData hides the base title bar, attaches the fragment and then wires the toolbar
 * buttons, so the fragment reference exists before the rules button can use it. Two public methods
 * switch the toolbar between a white style with dark icons and a transparent style with light
 * icons. getShareLayout exposes the share layout to callers.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.InviteFriendFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.ShareLayout
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 邀请好友
 */
class InviteFriendActivity : BaseActivity<CommonPresenter>(), CommonContract.View{

    /**
     * Set once in initFragment and read by the rules button; it stays null until initData has run.
     */
    private var mInviteFriendFragment:InviteFriendFragment? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The activity's own toolbar_mine takes the place of the base title bar, and the status
        // bar is styled against that toolbar.
        hideTitleBar()
        setStatusBar(findViewById<Toolbar>(R.id.toolbar_mine))
        // Must run before initListener, because the rules button dereferences the fragment with
        // !!.
        initFragment()
        initListener()
    }

    private fun initListener(){
        findViewById<ImageView>(R.id.iv_back).setNoDoubleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setNoDoubleClickListener {
            // The rules dialog belongs to the fragment, so the toolbar button only forwards the
            // tap.
            mInviteFriendFragment!!.showInviteRulesDialog()
        }
    }

    /**
     * Sets a white background, a black back icon, and dark title and right-hand text;
     * handelTitleTransparent reverses each of these four changes.
     */
    fun handelTitleWhite(){
        findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(resources.getColor(R.color.c_ffffff))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_black)
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.c_0f0f0f))
        findViewById<TextView>(R.id.tv_right).setTextColor(resources.getColor(R.color.c_0f0f0f))

    }
    fun handelTitleTransparent(){
        findViewById<Toolbar>(R.id.toolbar_mine).setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_w)
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_right).setTextColor(resources.getColor(R.color.white))
    }

    override fun getContentView(): Int {
        return R.layout.activity_invite_friend
    }
    private fun initFragment() {
        // replace is used, so the container ends up holding only this fragment even if something
        // was attached there before.
        mInviteFriendFragment = InviteFriendFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(com.hq.hardvoice.R.id.fl_content, mInviteFriendFragment!!)
            .commit()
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
    /**
     * Looks up the view on every call instead of caching it.
     */
    fun getShareLayout():ShareLayout{
        return findViewById<ShareLayout>(R.id.shareLayout)
    }

    companion object {
        /**
         * Passes no extras, since this screen reads none.
         */
        fun show(context: Context?) {
            IntentUtil.redirect(context,InviteFriendActivity::class.java,false,null)
        }
    }
}
