/*
 * Plays the videos of one collection and lists them in a bottom popup, where the user can pick,
 * page through and favorite the collection. Launch extras seed the selected video. initData
 * requests a first page anchored on that video, and its callback marks the selection, can step to
 * the next video, and builds the popup. The popup's list setup creates the adapter, the scroll
 * listener and the player fragment. Later pages move outward through the first_id/last_id cursors
 * in "up" and "down" requests, started by list scrolling, popup load-more or EventBus events from
 * the fragment. Those requests share mLimit, the can*Load flags, clickPosition and video_id.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.CollectionListAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.ProgressEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc
import com.dy.njyp.mvp.ui.fragment.home.VideoCommonFragment
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.pop.VideoCollectionPopup
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.model.RefreshEvent
import kotlinx.android.synthetic.main.activity_video_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoCollectionActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {

        /**
         * Packs the launch arguments into extras under the keys that the lazy fields and initData
         * read back, then starts this activity. isNext asks for the video after video_id to be
         * selected once the first page arrives.
         */
        fun show(
            context: Context?,
            video_id: Int,
            collect_id: Int,
            collect_name: String,
            progress: Int = 0,
            page: Int = 0,
            entrance: String = "",
            isNext: Boolean = false
        ) {
            val bundle = Bundle()
            bundle.putInt("video_id", video_id)
            bundle.putInt("collect_id", collect_id)
            bundle.putString("collect_name", collect_name)
            bundle.putInt("progress", progress)
            bundle.putInt("page", page)
            bundle.putString("entrance", entrance)
            bundle.putBoolean("isNext", isNext)//是否需要选中下一个视频
            IntentUtil.redirect(context, VideoCollectionActivity::class.java, false, bundle)
        }
    }

    /**
     * Keeps the video id given at launch, which never changes. video_id, in contrast, follows the
     * user's selection. getInt yields 0 for a missing key, and the result is null only when there
     * are no extras at all.
     */
    private val in_video_id: Int? by lazy {
        intent.extras?.getInt("video_id")
    }

    private val collect_id: Int? by lazy {
        intent.extras?.getInt("collect_id")
    }

    private val collect_name: String? by lazy {
        intent.extras?.getString("collect_name")
    }

    /**
     * showFragment unwraps this with !!, so the activity must be started with extras.
     */
    private val progress: Int? by lazy {
        intent.extras?.getInt("progress")
    }

    private val isNext: Boolean by lazy {
        intent.extras?.getBoolean("isNext") ?: false
    }

    var mVideoCollectionPopup: VideoCollectionPopup? = null
    var mCollectionListAdapter: CollectionListAdapter? = null
    var mRecyclerView: RecyclerView? = null
    var mSmartRefreshLayout: SmartRefreshLayout? = null

    /**
     * Server-supplied cursors for paging: first_id is sent with "up" requests and last_id with
     * "down" requests.
     */
    var first_id = ""
    var last_id = ""
    /**
     * Index of the selected video in the list that fixPosition last scanned; it stays unchanged
     * when no item matches video_id.
     */
    var clickPosition = 0
    var video_id = 0
    private var page = 1
    /**
     * Page size of the request in flight: 50 for "up", 11 otherwise. A response shorter than this
     * means that direction has no more items.
     */
    var mLimit = 11
    /**
     * Once cleared, every later request in that direction returns at the guard in
     * getVideoListData.
     */
    var canUpLoad = true
    var canDownLoad = true
    /**
     * Lets only the first paged response scroll the popup list to the selected video.
     */
    var mIsFirstUpLoad = true
    var mIsNeedUpLoad = true

    /**
     * Set by the third case of smoothMoveToPosition; the scroll-state listener clears
     * mShouldScroll and scrolls again.
     */
    private var mShouldScroll = false
    private var mToPosition = 0
    /**
     * Makes the first scroll event of the popup list start one "up" request, even when the list is
     * not at its top.
     */
    var mIsFirstScroll = true

    var mHomeRecommendFragment: VideoCommonFragment<*>? = null

    /**
     * Whether the collection is favorited. It is read from is_collect == "1" and flipped locally
     * after each successful collect call.
     */
    var mIsCollect = false
    private var textView: TextView? = null
    /**
     * Accumulates every "up" page, with older pages in front. The whole list is handed to the
     * fragment only when no more "up" pages remain.
     */
    var mHeadList = ArrayList<VideoBean>()

    override fun getContentView(): Int {
        return R.layout.activity_video_collection
    }

    override fun needCreateTask(): Boolean {
        return true
    }

    protected override fun needStatus(): Boolean {
        return false
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * EventBus is registered before any request, so fragment events arriving during loading reach
     * dealEvent.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Keeps the screen awake while videos play.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        hideTitleBar()
        StatusBarUtil.setImmersiveWhite(this, rl_top, 1.0f, R.color.c_191824)
        // Both reads use !!, so a launch without extras throws here.
        page = intent.extras!!.getInt("page")
        video_id = intent.extras!!.getInt("video_id")
        tv_text.text = collect_name

        observe()
        setListener()
        // This first, non-paged request is anchored on the launch video, so the server returns a
        // page around it and both cursors get set.
        getVideoListData(false, video_id.toString())
        SensorDataManager.playVideo()
    }

    private fun setListener() {
        iv_back.setOnClickListener {
            onBackPressed()
        }

        iv_search.setOnClickListener {
            HomeSearchActivity.show(this)
        }

        // Opens the collection popup and brings the selected row into view.
        messege_content.setOnClickListener {
            showPop()
            scrollToPosition()
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun onCommon() {
        super.onCommon()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases every video player and the share API, then unregisters from EventBus so no further
     * event reaches this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Stretches rl_top to the screen height minus the status bar: for example, 2340 − 80 = 2260
     * px.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = rl_top.layoutParams as LinearLayout.LayoutParams
        val screenHeight = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this)
        //设置父控件高度全屏
        layoutParams.height = screenHeight
        rl_top.layoutParams = layoutParams
    }


    private fun observe() {

    }

    /**
     * postData false means the first load, which replaces the list and opens the popup. postData
     * true means a paged load that is added to both the popup list and the fragment. video_id
     * anchors the first load; video_cid is the cursor for "up"/"down" requests. The request size
     * comes from mLimit, not from the limit parameter.
     */
    private fun getVideoListData(
        postData: Boolean = false,
        video_id: String = "",
        video_cid: String = "",
        operate: String = "",
        limit: String = mLimit.toString() + ""
    ) {
        if ((operate == "up" && !canUpLoad) || (operate == "down" && !canDownLoad)) {
            return
        }

        //向上加载取50条，其它取11条
        mLimit = if (operate == "up") 50 else 11
        // mLimit is shared, and another request can change it before this callback runs. The value
        // is kept here and restored below, so the short-page check compares against this request's
        // own size.
        val pageLimit = mLimit

        RetrofitRequest.getVideoCollections(
            collect_id.toString() + "",
            video_id,
            video_cid,
            operate,
            mLimit.toString() + ""
        ).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(this@VideoCollectionActivity, BaseResponse::class.java) {
            override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                // Drops responses that arrive after the activity has started finishing.
                if (isFinishing) return
                // An "up" response whose cursor is no longer first_id repeats a page already added,
                // so it is dropped.
                if (operate == "up" && video_cid != first_id) return
                mLimit = pageLimit

                // Tags each item with the collection-list view type used by CollectionListAdapter.
                val listPlatForm: MutableList<VideoBean> = ArrayList()
                if (response.data?.data != null) {
                    for (videoBean in response.data!!.data!!) {
                        videoBean.itemType = CollectionListAdapter.VH_VIDEO_COLLECTION_LIST
                        listPlatForm.add(videoBean)
                    }

                    //设置第一条和最后一条的id，用于上拉和下拉
                    if (video_id.isEmpty()) {
                        // Paged requests carry no anchor video and move only the cursor of their
                        // own direction; the anchored first load below sets both.
                        if (operate == "up") {
                            first_id = response.data!!.first_id!!
                        } else if (operate == "down") {
                            last_id = response.data!!.last_id!!
                        }
                    } else {
                        first_id = response.data!!.first_id!!
                        last_id = response.data!!.last_id!!
                    }
                }

                // Example: an "up" request for 50 items that gets 30 back clears canUpLoad. A
                // request with an empty operate is handled in the else branch below.
                if (listPlatForm.size < mLimit) {
                    if (operate == "up") {
                        canUpLoad = false
                    } else if (operate == "down") {
                        canDownLoad = false
                    }
                }

                // setList updates the popup list first. fixPosition then finds the selected
                // video's new index, because prepended rows shift it.
                if (postData) {
                    setList(listPlatForm, postData, operate)
                    fixPosition()
                    if (operate == "up") {
                        // Prepends each "up" page, so mHeadList keeps the collection's order from
                        // the top.
                        mHeadList.addAll(0, listPlatForm)

                        if (!canUpLoad) {
                            mHomeRecommendFragment!!.setVideoDataHead(mHeadList)
                            scrollToPosition()
                        }
                    } else if (operate == "down") {
                        mHomeRecommendFragment!!.setVideoData(listPlatForm)
                    }

                    if (mIsFirstUpLoad) {
                        mIsFirstUpLoad = false
                        scrollToPosition()
                    }

                    // Runs after every paged response, "down" responses included. The chain of
                    // "up" requests ends when the guard sees canUpLoad false or when the cursor
                    // check drops a stale reply.
                    getVideoListData(true, "", first_id, "up")
                } else {
                    // On the first load, fewer than 11 items means the whole collection fits in
                    // one page, so both directions are closed.
                    if (listPlatForm.size < mLimit) {
                        canUpLoad = false
                        canDownLoad = false
                        mIsNeedUpLoad = false
                    }
                    mIsCollect = response.data!!.is_collect == "1"
                    DataSave.setDataList(listPlatForm)
                    // Passes the list explicitly, because the default argument reads the adapter,
                    // which exists only after the popup has built its list.
                    fixPosition(listPlatForm)

                    // Example: the selection at index 3 of an 11-item page moves to index 4, and
                    // video_id takes that item's id. The last item is never advanced. handleSelect
                    // refreshes the highlight when the popup list is built.
                    if (isNext) {
                        //要下一个
                        if (clickPosition < listPlatForm.size - 1) {
                            clickPosition += 1
                            this@VideoCollectionActivity.video_id = listPlatForm[clickPosition].id.toInt()
                        }
                    }
                    showPop(listPlatForm)
                }
            }
        })
    }

    /**
     * Creates the player fragment only once, picking the engine by IS_BY_TC_ENGINE. It passes the
     * selected video, clickPosition, the launch progress and the event prefix whose "_up"/"_down"
     * forms dealEvent handles. commitAllowingStateLoss lets the commit go through even after state
     * has been saved.
     */
    fun showFragment() {
        if (mHomeRecommendFragment == null) {
            mHomeRecommendFragment = if (IS_BY_TC_ENGINE) {
                HomeRecommendFragmentByTc.newInstance(
                    video_id.toString() + "",
                    0,
                    false,
                    clickPosition,
                    false,
                    0,
                    false,
                    "request_video_load_more_data_video_collection",
                    progress!!,
                    0
                )
            } else {
                HomeRecommendFragment.newInstance(
                    video_id.toString() + "",
                    0,
                    false,
                    clickPosition,
                    false,
                    0,
                    false,
                    "request_video_load_more_data_video_collection",
                    progress!!,
                    0
                )
            }

            supportFragmentManager.beginTransaction().add(com.hq.hardvoice.R.id.fl_content, mHomeRecommendFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Turns the fragment's load-more requests into cursor-based "up" or "down" pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(messageEvent: MessageEvent<RefreshEvent>) {
        if ("request_video_load_more_data_video_collection_up" == messageEvent.type) {
            getVideoListData(true, "", first_id, "up")
        } else if ("request_video_load_more_data_video_collection_down" == messageEvent.type) {
            getVideoListData(true, "", last_id, "down")
        }
    }

    /**
     * The popup is built only on the first call, and it keeps that call's data; later calls, such
     * as the message_content click, just show it again.
     */
    fun showPop(data: List<VideoBean> = ArrayList()) {
        if (null == mVideoCollectionPopup) {
            mVideoCollectionPopup = VideoCollectionPopup(
                this@VideoCollectionActivity,
                collect_name,
                object : Interface.onVideoCollection {
                    override fun onRecyclerView(
                        recyclerView: RecyclerView?,
                        refreshLayout: SmartRefreshLayout,
                        textView: TextView
                    ) {
                        //初始化RV
                        setCollectState(textView)
                        // The order matters: setList does nothing while the adapter is null, and
                        // handleSelect, setScrollListener and scrollToPosition dereference the
                        // adapter or mRecyclerView with !!. showFragment runs after the selection
                        // index is fixed, so the fragment opens on the selected video.
                        setCommonAdapter(recyclerView!!, refreshLayout)
                        setList(data)
                        handleSelect()
                        setScrollListener()
                        scrollToPosition()
                        showFragment()
                        setItemClickListener()
                    }

                    override fun onRefresh(refreshLayout: SmartRefreshLayout) {

                    }

                    // Pulling past the end of the popup list loads the next "down" page from
                    // last_id.
                    override fun onLoadMore(refreshLayout: SmartRefreshLayout) {
                        getVideoListData(true, "", last_id, "down")
                    }

                    override fun onCollect(textView: TextView, linearLayout: LinearLayout) {
                        collect(textView, linearLayout)
                    }

                    override fun dismiss() {

                    }

                })
        }
        XPopup.Builder(this)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(true)
            .asCustom(mVideoCollectionPopup).show()
    }

    /**
     * Builds a fresh XPopup builder around the same popup instance to dismiss it.
     */
    private fun hide() {
        XPopup.Builder(this)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(mVideoCollectionPopup).dismiss()
    }

    /**
     * Starts with an empty adapter and keeps the views that setList and the scroll code use later.
     */
    fun setCommonAdapter(recyclerView: RecyclerView, refreshLayout: SmartRefreshLayout) {
        mRecyclerView = recyclerView
        mSmartRefreshLayout = refreshLayout
        mCollectionListAdapter = CollectionListAdapter(ArrayList())
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this@VideoCollectionActivity)
        recyclerView.adapter = mCollectionListAdapter
    }

    /**
     * Non-paged data replaces the list. For example, 7 items, below the limit of 11, end load-more
     * with "no more data", and load-more is also turned off for a list that does not fill the
     * screen unless exactly 4 items came back. "Up" pages are prepended, and pull-to-refresh is
     * turned off when a page comes back short. "Down" pages are appended.
     */
    fun setList(data: List<VideoBean>, postData: Boolean = false, operate: String = "") {
        if (null != mCollectionListAdapter && null != mSmartRefreshLayout) {
            val refreshLayout = mSmartRefreshLayout
            if (!postData) {
                refreshLayout!!.finishRefresh()
                if (data.size < mLimit) {
                    if (data.size == 4) {
                        //条数为4时保留内容不满时的加载更多
                    } else {
                        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                mCollectionListAdapter!!.setList(data)
            } else {
                if (operate == "up") {
                    refreshLayout!!.finishRefresh()
                    if (data.size < mLimit) {
                        refreshLayout.setEnableRefresh(false)
                    } else {
                        refreshLayout.setEnableRefresh(true)
                    }
                    mCollectionListAdapter!!.addData(0, data)
                } else if (operate == "down") {
                    if (data.size < mLimit) {
                        refreshLayout!!.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout!!.finishLoadMore()
                    }
                    mCollectionListAdapter!!.addData(data)
                }
            }
        }
        LogUtils.d("合集长度+++++++++++++++++++" + mCollectionListAdapter!!.data.size)
    }

    /**
     * Re-marks the selected row from video_id, then redraws every row so the highlight moves.
     */
    fun handleSelect() {
        fixPosition()
        mCollectionListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Example: with 11 rows and clickPosition 5, the list scrolls to row 4, so one earlier video
     * shows above the selection. With clickPosition 0, or any index of 7 or more, it scrolls to
     * the selection itself.
     */
    fun scrollToPosition() {
        if (null == mCollectionListAdapter || null == mCollectionListAdapter!!.data) {
            return
        }

        fixPosition()
        if (clickPosition > 0 && clickPosition < mCollectionListAdapter!!.data!!.size - 4) {
            mRecyclerView!!.scrollToPosition(clickPosition - 1)
            (mRecyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                clickPosition - 1,
                0
            )
        } else {
            mRecyclerView!!.scrollToPosition(clickPosition)
            (mRecyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                clickPosition,
                0
            )
        }
    }

    /**
     * Compares each item's id, as an Int, with video_id and sets currentSelect on matches only. If
     * several items match, clickPosition keeps the last one.
     */
    fun fixPosition(data: List<VideoBean> = mCollectionListAdapter!!.data as MutableList<VideoBean>) {
        for (i in data.indices) {
            if (data[i].id.toInt() == video_id) {
                clickPosition = i
                data[i].currentSelect = true
            } else {
                data[i].currentSelect = false
            }
        }
    }

    /**
     * Uses the layout positions of the first and last attached children. A target before the
     * window is jumped to. A target inside the window is scrolled to the top by its child's
     * offset. A target past the window is jumped to and flagged, so the scroll-state listener can
     * follow up.
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(
            mRecyclerView.getChildAt(
                mRecyclerView.childCount - 1
            )
        )
        when {
            position < firstItem -> {
                // 第一种可能:跳转位置在第一个可见位置之前
                mRecyclerView.scrollToPosition(position)
            }
            position <= lastItem -> {
                // 第二种可能:跳转位置在第一个可见位置之后
                val movePosition = position - firstItem
                if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                    val top = mRecyclerView.getChildAt(movePosition).top
                    mRecyclerView.scrollBy(0, top)
                }
            }
            else -> {
                // 第三种可能:跳转位置在最后可见项之后，则先调用scrollToPosition滚动到指定位置
                mRecyclerView.scrollToPosition(position)
                // 记录需要滚动的位置
                mToPosition = position
                // 记录当前需要在RecyclerView滚动监听里面继续滚动
                mShouldScroll = true
            }
        }
    }

    /**
     * Each scroll event with row 0 fully visible asks for another "up" page, once the list holds
     * at least mLimit rows. Repeated triggers are cut off by the canUpLoad guard and the first_id
     * check in the callback.
     */
    fun setScrollListener() {
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 当前第一项可见position
                val findFirstCompletelyVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                if (findFirstCompletelyVisibleItemPosition == 0 && mCollectionListAdapter!!.data.size >= mLimit) {
                    getVideoListData(true, "", first_id, "up")
                } else {
                    if (mIsFirstScroll) {
                        mIsFirstScroll = false
                        getVideoListData(true, "", first_id, "up")
                    }
                }
            }

            // The follow-up scroll calls scrollToPosition, which targets clickPosition rather than
            // mToPosition.
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {

                // mShouldScroll：用来标记是否需要进一步的滚动
                if (mShouldScroll) {
                    mShouldScroll = false
                    scrollToPosition()
                }
            }
        })
    }

    fun setItemClickListener() {
        mCollectionListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                clickPosition(position)
            }
        })
    }

    /**
     * Tapping the video that is already selected does nothing. Otherwise the selection moves, the
     * fragment jumps to the tapped index, and the popup closes.
     */
    private fun clickPosition(position: Int) {
        SensorDataManager.playVideo()
        if ((mCollectionListAdapter!!.data[position] as VideoBean).currentSelect) {
            return
        }
        video_id = (mCollectionListAdapter!!.data[position] as VideoBean).id.toInt()
        handleSelect()
        mHomeRecommendFragment!!.setCurrentPage(position)
        hide()
    }

    /**
     * Moves the highlight to the given video id and redraws the list.
     */
    fun setVideoId(video_id: Int) {
        this.video_id = video_id
        handleSelect()
    }

    fun getSelectPosition(): Int {
        return clickPosition
    }

    /**
     * Disables the button for the duration of the request. The same "1" is sent every time, and
     * only a successful reply re-enables the button and flips mIsCollect.
     */
    private fun collect(
        textView: TextView,
        linearLayout: LinearLayout
    ) {
        linearLayout.isEnabled = false
        RetrofitRequest.collect(collect_id.toString() + "", "1")
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
                    linearLayout.isEnabled = true
                    mIsCollect = !mIsCollect
                    toast()
                    setCollectState(textView)
                }
            })
    }

    fun toast() {
        if (mIsCollect) {
            ToastUtil.toast("合集收藏成功")
        } else {
            ToastUtil.toast("合集取消收藏成功")
        }
    }

    /**
     * Keeps the label so reUpdateVideoListData can refresh it after login. setCompoundDrawables
     * draws only drawables that have bounds, so bounds are set from each drawable's minimum size.
     */
    fun setCollectState(textView: TextView) {
        this.textView = textView
        if (mIsCollect) {
            var drawable: Drawable? =
                resources.getDrawable(R.drawable.ic_collection_left_collect)
            drawable!!.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            textView.setCompoundDrawables(drawable, null, null, null)
            textView.text = "已收藏"
        } else {
            var drawable: Drawable? =
                resources.getDrawable(R.drawable.ic_collection_left_collect_nor)
            drawable!!.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            textView.setCompoundDrawables(drawable, null, null, null)
            textView.text = "收藏合集"
        }
    }

    override fun onBackPressed() {
        // Checked before super, so a full-screen player leaves full screen instead of the activity
        // finishing.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
        // Reports the current playback progress under a key built from the collection and the
        // launch video: for example, "video_collection_back_progress_12_345".
        if (null != mHomeRecommendFragment) {
            EventBus.getDefault().post(
                MessageEvent(
                    "video_collection_back_progress_" + collect_id + "_" + in_video_id,
                    ProgressEvent(
                        mHomeRecommendFragment!!.getCurrentProgress(),
                        collect_id.toString() + ""
                    )
                )
            )
        }
    }

    /**
     * A successful login can change the favorite state, so the state is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(messageEvent: MessageEvent<LoginEvent?>) {
        if ("user_login_success" == messageEvent.type && messageEvent.content != null) {
            reUpdateVideoListData()
        }
    }

    /**
     * Re-requests the anchored page only to read is_collect; the list and the cursors stay
     * unchanged.
     */
    private fun reUpdateVideoListData() {
        RetrofitRequest.getVideoCollections(
            collect_id.toString() + "",
            video_id.toString() + "",
            "",
            "", "11"
        )
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(this@VideoCollectionActivity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    if (isFinishing) return

                    mIsCollect = response.data!!.is_collect == "1"
                    textView?.let {
                        setCollectState(
                            it
                        )
                    }
                }
            })
    }

}
