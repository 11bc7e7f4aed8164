/*
 * Shows the user's reserved live streams, filtered by dataType, in a paged list built on
 * BaseListFragment. Refresh and load-more both call getUserReserveList, which fetches the current
 * page and passes the tagged LiveBean items to setResultData. Tapping a row opens LiveActivity for
 * its live_id. Tapping the row's tv_record child opens a LiveRecordDialog whose mode depends on
 * dataType. dataType survives recreation through the saved instance state.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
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
import com.dy.njyp.widget.dialog.LiveRecordDialog
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

/**
 * dataType is sent unchanged as the list filter and compared with "notstart" when the record
 * dialog opens.
 */
class ReserveListFragment(var dataType:String ="") : BaseListFragment<CommonPresenter>(),CommonContract.View{

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Restores the filter saved in onSaveInstanceState, so a fragment recreated through the
        // no-argument constructor keeps it; without saved state the constructor value stays.
        savedInstanceState?.getString("dataType")?.let { dataType = it }
        setBgColor(Color.parseColor("#ffffff"))
        baseRefresh()
        setListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("dataType", dataType)
    }


    /**
     * Lets callers reload the list from outside, for example after the filter or the data changes.
     */
    fun refresh(){
        baseRefresh()
    }

    private fun setListener() {
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            // VH_LIVE_RESERVE is the view type of live items
            if (adapter.getItemViewType(position) == LiveAdapter.VH_LIVE_RESERVE) {
                val liveBean = adapter.data[position] as LiveBean
                LiveActivity.show(mContext, null, 0, liveBean.live_id, false, null)
            }
        }
        // Child clicks are only reported for registered view ids, so tv_record must be added
        // before the listener below can see it.
        adapter.addChildClickViewIds(R.id.tv_record)
        adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_record) {
                // The cast holds because getUserReserveList only puts LiveBean items into the
                // adapter.
                val liveBean = adapter.data[position] as LiveBean
                LiveRecordDialog(requireContext()).apply {
                    show()
                    // "notstart" opens the dialog in mode 2; any other dataType passes mode 1.
                    if (dataType=="notstart"){
                        setContent(requireActivity(),2,liveBean.live_id)
                    }else{
                        setContent(requireActivity(),1,liveBean.live_id)
                    }
                }
            }
        }
    }

    private fun getUserReserveList() {
        // page and limit come from BaseListFragment, so the same call serves the first page and
        // every later page.
        RetrofitRequest.getUserReserveList(page, limit, dataType)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(context,BaseResponse::class.java){
                override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                    // When the response has no data list, an empty list is still passed to
                    // setResultData.
                    val list = ArrayList<LiveBean>()
                    if (response.data?.data != null) {
                        for (liveBean in response.data?.data!!) {
                            // Tags each item with view type VH_LIVE_RESERVE. The item click handler opens
                            // LiveActivity only for that type.
                            liveBean.itemType = LiveAdapter.VH_LIVE_RESERVE
                            list.add(liveBean)
                        }
                    }
                    setResultData(list)
                }
            })
    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun onChildOnRefresh() {
        // A refresh reuses the same request as load-more.
        getUserReserveList()
    }

    override fun onChildOnLoadMore() {
        getUserReserveList()
    }

    /**
     * The adapter is created on first use and the same instance is returned afterwards, so the
     * click listeners set in initData stay attached.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = LiveAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_reserve_list
    }
}
