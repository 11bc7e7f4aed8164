/*
 * Shows a paged list of users: either the accounts a user follows or that user's fans, chosen by
 * dataType. Dagger injects the presenter, and getListData asks it for one page. The presenter
 * answers through onSuccess, which marks each user as a fans row, adds label tags and hands the
 * list to setResultData. Tapping a row's follow button sends a follow request directly, broadcasts
 * the result on EventBus and redraws that row. Tapping anywhere else on a row opens that user's
 * home page.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerFansComponent
import com.dy.njyp.di.module.FansModule
import com.dy.njyp.mvp.adapter.FansAdapter
import com.dy.njyp.mvp.contract.FansContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.FansPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

import org.greenrobot.eventbus.EventBus

/**
 * A dataType of "0" loads the list of users that userId follows; any other value loads userId's
 * fans.
 */
class FansListFragment(var dataType: String = "0", var userId: String = "") : BaseListFragment<FansPresenter>(), FansContract.View {

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Injects mPresenter with FansModule bound to this view; getListData calls through
        // mPresenter.
        DaggerFansComponent.builder()
                .appComponent(appComponent)
                .fansModule(FansModule(this))
                .build()
                .inject(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If the fragment is recreated with the default constructor, it starts with "0" and "".
        // These saved keys let initData restore the real list type and user.
        outState.putString("fans_list_data_type", dataType)
        outState.putString("fans_list_user_id", userId)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Restores the saved values before the first getListData call, so the first request uses
        // the restored list type and user.
        savedInstanceState?.getString("fans_list_data_type")?.let { dataType = it }
        savedInstanceState?.getString("fans_list_user_id")?.let { userId = it }
        LogUtils.debugInfo("mBaseLoadService.currentCallback=${mBaseLoadService.currentCallback}")
        getAdapter().setNoDoubleItemChildClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == FansAdapter.VH_FANS) {
                when (view.id) {
                    R.id.tv_attention -> {
                        val itemData = adapter.data[position] as UserBean
                        // Sends the type that dealFollowType derives from the item's current
                        // follow_type. The event below repeats that same derived value.
                        RetrofitRequest.follow(itemData.user_id, YSExt.dealFollowType(itemData.follow_type.toString()))
                                .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(context, BaseResponse::class.java) {
                                    override fun success(response: BaseResponse<FollowReturnBean>) {
                                        LogUtils.debugInfo("--follow-=$response")
                                        // Tells other screens about the change: the type that was
                                        // sent, the user id and the server's new follow_type,
                                        // which is 0 when the response has no data.
                                        EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent(YSExt.dealFollowType(itemData.follow_type.toString()), itemData.user_id, response.data?.follow_type ?: 0)))
                                        itemData.follow_type = response.data?.follow_type ?: 0
                                        // Finds the row by object identity instead of reusing
                                        // position, because the list may have been refreshed or
                                        // extended before the response came back. If the item is
                                        // gone, no row is redrawn.
                                        val index = adapter.data.indexOfFirst { it === itemData }
                                        if (index >= 0) adapter.notifyItemChanged(index)
                                    }
                                })
                    }
                }
            }
        }

        getAdapter().setNoDoubleItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                FansAdapter.VH_FANS -> {
                    val bean = adapter.data[position] as UserBean
                    UserHomeActivity.show(context, bean.user_id)
                }
                else -> {
                }
            }
        }
        getListData()
    }


    /**
     * Both requests use the page and limit held by the base list class.
     */
    private fun getListData() {
        if (dataType == "0") {
            mPresenter?.getFollowListByUserId(userId, page, limit)
        } else {
            mPresenter?.getFansListByUserId(userId, page, limit)
        }
    }


    override fun onSuccess(apiReturnResultBean: ApiReturnResultBean<UserBean>) {
        LogUtils.debugInfo("onSuccess=")
        val list = arrayListOf<UserBean>()
        apiReturnResultBean.data.forEach {
            // Every returned user becomes a VH_FANS row, which is the only type the click handlers
            // act on.
            it.apply { itemType = FansAdapter.VH_FANS }
            list.add(it)
        }

        // Tags are appended in a fixed order. There is at most one verification tag, since
        // user_type holds one value, followed by school, city and area tags, each added when its
        // flag is "1". For example, a user with user_type 4 and same_city "1" gets two tags.
        list.forEach {
            if (it.user_type == 3) {
                it.recommendTag.add(TagBean().apply {
                    name = "个人认证"
                })
            }
            if (it.user_type == 4) {
                it.recommendTag.add(TagBean().apply {
                    name = "企业认证"
                })
            }
            if (it.user_type == 5) {
                it.recommendTag.add(TagBean().apply {
                    name = "讲师认证"
                })
            }
            if (it.same_school == "1") {
                it.recommendTag.add(TagBean().apply {
                    name = "校友"
                })
            }
            if (it.same_city == "1") {
                it.recommendTag.add(TagBean().apply {
                    name = "同城"
                })
            }
            if (it.same_area == "1") {
                it.recommendTag.add(TagBean().apply {
                    name = "共同领域"
                })
            }
        }
        setResultData(list, apiReturnResultBean.id)
    }

    override fun onChildOnRefresh() {
        // Refresh and load-more run the same request; only the base class's page value differs
        // between them.
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Creates the adapter once and then always returns that same instance, so the listeners
        // set in initData stay on the adapter that receives the data.
        return when (mAdapter) {
            null -> {
                mAdapter = FansAdapter(arrayListOf())
                mAdapter!!
            }
            else -> mAdapter!!
        }
    }


    override fun setData(data: Any?) {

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

}
