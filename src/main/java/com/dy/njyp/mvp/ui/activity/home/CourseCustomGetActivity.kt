/*
 * Shows a circular progress that runs from 0 to 100 over 3 seconds while the chosen ids are saved.
 * The animator pauses at 99 until the save succeeds, then resumes. Reaching 100 closes the page
 * and posts "home_study_make_success" for the home page. Logged-in users save through
 * saveCourseCustomList and guests through saveTags, and a failed save closes the page. The local
 * config is marked with first_course_tags = 2 as soon as the page opens, before the save result is
 * known.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dinuscxj.progressbar.CircleProgressBar
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus

class CourseCustomGetActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Needs extras on the intent; a missing "ids" entry gives "".
     */
    val mIds: String by lazy { intent.extras!!.getString("ids", "") }
    /**
     * Set on a successful save and read by the animator's listener, which uses it to decide
     * whether to stop at 99.
     */
    private var isMakeSuccess = false
    /**
     * Created on first use in simulateProgress and reused by the save callback to resume it.
     */
    val animator: ValueAnimator by lazy { ValueAnimator.ofInt(0, 100) }

    companion object {
        fun show(context: Context?, ids: String) {
            val bundle = Bundle()
            bundle.putString("ids", ids)
            IntentUtil.redirect(context, CourseCustomGetActivity::class.java, false, bundle)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        setStatusBar(R.color.c_ffffff)
        simulateProgress()
        saveCourseCustomList()

        // The flag is written to the stored config right away, whatever the save result.
        SPULoginUtil.getUserConfig()?.let {
            it.first_course_tags = 2
            SPULoginUtil.setUserConfig(it)
        }
    }


    private fun simulateProgress() {

        val circleProgress = findViewById<CircleProgressBar>(R.id.custom_progress)
        circleProgress.max = 100

        animator.addUpdateListener {
            val progress = it.animatedValue as Int
            // For example, when the save takes 5 seconds the animation reaches 99 just before the
            // 3-second mark and pauses until success. When the save finishes sooner, the flag is
            // already set and 99 passes straight through.
            if (progress == 99 && !isMakeSuccess) {
                animator.pause()
            }
            findViewById<CircleProgressBar>(R.id.custom_progress).progress = progress

            // Reached only after the save has succeeded, so jumpPage always follows a stored
            // selection.
            if (progress == 100) {
                jumpPage()
            }
        }
        animator?.duration = 3000
        animator?.start()
    }

    private fun saveCourseCustomList() {


        // The endpoint depends on the login state at the moment of saving; both receive the same
        // ids string.
        val api = if (SPULoginUtil.isLogin()) {
            RetrofitRequest.saveCourseCustomList(mIds)
        } else RetrofitRequest.saveTags(mIds)

        api.subscribe(object : Callbackbserver<BaseResponse<Any>>(
            this,
            BaseResponse::class.java
        ) {
            override fun success(response: BaseResponse<Any>) {
                isMakeSuccess = true

                // Resumes only when already paused at 99. An earlier success needs no resume,
                // because the flag alone lets 99 pass.
                if (findViewById<CircleProgressBar>(R.id.custom_progress).progress == 99) {
                    animator?.let {
                        it.resume()
                    }
                }
            }

            // A failed save closes the page (a refused one after its toast), as back is disabled here.
            override fun fail() {
                finish()
            }

            override fun error() {
                finish()
            }
        })
    }

    /**
     * 生成成功 关闭页面并通知首页
     */
    private fun jumpPage() {
        // Finishes first and then posts, so the home page receives the event with this page
        // already closing.
        finish()
        EventBus.getDefault()
            .post(
                MessageEvent(
                    "home_study_make_success",
                    RefreshEvent()
                )
            )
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

    override fun getContentView(): Int = R.layout.activity_course_custom_get

    override fun onBackPressed() {
        //禁用返回键
    }

}
