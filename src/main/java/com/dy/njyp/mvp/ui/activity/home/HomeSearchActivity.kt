/*
 * Runs the search screen: it hosts a history/guess fragment and a results fragment in one frame
 * and switches between them as the search bar's text and buttons change. Typed text, history taps,
 * recommended keywords and the right-hand button all end in onSearchClicked, which shows the
 * results fragment with the current searchContent, saves it to history and turns the button back
 * into cancel. Recommended keywords are loaded once in initData and feed both a marquee hint and
 * an empty-query submit. The scan button checks login and the camera permission before opening the
 * capture screen, and a prebuilt dialog points to the settings page after a lasting denial.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.SearchGuessBean
import com.dy.njyp.mvp.model.entity.SearchHistoryBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.SearchHistoryFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultTabFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.cache.CacheUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.jess.arms.base.BaseFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_home_search.*

/**
 * 搜索界面
 */
class HomeSearchActivity : BaseActivity<SearchPresenter>(), SearchContract.View, SearchHistoryFragment.SearchHistoryClickLisenter, SearchHistoryFragment.SearchGuessClickListener {

    // Index 0 is the history fragment and index 1 the results fragment, both added in initData;
    // switchFragmentCert uses the same index to pick the tag from mTitles.
    private val mFragments = ArrayList<BaseFragment<SearchPresenter>>()
    private val mTitles = arrayListOf("1", "2")
    // The fragment shown by the last transaction, hidden at the start of the next switch.
    var lastFragment: Fragment? = null
    // The keyword the next search uses; it is passed to the results fragment and saved to history,
    // and is first set from the launch extra in initView.
    var searchContent = "请输入搜索内容"
    var videoId = ""
    // True while the right-hand button acts as cancel (close the screen), false while it acts as
    // search.
    var isCancel = true
    //是否是未输入
    var isNoInput = true

    companion object {
        var SEARCH_CONTENT_TAG = "search_content_tag"
        var VIDEO_ID = "video_id"
        var IS_PERFORM_SEARCH = "is_perform_search"

        /**
         * Packs the three extras that initView and mIsPerformSearch read back; with
         * isPerformSearch true the screen searches searchContent right away instead of waiting for
         * input.
         */
        fun show(context: Context?, searchContent: String = "请输入搜索内容", videoId: String = "", isPerformSearch: Boolean = false) {
            val bundle = Bundle()
            bundle.putString(SEARCH_CONTENT_TAG, searchContent)
            bundle.putString(VIDEO_ID, videoId)
            bundle.putBoolean(IS_PERFORM_SEARCH, isPerformSearch)
            IntentUtil.redirect(context, HomeSearchActivity::class.java, false, bundle)
        }
    }

    private var mPermissionDialog: android.app.AlertDialog? = null

    // Read on first use in initData, after the intent is available.
    private val mIsPerformSearch by lazy {
        intent.getBooleanExtra(IS_PERFORM_SEARCH, false)
    }

    // Kept in the same order as the keyword list given to the marquee, so the marquee's position
    // indexes straight into it.
    private val recommendSearchList = ArrayList<SearchGuessBean>()

    /**
     * 是否是 取消按钮变为搜索按钮
     */
    var isRecommendKeywordChanged = false

    override fun getContentView(): Int {
        return R.layout.activity_home_search
    }

