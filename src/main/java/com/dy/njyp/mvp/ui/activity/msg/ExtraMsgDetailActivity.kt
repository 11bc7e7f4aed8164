/*
 * Shows the detail of one personal message identified by psh_id. `show` puts the id and a
 * serializable `NoticeBean` into the extras. `initData` reads only the id and calls `detail`. When
 * the detail request succeeds, the title, time and content views are filled from the response, and
 * `readMessage` is sent with the id taken from that response. A message is therefore marked read
 * only after its detail has loaded.
 */
package com.dy.njyp.mvp.ui.activity.msg

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_extra_msg_detail.*

/**
 * 个人消息详情
 */
class ExtraMsgDetailActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Because `noticeBean` defaults to a new empty `NoticeBean`, a caller can pass only the
         * id.
         */
        fun show(context: Context?, psh_id: String, noticeBean: NoticeBean = NoticeBean()) {
           val bundle = Bundle()
            bundle.putString("psh_id", psh_id)
            bundle.putSerializable("noticeBean", noticeBean)
            IntentUtil.redirect(context, ExtraMsgDetailActivity::class.java, false, bundle)
        }

    }

    // Stays null until the `detail` request succeeds.
    private var mNoticeBean: NoticeBean? = null
    private var mPshId = ""

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    // `super.initData` runs first, then the status bar and title are set, and only after that is
    // the id read and the request started.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("消息详情")
        // A missing extra becomes "", and `detail` is still called with that empty id.
        mPshId = intent.getStringExtra("psh_id") ?: ""
        detail(mPshId)
    }

    override fun getContentView(): Int {
        return R.layout.activity_extra_msg_detail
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


    // Whatever the server returns is dropped, because `success` has an empty body.
    private fun readMessage(psh_id: String) {

        RetrofitRequest.readMessage(psh_id).subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {

            override fun success(response: BaseResponse<Any>) {
            }
        })
    }

    private fun detail(psh_id: String) {
        RetrofitRequest.messageDetail(psh_id).subscribe(object : Callbackbserver<BaseResponse<NoticeBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<NoticeBean>) {
                // `mBaseLoadService` and a 50 delay are handed to `PostUtil.postSuccessDelayed`
                // before any view is filled.
                PostUtil.postSuccessDelayed(this@ExtraMsgDetailActivity.mBaseLoadService, 50)
                mNoticeBean = response.data
                //头部内容
                tv_title.text = mNoticeBean!!.name
                tv_time.text = mNoticeBean!!.date
                tv_content.text = mNoticeBean!!.content
                // The id sent here comes from the response, not from `mPshId`.
                readMessage(mNoticeBean!!.psh_id.toString())
            }
        })
    }

    override fun hideLoading() {

    }

    override fun needStatus(): Boolean {
        return true
    }

    override fun showLoading() {

    }
}
