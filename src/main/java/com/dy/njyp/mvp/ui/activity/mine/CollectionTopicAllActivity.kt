/*
 * Shows the user's collected topics as a paged list with 20 items per page, where tapping a row
 * opens that topic's detail screen. initData loads the first page and installs the row-click
 * handler. Refresh and load-more both go through getListData, which tags each topic with
 * CollectAdapter's collected-topic view type and sets hide_join before handing the list to the
 * base class. The Dagger setup and the view-contract methods follow the same pattern as the
 * collection list screen.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CollectAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * The Disposable from subscribe in getListData is dropped, and this suppresses the related lint
 * warning.
 */
@SuppressLint("CheckResult")
class CollectionTopicAllActivity : BaseListActivity<CommonPresenter>(), CommonContract.View{
    companion object {
        fun show(context: Context){
            val bundle = Bundle()
            IntentUtil.redirect(context, CollectionTopicAllActivity::class.java, false, bundle)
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
        setBgColor(Color.parseColor("#ffffff"))
        setBaseTopTitle("话题收藏")
        // Twenty items are requested per page. The first-page check and the load-more disabling
        // used by the collection screen are not done here.
        setLimit(20)
        getListData()

        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            // The row is cast to ReleaseBean, and its id, name and type are passed on, with the
            // type converted to a String.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                TopicDetailActivity.show(this@CollectionTopicAllActivity, (adapter.data[i] as ReleaseBean).id,(adapter.data[i] as ReleaseBean).name ,(adapter.data[i] as ReleaseBean).type.toString())
            }
        })
    }

    private fun getListData() {
        RetrofitRequest.getTalkCollection(page, limit)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(this, BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                // A null payload passes nothing to setResultData, so the list shown stays as it
                // was.
                if (response.data?.data!=null){
                    val relList = ArrayList<ReleaseBean>()
                    for (list in response.data!!.data!!){
                        // 772: view type of a collected topic item
                        list.itemType = CollectAdapter.VH_VIDEO_COLLECT_TOPICS_MORE
                        // The flag is set on every item before the adapter sees it.
                        list.hide_join = true
                        relList.add(list)
                    }
                    // Only the list is passed here, with no separate count as the collection
                    // screen gives.
                    setResultData(relList)
                }
            }
        })
    }

    /**
     * The CollectAdapter is built once, lazily, and reused, so the click listener set in initData
     * stays attached.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = CollectAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun showLoading() {}

    override fun hideLoading() {}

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
     * Both paging callbacks reuse getListData, which takes the page and limit from the base class.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }
    override fun isFooterFollowWithCustom(): Boolean = true
    override fun pageAutoAdd(): Boolean = true

    override fun getExtLayoutRes(): Int = R.layout.activity_collection_topic_all

}
