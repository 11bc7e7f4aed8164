/*
 * Shows the user's saved items as four grid sections (videos, courses, topics and collections),
 * all filled from one collection-home request. initData first wires each RecyclerView to its own
 * CollectAdapter and click handler, then calls refresh(). The success callback passes the response
 * to handleUI, which refills the lists, tags each item's view type, shows or hides each section
 * and switches the load service to an empty or success state. The flags isInit, mIsDestroyView,
 * mIsLoadingSuccess and isVisibleToUser decide whether a response may touch the views and whether
 * the parent MineFragment is asked to recompute its height.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CollectAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.MyCollectBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionTopicAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionVideoAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CourseCollectAllActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.ErrorCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback
import kotlinx.android.synthetic.main.fragment_my_collection.*

import java.net.ConnectException

class MyCollectionFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Set true in onDestroyView and reset in initData; the success callback checks it so a
     * response that arrives after the view is gone does not touch the synthetic view references.
     */
    private var mIsDestroyView: Boolean = false
    /**
     * Becomes true after the first successful response and is never reset; setScroll needs it
     * before it will resize the parent.
     */
    private var mIsLoadingSuccess: Boolean = false
    /**
     * Nothing in this class assigns it, so onResume reloads data only after it has been set true
     * on this instance.
     */
    var parentIsVisibleToUser = false
    /**
     * Mirrors the flag passed to setUserVisibleHint and is read by setScroll.
     */
    var isVisibleToUser : Boolean = false
    /**
     * Delegates to needStatusValue, which returns true unconditionally.
     */
    override fun needStatus(): Boolean? {
        return needStatusValue()
    }

    /**
     * The qualified super call chooses the CommonContract.View implementation of onCommon rather
     * than the base fragment's.
     */
    override fun onCommon() {
        super<CommonContract.View>.onCommon()
    }

    /**
     * Builds the Dagger graph from the app component and a CommonModule bound to this view, then
     * injects this fragment's dependencies.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * Backing lists for the four sections; handleUI clears and refills each on every successful
     * response before handing it to its adapter.
     */
    private val mVideoData = ArrayList<VideoBean>()
    private val mTopicData = ArrayList<ReleaseBean>()
    private val mCollectionData = ArrayList<CollectListBean>()
    private val mCourseData = ArrayList<CourseBean>()


    /**
     * One adapter per section, each starting empty; every section's click handler casts items to
     * the bean type that handleUI put into that adapter.
     */
    private val mVideoAdapter: CollectAdapter = CollectAdapter(ArrayList())
    private val mCourseAdapter: CollectAdapter = CollectAdapter(ArrayList())
    private val mTopicAdapter: CollectAdapter = CollectAdapter(ArrayList())
    private val mCollectionAdapter: CollectAdapter = CollectAdapter(ArrayList())
    /**
     * The getter builds a new EmptyCollectCallback on each access; handleUI only uses its class to
     * pick the load-service state.
     */
    val emptCallback: Callback
        get() = EmptyCollectCallback()

    /**
     * Stores the host as the tab-title listener only if it implements ChangeTabTitleTxtListener;
     * otherwise the field stays null and only a debug message is logged.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }

    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_my_collection
    }

    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null
    /**
     * 是否进行过初始化操作
     */
    private var isInit: Boolean = false

    /**
     * The lists and adapters are attached before refresh() so the response always finds its
     * adapters in place; clearing mIsDestroyView lets a recreated view accept responses again.
     */
    override fun initData(savedInstanceState: Bundle?) {
        isInit = true
        mIsDestroyView = false
        setVideoList()
        setTopicList()
        setCollectionList()
        setCourseList()
        refresh()
        // Each "more" button opens the full list for its own section, but all four record the same
        // entrance label.
        tv_more_video.setNoDoubleClickListener {
            SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏-查看全部-视频列表")
            CollectionVideoAllActivity.show(mContext)
        }
        tv_more_topic.setNoDoubleClickListener {
            SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏-查看全部-视频列表")
            CollectionTopicAllActivity.show(mContext)
        }
        tv_more_collection.setNoDoubleClickListener {
            SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏-查看全部-视频列表")
            CollectionAllActivity.show(mContext)
        }
        tv_more_study.setNoDoubleClickListener {
            SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏-查看全部-视频列表")
            CourseCollectAllActivity.show(mContext)
        }
    }

    /**
     * Public entry point for reloading; it is also called from onResume and on first setup.
     */
    fun refresh() {
        if (isInit) {
            geCollectData()
        }
    }

    /**
     * Issues the single collection-home request. Only a ConnectException switches the page to the
     * error state; any other error leaves the current load state and content as they were.
     */
    private fun geCollectData() {
        //请求收藏主页数据
        RetrofitRequest.getCollectionHome()
                .subscribe(object : Callbackbserver<BaseResponse<MyCollectBean>>(getContext(), BaseResponse::class.java) {
                    override fun success(response: BaseResponse<MyCollectBean>) {

                        if (mIsDestroyView) {
                            return
                        }
                        // A null data payload skips handleUI, so the sections keep their old
                        // content, but mIsLoadingSuccess is still set and setScroll still runs.
                        val data = response.data
                        if (data != null) {
                            handleUI(data)
                        }
                        mIsLoadingSuccess = true
                        setScroll()



                    }

                    override fun onError(e: Throwable) {
                        if (e is ConnectException) {
                            PostUtil.postCallbackDelayed(mBaseLoadService, ErrorCallback::class.java)
                        }
                    }
                })
    }

    /**
     * Handles each section the same way: clear, refill, then show and tag the items if any exist,
     * or hide the container if none do. For example, a response with two videos and no talk
     * entries leaves ll_video visible and ll_topic gone, and posts the success state.
     */
    private fun handleUI(data: MyCollectBean) {
        mVideoData.clear()
        mVideoData.addAll(data.video)
        if (mVideoData.size > 0) {
            ll_video.visibility = View.VISIBLE
            for (datum in mVideoData) {
                datum.itemType = CollectAdapter.VH_VIDEO_COLLECT_VIDEO
            }

            // copyData has to run before setList so each video shows the fields copied up from its
            // nested detail.
            copyData(mVideoData)
            mVideoAdapter.setList(mVideoData)
        } else {
            ll_video.visibility = View.GONE
        }

        mCourseData.clear()
        mCourseData.addAll(data.course)
        if (mCourseData.size > 0) {
            ll_study.visibility = View.VISIBLE
            for (datum in mCourseData) {
                // This must match the VH_COLLECT_COURSE check in the course click listener.
                datum.itemType = CollectAdapter.VH_COLLECT_COURSE
            }

            mCourseAdapter.setList(mCourseData)
        } else {
            ll_study.visibility = View.GONE
        }

        mTopicData.clear()
        mTopicData.addAll(data.talk)
        if (mTopicData.size > 0) {
            ll_topic.visibility = View.VISIBLE
            // Topic items are tagged here, but the topic click handler opens any position without
            // checking this type.
            for (datum in mTopicData) {
                datum.itemType = CollectAdapter.VH_VIDEO_COLLECT_TOPICS
            }


            mTopicAdapter.setList(mTopicData)
        } else {
            ll_topic.visibility = View.GONE
        }

        mCollectionData.clear()
        mCollectionData.addAll(data.collect)
        if (mCollectionData.size > 0) {
            ll_collections.visibility = View.VISIBLE
            for (datum in mCollectionData) {
                // This must match the VH_VIDEO_COLLECT_COLLECTIONS check in the collection click listener.
                datum.itemType = CollectAdapter.VH_VIDEO_COLLECT_COLLECTIONS
            }
            mCollectionAdapter.setList(mCollectionData)
        } else {
            ll_collections.visibility = View.GONE
        }
        // handLines has an empty body, so this call changes nothing.
        handLines(data)
        // The empty callback is used only when all four lists are empty; if even one section has
        // items, the success state is posted with a delay of 300.
        if (mVideoData.isEmpty() && mTopicData.isEmpty() && mCollectionData.isEmpty() && mCourseData.isEmpty()) {
            PostUtil.postCallbackDelayed(mBaseLoadService, emptCallback.javaClass)
        } else {
            PostUtil.postSuccessDelayed(mBaseLoadService, 300)
        }
    }

    /**
     * Flattens each VideoBean's nested detail into its own top-level fields, in place. Every item
     * must have a non-null detail, or the first !! throws a NullPointerException partway through
     * the list. is_city and isNeedBottomCom are forced to false whatever detail holds.
     */
    fun copyData(lists: List<VideoBean>) {
        for (video in lists) {
            video.id = video.detail!!.id
            video.user_id = video.detail!!.user_id
            video.review = video.detail!!.review
            video.name = video.detail!!.name
            video.nick_name = video.detail!!.nick_name
            video.play_url = video.detail!!.play_url
            video.audio_name = video.detail!!.audio_name
            video.intro = video.detail!!.intro
            video.times = video.detail!!.times
            video.is_event = video.detail!!.is_event
            video.add_time = video.detail!!.add_time
            video.video_id = video.detail!!.video_id
            video.sharetimes = video.detail!!.sharetimes
            video.favortimes = video.detail!!.favortimes
            video.comments = video.detail!!.comments
            video.fileid = video.detail!!.fileid
            video.tencent_play_sign = video.detail!!.tencent_play_sign
            video.tencent_play_url = video.detail!!.tencent_play_url
            video.muti_user = video.detail!!.muti_user
            video.muti_talk = video.detail!!.muti_talk
            video.is_favort = video.detail!!.is_favort
            video.user_info = video.detail!!.user_info
            video.relation_info = video.detail!!.relation_info
            video.v_token = video.detail!!.v_token
            video.audio_id = video.detail!!.audio_id
            video.share_url = video.detail!!.share_url
            video.searchKey = video.detail!!.searchKey
            video.isLikeIcon = video.detail!!.isLikeIcon
            video.release_status = video.detail!!.release_status
            video.address = video.detail!!.address
            video.event_name = video.detail!!.event_name
            video.event_url = video.detail!!.event_url
            video.is_original = video.detail!!.is_original
            video.collect_id = video.detail!!.collect_id
            video.collect_name = video.detail!!.collect_name
            video.live_id = video.detail!!.live_id
            video.publish_time_format = video.detail!!.publish_time_format
            video.is_collect = video.detail!!.is_collect
            video.collect_num = video.detail!!.collect_num
            video.is_city = false
            video.isNeedBottomCom = false
            video.pic_url = video.detail!!.pic_url
            video.views = video.detail!!.views
            video.extras = video.detail!!.extras
            video.advert_logo = video.detail!!.advert_logo
        }
    }

    private fun setVideoList() {
        // Three-column grid; the decoration is added only when none is present, so running setup
        // again on the same RecyclerView does not stack margins.
        rv_video.layoutManager = GridLayoutManager(mContext, 3)
        if (rv_video.itemDecorationCount == 0) {
            rv_video.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(2) })
        }
        rv_video.adapter = mVideoAdapter
        // Only items of type VH_VIDEO_COLLECT_VIDEO open the player. It receives a one-item list
        // holding just the tapped video, along with a string key naming this collect source.
        mVideoAdapter.setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == CollectAdapter.VH_VIDEO_COLLECT_VIDEO) {
                SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏")
                SensorDataManager.playVideo("用户主页-收藏")
                val videoBean = adapter.data[position] as VideoBean
                VideoPlayActivity.show(
                    requireActivity(), videoBean.id, 0, false,
                    mutableListOf<VideoBean>().apply { add(videoBean) },
                    0, false, false, 0, false,
                    "request_video_load_more_data_mine_collect_video"
                )
            }
        }

    }

    private fun setCourseList() {
        rv_study.layoutManager = GridLayoutManager(mContext, 3)
        if (rv_study.itemDecorationCount == 0) {
            rv_study.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(2) })
        }
        rv_study.adapter = mCourseAdapter
        // Opens the course screen with the course's last_class_id and course_id, and only for
        // items tagged VH_COLLECT_COURSE in handleUI.
        mCourseAdapter.setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == CollectAdapter.VH_COLLECT_COURSE) {
                SensorDataManager.playVideo("用户主页-收藏")
                SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏")
                val data = adapter.data[position] as CourseBean
                data.apply {
                    CourseCollectionActivity.show(
                        mContext,
                        last_class_id,
                        course_id
                    )
                }

            }
        }
    }

    private fun setTopicList() {
        rv_topic.layoutManager = GridLayoutManager(mContext, 3)
        if (rv_topic.itemDecorationCount == 0) {
            rv_topic.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(2) })
        }
        rv_topic.adapter = mTopicAdapter
        // Unlike the other sections, this uses the plain item click listener and has no view-type
        // check. It opens the topic detail with the bean's id, name and type as a string.
        mTopicAdapter.setOnItemClickListener { adapter, view, position ->
            SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏")

            SensorDataManager.playVideo("用户主页-收藏")
            val releaseBean = adapter.data[position] as ReleaseBean
            TopicDetailActivity.show(requireActivity(), releaseBean.id, releaseBean.name, releaseBean.type.toString())
        }
    }

    private fun setCollectionList() {
        rv_collection.layoutManager = GridLayoutManager(mContext, 3)
        if (rv_collection.itemDecorationCount == 0) {
            rv_collection.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(2) })
        }
        rv_collection.adapter = mCollectionAdapter

        // Opens the collection detail for the tapped item's collection_id, passing true as the
        // third argument.
        mCollectionAdapter.setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == CollectAdapter.VH_VIDEO_COLLECT_COLLECTIONS) {
                SensorDataManager.setEntrance("se_playvideo", "用户主页-收藏")
                SensorDataManager.playVideo("用户主页-收藏")
                val data = adapter.data[position] as CollectListBean
                CollectionDetailActivity.show(mContext, data.collection_id, true)
            }
        }
    }

    private fun handLines(data: MyCollectBean) {
    }


    /**
     * 设置滑动
     */
    fun setScroll() {
        // Resizes the parent only when it is a MineFragment, this fragment is visible and a
        // response has succeeded. It is called after a load, on configuration change and on
        // visibility change, so whichever of these happens last triggers the resize.
        val mineFragment = this@MyCollectionFragment.parentFragment
        if (mineFragment is MineFragment) {
            if (isVisibleToUser && mIsLoadingSuccess) {
                mineFragment.handleHeight()
            }
        }
    }

    /**
     * Re-runs setScroll so the parent's height is recomputed after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    /**
     * The flag is stored before setScroll runs, because setScroll reads it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }


    /**
     * Reloads on every resume, but only while parentIsVisibleToUser is true.
     */
    override fun onResume() {
        super.onResume()
        if (parentIsVisibleToUser) {
            refresh()
        }
    }

    /**
     * The flag is raised before the base class tears down the view, so a response that arrives
     * later returns early.
     */
    override fun onDestroyView() {
        mIsDestroyView = true
        super.onDestroyView()
    }


    /**
     * setData, showLoading, hideLoading and killMyself are empty; this fragment manages its
     * loading states through the load service instead.
     */
    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Shows presenter messages as a snackbar.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * Starts the activity through ArmsUtils.
     */
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    /**
     * Always returns true; needStatus returns this value.
     */
    protected fun needStatusValue(): Boolean {
        return true
    }


}
