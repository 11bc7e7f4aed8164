/*
 * Shows a paged list of activity-center entries filtered by dataType, fetched from
 * RetrofitRequest.getActivityCenter using the base list's page and limit. Both the refresh and the
 * load-more callbacks run the same fetch, which tags each entry with ActAdapter.VH_ACT_CENTER and
 * passes the batch to setResultData. dataType is read by the fetch, by the adapter (copied into
 * mType when the adapter is first built) and by the click handler. It is kept across recreation
 * through the saved-instance Bundle. Tapping an entry's join button or video cover routes it
 * through PushJumpUtils and then sends an advert log request.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.ActAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ActivityCenterBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

/**
 * Describe: 活动列表
 */
class ActListFragment(
    var dataType: String = ""//1,立即参与
) : BaseListFragment<CommonPresenter>(), CommonContract.View {

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restores dataType before super.onCreate so the value is already in place for whatever
        // the base class starts from there. A recreated fragment otherwise falls back to the
        // empty-string default.
        savedInstanceState?.getString("dataType")?.let { dataType = it }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("dataType", dataType)
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load is started before the click listeners are attached; the listeners only
        // read the adapter when a tap happens.
        setBgColor(Color.parseColor("#F8F8F8"))
        baseRefresh()
        setListener()
    }


    fun refresh() {
        baseRefresh()
    }

    private fun setListener() {
        // Only views registered here fire the child-click callback below, so other views in the
        // row are not clickable through it.
        getAdapter().addChildClickViewIds(R.id.tv_join,R.id.iv_video_cover)
        getAdapter().setNoDoubleItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv_join) {
                // Only the list with dataType "1" lets the join button open the entry; every other
                // list shows the activity-ended toast. The video cover below opens the entry
                // whatever the dataType.
                if (dataType == "1") {
                    jump(adapter.data[i] as ActivityCenterBean)
                } else {
                    ToastUtil.toast("活动已结束")
                }
            } else if (view.id == R.id.iv_video_cover){
                jump(adapter.data[i] as ActivityCenterBean)
            }
        }
    }

    private fun jump(activityCenterBean: ActivityCenterBean){
        // Serialises the entry's extras to JSON for PushJumpUtils to route on, then logs the tap
        // with the entry id and the default button value "1".
        PushJumpUtils.doNext(mContext, GsonUtils.toJson(activityCenterBean.extras))
        advertLog(activityCenterBean.id.toString())
    }


    private fun getActivityCenterList() {
        RetrofitRequest.getActivityCenter(page, limit, dataType)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<ActivityCenterBean>>) {
                    val list = ArrayList<ActivityCenterBean>()
                    // When the response has no list, an empty list still reaches setResultData, so
                    // the base list always receives a result for this page.
                    if (response.data?.data != null) {
                        for (data: ActivityCenterBean in response.data?.data!!) {
                            // item type rendered by ActAdapter
                            data.itemType = ActAdapter.VH_ACT_CENTER
                            list.add(data)
                        }
                    }
                    setResultData(list)
                }
            })
    }

    /**
     * The response is ignored; the request is sent only to record the click.
     */
    private fun advertLog(advert_id: String,button:String = "1") {
        RetrofitRequest.advertLog(advert_id,button).subscribe(object :
            Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
            override fun success(response: BaseResponse<Any>) {
            }
        })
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
    }

    /**
     * Refresh and load-more share one request; which page is fetched depends only on the current
     * page value.
     */
    override fun onChildOnRefresh() {
        getActivityCenterList()
    }

    override fun onChildOnLoadMore() {
        getActivityCenterList()
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Built once and cached in mAdapter. mType is copied from dataType at that moment, so a
        // later change to dataType does not reach an adapter that already exists.
        if (mAdapter == null) {
            mAdapter = ActAdapter(ArrayList()).also {
                it.mType = dataType
            }
        }
        return mAdapter
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_reserve_list
    }

    override fun setData(data: Any?) {

    }
}
