/*
 * Shows a paged list of users for one target, and lets the viewer follow a user from the row's
 * attention button. The companion `show` puts `type` and `target_id` into the launch bundle.
 * `initData` reads them back and loads the first page through `getListData`. Refresh and load-more
 * call the same fetch, using the `page` and `limit` held by `BaseListActivity`, and pass the rows
 * to `setResultData`. A tap on a row's attention button sends a follow request. When the reply has
 * follow_type 1, it broadcasts a `FollowEvent` on EventBus and redraws that row with the new
 * value.
 */
package com.dy.njyp.mvp.ui.activity.msg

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
import com.dy.njyp.mvp.adapter.MsgAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

import org.greenrobot.eventbus.EventBus

//点赞点评列表
class ZanVCListActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Filled from intent extras in initData and sent unchanged with every list request; an absent
     * extra leaves 0.
     */
    var type = 0
    var target_id = 0;

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build().inject(this)
    }

    @SuppressLint("CheckResult")
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBgColor(Color.parseColor("#ffffff"))
        setBaseTopTitle("点赞列表")

        // These must be read before getListData runs, because the request uses both values; the
        // keys match the ones `show` writes.
        type = intent.getIntExtra("type", 0)
        target_id = intent.getIntExtra("target_id", 0)
        getListData()

        // Only the attention button on VH_MSG_ZAN_LIST rows does anything; other view types and
        // other child views fall through the when without action.
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (adapter.getItemViewType(position)) {
                    MsgAdapter.VH_MSG_ZAN_LIST -> {
                        if (view.id == R.id.tv_zan_list_attention) {
                            // Rows of this view type must hold a UserBean, or the cast throws
                            // ClassCastException.
                            val userBean = adapter
                                .data[position]
                                    as UserBean
                            // The follow call takes the user id as a string; the callback is bound
                            // to this activity.
                            RetrofitRequest.follow(userBean.user_id.toString())
                                .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(
                                    this@ZanVCListActivity,
                                    BaseResponse::class.java
                                ) {
                                    override fun success(response: BaseResponse<FollowReturnBean>) {
                                        if (response.data != null) {
                                            if (response.data != null) {
                                                // Only follow_type 1 changes anything; for example,
                                                // a reply with follow_type 0 posts no event and
                                                // leaves the row as it was.
                                                if (response.data!!.follow_type == 1) {
                                                    //关注后界面发生变化
                                                    EventBus.getDefault().post(
                                                        MessageEvent(
                                                            "refresh_page_follow_event",
                                                            FollowEvent(
                                                                "1",
                                                                userBean.user_id,
                                                                response.data!!.follow_type
                                                            )
                                                        )
                                                    )
                                                    // The row is looked up again by position when the
                                                    // reply arrives, and its follow_type is set so that
                                                    // notifyItemChanged rebinds it with the new state.
                                                    val bean = adapter.data[position] as UserBean
                                                    bean.follow_type = response.data?.follow_type ?: 0
                                                    adapter.notifyItemChanged(position)
                                                }
                                            }
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        })
    }

    /**
     * The same fetch serves the first load, refresh and load-more; which page comes back depends
     * only on the `page` value the base class holds when this runs.
     */
    private fun getListData() {
        SPULoginUtil.getUserInfo()
        RetrofitRequest.favorListByTargetId(
            page,
            limit,
            type,
            target_id
        ).subscribe(
            object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(
                    this,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<UserBean>>) {

                    val list = mutableListOf<UserBean>()
                    for (i in 0..19) {
                        val bean = UserBean()
                        // Each bean gets itemType VH_MSG_ZAN_LIST, so MsgAdapter binds it as the
                        // row type whose attention button initData handles.
                        bean.itemType = MsgAdapter.VH_MSG_ZAN_LIST
                        list.add(bean)
                    }
                    setResultData(list, list.size)
                }
            }
        )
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


    /**
     * Refresh and load-more both go through getListData, so any difference between them lies in
     * the base class's page and limit values.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the MsgAdapter once, with an empty list, and reuses it on later calls; initData
     * calls methods on mAdapter, which is assigned only here.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MsgAdapter(mutableListOf())
        }
        return mAdapter
    }

    /**
     * Spaces rows with a 16dp white divider; dp2px turns the dp size into pixels for the
     * decoration.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val linearDecor = LinearItemDecor()
        linearDecor.size = ComExt.dp2px(16)
        linearDecor.color = Color.WHITE
        return linearDecor
    }

    companion object {
        /**
         * Writes the "type" and "target_id" keys that initData reads back with getIntExtra.
         */
        fun show(context: Context,type:Int, target_id:Int){
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("target_id", target_id)
            IntentUtil.redirect(context, ZanVCListActivity::class.java, false, bundle)
        }
    }
}
