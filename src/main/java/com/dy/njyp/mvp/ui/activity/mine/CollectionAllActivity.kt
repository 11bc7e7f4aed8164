/*
 * Shows the user's collected collections as a paged list that can be refreshed and extended, and
 * lets each row open its detail screen or toggle its collected state. initData sets the page size
 * and the adapter's child-click handling, then loads the first page. Refresh and load-more both
 * call getListData, which tags each returned item with the collection view type and passes the
 * batch to the base list. The collect button sends a request, and only when it succeeds does the
 * row's flag flip, with a toast and a redraw of that one row.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * The Disposables returned by subscribe in collect and getListData are dropped, and this
 * annotation silences the lint warning about that.
 */
@SuppressLint("CheckResult")
class CollectionAllActivity : BaseListActivity<CommonPresenter>(), CommonContract.View{
    companion object {
        /**
         * No extras are needed, so an empty bundle is passed.
         */
        fun show(context: Context){
            val bundle = Bundle()
            IntentUtil.redirect(context, CollectionAllActivity::class.java, false, bundle)
        }
    }

    /**
     * CommonModule gets this activity as its view, so the injected CommonPresenter reports back
     * through the CommonContract.View methods below.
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
        setBgColor(Color.parseColor("#ffffff"))
        setBaseTopTitle("合集收藏")
        // The page size is used both as the request limit and in the first-page check in
        // getListData.
        setLimit(12)
        getListData()

        // Only these two child views raise onItemChildClick; taps elsewhere in a row are ignored.
        mAdapter.addChildClickViewIds(com.hq.hardvoice.R.id.ll_content,R.id.iv_collect)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // 660: view type of a collection item
                if (adapter.getItemViewType(i) == VideoAdapter.VH_VIDEO_COLLECT_ALL){
                    when(view.id){
                        com.hq.hardvoice.R.id.ll_content ->{
                            val data = adapter.data[i] as CollectListBean
                            CollectionDetailActivity.show(this@CollectionAllActivity, data.collection_id,true)
                        }
                        R.id.iv_collect ->{
                            val data = adapter.data[i] as CollectListBean
                            // The row is looked up again by its collection id when the response
                            // arrives.
                            collect(i, data.collection_id)
                        }
                    }
                }
            }
        })
    }

    /**
     * The position argument is not what picks the row; the row is found again by collect_id in the
     * callback.
     */
    private fun collect(position : Int, collect_id:Int) {
        RetrofitRequest.collect("$collect_id","1").subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(this, BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
                // If the row is gone, for example because the list was refreshed before the
                // response came back, no toast is shown and nothing is redrawn.
                val index = adapter.data.indexOfFirst { it is CollectListBean && it.collection_id == collect_id }
                if (index < 0) return
                // Toggle the item's collect state and refresh it
                (adapter.data.get(index) as CollectListBean).isCollect = !(adapter.data.get(index) as CollectListBean).isCollect
                toast(((adapter.data.get(index) as CollectListBean).isCollect))
                adapter.notifyItemChanged(index)
            }
        })
    }
    /**
     * The message depends on the state after the toggle: true gives the added-to-collection text
     * and false gives the removed text.
     */
    fun toast(isCollect: Boolean){
        if (isCollect){
            ToastUtil.toast("已将合集添加至「我的-收藏」")
        }else{
            ToastUtil.toast("已将合集从「我的-收藏」移除")
        }
    }

    private fun getListData() {
        RetrofitRequest.collectCollectionList(page, limit).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CollectListBean>>>(this,
            BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<CollectListBean>>) {
                val listBean = ArrayList<CollectListBean>()
                // Every item is tagged with the collection view type, so the adapter binds the
                // collection layout and the click handler's type check matches.
                for (list in response.data!!.data!!){
                    list.itemType = VideoAdapter.VH_VIDEO_COLLECT_ALL
                    listBean.add(list)
                }
                // A short first page means there is nothing more to load. For example, with limit
                // 12 and 5 items returned, load-more is turned off while the content does not fill
                // the screen.
                if (page==1 && listBean.size < limit){
                    mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
                }
                // The batch size is passed along with the list.
                setResultData(listBean,listBean.size)
            }
        })
    }

    /**
     * Left empty, so the contract's loading callbacks show no indicator here.
     */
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

    /**
     * Refresh and load-more share getListData, which reads the current page and limit from the
     * base class.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun isFooterFollowWithCustom(): Boolean = true
    override fun pageAutoAdd(): Boolean = true

    override fun getExtLayoutRes(): Int = R.layout.fragemnt_collection_all

    /**
     * The VideoAdapter is created on the first call only, and later calls return the same instance
     * that initData configures.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    /**
     * Rows are separated by a 16dp white divider.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val linearItemDecor = LinearItemDecor()
        linearItemDecor.size = ComExt.dp2px(16)
        linearItemDecor.color = Color.WHITE
        return linearItemDecor
    }
}
