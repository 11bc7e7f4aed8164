/*
 * Shows live streams under a horizontal strip of categories and swaps in a list fragment for
 * whichever category is chosen. initData registers for EventBus, builds the strip adapter, loads
 * the first list and then fetches categories; the category callback dereferences mSortAdapter, so
 * the adapter must exist first. Picking a category changes mSortId, and showFragment then fetches
 * page one for that id and replaces the child fragment in fl_content. A pending jump id kept in
 * SPURecordUtil is read after each category load and on "livelist" events, then cleared so it acts
 * only once.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.LiveAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.JumpLiveListEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.LiveSortListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 直播分类
 */
class LiveSortFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    /**
     * 直播分类列表 适配器
     */
    var mSortAdapter: BaseQuickAdapter<LiveSortListBean, BaseViewHolder>? = null

    /**
     * 分类Id
     */
    private var mSortId: String = ""

    /**
     * 是否已执行过首次初始化
     */
    private var mFirstInit = true

    /**
     * 是否显示直播Fragment True显示
     */
    private var mIsLiveFragmentShow = false

    /**
     * 首页直播 列表 Fragment
     */
    private var mHomeLiveListFragment: HomeLiveListFragment? = null

    /**
     * 是否默认选中“企业招聘”分类
     */
    private val isSelectLiveWithRecruitment: Boolean by lazy {
        // With no arguments bundle this falls back to false; newInstance writes the value under
        // the same key.
        arguments?.getBoolean("isSelectLiveWithRecruitment", false) ?: false
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // The Dagger component injects the presenter, and CommonModule receives this fragment as
        // the contract view.
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_live_sort
    }

    override fun setData(data: Any?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against a repeated initData.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        handleSort()
        // The first list is requested before any category is picked, so it uses the initial
        // mSortId.
        showFragment()
        getSortData(true)
    }

    /**
     *  获取直播分类列表
     */
    fun getSortData(isCheckSelectLiveWithRecruitment: Boolean = false) {
        RetrofitRequest.getLiveSort()
            .subscribe(
                object :
                    Callbackbserver<BaseResponse<ApiReturnResultBean<LiveSortListBean>>>(
                        mContext, BaseResponse::class.java
                    ) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<LiveSortListBean>>) {
                        if (response.data != null && response.data?.data != null) {
                            // Reapplies the highlight for the category in mSortId to the fresh
                            // items, so a reload keeps the current choice visible.
                            response.data?.data?.forEach { it.select = it.id == mSortId }
                            mSortAdapter!!.setList(response.data?.data)

                            // Only initData and onNetReload pass true, so refresh never forces the
                            // recruitment category again.
                            if (isCheckSelectLiveWithRecruitment && isSelectLiveWithRecruitment) { //需要时选中“企业招聘”分类
                                selectRecruitment()
                            }

                            // Runs after setList because the lookup searches the adapter's new
                            // data.
                            checkLiveSortTabById(SPURecordUtil.getJumpLiveListId())
                        }
                    }

                    // A request error and a failed response both end in the error layout.
                    override fun error() {
                        showErrorLayout()
                    }

                    override fun fail() {
                        showErrorLayout()
                    }
                })
    }

    /**
     * Repeats the loading steps of initData without rebuilding the adapter or registering again.
     */
    override fun onNetReload(v: View) {
        showFragment()
        getSortData(true)
    }

    override fun hideLoading() {
        PostUtil.postSuccess(mBaseLoadService)
    }

    /**
     * 根据id选中对应分类
     */
    fun checkLiveSortTabById(id: String?) {
        // A null id changes nothing and leaves the stored id in place; any other id is cleared
        // below, matched or not.
        id?.let { id ->
            mSortAdapter?.data?.let { dataList ->
                for ((index, item) in dataList.withIndex()) {
                    if (item.id == id) {
                        val rvSort = requireView().findViewById<RecyclerView>(R.id.rv_sort)
                        // The 250 ms delay lets the strip lay out first, and the view check skips
                        // the work if the fragment's view is gone by then.
                        rvSort?.postDelayed(Runnable {
                            if (view == null) return@Runnable
                            // All flags are cleared first because itemViewClick toggles: if the
                            // target were already selected, it would be deselected instead of
                            // chosen.
                            mSortAdapter?.data?.forEach {
                                it.select = false
                            }

                            itemViewClick(index)
                            requireView().findViewById<RecyclerView>(R.id.rv_sort)
                                ?.scrollToPosition(index)
                        }, 250)
                    }
                }
            }

            // Clearing the stored id stops later category loads from jumping to the same tab
            // again.
            SPURecordUtil.setJumpLiveListId("")
        }
    }

    /**
     * 事件
     * 跳转到直播列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpEvent(event: MessageEvent<JumpLiveListEvent>) {
        // Only the "livelist" type is handled, and the stored id is read when the 450 ms delay
        // ends, not when the event arrives.
        when (event.type) {
            "livelist" -> {
                requireView().findViewById<RecyclerView>(R.id.rv_sort)
                    ?.postDelayed(Runnable {
                        checkLiveSortTabById(SPURecordUtil.getJumpLiveListId())
                    }, 450)
            }
        }
    }

    /**
     * 分类处理
     */
    private fun handleSort() {
        requireView().findViewById<RecyclerView>(R.id.rv_sort).run {
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

            layoutManager = linearLayoutManager
            mSortAdapter = object : BaseQuickAdapter<LiveSortListBean, BaseViewHolder>(
                R.layout.item_live_sort_list
            ) {
                override fun convert(holder: BaseViewHolder, item: LiveSortListBean) {
                    // The TextView's selected state mirrors item.select, so notifyDataSetChanged
                    // redraws the highlight.
                    holder.getView<TextView>(com.hq.hardvoice.R.id.tv_name).run {
                        text = item.name
                        isSelected = item.select
                    }
                }
            }
            adapter = mSortAdapter

            mSortAdapter!!.setNoDoubleItemClickListener { baseQuickAdapter, view, position ->
                itemViewClick(position)
            }
        }
    }

    /**
     * item点击事件
     */
    fun itemViewClick(position: Int) {
        // Tapping the selected item clears the choice, and tapping any other item selects it
        // alone. With A, B, C and B selected, tapping B sets all three false and mSortId to "";
        // tapping C sets only C true and mSortId to C.id. Either way showFragment runs exactly
        // once. If the position is out of range, every item is deselected and no list is loaded.
        val dataSize = mSortAdapter!!.data.size
        for (index in 0 until dataSize) {
            if (index == position) {
                if (mSortAdapter!!.data[index].select) {
                    mSortAdapter!!.data[index].select = false
                    mSortId = ""
                    showFragment()
                } else {
                    mSortAdapter!!.data[index].select = true
                    mSortId = mSortAdapter!!.data[index].id
                    showFragment()
                }
            } else {
                mSortAdapter!!.data[index].select = false
            }
        }
        // Flags are changed on the data directly, so the whole strip is redrawn to show them.
        mSortAdapter!!.notifyDataSetChanged()
    }

    /**
     * 显示列表
     */
    private fun showFragment() {
        // Requests page 1 with 20 items for the current mSortId. Each response that still matches
        // mSortId builds a new HomeLiveListFragment that replaces the last one.
        val sortId = mSortId
        RetrofitRequest.getLiveList(1, 20, 0, mSortId)
            .subscribe(
                object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(
                    activity, BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                        // Drops a reply that arrives after the category changed. If a request for
                        // id "3" returns after the user picks "5", the reply is ignored and the
                        // "5" list is not overwritten.
                        if (sortId != mSortId) return
                        var list = ArrayList<LiveBean>()
                        if (response.data?.data != null) {
                            response.data?.data!!.forEach {
                                // Each item is tagged with the home view type that LiveAdapter
                                // uses to choose its layout.
                                it.itemType = LiveAdapter.VH_LIVE_HOME
                                list.add(it)
                            }
                        }
                        // When the response has no data, the new fragment gets an empty list.
                        mHomeLiveListFragment = HomeLiveListFragment.newInstance(list, mSortId)

                        // The first load swaps in the list fragment without animation and allows
                        // state loss. It then marks the load service successful after 300 ms.
                        // Later category switches slide in and also allow state loss.
                        if (mFirstInit) {
                            mFirstInit = false
                            // Committing with state loss avoids an exception when the reply lands
                            // after the host has saved its state; the replaced fragment is simply
                            // lost.
                            childFragmentManager.beginTransaction()
                                .replace(
                                    com.hq.hardvoice.R.id.fl_content,
                                    mHomeLiveListFragment!!
                                )
                                .commitAllowingStateLoss()
                            PostUtil.postSuccessDelayed(mBaseLoadService, 300)
                        } else {
                            childFragmentManager.beginTransaction()
                                .setCustomAnimations(
                                    R.anim.fragment_slide_right_in,
                                    R.anim.fragment_slide_left_out
                                )
                                .replace(
                                    com.hq.hardvoice.R.id.fl_content,
                                    mHomeLiveListFragment!!
                                )
                                .commitAllowingStateLoss()
                        }

                    }
                })
    }

    override fun showMessage(message: String) {
        // message has a non-null type, so let always runs.
        message?.let { ArmsUtils.snackbarText(it) }
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun onCommon() {

    }

    /**
     * 刷新
     */
    fun refresh() {
        // Reloads categories without forcing recruitment and refreshes the current list fragment
        // in place instead of replacing it.
        getSortData(false)
        mHomeLiveListFragment?.refresh()
    }

    /**
     * 选中“企业招聘”分类
     */
    fun selectRecruitment() {
        // Matches the category by its display name. A match that is already selected is skipped,
        // so this call never toggles it off through itemViewClick.
        val data = mSortAdapter!!.data
        val size = data.size
        for (index in 0 until size) { //找到“企业招聘”对应分类
            if (data[index].name == "企业招聘") {
                val rvSort = requireView().findViewById<RecyclerView>(R.id.rv_sort)
                if (!data[index].select) {
                    rvSort.scrollToPosition(index)
                    itemViewClick(index)
                    break
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    fun updateLiveFragmentVisible(visible: Boolean) {
        // The flag is stored here and forwarded only to the list fragment that currently exists.
        mIsLiveFragmentShow = visible
        mHomeLiveListFragment?.updateLiveFragmentVisible(mIsLiveFragmentShow)
    }

    override fun needStatus(): Boolean? {
        return true
    }

    companion object {
        /**
         * The flag is placed in the arguments and read lazily through isSelectLiveWithRecruitment,
         * so it survives the fragment being recreated.
         */
        fun newInstance(isSelectLiveWithRecruitment: Boolean = false): LiveSortFragment {
            val args = Bundle()
            args.putBoolean("isSelectLiveWithRecruitment", isSelectLiveWithRecruitment)
            val fragment = LiveSortFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
