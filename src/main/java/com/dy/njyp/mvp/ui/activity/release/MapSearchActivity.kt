/*
 * Searches points of interest by keyword around a center passed in as latitude and longitude,
 * shows them in a paged list, and posts the chosen one on EventBus. Each text change resets to
 * page 1 and issues a new asynchronous PoiSearch. Load-more calls the same method, with page
 * managed by the base list class. onPoiSearched turns the hits into PoiAddressBean rows and hands
 * them to setResultData, dropping responses for any query but the latest. Tapping a result posts
 * "map_search_event" with its bean and closes the screen.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchMapAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.entity.PoiAddressBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.LayoutSearchView
import com.dy.njyp.widget.NullableSearchView
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * @descr: 地图搜索界面.
 */
class MapSearchActivity : BaseListActivity<CommonPresenter>(), CommonContract.View, PoiSearch.OnPoiSearchListener {

    /**
     * Lazy, so the intent is read on first use; the value is null only when there are no extras at
     * all, and a missing key gives 0.0.
     */
    private val latitude by lazy { intent.extras?.getDouble("latitude", 0.0) }
    private val longitude by lazy { intent.extras?.getDouble("longitude", 0.0) }
    /**
     * Both are replaced on every search; query keeps the latest request so late callbacks can be
     * matched against it.
     */
    private var poiSearch: PoiSearch? = null
    private var query: PoiSearch.Query? = null
    /**
     * Starts empty, so the first search from initData runs with no keyword.
     */
    private var keyWord = ""

    companion object {
        fun show(context: Context?, latitude: String, longitude: String) {
            val bundle = Bundle()
            bundle.putDouble("latitude", latitude.toDouble())//纬度
            bundle.putDouble("longitude", longitude.toDouble())//经度
            IntentUtil.redirect(context, MapSearchActivity::class.java, false, bundle)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("添加位置")
        // Replaces the back arrow with a close icon and lets the view size itself to wrap its
        // content.
        findViewById<ImageView>(R.id.iv_base_top_back).setImageResource(R.drawable.ic_close_black)
        findViewById<ImageView>(R.id.iv_base_top_back).apply {
            val params = layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
        // Pull-to-refresh is off, so paging happens only through load-more.
        mSwipeRefreshLayout.setEnableRefresh(false)
        initListener()
        doSearchQuery()
    }

    override fun onResume() {
        super.onResume()
        //清除搜索框的焦点
        findViewById<NullableSearchView>(R.id.searchView).clearFocus()
    }

    private fun initListener() {
        findViewById<LayoutSearchView>(R.id.layout_search_view).searchViewOnQueryTextListener = (object : SearchView.OnQueryTextListener {
            // Submit only logs. Searching is driven by onQueryTextChange, and returning false
            // keeps the default handling.
            override fun onQueryTextSubmit(query: String?): Boolean {
                LogUtils.debugInfo("query=$query")
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                LogUtils.debugInfo("newText=$newText")
                // Restarts paging for the new keyword; without this reset, a new keyword would ask
                // for a later page or stay in the no-more-data state.
                page = 1
                mSwipeRefreshLayout.resetNoMoreData()
                keyWord = newText ?: ""
                doSearchQuery()
                return false
            }
        })
        // Only rows of type VH_SEARCH_MAP respond, and taps on other view types do nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == SearchMapAdapter.VH_SEARCH_MAP) {
                EventBus.getDefault().post(MessageEvent("map_search_event", mAdapter.data[position]))
                finish()
            }
        }
    }

    /**
     * 开始搜索
     */
    private fun doSearchQuery() {
        // A fresh Query is built on each call with 20 results per page and the current page
        // number; the type and city arguments are empty.
        query = PoiSearch.Query(keyWord, "", "")
        query!!.pageSize = 20
        query!!.pageNum = page //设置查询页码
        poiSearch = PoiSearch(this, query)
        // Bounds the search to a 1000 m radius around the center; the center is null when the
        // extras are missing.
        poiSearch!!.setBound(
            PoiSearch.SearchBound(
                if (latitude != null && longitude != null) LatLonPoint(latitude!!, longitude!!) else null,
                1000
            )
        ) // 设置周边搜索的中心点以及区域
        poiSearch!!.setOnPoiSearchListener(this) // 设置数据返回的监听器
        // Returns immediately, and the results arrive later in onPoiSearched through the listener
        // set above.
        poiSearch!!.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // On any code other than success, the code is shown as a toast and the list is left
        // unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) { // 搜索poi的结果
                // Checks against the most recent query, so an older search that finishes after a
                // newer one cannot overwrite the newer keyword's list.
                if (result.query == query) { // 是否是同一条
                    val poiItems = result.pois // 取得poiitem数据
                    val suggestionCities = result.searchSuggestionCitys
                    val lists = mutableListOf<PoiAddressBean>()
                    for (poiItem in poiItems) {
                        val address = PoiAddressBean()
                        // Coordinates are stored as strings; for example, 30.5 becomes "30.5".
                        address.longitude = poiItem.latLonPoint.longitude.toString()
                        address.latitude = poiItem.latLonPoint.latitude.toString()
                        address.text = poiItem.title
                        address.detailAddress = poiItem.snippet
                        address.province = poiItem.provinceName
                        address.city = poiItem.cityName
                        address.district = poiItem.adName
                        address.distance = poiItem.distance
                        address.itemType = SearchMapAdapter.VH_SEARCH_MAP
                        lists.add(address)
                    }
                    (mAdapter as SearchMapAdapter).refreshKey(keyWord)
                    setResultData(lists)
                }
            }
        } else {
            ToastUtil.toast(rCode)
        }
    }

    /**
     * Required by the listener interface; this screen never issues a single-item lookup.
     */
    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * The search shows no loading indicator, so both hooks are empty.
     */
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

    override fun needStatus(): Boolean = false

    override fun getExtLayoutRes(): Int = R.layout.activity_map_search

    override fun onChildOnRefresh() {
    }

    /**
     * Repeats the current keyword's query; pageAutoAdd returning true is what the base list class
     * consults for the page number.
     */
    override fun onChildOnLoadMore() {
        doSearchQuery()
    }

    override fun pageAutoAdd(): Boolean = true

    /**
     * Creates the adapter once with an empty list and then reuses it, so onPoiSearched can cast it
     * to SearchMapAdapter.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SearchMapAdapter(mutableListOf())
        }
        return mAdapter!!
    }

    /**
     * Separates rows with a light gray divider.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val itemDecor = LinearItemDecor()
        itemDecor.setColor(Color.parseColor("#FFF8F8F8"))
        return itemDecor
    }
}
