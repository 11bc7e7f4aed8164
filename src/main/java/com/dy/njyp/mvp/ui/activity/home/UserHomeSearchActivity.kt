/*
 * Runs a search screen limited to one user's videos. It hosts two fragments in one frame: index 0,
 * a remind/history fragment, and index 1, a result fragment built with the user id. It switches
 * between them by hiding the last fragment and showing the target. The search bar's listeners flip
 * the right-hand button between cancel and search, return to fragment 0 when the text is cleared,
 * and start searches. Submits, button taps, history clicks and keyword guesses go through
 * onSearchClicked, which passes searchContent and an input type to the result fragment.
 * Camera-permission handling and a recommended-keyword marquee filled from a network request sit
 * beside this flow.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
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
import com.dy.njyp.mvp.ui.fragment.home.SearchRemindFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchResultUserVideoFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.cache.CacheUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.LayoutSearchView
import com.dy.njyp.widget.NullableSearchView
import com.jess.arms.base.BaseFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

class UserHomeSearchActivity : BaseActivity<SearchPresenter>(),
    SearchContract.View,
    SearchHistoryFragment.SearchHistoryClickLisenter,
    SearchHistoryFragment.SearchGuessClickListener {
    /**
     * Set in onCreate and cleared by the first onResume, so only later resumes clear the search
     * view's focus.
     */
    private var mIsFirstLoad: Boolean = false
    private var mPermissionDialog: AlertDialog? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the injector from the app component and a SearchModule bound to this view, then
        // injects this activity; the presenter is only available after this runs.
        DaggerSearchComponent //如找不到该类,请编译一下项目
                .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsFirstLoad = true
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Read lazily from the intent, with an empty string when the extra is missing; its first use
     * is in initData, where the result fragment is built.
     */
    private val mUserId: String by lazy {
        intent.getStringExtra(USER_ID) ?: ""
    }

    /**
     * Starts as the default hint; initView replaces it with the intent extra, and afterwards it
     * holds the keyword handed to the result fragment.
     */
    var searchContent = "搜索该用户的视频作品"
    var videoId: String = ""
    /**
     * True means tapping the right-hand button finishes the activity; false means it searches with
     * the current text or the hint.
     */
    var isCancel = true //是否是取消，（false为搜索）
    /**
     * Records whether the previous text was empty, so the first character typed into an empty box
     * does not mark the keyword as edited, but later edits do.
     */
    var isNoInput = true
    /**
     * Index 0 is the remind fragment and index 1 the result fragment; these indices must match the
     * tags in mTitles.
     */
    private val mFragments: MutableList<BaseFragment<SearchPresenter>> = mutableListOf()
    /**
     * Tags "1" and "2" let switchFragmentCert find fragments the manager already holds before it
     * adds new ones.
     */
    private val mTitles = arrayListOf("1", "2") //用于缓存tab
    /**
     * Hidden on the next switch, so only one fragment is visible at a time.
     */
    var lastFragment: Fragment? = null //上一个fragment,用于切换
    /**
     * Filled by getGuessSearch in the same order as the marquee texts, so the marquee position
     * indexes this list directly.
     */
    private val recommendSearchList = mutableListOf<SearchGuessBean>()
    /**
     * Both fragments must exist before switchFragmentCert runs, because it indexes mFragments. The
     * dialog is built here so showPermissionDialog finds it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff);
        hideTitleBar()
        mFragments.add(SearchRemindFragment.newInstance(intent.getStringExtra(NICK_NAME) ?: ""))
        mFragments.add(SearchResultUserVideoFragment(mUserId))
        initView()
        // Shows the remind fragment first; the input type only matters for the result fragment.
        switchFragmentCert(0, 1)
        initPermissionDialog()
    }

    override fun onResume() {
        super.onResume()
        if (!mIsFirstLoad) findViewById<NullableSearchView>(R.id.searchView)?.clearFocus()
        mIsFirstLoad = false
    }

    /**
     * Chooses the input type for typed searches: 1 once the text has been edited after it was
     * non-empty, otherwise 2. Only an empty submit that picks a marquee keyword resets it.
     */
    var isRecommendKeywordChanged = false

    fun initView() {
        recommendSearchList.clear()
        searchContent = intent.getStringExtra(SEARCH_CONTENT_TAG) ?: ""
        videoId = intent.getStringExtra(VIDEO_ID) ?: ""
        findViewById<LayoutSearchView>(R.id.layout_search_view).initQueryHint(searchContent)
        findViewById<LayoutSearchView>(R.id.layout_search_view).searchViewCancelListener = (View.OnClickListener {
            if (isCancel) {
                finish()
            } else {
                // All spaces are removed, so " cat toy " becomes "cattoy"; if nothing remains, the
                // hint text is searched instead.
                searchContent = findViewById<NullableSearchView>(R.id.searchView).query.toString().trim().replace(" ", "").let {
                    if (TextUtils.isEmpty(it)) findViewById<NullableSearchView>(R.id.searchView).queryHint.toString().trim() else it
                }
                onSearchClicked(if (isRecommendKeywordChanged) 1 else 2)
            }
        })
        // Closing the search view ends the activity; returning false leaves the view's own close
        // handling in place.
        findViewById<LayoutSearchView>(R.id.layout_search_view).searchViewOnCloseListener = (SearchView.OnCloseListener {
            finish()
            false
        })
        findViewById<LayoutSearchView>(R.id.layout_search_view).searchViewOnQueryTextListener = (object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty submit uses the keyword the marquee currently shows, if recommendations
                // were loaded, and treats it as a guess click.
                if (TextUtils.isEmpty(query)) {
                    if (recommendSearchList.isNotEmpty()) {
                        isRecommendKeywordChanged = false//点击联想词
                        guessClick(recommendSearchList[findViewById<LayoutSearchView>(R.id.layout_search_view).getMarqueeView().getPosition()])
                    } else {
                        ToastUtil.toast("请输入内容再进行搜索")
                    }
                } else {
                    searchContent = query.replace(" ", "")
                    LogUtils.debugInfo("onQueryTextSubmit ---query=$searchContent")
                    onSearchClicked(if (isRecommendKeywordChanged) 1 else 2)
                }
                // Returning false lets SearchView carry on with its default submit behaviour.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                //根据输入的内容的长度来判断显示'取消'还是'搜索'
                if (!isNoInput) isRecommendKeywordChanged = true//输入字符
                // Spaces are removed before any check, so text made only of spaces counts as
                // empty.
                val trim = newText.replace(" ", "")
                LogUtils.debugInfo("onQueryTextSubmit-onQueryTextChange=$trim")
                // The marquee shows only while the box is empty and there are recommendations to
                // cycle.
                if (TextUtils.isEmpty(trim) && recommendSearchList.isNotEmpty())
                    setMarqueeViewVisibility(true)
                else
                    setMarqueeViewVisibility(false)
                initSearchButton(trim)
                // Clearing the text returns to the remind fragment.
                if (TextUtils.isEmpty(trim)) switchFragmentCert(0, 1)
                val searchRemindFragment = mFragments[0]
                // Every text change asks the remind fragment to refresh its history.
                searchRemindFragment.setData("refreshHistory")
                isNoInput = TextUtils.isEmpty(newText)
                return false
            }
        })

    }

    /**
     * The marquee flips only while it is visible and is stopped whenever it is hidden.
     */
    private fun setMarqueeViewVisibility(visible: Boolean) {
        if (visible) {
            findViewById<LayoutSearchView>(R.id.layout_search_view)?.getMarqueeView()?.visibility = View.VISIBLE
            findViewById<LayoutSearchView>(R.id.layout_search_view)?.getMarqueeView()?.startFlipping();
        } else {
            findViewById<LayoutSearchView>(R.id.layout_search_view)?.getMarqueeView()?.visibility = View.GONE
            findViewById<LayoutSearchView>(R.id.layout_search_view)?.getMarqueeView()?.stopFlipping();
        }
    }

    private fun setupMarqueeView(textList: List<String>) {
        // Clears the hint before the marquee starts with the keyword list, whose order matches
        // recommendSearchList.
        findViewById<LayoutSearchView>(R.id.layout_search_view)?.initQueryHint("")
        findViewById<LayoutSearchView>(R.id.layout_search_view)?.getMarqueeView()?.startWithList(textList);
    }

    /**
     * 检查摄像机权限
     */
    private fun checkPermission() {
        // Opens the capture screen straight away when camera access is already granted; otherwise
        // it asks for it.
        if (hasPermission()) {
            openCaptureActivity()
        } else {
            permission()
        }
    }

    /**
     * 检查Camera权限
     */
    private fun hasPermission(): Boolean {
        return EasyPermission.isPermissionGrant(this, Manifest.permission.CAMERA)
    }

    /**
     * Each result entry is handled on its own. A grant opens the capture screen. A denial for
     * which Android no longer offers a rationale shows the dialog that leads to the settings page.
     * Cancelling does nothing.
     */
    private fun permission() {
        EasyPermission
            .with(this)
            .addPermissions(Manifest.permission.CAMERA)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    for ((_, value) in result.entries) {
                        if (value == GrantResult.GRANT) {
                            openCaptureActivity()
                        } else if (value == GrantResult.DENIED) {
                            val shouldPermissionRationale = ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                    this@UserHomeSearchActivity,
                                    Manifest.permission.CAMERA
                                )
                            if (!shouldPermissionRationale) {
                                showPermissionDialog()
                            }
                        }
                    }
                }

                override fun onCancel(stopPermission: String) {

                }
            })
    }

    /**
     * Built once and reused. Both buttons dismiss the dialog if it is showing, and the positive
     * button then opens the app's settings page through EasyPermission.
     */
    private fun initPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder
            .setTitle("申请权限")
            .setMessage("由于您未授权会导致二维码功能无法使用")
            .setPositiveButton(
                "去授权"
            ) { dialog, which ->
                if (mPermissionDialog != null) {
                    if (mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss();
                    }
                }
                EasyPermission.openSettingPage(this, true);

            }
            .setNegativeButton(
                "取消"
            ) { dialog, _which ->
                if (mPermissionDialog != null) {
                    if (mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss();
                    }
                }
            }
        mPermissionDialog = builder.create()
    }

    private fun showPermissionDialog() {
        // Does nothing until initPermissionDialog has run, and never shows the dialog twice.
        if (mPermissionDialog == null) return
        if (!mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
            val window = mPermissionDialog!!.window
            val wm = this.windowManager
            val display = wm.defaultDisplay
            val params = window!!.attributes
            // Makes the dialog 95% of the display width, e.g. 1080 px gives 1026, centred on
            // screen.
            params.width = (display.width * 0.95).toInt()
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }

    private fun openCaptureActivity() {
        val intent = Intent(this, CaptureActivity::class.java)
        intent.putExtra("page_type", "page_search")
        // Starts the capture screen for a result with request code 1, marking it as opened from
        // search through the page_type extra.
        startActivityForResult(intent, 1)
    }

    /**
     * 搜索历史记录保存
     */
    private fun saveHistoryKey() {
        // Saves the current searchContent to the cached search history.
        CacheUtil.setSearchHistoryData(searchContent)
    }

    /**
     * 切换fragment
     *
     * @param tabPosition
     */
    fun switchFragmentCert(
        tabPosition: Int,
        inputType: Int
    ) { //先判断Fragment是否存在，存在就直接操作。不存在就复用。
        // Looks for the fragment by tag first and adds the list instance only when the manager
        // does not already hold it. If the target is also the last fragment, the hide and show in
        // one transaction leave it shown. commitAllowingStateLoss keeps a switch after the state
        // is saved from throwing, but that state may be lost.
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        val tag: String = mTitles[tabPosition]
        var targetFragment: Fragment? = fragmentManager.findFragmentByTag(tag)
        if (targetFragment == null) {
            targetFragment = mFragments[tabPosition]
            if (targetFragment?.isAdded == false) {
                transaction.add(R.id.mSearchFrame, targetFragment, tag)
            }
        }
        //先隐藏上一个fragment
        if (lastFragment != null) {
            transaction.hide((lastFragment)!!)
        }
        //当Fragment的isDetached为true的时候，使用attach方法显示
        if ((targetFragment!!.isDetached())) {
            transaction.attach(targetFragment)
        }
        //搜索结果页设置搜索数据
        if (targetFragment is SearchResultUserVideoFragment) {
            // The result fragment receives the keyword and input type on every switch, before it
            // is shown.
            targetFragment.setData(SearchInput(searchContent, inputType))
        }
        transaction.show(targetFragment)
        lastFragment = targetFragment
        transaction.commitAllowingStateLoss()

    }

    /**
     * Sets the button label and the isCancel flag together, so the label always matches what a tap
     * does.
     */
    private fun setSearchBtnStatus(isCancel: Boolean) {
        if (isCancel) {
            findViewById<LayoutSearchView>(R.id.layout_search_view).setSearchCancelTv(resources.getText(R.string.cancel))
            this.isCancel = true
        } else {
            findViewById<LayoutSearchView>(R.id.layout_search_view).setSearchCancelTv(resources.getText(R.string.search))
            this.isCancel = false
        }
    }

    /**
     * Same label-and-flag switch as setSearchBtnStatus, keyed on whether the text is empty.
     */
    private fun initSearchButton(newText: String) {
        if (TextUtils.isEmpty(newText)) {
            //显示取消
            findViewById<LayoutSearchView>(R.id.layout_search_view).setSearchCancelTv(resources.getText(R.string.cancel))
            isCancel = true
        } else {
            //显示搜索
            findViewById<LayoutSearchView>(R.id.layout_search_view).setSearchCancelTv(resources.getText(R.string.search))
            isCancel = false
        }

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

    /****************** 热门搜索触发方法开始 *******************/

    override fun onClick(searchHistoryBean: SearchHistoryBean) {//历史搜索传入参数
        // A history item is written into the box without submitting and is then searched with
        // input type 1.
        searchContent = searchHistoryBean.name
        findViewById<LayoutSearchView>(R.id.layout_search_view).getSearchView().setQuery(searchContent, false)
        initSearchButton("")
        onSearchClicked(1)
    }

    /**
     * 搜索猜你想搜的监听
     */
    override fun guessClick(searchGuessBean: SearchGuessBean) {
        // jump_method 1 navigates using the extras serialized to JSON, and logs a mission event
        // first when open_type is "3" and type is "task". Any other value runs a keyword search
        // with input type 2.
        if (searchGuessBean.jump_method == 1) {//跳转操作
            val result = searchGuessBean.extras
            if (result.open_type == "3") {
                if (result.type == "task") {
                    SensorDataManager.goMission("搜索页")
                }
            }
            PushJumpUtils.doNext(
                this,
                GsonUtils.toJson(result)
            )
        } else {//关键词搜索操作
            searchContent = searchGuessBean.keyword.replace(" ", "")
            findViewById<LayoutSearchView>(R.id.layout_search_view).getSearchView().setQuery(searchContent, false)
            LogUtils.debugInfo("onQueryTextSubmit ---query=$searchContent")
            onSearchClicked(2)
        }
    }

    /**
     * 点击搜索键触发事件
     */
    private fun onSearchClicked(inputType: Int) {
        // Shows results, turns the button back to cancel and hides the keyboard, in that order.
        switchFragmentCert(1, inputType)
        setSearchBtnStatus(true)
        KeyboardUtils.hideSoftInput(findViewById<LayoutSearchView>(R.id.layout_search_view).getSearchView())
    }

    private fun getGuessSearch() {
        // Requests guesses with the arguments 1, 12 and videoId.
        RetrofitRequest.searchGuess(
            1,
            12, videoId
        ).subscribe(object :
            Callbackbserver<BaseResponse<ApiReturnResultBean<SearchGuessBean>>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<ApiReturnResultBean<SearchGuessBean>>) {
                // Skips updating views once the activity is finishing.
                if (isFinishing) {
                    return
                }
                val data = response.data?.data
                // A non-empty list replaces the recommendations and starts the marquee; a null or
                // empty list restores a plain hint and hides the marquee.
                if (data != null && data.isNotEmpty()) {
                    recommendSearchList.clear()
                    recommendSearchList.addAll(data)
                    setupMarqueeView(recommendSearchList.map { it.keyword })
                } else {
                    findViewById<LayoutSearchView>(R.id.layout_search_view)?.initQueryHint("请输入搜索内容")
                    setMarqueeViewVisibility(false)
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
        // Clears the recommendations so no marquee index can point into a stale list.
        recommendSearchList.clear()
    }

    override fun getContentView(): Int {
        return R.layout.activity_home_search
    }

    /**
     * Public so other code can drop focus from the search view.
     */
    fun clearFocus(){
        findViewById<NullableSearchView>(R.id.searchView)?.clearFocus()
    }

    companion object {
        var SEARCH_CONTENT_TAG = "search_content_tag"
        var VIDEO_ID = "video_id"
        var USER_ID = "user_id"
        var NICK_NAME = "nick_name"
        /**
         * Puts the keyword hint, video id, user id and nickname into a bundle under the companion
         * keys, which the activity reads back from its intent.
         */
        fun show(
            context: Context,
            user_id: String,
            nick_name:String,
            searchContent: String = "搜索该用户的视频作品",
            videoId:String = ""
        ) {
            val bundle = Bundle()
            bundle.putString(SEARCH_CONTENT_TAG, searchContent)
            bundle.putString(VIDEO_ID, videoId)
            bundle.putString(USER_ID, user_id)
            bundle.putString(NICK_NAME,nick_name)
            IntentUtil.redirect(context, UserHomeSearchActivity::class.java, false, bundle)
        }
    }

}
