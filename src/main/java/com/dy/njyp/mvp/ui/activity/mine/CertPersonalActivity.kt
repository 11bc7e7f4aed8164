/*
 * Hosts two certification forms in one container and swaps between them when a radio group
 * changes. Both fragments are created once in initData and kept in mFragments. switchFragmentCert
 * finds the chosen one by its title tag, or adds it; it then hides the one shown last and shows
 * the chosen one, so each form keeps its input while hidden. mCurrentFragment tracks the visible
 * form so that onActivityResult can pass results on to it. initData must run before any switch,
 * because the list is empty until then.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.CertPJobFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertPSchoolFragment
import com.dy.njyp.util.IntentUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_cert_personal.*

/**
 * 个人学生认证&职场人士认证
 */
class CertPersonalActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    // Indexed by tab position: 0 is the school form and 1 is the job form, in the same order as
    // mTitles.
    private val mFragments = ArrayList<Fragment>()

    // The titles also serve as fragment tags, so index 0 and index 1 must stay aligned with
    // mFragments.
    private val mTitles = arrayListOf("在校学生", "职场人士")

    // Set to 0 when rb_school is checked and to 1 for any other checked button.
    var certType: Int = 0

    var mCurrentFragment: Fragment? = null

    // The fragment shown by the previous switch, which the next switch hides; it is null before
    // the first switch.
    var lastFragment: Fragment? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    companion object {
        fun show(context: Context?) {
            IntentUtil.redirect(context, CertPersonalActivity::class.java, false, null)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("个人认证")

        mFragments.add(CertPSchoolFragment.newInstance())
        mFragments.add(CertPJobFragment.newInstance())

        // Any checked id other than rb_school selects the job form.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_school) {
                certType = 0
                switchFragmentCert(0)
            } else {
                certType = 1
                switchFragmentCert(1)
            }
        }

        // The screen opens on the job form (position 1) before any radio change.
        switchFragmentCert(1)
    }

    fun switchFragmentCert(tabPosition: Int) {
        val transaction = supportFragmentManager.beginTransaction()

        // The tag lookup comes first, so a fragment the manager already holds is reused rather
        // than added a second time.
        val fragmentTag = mTitles[tabPosition]
        mCurrentFragment = supportFragmentManager.findFragmentByTag(fragmentTag)

        //若未找到对应Fragment，则添加Fragment，若已找到，则不添加到FragmentManager
        if (mCurrentFragment == null) {
            mCurrentFragment = mFragments[tabPosition]
            // The isAdded check stops the same instance from being added again when the tag lookup
            // misses.
            if (!mCurrentFragment!!.isAdded) {
                transaction.add(R.id.ll_cert_personal, mCurrentFragment!!, fragmentTag)
            }
        }

        //隐藏上一次操作的Fragment
        if (lastFragment != null) {
            // If the same tab is chosen twice, lastFragment is the current fragment; it is hidden
            // and then shown again in this transaction, so it ends up visible.
            transaction.hide(lastFragment!!)
        }

        //显示需要加载的Fragment，已detach的需要先attach
        if (mCurrentFragment != null && mCurrentFragment!!.isDetached)
            transaction.attach(mCurrentFragment!!)

        transaction.show(mCurrentFragment!!)
        lastFragment = mCurrentFragment

        // This lets a switch commit even after state has been saved, at the cost of the change
        // being lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun onCommon() {
        TODO("Not yet implemented")
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun killMyself() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (mCurrentFragment != null) {
            // Passes the result to the visible form, so a request started from that form reaches
            // it.
            mCurrentFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getContentView(): Int = R.layout.activity_cert_personal

}