    // Builds the Dagger graph with this view in SearchModule and injects the presenter.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSearchComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .searchModule(SearchModule(this))
                .build()
                .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Lets the first onResume skip clearFocus, so the search box keeps its focus when the
        // screen opens.
        mIsFirstLoad = true

    }

    override fun finish() {
        super.finish()
        //覆写finish，添加淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // initView must run before getGuessSearch and the perform-search branch, because it fills
    // videoId and searchContent from the intent.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        hideTitleBar()
        mFragments.add(SearchHistoryFragment())
        mFragments.add(SearchResultTabFragment())
        initView()
        // Starts on the history fragment; inputType matters only for the results fragment.
        switchFragmentCert(0, 1)
        initPermissionDialog()
        getGuessSearch()
        if (mIsPerformSearch) {
            searchView.clearFocus()
            // The second argument false puts the text in the box without submitting it; the search
            // itself is started by the next line.
            layout_search_view.getSearchView().setQuery(searchContent, false)
            onSearchClicked(1)
        }
    }

    private var mIsFirstLoad = false
    override fun onResume() {
        super.onResume()
        // From the second resume on, focus is dropped so the keyboard does not pop back up on
        // return, for example from the capture screen.
        if (searchView != null && !mIsFirstLoad) {
            searchView.clearFocus()
        }
        mIsFirstLoad = false
    }

    fun initView() {
        recommendSearchList.clear()
        searchContent = intent.getStringExtra(SEARCH_CONTENT_TAG) ?: ""
        videoId = intent.getStringExtra(VIDEO_ID) ?: ""
        layout_search_view.initQueryHint(searchContent)
        layout_search_view.searchViewCancelListener = (View.OnClickListener {
            if (isCancel) {
                finish()
            } else {
                //未输入内容时使用提示语搜索
                var input = searchView.query.toString().trim().replace(" ", "")
                if (TextUtils.isEmpty(input)) {
                    // The hint holds the launch text, the default prompt, or an empty string once
                    // the marquee has taken over.
                    input = searchView.queryHint.toString().trim()
                }
                searchContent = input
                onSearchClicked(if (isRecommendKeywordChanged) 1 else 2)//条件成立类别：显示提示语；不成立说明点击了推词
            }
        })
        layout_search_view.searchViewOnCloseListener = (SearchView.OnCloseListener {
            finish()
            return@OnCloseListener false
        })

        layout_search_view.searchViewOnQueryTextListener = (object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty submit searches the keyword the marquee is showing when recommendations
                // exist, by way of guessClick.
                if (TextUtils.isEmpty(query)) {
                    if (recommendSearchList.isNotEmpty()) {
                        isRecommendKeywordChanged = false
                        // The marquee position indexes recommendSearchList because both were
                        // filled from the same list in the same order.
                        val keyword = recommendSearchList[layout_search_view.getMarqueeView().position]
                        guessClick(keyword)
                    } else {
                        ToastUtil.toast("请输入内容再进行搜索")
                    }
                } else {
                    searchContent = query.replace(" ", "")
                    LogUtils.debugInfo("onQueryTextSubmit ---query=$searchContent")
                    onSearchClicked(if (isRecommendKeywordChanged) 1 else 2)//条件成立类别：显示提示语；不成立说明点击了推词
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // isNoInput still holds the state from the previous change, so the flag is set
                // only when text changes after some text already existed.
                if (!isNoInput) {
                    isRecommendKeywordChanged = true
                }
                val value = newText.replace(" ", "")
                LogUtils.debugInfo("onQueryTextSubmit-onQueryTextChange=" + value)
                // The scan button and the marquee are shown only while the space-stripped text is
                // empty.
                layout_search_view.getScanView().visibility = if (TextUtils.isEmpty(value)) View.VISIBLE else View.GONE
                if (TextUtils.isEmpty(value) && recommendSearchList.isNotEmpty()) {
                    setMarqueeViewVisibility(true)
                } else {
                    setMarqueeViewVisibility(false)
                }
                initSearchButton(value)
                // Clearing the box brings the history fragment back.
                if (TextUtils.isEmpty(value)) {
                    switchFragmentCert(0, 1)
                }
                mFragments[0].setData("refreshHistory")
                // Uses newText rather than the stripped value, so a box holding only spaces counts
                // as input here.
                isNoInput = TextUtils.isEmpty(newText)
                return false
            }
        })

        layout_search_view.getScanView().visibility = View.VISIBLE
        layout_search_view.getScanView().setOnClickListener {
            // Tourists get nothing from the scan button; only logged-in users reach the permission
            // check.
            if (!LoginUtils.checkIsTourist(this)) {
                checkPermission()//申请扫一扫权限
            }
        }
    }

    // Visibility and flipping change together, so a hidden marquee never keeps animating.
    private fun setMarqueeViewVisibility(visible: Boolean) {
        if (visible) {
            layout_search_view?.getMarqueeView()?.visibility = View.VISIBLE
            layout_search_view?.getMarqueeView()?.startFlipping()
        } else {
            layout_search_view?.getMarqueeView()?.visibility = View.GONE
            layout_search_view?.getMarqueeView()?.stopFlipping()
        }
    }

    private fun setupMarqueeView(textList: List<String>) {
        // Clears the hint, so the flipping keywords appear in its place.
        layout_search_view?.initQueryHint("")
        layout_search_view?.getMarqueeView()?.startWithList(textList)
    }

    /**
     * 检查权限
     * 有则执行相关代码流程
     * 无则申请权限
     */
    private fun checkPermission() {
        if (hasPermission()) {
            openCaptureActivity()
        } else {
            permission()
        }
    }

    /**
     * 是否有权限
     * @return
     */
    private fun hasPermission(): Boolean {
        return EasyPermission.isPermissionGrant(this, Manifest.permission.CAMERA)
    }

    /**
     * 申请权限
     */
    private fun permission() {
        EasyPermission.with(this)
                .addPermissions(Manifest.permission.CAMERA)
                .request(object : PermissionRequestListener {
                    // Only CAMERA is requested, so the loop sees one entry at most.
                    override fun onGrant(result: Map<String, GrantResult>) {//权限结果回调
                        val iterator = result.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            val grantResult = entry.value
                            if (grantResult == GrantResult.GRANT) {
                                openCaptureActivity()//确认授权，去执行扫码操作
                            } else {
                                // A denial with no rationale to show means the system dialog will
                                // not appear again, so the only way left is the settings dialog.
                                if (grantResult == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this@HomeSearchActivity, Manifest.permission.CAMERA)) {
                                    showPermissionDialog()//权限被禁止，弹出解除禁止
                                }
                            }
                        }
                    }

                    override fun onCancel(stopPermission: String) {

                    }
                })
    }

    /**
     * 打开权限编辑页面对话框
     */
    private fun initPermissionDialog() {
        // Built once and reused by showPermissionDialog; both buttons dismiss it and report the
        // click to SensorsData tracking.
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("申请权限")
                .setMessage("由于您未授权会导致二维码功能无法使用")
                .setPositiveButton("去授权") { dialog, which ->
                    if (mPermissionDialog != null) {
                        if (mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                    }
                    // The positive button also opens the app's permission settings page.
                    EasyPermission.openSettingPage(this@HomeSearchActivity, true)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.setNegativeButton("取消") { dialog, which ->
                    if (mPermissionDialog != null) {
                        if (mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
        mPermissionDialog = builder.create()
    }

    /**
     * 显示弹窗
     */
    private fun showPermissionDialog() {
        // Does nothing if the dialog is already on screen.
        if (mPermissionDialog != null) {
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
                // The window attributes are changed after show(), once the dialog's window exists.
                val window: Window = mPermissionDialog!!.getWindow()!!
                val d = windowManager.defaultDisplay //为获取屏幕宽、高
                val p = window.attributes //获取对话框当前的参数值
                // The dialog takes 95% of the screen width: a 1080 px wide display gives 1026 px.
                p.width = (d.width * 0.95).toInt()
                p.gravity = Gravity.CENTER
                window.attributes = p //设置生效
            }
        }
    }

    /**
     * 打开扫一扫界面
     */
    private fun openCaptureActivity() {
        val intent = Intent(this, CaptureActivity::class.java)
        // The page_type extra tells the capture screen it was opened from search; request code 1
        // goes with the result.
        intent.putExtra("page_type", "page_search")
        startActivityForResult(intent, 1)
    }

    private fun saveHistoryKey() {
        // Stores whatever searchContent holds at the time of the call, so it must be set before
        // onSearchClicked.
        CacheUtil.setSearchHistoryData(searchContent)
    }

    fun switchFragmentCert(tabPosition: Int, inputType: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Whatever the target tab, the existing results fragment is released first, before it
        // receives new input.
        val oldFragment = fragmentManager.findFragmentByTag(mTitles[1])
        if (oldFragment is SearchResultTabFragment) {
            oldFragment.release()
        }
        val tabTag = mTitles[tabPosition]
        var currentFragment = fragmentManager.findFragmentByTag(tabTag)
        // Adds the fragment from mFragments only if the manager has none under that tag yet, so
        // repeated switches reuse one instance.
        if (currentFragment == null) {
            currentFragment = mFragments[tabPosition]
            if (!currentFragment.isAdded) {
                transaction.add(R.id.mSearchFrame, currentFragment, tabTag)
            }
        }
        if (lastFragment != null) {
            // If the target is already the last fragment, it is hidden and shown again in the same
            // transaction.
            transaction.hide(lastFragment!!)
        }
        if (currentFragment.isDetached) {
            transaction.attach(currentFragment)
        }
        if (currentFragment is SearchResultTabFragment) {
            // inputType is passed as given: 1 for typed text, the hint or a history item, and 2
            // for a recommended keyword.
            currentFragment.setData(SearchInput(searchContent, inputType))
        }
        transaction.show(currentFragment)
        lastFragment = currentFragment
        // Allows a commit after state is saved, at the cost of losing the change if the activity
        // is recreated.
        transaction.commitAllowingStateLoss()
    }

    // true sets the cancel label and mode, false sets the search label and mode.
    private fun setSearchBtnStatus(isCancel: Boolean) {
        if (isCancel) {
            layout_search_view.setSearchCancelTv(resources.getText(R.string.cancel))
            this.isCancel = true
        } else {
            layout_search_view.setSearchCancelTv(resources.getText(R.string.search))
            this.isCancel = false
        }
    }

    // Same effect as setSearchBtnStatus but driven by text: empty text gives cancel, anything else
    // gives search.
    private fun initSearchButton(newText: String) {
        if (TextUtils.isEmpty(newText)) {
            layout_search_view.setSearchCancelTv(resources.getText(R.string.cancel))
            isCancel = true
        } else {
            layout_search_view.setSearchCancelTv(resources.getText(R.string.search))
            isCancel = false
        }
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

    // A history item is searched as typed input (inputType 1) after its name is placed in the box.
    override fun onClick(searchHistoryBean: SearchHistoryBean): Unit {
        this.searchContent = searchHistoryBean.name
        layout_search_view.getSearchView().setQuery(searchContent, false)
        initSearchButton("")
        onSearchClicked(1)
    }

    override fun guessClick(searchGuessBean: SearchGuessBean) {
        // jump_method 1 means the item is a link to a page, not a keyword to search.
        if (searchGuessBean.jump_method == 1) { //跳转H5 or APP页面
            searchGuessBean.extras.let {
                // Only task links opened with open_type "3" are reported as a mission visit from
                // the search page.
                if (it.open_type == "3" && it.type == "task")
                    SensorDataManager.goMission("搜索页")
            }
            PushJumpUtils.doNext(this, GsonUtils.toJson(searchGuessBean.extras))
        } else {
            // Spaces are stripped just as for typed input before the keyword is shown and
            // searched.
            searchContent = searchGuessBean.keyword.replace(" ", "")
            layout_search_view.getSearchView().setQuery(searchContent, false)
            LogUtils.debugInfo("onQueryTextSubmit ---query=" + searchContent)
            onSearchClicked(2)
        }
    }

    /**
     * 点击搜索按钮
     * @param inputType
     */
    fun onSearchClicked(inputType: Int) {
        // Order matters: the results fragment gets searchContent first, then the same text goes to
        // history, the button returns to cancel and the keyboard closes.
        switchFragmentCert(1, inputType)
        saveHistoryKey()
        setSearchBtnStatus(true)
        KeyboardUtils.hideSoftInput(layout_search_view.getSearchView())
    }

    /**
     * 推词
     */
    private fun getGuessSearch() {
        // Sends the videoId from the launch intent with the recommendation request.
        RetrofitRequest.searchGuess(1, 12, videoId)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<SearchGuessBean>>>(this, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<SearchGuessBean>>) {
                        // Skips UI updates when the response arrives after the screen has started
                        // closing.
                        if (isFinishing) return
                        val searchGuessList = t.data?.data
                        if (searchGuessList.isNullOrEmpty()) {
                            // With no recommendations the box shows the default prompt and the
                            // marquee stays hidden.
                            layout_search_view?.initQueryHint("请输入搜索内容")//当推荐数据为空,展示提示语
                            setMarqueeViewVisibility(false)
                        } else {
                            // The list is replaced, not appended, so marquee positions keep
                            // matching its indexes.
                            recommendSearchList.clear()
                            recommendSearchList.addAll(searchGuessList)//保存推词数据
                            val keywordList = recommendSearchList.map { it.keyword }
                            setupMarqueeView(keywordList)
                        }
                    }
                })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the recommendations on teardown.
        recommendSearchList.clear()
    }

    /**
     * 取消焦点
     */
    fun clearFocus() {
        // Null-safe so it can be called even when the view is not available.
        searchView?.clearFocus()
    }
}
