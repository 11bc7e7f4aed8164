/*
 * Provides a lecturer-certification screen that switches between an institution/enterprise form
 * and a personal form using a radio group. `initData` creates both fragments once, listens for
 * radio changes and shows the first one. `switchFragmentCert` adds each fragment to the container
 * on first use under its title as tag, then hides the previous fragment and shows the chosen one.
 * Both fragments therefore stay alive and keep their state. `certType` records the chosen kind,
 * and activity results are passed on to whichever fragment is shown.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.CertLecturerEnterpriseFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertLecturerPersonalFragment
import com.dy.njyp.util.IntentUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**讲师认证*/
class CertLecturerActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * The list index matches `mTitles`: index 0 is the enterprise fragment and index 1 is the
     * personal one, and each title also serves as that fragment's tag.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = arrayListOf("机构/企业讲师","个人讲师")
    /**
     * 0 means institution/enterprise and 1 means personal; it changes only in the radio listener,
     * so it stays 0 until the user picks a tab.
     */
    public var certType : Int = 0
    var mCurrentFragment: Fragment? = null
    /**
     * Holds the fragment shown before, so the next switch can hide it.
     */
    var lastFragment: Fragment? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_cert_lecturer
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("讲师认证")


        mFragments.add(CertLecturerEnterpriseFragment.newInstance())
        mFragments.add(CertLecturerPersonalFragment.newInstance())

        val rgType = findViewById<RadioGroup>(R.id.rg_type)
        // Any checked id other than `rb_school` is treated as the personal tab.
        rgType.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {

                /**机构/企业注册*/
                R.id.rb_school -> {
                    certType = 0
                    switchFragmentCert(0)
                }

                /**个人注册*/
                else -> {
                    certType = 1
                    switchFragmentCert(1)
                }
            }
        })

        /**默认是机构/企业注册*/
        switchFragmentCert(0)
    }

    fun switchFragmentCert(tabPosition : Int) {
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()

        val tag: String = mTitles.get(tabPosition)
        // The fragment manager is searched by tag first, so a fragment it already holds is reused;
        // the list entry is added to `ll_cert_personal` only when none is found.
        mCurrentFragment = manager.findFragmentByTag(tag)
        if (mCurrentFragment == null) {
            mCurrentFragment = mFragments[tabPosition]
            if (!mCurrentFragment!!.isAdded) {
                ft.add(R.id.ll_cert_personal, mCurrentFragment!!, tag)
            }
        }
        if (lastFragment != null) {
            // Hiding instead of removing keeps the other form's input. If the same tab is picked
            // twice, hide and show act on the same fragment in one transaction and it stays
            // visible.
            ft.hide(lastFragment!!)
        }
        if (mCurrentFragment != null && mCurrentFragment!!.isDetached) {
            ft.attach(mCurrentFragment!!)
        }
        ft.show(mCurrentFragment!!)
        lastFragment = mCurrentFragment
        // This commits even after the activity's state has been saved, but the change may then be
        // missing when the state is restored.
        ft.commitAllowingStateLoss()

    }


    override fun showLoading() {
    }

    override fun onCommon() {
        TODO("Not yet implemented")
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
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently shown receives the result, so results for the hidden form
        // are not delivered to it.
        mCurrentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object{
        fun show(context: Context?){
            // No extras are passed, so the screen always opens on the enterprise tab.
            IntentUtil.redirect(context,CertLecturerActivity::class.java,false,null)
        }
    }

}
