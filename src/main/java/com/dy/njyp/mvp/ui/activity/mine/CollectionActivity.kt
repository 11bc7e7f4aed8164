/*
 * A shell activity for the collection screen, built on the framework's base activity and wired to
 * CollectionPresenter through DaggerCollectionComponent. It supplies activity_collection from
 * initView and does nothing in initData, showLoading or hideLoading. Messages go to a snackbar and
 * activity launches go through ArmsUtils.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCollectionComponent
import com.dy.njyp.di.module.CollectionModule
import com.dy.njyp.mvp.contract.CollectionContract
import com.dy.njyp.mvp.presenter.CollectionPresenter
import com.dy.njyp.util.IntentUtil
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CollectionActivity : com.jess.arms.base.BaseActivity<CollectionPresenter>(), CollectionContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        // CollectionModule is given this activity, so the injected presenter gets this screen as
        // its view.
        DaggerCollectionComponent
                .builder()
                .appComponent(appComponent)
                .collectionModule(CollectionModule(this))
                .build()
                .inject(this)
    }

    companion object {
        fun show(context: Context?){
            // Opens this screen through IntentUtil.redirect with no bundle.
            IntentUtil.redirect(context,CollectionActivity::class.java,false,null)
        }
    }

    /**
     * Returns the layout id for the base class to use as this screen's content.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_collection
    }

    override fun initData(savedInstanceState: Bundle?) {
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
}
