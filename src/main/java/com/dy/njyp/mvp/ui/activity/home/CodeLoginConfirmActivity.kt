/*
 * Shows a confirmation page for a login code that was scanned. The code, an optional reminder
 * title and a source come from intent extras and are read lazily, with "" when an extra is
 * missing. initData sets the page title, replaces the reminder text only when a title was given,
 * and swaps the back arrow for a close icon. The confirm button sends the code and source to the
 * server; on success it shows a toast and closes the page.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CodeLoginConfirmActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Read on first use, which is after the intent is set. A missing extra becomes "".
     */
    private val sn: String by lazy {
        intent.getStringExtra("sn") ?: ""
    }

    private val title: String by lazy {
        intent.getStringExtra("title") ?: ""
    }

    private val source: String by lazy {
        intent.getStringExtra("source") ?: ""
    }

    companion object {
        fun show(context: Context?, sn: String, title: String?, source: String = "") {
            val bundle = Bundle()
            bundle.putString("sn", sn)
            // An empty title is not stored, so the reminder text from the layout stays.
            if (!title.isNullOrEmpty()) {
                bundle.putString("title", title)
            }
            bundle.putString("source", source)
            IntentUtil.redirect(context, CodeLoginConfirmActivity::class.java, false, bundle)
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
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("扫码登录")
        // The reminder text is replaced only when show() stored a title.
        if (title.isNotEmpty()) {
            val tvReminder = findViewById<TextView>(R.id.tv_remind1)
            tvReminder.setText(title)
        }

        val backView = findViewById<ImageView>(R.id.iv_base_top_back)
        // The top bar's back arrow is replaced with a close icon.
        backView.setImageResource(R.drawable.ic_code_close)

        initView()
    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmLogin();
        }
    }

    private fun confirmLogin() {
        // Only success is handled here: it shows the toast and finishes. Other outcomes leave the
        // page open so the user can try again.
        RetrofitRequest.confirmLogin(sn, source)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(bean: BaseResponse<Any>) {
                    ToastUtil.toast("登录成功")
                    finish()
                }
            })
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

    override fun getContentView(): Int {
        return R.layout.activity_code_login_confirm
    }

}
