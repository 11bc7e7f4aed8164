/*
 * Hosts a city video list as a child fragment and keeps its search position in step with either
 * the device location or a province and city picked from a list. On start it loads the province
 * and city tree from the bundled city.json, sets up a geocoder and a location manager, then either
 * starts locating or asks for location permission. A location fix or a picker choice sets positon
 * as "province_city" plus latitude and longitude. A picker choice gets its coordinates from an
 * async geocode of the city name. The child list is loaded directly only after a pre-request with
 * the same values has succeeded once; isPreSuccess records that, and onResume, a login event and
 * the settings-page path run the flow again.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AddressBean
import com.dy.njyp.mvp.model.entity.AddressJsonBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.GetJsonDataUtil
import com.dy.njyp.util.LocationManager
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.ext.ComExt
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeCityVideoSearchFragment : BaseFragment<CommonPresenter?>(), CommonContract.View,
    GeocodeSearch.OnGeocodeSearchListener {
    private var pvCustomOptions: OptionsPickerView<AddressBean>? = null
    private var geocoderSearch: GeocodeSearch? = null

    /**
     * Search key in the form "province_city", passed together with latitude and longitude to the
     * pre-request and the child list.
     */
    private var positon = ""
    /**
     * Coordinates of the current search; a picker choice overwrites them through geocoding, while
     * the location* fields below keep the last device fix for the picker header.
     */
    private var longitude = ""
    private var latitude = ""
    private var locationProvince = ""
    private var locationCity = ""
    private var locationLatitude = ""
    private var locationLongitude = ""
    /**
     * Cleared after the first successful fix, so later fixes update nothing once the pre-request
     * has also succeeded.
     */
    private var mIsFirstLocation = true
    private var mIsFirstVisible = true
    private var mPermissionDialog: AlertDialog? = null
    private var mLocationManager: LocationManager? = null
    private var mHomeCityVideoFragment: HomeCityVideoFragment? = null
    var isVisibleToUser = false
    /**
     * The setter forwards the parent's visibility to the child list, if it has been created, so
     * both fragments agree.
     */
    var mParentIsVisibleToUser = true
        set(visible) {
            field = visible
            mHomeCityVideoFragment?.mParentIsVisibleToUser = visible
        }
    /**
     * options1Items and options2Items are parallel: options2Items[i] holds the cities of province
     * options1Items[i], which lets the picker's first index address both lists.
     */
    private var options1Items = ArrayList<AddressBean>()    // 省份
    private val options2Items = ArrayList<List<AddressBean>>()  // 城市
    /**
     * Set once preCityVideos succeeds; until then every list load goes through the pre-request
     * first.
     */
    private var isPreSuccess = false
    private var isInitAddressJsonLoaded = false

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.city_video_search
    }

    /**
     * Registers with EventBus only if not registered already, so a second call does not register
     * twice.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Starts as visible so onResume can relocate before any visibility hint arrives.
        isVisibleToUser = true

        mHomeCityVideoFragment = HomeCityVideoFragment()
        // commitAllowingStateLoss lets the child be added even if the host state was already
        // saved, accepting that the transaction may be lost on restore.
        childFragmentManager.beginTransaction().add(R.id.fl_list, mHomeCityVideoFragment!!)
            .commitAllowingStateLoss()

        // Order matters: checkPermission may call startLocation, so the location manager must
        // exist first, and the geocoder must exist before any picker choice is geocoded.
        initAddressJsonData()
        initGeocodeSearch()
        initLocation()
        checkPermission()
    }


    private fun initGeocodeSearch() {
        geocoderSearch = GeocodeSearch(activity)
        geocoderSearch?.setOnGeocodeSearchListener(this)
    }

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {}
    /**
     * A result arrives here after query() has geocoded a city picked in the picker.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
        //解析result获取坐标信息
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult!!.geocodeAddressList.size > 0) {
                // Each pass reads the first geocoded address, stores its coordinates as strings,
                // hands them to the child list with the current positon, and refreshes the list.
                for (j in geocodeResult.geocodeAddressList.indices) {
                    val latLonPoint = geocodeResult.geocodeAddressList[0].latLonPoint
                    latitude = latLonPoint.latitude.toString() + ""
                    val latLonPoint1 = geocodeResult.geocodeAddressList[0].latLonPoint
                    longitude = latLonPoint1.longitude.toString() + ""
                    mHomeCityVideoFragment!!.setSearchKey(positon, latitude, longitude)
                    mHomeCityVideoFragment!!.refresh()
                }
            }
        }
    }

    /**
     * Geocodes the city name, which is used both as the address and as the city scope; the result
     * is delivered asynchronously to onGeocodeSearched.
     */
    private fun query(city: String, location: String) {
        val query = GeocodeQuery(city, city)
        geocoderSearch!!.getFromLocationNameAsyn(query)
    }


    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    override fun onCommon() {
        super<CommonContract.View>.onCommon()
    }

    /**
     * Stops and destroys the location service and unregisters from EventBus, matching the setup
     * done in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mLocationManager != null) {
            mLocationManager!!.destroyLocation() //停止定位并销毁定位服务
        }
        EventBus.getDefault().unregister(this)
    }

    private fun initLocation() {
        mLocationManager = LocationManager.getInstance(activity)
        mLocationManager?.initLocation()
        mLocationManager?.setOnCallBackListener(object : LocationManager.onCallBackListener {
            override fun onCallBack(lng: Double, lat: Double, location: AMapLocation, success: Boolean) {
                if (success) {
                    // Stops after the first successful fix, so each startLocation call yields at
                    // most one update.
                    mLocationManager?.stopLocation()
                    // The first successful fix, and any fix while the pre-request has not yet
                    // succeeded, updates the coordinates, label and list. Other fixes are ignored.
                    if (mIsFirstLocation || !isPreSuccess) {
                        if ("$lng".isNotEmpty()) {
                            longitude = lng.toString()
                            latitude = lat.toString()
                            locationLongitude = lng.toString()
                            locationLatitude = lat.toString()
                            locationCity = location.city
                            locationProvince = location.province
                            // Shortens the label. For example, "北京市" (3 chars, ends with 市)
                            // becomes "北京", a name longer than 4 chars becomes "同城", a 4-char name
                            // without 市 becomes "同城", and a 3-char name without 市 is kept as is.
                            if (locationCity.length > 0) {
                                setCity(if (locationCity.length > 4) "同城" else if (locationCity.endsWith("市")) locationCity.substring(
                                    0, locationCity.length - 1
                                ) else if (locationCity.length > 3) "同城" else locationCity)
                                // The search key uses the full province and city names, not the
                                // shortened label.
                                positon = "${locationProvince}_${locationCity}"
                            }
                        }
                        // Runs even when no city name came back, using the coordinates just
                        // stored.
                        getSearchVideoListDataPre()
                        mIsFirstLocation = false
                    }
                } else mHomeCityVideoFragment?.hideLoading()
            }
        })
    }

    /**
     * Until isPreSuccess is set, the list load waits for preCityVideos to succeed; after that the
     * child list is asked directly. If the pre-request fails, isPreSuccess stays false and a later
     * onResume, fix or login retries it.
     */
    private fun getSearchVideoListDataPre() {
        if (isPreSuccess) {
            mHomeCityVideoFragment!!.getSearchVideoListData(
                positon,
                latitude,
                longitude
            )
        } else {
            RetrofitRequest.preCityVideos(positon, latitude, longitude)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                    activity,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<Any>) {
                        isPreSuccess = true
                        mHomeCityVideoFragment!!.getSearchVideoListData(
                            positon,
                            latitude,
                            longitude
                        )
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        //尚未预请求成功、已有定位权限且可见时重新定位
        if (!isPreSuccess && hasPermission() && isVisibleToUser) {
            pvCustomOptions?.dismiss()
            mLocationManager?.startLocation()

        }
    }

    override fun onStop() {
        super.onStop()
        // The permission dialog is closed whenever the fragment stops, so it is not left on screen
        // over another page.
        dismissPermissionDialog()
    }

    /**
     * 检查权限，没有权限申请权限，有权限定位
     */
    private fun checkPermission() {
        // Without permission the label falls back to the default "同城" while the request is
        // pending.
        if (hasPermission()) {
            mLocationManager?.startLocation()
        } else {
            permission()
            setCity()
        }
    }

    /**
     * 是否有权限
     */
    fun hasPermission(): Boolean {
        // True only when both fine and coarse location are granted, per
        // EasyPermission.isPermissionGrant with both names.
        return EasyPermission.isPermissionGrant(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * 申请定位权限
     */
    private fun permission() {
        EasyPermission.with(activity)
            .addPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .addPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    // The result holds one entry per requested permission, so startLocation can be
                    // called once per granted entry.
                    for ((key, value) in result) {
                        if (value === GrantResult.GRANT) {
                            mLocationManager?.startLocation()
                        } else if (value === GrantResult.DENIED) {
                            // On denial the child list is refreshed only if it has no data, so a
                            // list that is already shown is kept.
                            if (mHomeCityVideoFragment!!.checkDataIsEmpty()) {
                                mHomeCityVideoFragment!!.refresh()
                            }
                            // After a denial, a false result here means the system will no longer
                            // show its own prompt. The dialog then sends the user to the settings
                            // page instead. The dialog is built the first time it is needed.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    requireActivity(),
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                            ) {
                                if (mPermissionDialog == null) {
                                    initPermissionDialog()
                                }
                                showPermissionDialog()
                            }

                        }
                    }
                }

                override fun onCancel(stopPermission: String) {}
            })
    }

    /**
     * Delivered on the main thread; only a successful login event with content re-runs the
     * pre-request or list load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(loginEvent: MessageEvent<LoginEvent>) {
        if ("user_login_success" == loginEvent.type && loginEvent.content != null) {
            getSearchVideoListDataPre()
        }
    }

    private fun initPermissionDialog() {
        val builder =
            AlertDialog.Builder(requireContext())
                .setTitle("申请权限")
                .setMessage("由于您未授权会导致定位功能无法使用")
                .setPositiveButton(
                    "去授权"
                ) { dialog, which ->
                    dismissPermissionDialog()
                    // Reset before leaving for settings, so onResume relocates and pre-requests
                    // again if permission was granted there.
                    isPreSuccess = false
                    EasyPermission.openSettingPage(requireContext(), true)
                }
                .setNegativeButton(
                    "取消"
                ) { dialog, which ->
                    dismissPermissionDialog()
                }
        // Built once and reused; showPermissionDialog does nothing while the dialog is still null.
        mPermissionDialog = builder.create()       //定义好样式，再创建弹窗
    }

    private fun showPermissionDialog() {
        if (mPermissionDialog != null) {
            // Skipped if already showing, so repeated denials do not stack dialogs.
            if (!mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
                //设置弹窗宽度与位置
                val window = mPermissionDialog?.window
                val defaultDisplay =
                    requireActivity().windowManager.defaultDisplay
                val layoutParams = window!!.attributes
                // Layout params are applied after show(), setting width to 95% of the display
                // width; a 1080 px wide display gives 1026 px, centred.
                layoutParams.width = (defaultDisplay.width * 0.95).toInt()
                layoutParams.gravity = Gravity.CENTER
                window.attributes = layoutParams
            }
        }
    }

    private fun dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            if (mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.dismiss()
            }
        }
    }

    /**
     * 当前fragment是否可见
     *
     * @param isVisibleToUser
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The stored flag gates relocation in onResume.
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser && mIsFirstVisible && activity != null) {  //第一次可见时执行
            mIsFirstVisible = false
        }
    }

    /**
     * 显示自定义地址选择器
     */
    private fun showAddressPickerView() {
        // The picker is rebuilt on every call, and pvCustomOptions always refers to the latest
        // one.
        pvCustomOptions = OptionsPickerBuilder(activity, object : OnOptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, options3: Int, v: View?) { //返回的分别是三个级别的选中位置
                val opt1tx = if (options1Items.size > 0) options1Items[option1] else null
                // Guards provinces whose city list is empty; the city is then null and the label
                // falls back to "同城".
                val opt2tx = (if (options2Items.size > 0 && options2Items[option1].size > 0) options2Items[option1][option2] else null)
                if (opt1tx != null) {
                    val cityName = opt2tx?.name
                    setCity(
                        if (cityName == null || cityName.length > 4) "同城" else if (cityName.endsWith("市")) cityName.substring(
                            0,
                            cityName.length - 1
                        ) else if (cityName.length > 3) "同城" else cityName
                    )
                    // Picker choices set the search key here, but the coordinates and the list
                    // refresh only follow once the geocode result arrives.
                    positon = "${opt1tx.name}_${opt2tx?.name}"
                    query("${opt2tx?.name}", "${opt1tx.name}")
                }
            }
        })
            .setLayoutRes(R.layout.pickerview_custom_location_options, object : CustomListener {
                override fun customLayout(v: View) {
                    v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
                        pvCustomOptions?.dismiss()
                    }
                    v.findViewById<TextView>(com.hq.hardvoice.R.id.tv_finish).setOnClickListener {
                        // returnData delivers the current wheel positions to onOptionsSelect
                        // before the picker closes.
                        pvCustomOptions?.returnData()
                        pvCustomOptions?.dismiss()
                    }
                    val tvLocation = v.findViewById<TextView>(com.hq.hardvoice.R.id.tv_location)
                    // The header shows the located province·city only after a successful fix has
                    // filled locationCity.
                    if (locationCity.isNotEmpty()) {
                        tvLocation.text = "${locationProvince}·${locationCity}"
                    }

                    tvLocation.setOnClickListener {
                    }
                }
            })
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(22)
            .build<AddressBean>()
        pvCustomOptions?.setPicker(options1Items, options2Items)
        pvCustomOptions?.show()
    }

    private fun initAddressJsonData() {
        val getJsonDataUtil = GetJsonDataUtil()
        val JsonData = getJsonDataUtil.getJson(mContext, "city.json")
        val bean: AddressJsonBean? = GetJsonDataUtil().parseData(JsonData)
        // city.json must parse to a non-null list, because the cast to ArrayList fails on null
        // before any province is read.
        options1Items = bean?.data?.list as ArrayList<AddressBean>
        /**
         * 添加城市数据
         */
        bean.data?.list?.size?.let {
            // Builds one city list per province in province order, keeping options2Items aligned
            // with options1Items by index; a province without sons gets an empty list.
            for (i in 0 until it) {
                val cityList = ArrayList<AddressBean>() //该省的城市列表（第二级）
                val province_AreaList =
                    ArrayList<List<AddressBean>>() //该省的所有地区列表（第三级）
                val sons = options1Items[i].sons
                if (sons != null) {
                    for (city in sons) {
                        cityList.add(city)
                        val areas = city.sons
                        val city_AreaList =
                            ArrayList<AddressBean>() //该城市的所有地区列表
                        if (areas != null) {
                            for (area in areas) {
                                city_AreaList.add(area)
                            }
                        } else {
                            city_AreaList.add(AddressBean())
                        }
                        province_AreaList.add(city_AreaList) //添加该城市所有地区数据
                    }
                }
                LogUtils.debugInfo("cityList--=" + cityList.size)
                /**
                 * 添加城市数据
                 */
                options2Items.add(cityList)
            }
        }

        // Set last, so showPickerDialog opens the picker only after both option lists are filled.
        isInitAddressJsonLoaded = true
    }

    /**
     * Updates the city text only when the parent is a HomeMergeFragment; under any other parent it
     * does nothing.
     */
    private fun setCity(s: String = "同城") {
        if (parentFragment is HomeMergeFragment) {
            (parentFragment as HomeMergeFragment).updateCityText(s)
        }

    }

    /**
     * Public entry for opening the picker. If the address data is not loaded, it loads it now and
     * shows a toast, and the user must call again to see the picker.
     */
    fun showPickerDialog () {
        if (isInitAddressJsonLoaded) {
            showAddressPickerView()
        } else {
            initAddressJsonData()
            ComExt.showToast("未初始化地理数据，请稍等")
        }
    }
}
