/*
 * Shows a paged list of posts for an optional forum (fid), type and category, loaded lazily when
 * the fragment first becomes visible. lazyInitData registers with EventBus and starts the base
 * refresh, whose callbacks onChildOnRefresh and onChildOnLoadMore both call
 * getSearchVideoListData. Each response is tagged with an adapter item type and passed to
 * setResultData. Both the success and the failure path post a "refresh_current_page_data_finish"
 * event, and an incoming "refresh_current_page_data" event reloads the list. mIsDestroy, set in
 * onDestroyView, stops late responses from being applied after the view is gone.
 */
package com.dy.njyp.mvp.ui.fragment.post

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.PostAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseLazyListFragment
import com.dy.njyp.util.fixScrollHeight
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostListFragment(
    var fid: String = "",
    var type: String = "",
    var cateId: String = ""
) :
    BaseLazyListFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Set to true in onDestroyView and back to false in lazyInitData, so a recreated view loads
     * normally again.
     */
    private var mIsDestroy = false
    /**
     * Checked together with isVisibleToUser in refreshData. Nothing in this file sets it, so it
     * stays true unless another class changes it.
     */
    var mParentIsVisibleToUser = true

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent//如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, and this method can run again for a new view.
     */
    override fun lazyInitData() {
        mIsDestroy = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        baseRefresh()
        addListener()
        mBaseLoadService?.loadLayout?.setBackgroundColor(resources.getColor(R.color.white))
    }

    private fun addListener() {
        // The cast assumes every adapter item is a PostBean. That holds here because only PostBean
        // lists are passed to setResultData.
        getAdapter().setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            WebViewActivity.show(
                activity, "帖子详情", (adapter.data[position] as PostBean).m_url, false, true
            )
        })

        // Child clicks are routed by view id. Only tv_tag is handled, opening the post's forum
        // with its fid and is_forum; taps on any other child view are ignored.
        setNoDoubleItemChildClickListener(getAdapter() as BaseListenerImp) { adapter, view, position ->

            when (view.id) {
                com.hq.hardvoice.R.id.tv_tag -> {
                    PostDetailActivity.show(
                        mContext,
                        (adapter.data[position] as PostBean).fid,
                        (adapter.data[position] as PostBean).is_forum
                    )
                }
            }

        }

    }

    override fun needStatus(): Boolean {
        // Returns false for the hot list, where fid is "", and true once a forum id is set.
        return fid.isNotEmpty()
    }

    private fun getSearchVideoListData() {
        // The same request serves both refresh and load-more. page and limit are base-class state
        // read at call time.
        RetrofitRequest.getPostList(
            fid,
            type,
            cateId,
            limit,
            page,
        ).subscribe(object :
            Callbackbserver<BaseResponse<ApiReturnResultBean<PostBean>>>(
                activity,
                BaseResponse::class.java
            ) {
            override fun success(response: BaseResponse<ApiReturnResultBean<PostBean>>) {
                // Posted before the destroy check, so listeners waiting for the refresh to finish
                // are notified even after the view is gone.
                EventBus.getDefault().post(
                    MessageEvent(
                        "refresh_current_page_data_finish",
                        RefreshEvent()
                    )
                )
                if (mIsDestroy) {
                    return
                }
                // A null data wrapper or a null list skips both setResultData and fixScrollHeight.
                response.data?.data?.let {
                    val newList: MutableList<PostBean> = ArrayList()
                    for (e in response.data?.data!!) {
                        e.let { item ->
                            // item type depends on whether a forum is selected and on the category
                            if (fid.isEmpty()) {
                                item.itemType = PostAdapter.VH_POST_HOT
                            } else {
                                // For example, fid "12" with cateId "0" gives VH_POST_CATE_ALL,
                                // while cateId "3" gives VH_POST_CATE. An empty fid gives
                                // VH_POST_HOT whatever cateId holds.
                                if (cateId == "0") {
                                    item.itemType = PostAdapter.VH_POST_CATE_ALL
                                } else {
                                    item.itemType = PostAdapter.VH_POST_CATE
                                }
                            }
                            // Each item's own cateId is reset to 0 after its type is chosen,
                            // overwriting whatever the server returned.
                            item.cateId = 0
                            newList.add(item)
                        }
                    }
                    setResultData(newList)

                    // Receives the page just loaded and the page size limit.
                    fixScrollHeight(
                        mSwipeRefreshLayout,
                        getAdapter(),
                        newList,
                        limit
                    )
                }

            }

            override fun fail() {
                EventBus.getDefault().post(
                    MessageEvent(
                        "refresh_current_page_data_finish",
                        RefreshEvent()
                    )
                )
            }
        })
    }

    override fun onDestroyView() {
        // Set before super so that any response arriving during or after teardown sees it.
        mIsDestroy = true
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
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

    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragment_post_list
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created on the first call and reused afterwards, so every listener and result attaches
        // to the same instance.
        if (this.mAdapter == null) {
            mAdapter = PostAdapter(
                ArrayList()
            )
        }
        return mAdapter
    }

    /**
     * Delivered on the main thread, since it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent?>) {
        if ("refresh_current_page_data" == event.type) {
            // Only a fragment visible to the user, under a visible parent, reloads. When the
            // parent is a PostFragment, its forum list is reloaded too.
            if (mParentIsVisibleToUser && this.isVisibleToUser) {
                refresh()
                (parentFragment as? PostFragment)?.getForumList()
            }
        }
    }

    fun refresh() {
        baseRefresh()
    }

}
