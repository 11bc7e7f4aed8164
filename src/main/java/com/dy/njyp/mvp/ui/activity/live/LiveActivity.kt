/*
 * Shows live rooms as vertically paged full-screen pages, with one LiveContainerFragment for each
 * LiveBean in mLiveList. initData first builds the pager, then the drawer, then fills the data.
 * setData takes a cached list from DataSave when a refresh event name is set or live_id is 0.
 * Otherwise it fetches one room by id, then pages of the room list from the server. Selecting the
 * last page calls loadMore, which either asks the launching screen for more rows over EventBus
 * (answered in dealDataEvent) or requests the next server page. mPageReferenceMap lets refreshUi
 * and the login handler reach the fragment on screen.
 */
package com.dy.njyp.mvp.ui.activity.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LiveListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.live.LiveContainerFragment
import com.dy.njyp.mvp.ui.fragment.live.LiveMoreFragment
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PicWebChromeClient
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.VerticalViewPager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import kotlinx.android.synthetic.main.activity_live.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Desc: 直播间
 */
class LiveActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Falls back to 0 when the key is absent; a value of 0 sends setData and loadMore down the
     * cached-list and event-bus path instead of the network.
     */
    private val live_id: Int? by lazy { intent.extras?.getInt("live_id", 0) } //直播间id
    private val clickPosition: Int? by lazy { intent.extras?.getInt("clickPosition", 0) } //点击位置
    /**
     * Uses !!, so the Intent must carry extras; show always puts this key in the bundle it builds.
     */
    private val mNeedLoadMore: Boolean by lazy { intent.extras!!.getBoolean("need_load_more", true) } //是否需要分页
    /**
     * A non-empty value selects the cached-list path. It also forms the event type accepted by
     * dealDataEvent, is the type posted to ask for more rows, and suffixes the LiveDataBus key
     * used on back.
     */
    private val mRefreshEvent: String? by lazy { intent.extras?.getString("refresh_event", "") } //分页事件

    /**
     * Assigned in initViewPager and dereferenced with !! in setData and the network callbacks, so
     * initViewPager must run before any of them.
     */
    private var mLiveStatePagerAdapter: FragmentStatePagerAdapter?= null

    /**
     * Only ever appended to, so pages already shown keep their positions when new rows arrive.
     */
    private var mLiveList = mutableListOf<LiveBean>()

    //同一个页面下记录与fragment的对应关系
    private val mPageReferenceMap = HashMap<Int, LiveContainerFragment>()

    var chromeClient: PicWebChromeClient? = null

    /**
     * Advances only after a response with a non-null list, so a failed or empty request is retried
     * with the same page; each request asks for limit rows.
     */
    private var page = 1
    private var limit = 10

    override fun onCommon() {
        super<CommonContract.View>.onCommon()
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
     * The order of calls matters: views come from the layout set up by the base class, and the
     * adapter must be attached before setData calls notifyDataSetChanged.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //keep the screen always on
        window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        hideTitleBar()
        StatusBarUtil.setImmersiveWhite(this)
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setListener()
        initViewPager()
        initDrawer()
        setData()
        initChromeClient()
    }

    private fun initChromeClient() {
        // Kept in a field so that onActivityResult can hand file-chooser results back to it;
        // received titles are ignored.
        chromeClient = PicWebChromeClient(
                this,
                "*/*",
                object : PicWebChromeClient.OnTitleReceiveListener {
                    override fun onTitleReceive(title: String) {
                    }
                })
    }

    private fun initViewPager() {
        val adapter = object :
                FragmentStatePagerAdapter(supportFragmentManager) {

            // Each call creates a new fragment and overwrites the map entry for that position, so
            // the map always points at the latest instance.
            override fun getItem(position: Int): Fragment {
                val label = mLiveList[position]
                val fragment = LiveContainerFragment.newInstance(label)
                //绑定引用
                mPageReferenceMap[position] = fragment
                return fragment
            }

            override fun getCount(): Int {
                return mLiveList.size
            }

            // Dropping the entry here makes getFragment return null for pages the pager has
            // destroyed outside its offscreen window.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                //解除引用
                mPageReferenceMap.remove(position)
            }
        }
        mLiveStatePagerAdapter = adapter
        mViewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mViewPager.adapter = mLiveStatePagerAdapter
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                LogUtils.debugInfo("onPageScrollStateChanged--$state")
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                LogUtils.debugInfo("onPageScrolled-position-$position")
                LogUtils.debugInfo("onPageScrolled-positionOffset-$positionOffset")
                LogUtils.debugInfo("onPageScrolled-positionOffsetPixels-$positionOffsetPixels")
            }

            override fun onPageSelected(position: Int) {
                LogUtils.debugInfo("onPageSelected--$position")
                // Drag listening is on only at the two ends. With 5 rooms, positions 0 and 4 turn
                // it on and 1 to 3 turn it off; with a single room, position 0 is both ends.
                mViewPager.setShouldListenDrag(position == 0 || position == mLiveList.size - 1)
                // Reaching the last page asks for more rows. After the rows are appended,
                // notifyDataSetChanged raises getCount and the user can page on.
                if (position == mLiveList.size - 1) {
                    if (mNeedLoadMore) {
                        loadMore()
                    }
                }
            }
        })
        mViewPager.setDragDirectionListener(object : VerticalViewPager.DragDirectionListener {
            override fun up() {
                // Shows the "no more" toast only when the user pushes up on the last page.
                if (mViewPager.currentItem == (mLiveList.size - 1)) {
                    ToastUtil.toast("没有更多直播了")
                }
            }

            override fun down() {
                // The same toast appears when the user pulls down on the first page.
                if (mViewPager.currentItem == 0) {
                    ToastUtil.toast("没有更多直播了")
                }
            }
        })
    }

    private fun initDrawer() {
        // Locking the drawer closed stops the user from swiping it open; only openDrawer can open
        // it.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            /**
             * 当抽屉滑动状态改变的时候被调用
             * 状态值是STATE_IDLE（闲置--0）, STATE_DRAGGING（拖拽的--1）,STATE_SETTLING(固定--2)中之一。
             * 抽屉打开的时候，点击抽屉，drawer的状态就会变成STATE_DRAGGING，然后变成STATE_IDLE
             */
            override fun onDrawerStateChanged(newState: Int) {

            }

            /**
             * 当抽屉被滑动的时候调用此方法
             * slideOffset 表示 滑动的幅度（0-1）
             */
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                val mContent = drawer_layout.getChildAt(0)
                // Shifts the main content left as the drawer slides in. With slideOffset 0.5 and a
                // 600 px panel, translationX becomes -300.
                mContent.translationX = -ll_right.measuredWidth * slideOffset
            }

            /**
             * 当一个抽屉被完全关闭的时候调用
             */
            override fun onDrawerClosed(drawerView: View) {
                // Paging is enabled again once the drawer is fully shut.
                mViewPager.setNoScroll(false)
            }

            /**
             * 当一个抽屉被完全打开的时候被调用
             */
            override fun onDrawerOpened(drawerView: View) {
                // Paging is frozen while the drawer is fully open, so vertical swipes in the panel
                // do not change rooms.
                mViewPager.setNoScroll(true)
            }
        })
    }

    /**
     * Each call opens the right drawer and replaces its content with a new LiveMoreFragment for
     * the given user.
     */
    fun openDrawer(user_id: String) {
        drawer_layout.openDrawer(Gravity.RIGHT)
        showLiveMoreFragment(user_id)
    }

    fun closeDrawer() {
        drawer_layout.closeDrawer(Gravity.RIGHT)
    }

    private fun showLiveMoreFragment(user_id: String) {
        supportFragmentManager
                .beginTransaction()
                .replace(com.hq.hardvoice.R.id.fl_content, LiveMoreFragment.newInstance(user_id))
                .commit()
    }

    /**
     * Closes the drawer, then tears down and reloads the current page with the given bean; it does
     * nothing more if that position has no fragment in the map.
     */
    fun refreshUi(liveBean: LiveBean) {
        closeDrawer()
        //刷新ui
        val liveContainerFragment: LiveContainerFragment = getFragment(mViewPager.getCurrentItem()) ?: return
        liveContainerFragment.destroyFragment()
        liveContainerFragment.getLiveDetail(liveBean)
    }

    /*设置下一个视频*/
    fun setNextPage() {
        // After the offline toast, moves one page forward with smooth scrolling unless already on
        // the last page, where it stays.
        ToastUtil.toast("直播已下线")
        if (mViewPager.getCurrentItem() != mLiveList.size - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true)
        }
    }

    /**
     * Returns null for positions whose fragment was never created or has already been destroyed.
     */
    fun getFragment(key: Int): LiveContainerFragment? {
        return mPageReferenceMap.get(key)
    }

    fun getViewPager(): VerticalViewPager {
        return mViewPager
    }

    private fun setData() {
        // A non-empty refresh event or a live_id of 0 means the launching screen already stored
        // its list in DataSave through show.
        if(!mRefreshEvent.isNullOrEmpty() || live_id == 0) {
            //直接拿分页之前的live list全部数据
            val liveDataList = DataSave.getLiveDataList()
            mLiveList.addAll(liveDataList)
            mLiveStatePagerAdapter!!.notifyDataSetChanged()
            //设置选中位置
            mViewPager.setCurrentItem(clickPosition!!)
            return
        }
        getFirstLiveDetail()
    }

    private fun getFirstLiveDetail() {
        // The requested room becomes page 0. The room list is fetched only after this succeeds
        // with data and when paging is allowed; a null data leaves the pager empty.
        RetrofitRequest.getLiveDetail(live_id!!)
            .subscribe(object :
                Callbackbserver<BaseResponse<LiveBean>>(
                    this@LiveActivity,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<LiveBean>) {
                    if (response.data != null) {
                        mLiveList.add(response.data!!)
                        mLiveStatePagerAdapter!!.notifyDataSetChanged()
                        if (mNeedLoadMore) {
                            getLiveListData()
                        }
                    }
                }
            })
    }

    private fun getLiveListData() {
        // Sends live_id along with the page number and size; rows are appended after the current
        // ones.
        RetrofitRequest.getLiveList(page, limit, live_id!!)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(
                    this@LiveActivity,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                    val list = mutableListOf<LiveBean>()
                    if (response.data?.data != null) {
                        for (bean in response.data?.data!!) {
                            // Every bean from the server gets itemType 1538 before it is appended.
                            bean.itemType = 1538
                            list.add(bean)
                        }
                        mLiveList.addAll(list)
                        mLiveStatePagerAdapter!!.notifyDataSetChanged()
                        page++
                    }
                }
            })
    }

    //追加分页加载的直播数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealDataEvent(event: MessageEvent<LiveListLoadMoreEvent>) {
        // Matches only the event type built from this activity's own mRefreshEvent, so load-more
        // replies meant for other screens are ignored.
        if ("add_live_load_more_data_$mRefreshEvent" == event.type) {
            if(event.content != null) {
                mLiveList.addAll(event.content!!.videoData)
                mLiveStatePagerAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun loadMore() {
        // Uses the same condition as setData. It posts a RefreshEvent under mRefreshEvent so the
        // launching list loads its next page, and the new rows arrive through dealDataEvent.
        if(!mRefreshEvent.isNullOrEmpty() || live_id == 0) {
            EventBus.getDefault()
                .post(MessageEvent<RefreshEvent?>(mRefreshEvent, RefreshEvent()))
            return
        }
        getLiveListData()
    }

    private fun setListener() {
        iv_drawer_close.setOnClickListener(View.OnClickListener {
            closeDrawer()
        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_live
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

    override fun needStatus(): Boolean {
        return false
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results go to the chrome client first, then to the base class, then to the share SDK.
        chromeClient?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share SDK and unregisters from EventBus, pairing with the registration made
        // in initData.
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // If the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        if (!mRefreshEvent.isNullOrEmpty()) {
            // Posts the current pager position under a key suffixed with mRefreshEvent, so the
            // originating list can scroll to the room last viewed.
            LiveDataBus.getInstance().with("return_scroll_video_list$mRefreshEvent", Int::class.java).postValue(mViewPager.currentItem)
        }
        super.onBackPressed()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // On login, marks the bean on screen with needReLoadUrl and rebuilds its page through
        // refreshUi. It returns quietly if the current position is outside mLiveList.
        if ("user_login_success" == event.type) {
            //登录成功后，刷新当前直播数据
            if(event.content != null) {
                //刷新ui
                val videoBean: LiveBean = mLiveList.getOrNull(mViewPager.getCurrentItem()) ?: return
                videoBean.needReLoadUrl = true
                refreshUi(videoBean)
            }
        }
    }

    companion object {
        /**
         * Stores a non-empty videoData list in DataSave for setData to read. The room id is the
         * first non-zero of liveId, live_id and roomId; for example 0, 7, 9 gives 7. An empty
         * refresh_event falls back to type, then to eventType. The remaining flags are not put in
         * the bundle.
         */
        fun show(
            context: Context?,
            videoData: List<LiveBean>? = ArrayList(),
            clickPosition: Int = 0,
            liveId: Int = 0,
            need_load_more: Boolean = true,
            refresh_event: String? = "",
            live_id: Int = 0, roomId: Int = 0, isRoom: Boolean = false, isH5: Boolean = false,
            isFloat: Boolean = false, isFromFloat: Boolean = false, type: String = "", eventType: String = ""
        ) {
            val bundle = Bundle()
            if (!videoData.isNullOrEmpty()) {
                DataSave.setLiveDataList(videoData)
            }
            bundle.putInt("clickPosition", clickPosition)
            bundle.putInt("live_id", if (liveId != 0) liveId else if (live_id != 0) live_id else roomId)
            bundle.putBoolean("need_load_more", need_load_more)
            bundle.putString("refresh_event", if (!refresh_event.isNullOrEmpty()) refresh_event else type.ifEmpty { eventType })
            IntentUtil.redirect(context, LiveActivity::class.java, false, bundle)
        }
    }
}
