/*
 * Shows a paged list of topics whose source depends on the "type" argument: "1" loads from
 * getTalkOfficial, and any other value loads from getTalkNormal with isTop. initData, refresh and
 * load-more all go through getListData. getListData tags each returned ReleaseBean with a
 * SelTalkAdapter item type and hands the list to setResultData from BaseListFragment. Page and
 * limit come from the base class. Tapping a row opens the topic detail, and the join button opens
 * the recording preview for that topic.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SelTalkAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.hq.hardvoice.R
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class SelTalkOfficialFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Sent as the third argument of getTalkNormal; nothing shown here changes it from 0.
     */
    private var isTop = 0
    /**
     * Read from the arguments on every call; null when no arguments were set or the key is
     * missing.
     */
    private fun mType() = arguments?.getString("type")

    companion object {
        // Keeps the type in the arguments bundle, which Android restores when it recreates the
        // fragment, so mType() still returns it afterwards.
        fun newInstance(type: String) = SelTalkOfficialFragment().apply {
            arguments = Bundle().apply { putString("type", type) }
        }
    }

    override fun isPageAutoAdd() = true

    override fun hideLoading() {
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun killMyself() {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent).commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only the btn_join child view reacts. After the tracking event, a tourist user stops
        // here; otherwise the preview opens with the type plus the row's topic name and its id as
        // a string.
        adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_join) {
                SensorDataManager.postVideo("话题列表-参与")
                if (LoginUtils.checkIsTourist(mContext))
                    return@setNoDoubleItemChildClickListener
                PreviewPageManager.openPreviewCheck(requireActivity(), mType()!!, (adapter.data[position] as ReleaseBean).name, (adapter.data[position] as ReleaseBean).id.toString())
            }
        }
        // Opens the topic detail for the tapped row, passing its id, name and type; when no type
        // argument exists, the tap does nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            val type = mType()
            if (type != null) {
                TopicDetailActivity.show(
                        requireActivity(),
                        (adapter.data[position] as ReleaseBean).id,
                        (adapter.data[position] as ReleaseBean).name,
                        type
                )
            }
        }
        getListData()
    }

    private fun getListData() {
        if (arguments != null) {
            val type = arguments?.getString("type")
            type?.let {
            }
        }
        // The type chooses both the request and the item type set on each row, so one
        // SelTalkAdapter draws both kinds of row.
        if (mType() == "1") {
            RetrofitRequest.getTalkOfficial(page, limit)
                    .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(activity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                            // If the response or its inner data is null, setResultData is not
                            // called and the list stays as it was.
                            if (response.data?.data != null) {
                                var list = ArrayList<ReleaseBean>()
                                response.data?.data!!.forEach {
                                    it.itemType = SelTalkAdapter.VH_SEL_NORMAL_OFFICIAL
                                    list.add(it)
                                }
                                setResultData(list)
                            }
                        }
                    })
        } else {
            RetrofitRequest.getTalkNormal(page, limit, isTop)
                    .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(activity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                            if (response.data?.data != null) {
                                var list = ArrayList<ReleaseBean>()
                                response.data?.data!!.forEach {
                                    it.itemType = SelTalkAdapter.VH_SEL_NORMAL_NORMAL
                                    list.add(it)
                                }
                                setResultData(list)
                            }
                        }
                    })
        }
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Refresh and load-more share one request path; which page is fetched depends on the page
     * value kept by the base class.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the SelTalkAdapter once and returns the same instance afterwards, so the listeners
     * set in initData stay attached to it.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SelTalkAdapter(ArrayList())
        }
        return mAdapter
    }

}
