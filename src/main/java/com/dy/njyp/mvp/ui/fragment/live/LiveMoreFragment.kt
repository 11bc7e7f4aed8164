/*
 * Shows a two-column grid of further live items for the user_id given in its arguments.
 * BaseListFragment drives the list. Refresh and load-more both call getVideoListData with the
 * current page and limit, and each response is passed to setResultData after every item is stamped
 * with the VH_LIVE_MORE view type. Page handling is left to the base class through the page field
 * and isPageAutoAdd. Tapping a stamped row hands its bean to the hosting LiveActivity.
 */
package com.dy.njyp.mvp.ui.fragment.live

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.LiveAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.dy.njyp.widget.loadsirbase.EmptyTraCallback
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

class LiveMoreFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * This defaults to an empty string when the key is absent. getVideoListData calls toInt on it,
     * so an empty or non-numeric value throws NumberFormatException.
     */
    private val user_id by lazy {
        requireArguments().getString("user_id","")
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The limit is set before baseRefresh, so the first request already asks for 10 items.
        limit = 10

        setListener()

        //请求数据
        baseRefresh()
    }



    private fun setListener() {

        // Only rows of type VH_LIVE_MORE react. The host must be LiveActivity, or the cast throws.
        getAdapter().setNoDoubleItemClickListener { adapter, view, position ->

            if(adapter.getItemViewType(position) == LiveAdapter.VH_LIVE_MORE) {
                // Positions index mAdapter.data directly, so the item at that position must be a
                // LiveBean.
                val bean = mAdapter.data[position] as LiveBean
                (activity as LiveActivity).refreshUi(bean)
            }
        }
    }

    private fun getVideoListData() {
        RetrofitRequest.getLiveMoreList(user_id.toInt(),page,limit)
            .subscribe(object :Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(
            activity,BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                // A fresh list is built for each response. If the outer or inner data is null, an
                // empty list is still passed to setResultData.
                val list = ArrayList<LiveBean>()
                response?.data?.apply {
                    response.data?.data?.apply {
                        forEach {
                            // Every row is stamped VH_LIVE_MORE so the click listener's type check matches
                            // these items.
                            it.itemType = LiveAdapter.VH_LIVE_MORE
                            list.add(it)
                        }

                    }
                }
                setResultData(list)
            }
        })
    }


    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemFixDecoration(mContext)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two columns per row.
        return GridLayoutManager(context,2)
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.more_live_fragment
    }

    override fun setData(data: Any?) {
    }

    /**
     * Supplies the callback shown when the list is empty.
     */
    override fun getEmptCallback(): Callback {
        return EmptyTraCallback()
    }

    override fun needStatus():Boolean {
        return true
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun hideLoading() {
    }

    override fun onChildOnRefresh() {
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun killMyself() {
    }

    /**
     * The adapter is created on the first call and reused afterwards. setListener reaches it from
     * initData, so it exists before the first request.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {

        if(mAdapter == null){
            mAdapter = LiveAdapter(ArrayList())
        }

        return mAdapter
    }

    companion object {
        /**
         * Stores user_id under the same key the lazy user_id property reads.
         */
        fun newInstance(user_id:String): LiveMoreFragment {

            val fragment = LiveMoreFragment()
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
