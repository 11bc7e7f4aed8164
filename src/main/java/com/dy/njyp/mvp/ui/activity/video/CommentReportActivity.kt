/*
 * Shows a report screen whose rows come from CommentReportAdapter, under a white status bar and
 * the title 举报. The static show() opens it with an int id in the extras, and tapping a row of the
 * VH_COMMENT_REPORT view type closes the screen. Dagger injects the CommonPresenter in
 * setupActivityComponent, and getAdapter supplies the list's single adapter.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CommentReportAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CommentReportActivity : BaseListActivity<CommonPresenter>(), CommonContract.View{

    /**
     * Read with getInt, as show() stores the value with putInt under the same key.
     */
    private val id: Double?  by lazy { intent.extras?.getInt("id")?.toDouble() }

    /**
     * Builds the Dagger component from the app component and a CommonModule bound to this activity
     * as the view, then injects this activity's fields.
     */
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
        setBaseTopTitle("举报")
        initListener()
    }

    private fun initListener(){
        // Only rows whose view type at position i is VH_COMMENT_REPORT react; a row of any other
        // type leaves the screen open.
        mAdapter.setOnItemClickListener { adapter, _, i ->
            if (adapter.getItemViewType(i) == CommentReportAdapter.VH_COMMENT_REPORT){
                finish()
            }
        }
    }

    override fun needStatus(): Boolean {
        return false
    }

    override fun onChildOnRefresh() {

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
        finish()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Creates the adapter once with an empty list, so every later call returns the same
        // instance.
        if (mAdapter == null) {
            mAdapter = CommentReportAdapter(ArrayList())
        }
        return mAdapter!!
    }

    override fun onChildOnLoadMore() {

    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = LinearItemDecor()
        // ARGB string with full alpha, so the separator is an opaque light grey.
        decor.setColor(Color.parseColor("#FFF8F8F8"))
        return decor
    }

    companion object{
        /**
         * The id is stored with putInt under "id", the key that the lazy id property reads back.
         */
        fun show(context: Context, id: Int){
            val  bundle = Bundle()
            bundle.putInt("id", id)

            IntentUtil.redirect(context, CommentReportActivity::class.java, false, bundle)
        }
    }
}
