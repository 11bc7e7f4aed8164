/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, signature, birthday,
 * gender, region, identity, company or school details and interest tags. The UserBean cached by
 * SPULoginUtil is the shared state; initPersonalData draws it into the rows, and updateRed then
 * marks empty rows and refreshes the completion progress bar. Each row either opens an inline
 * editor (XPopup input, option picker or date picker) and sends the change through
 * RetrofitRequest.modifyEditInfo, or starts another screen. That screen's result comes back in
 * onActivityResult, where userInfo is patched, cached and redrawn. An avatar goes from the album
 * through a square UCrop crop to AvatarUploadTask, and an EventBus message of type
 * modify_edit_info triggers a fresh fetch of the profile.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerPersonalComponent
import com.dy.njyp.di.module.PersonalModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.contract.PersonalContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.ModifyInfoEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AddressBean
import com.dy.njyp.mvp.model.entity.FinishRateBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.PersonalPresenter
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.GetJsonDataUtil
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LocationManager
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.AlertDialogUtils
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.InfoAuditDialog
import com.dy.njyp.widget.LineControllerView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.yalantis.ucrop.UCrop
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PersonalContract.View, so the injected presenter reports back through getUserInfo,
 * editUserInfoSuccess and the loading and message callbacks below.
 */
class PersonalActivity : BaseActivity<PersonalPresenter>(),
    PersonalContract.View {
    /**
     * Album result handler, built by picCallResult. The avatar click listener reads this field
     * when tapped, so it must be assigned before the first tap.
     */
    var callback: SelectCallback? = null
    /**
     * Working copy of the profile. Pickers and activity results write into it, and it is then
     * pushed to SPULoginUtil after successful saves.
     */
    var userInfo: UserBean? = null
    internal var pvCustomOptions: OptionsPickerView<AddressBean>? = null
    private var pvCustomBirthday: TimePickerView? = null
    var genderOptions: OptionsPickerView<String>? = null
    var identifyOptions: OptionsPickerView<String>? = null
    internal var locationProvince = ""
    internal var locationCity = ""
    private var tech = ""
    private var application = ""
    /**
     * Read lazily from the extra written by show(). When true, initData opens the signature editor
     * as soon as the screen is set up.
     */
    private val isOpenSign: Boolean by lazy { intent.getBooleanExtra("isOpenSign", false) }
    internal var mLocationManager: LocationManager? = null
    var customDialog: InfoAuditDialog? = null
    var birthday: String = ""
    /**
     * Becomes true only after initAddressJsonData finishes its whole loop. The address row checks
     * it before opening the picker.
     */
    private var isInitAddressJsonLoaded = false
    private var isOpenDialog = false
    /**
     * First picker column: one AddressBean per province, in the order parsed from city.json.
     */
    private var options1Items: ArrayList<AddressBean> = ArrayList()
    /**
     * Second picker column, kept parallel to options1Items: entry i holds the cities of province
     * i.
     */
    private val options2Items: ArrayList<List<AddressBean>> = ArrayList()

    companion object {

        // Puts isOpenSign into a bundle and hands it to IntentUtil.redirect with this activity as
        // the target.
        fun show(context: Context, isOpenSign: Boolean = false) {
            val b = Bundle()
            b.putBoolean("isOpenSign", isOpenSign)
            IntentUtil.redirect(context, PersonalActivity::class.java, false, b)
        }
    }

    /**
     * Builds the Dagger component with a PersonalModule that wraps this view, then injects into
     * this activity. This is how mPresenter, used by the save button, gets its value.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerPersonalComponent
            .builder()
            .appComponent(appComponent)
            .personalModule(PersonalModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_personal
    }

    /**
     * Order matters here. userInfo is loaded before the listeners and the first render read it.
     * The address data is parsed before the address row can open its picker. The signature click
     * is simulated only after initOnClickListener has attached its handler.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBar(R.color.c_ffffff)
        setTopLayoutBackgroudColor(R.color.c_ffffff)
        initLocation()
        userInfo = SPULoginUtil.getUserInfo()
        setBaseTopTitle("编辑资料")
        initOnClickListener()
        initAddressJsonData()
        initPersonalData()
        if (isOpenSign) {
            findViewById<LineControllerView>(R.id.lcv_info_sign).performClick()
        }
        getFinishRate()
    }

    /**
     * Called with a freshly fetched profile. It replaces the working copy and redraws every row,
     * but does not write the copy to SPULoginUtil.
     */
    override fun getUserInfo(userBean: UserBean) {
        LogUtils.debugInfo("getUserInfo=" + Gson().toJson(userBean))
        this.userInfo = userBean
        initPersonalData()
    }

    /**
     * Presenter callback after a full-profile save. It caches the local copy and closes the screen
     * only when isFinish is true, as it is for the save button.
     */
    override fun editUserInfoSuccess(isFinish: Boolean) {
        ComExt.showToast("设置成功")
        SPULoginUtil.setUserInfo(userInfo)
        if (isFinish) killMyself()
    }

    /**
     * A new dialog is created on each call, and hideLoading dismisses only the most recent one.
     */
    override fun showLoading() {
        customDialog = InfoAuditDialog(this, "正在处理中")
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dialogDismiss()
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Opens the address picker only when isOpenDialog has been set, and clears the flag
     * afterwards.
     */
    private fun initLocation() {
        if (isOpenDialog) {
            showAddressPickerView()
            isOpenDialog = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the album callback. Only the first selected photo is cropped, into a new cacheDir
     * file named after the current time in milliseconds. The crop is fixed at 1:1 with JPEG-style
     * quality 50 and hidden bottom controls. UCrop reports back to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    fun picCallResult() {
        callback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                if (photos != null) {
                    LogUtils.debugInfo("photos[0].path=" + photos[0])
                    // The timestamp name makes a clash unlikely, and any leftover file with the
                    // same name is deleted first so UCrop writes a fresh output.
                    val cacheFile = File(cacheDir, System.currentTimeMillis().toString() + ".png")
                    if (cacheFile.exists()) {
                        cacheFile.delete()
                    }
                    val uri = Uri.fromFile(cacheFile)
                    val options = UCrop.Options()
                    options.setStatusBarColor(Color.parseColor("#00000000"))
                    options.setHideBottomControls(true)
                    LogUtils.debugInfo("cacheFile=$cacheFile")
                    options.setCompressionQuality(50)
                    UCrop.of(photos[0].uri, uri)
                            .withAspectRatio(1F, 1F)
                            .withOptions(options)
                            .start(this@PersonalActivity)
                }
            }

            // Cancelling the album leaves the current avatar untouched.
            override fun onCancel() {

            }
        }
    }

    fun initOnClickListener() {
        // Sends the whole working profile through the presenter with finish set to true. Nothing
        // happens while userInfo is null.
        setNoDoubleClickListener(findViewById<TextView>(R.id.tv_save)) {
            userInfo?.let { mPresenter?.updateUserInfo(it, true) }
        }
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
            // The authority passed here must match the FileProvider declared for this app so
            // camera captures can be shared with the album.
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），［配置Glide为图片加载引擎］
                    .setFileProviderAuthority(packageName + ".fileprovider")
                    .start(callback)
        }
        // Must run at setup, before any tap, because the avatar listener above passes the callback
        // field as it stands at click time.
        picCallResult()
        setNoDoubleClickListener(findViewById<LineControllerView>(R.id.lcv_info_nickname)) {
            // lateinit lets the confirm lambda refer to the popup it belongs to. The lambda only
            // runs after show() has returned and the assignment is done. With autoDismiss(false),
            // the popup stays open until modifyEditInfoWithLoading succeeds, so a failed save
            // keeps the typed text.
            lateinit var popupView: BasePopupView
            popupView = XPopup.Builder(this)
                .autoDismiss(false)
                .asInputConfirm("昵称", null, userInfo?.nick_name, null) { text ->
                    modifyEditInfoWithLoading("nick_name", text, popupView)
                }
                .show()
        }
        // Same flow as the nickname row, for the signature. initData clicks this row
        // programmatically when isOpenSign is set.
        setNoDoubleClickListener(findViewById<LineControllerView>(R.id.lcv_info_sign)) {
            lateinit var popupView: BasePopupView
            popupView = XPopup.Builder(this)
                .autoDismiss(false)
                .asInputConfirm("个性签名", null, userInfo?.signature, null) { text ->
                    modifyEditInfoWithLoading("signature", text, popupView)
                }
                .show()
        }
        // Choosing a birthday only updates userInfo and the row text. It reaches the server when
        // the user presses save.
        setNoDoubleClickListener(findViewById<LineControllerView>(R.id.lcv_info_birthday)) {
            initBirthdayPicker()
        }
        // Until the address data has loaded, a tap retries the parse and shows a wait message
        // instead of an empty picker.
        findViewById<LineControllerView>(R.id.lcv_info_address).setOnClickListener {
            if (isInitAddressJsonLoaded) {
                isOpenDialog = true
                showAddressPickerView()
            } else {
                initAddressJsonData()
                ComExt.showToast("未初始化地理数据，请稍等")
            }
        }
        findViewById<LineControllerView>(R.id.lcv_info_sex).setOnClickListener {
            // Picker index maps to the stored code by adding one: 男 (index 0) becomes gender 1 and
            // 女 (index 1) becomes 2, the same codes initPersonalData turns back into text. The
            // change is sent at once.
            val genders = listOf("男", "女")
            genderOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    userInfo?.gender = options1 + 1
                    findViewById<LineControllerView>(R.id.lcv_info_sex).setRightContent(genders[options1])
                    modifyEditInfo("gender", (options1 + 1).toString())
                })
                .build<String>()
            genderOptions?.setPicker(genders)
            genderOptions?.show()
        }
        findViewById<LineControllerView>(R.id.lcv_identify).setOnClickListener {
            // 身份：1 学生，2 职场人士
            val identifies = listOf("学生", "职场人士")
            // Picking 职场人士 (index 1) stores identify 2. initPersonalData then shows the company
            // section and hides the student one.
            identifyOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, _, _, _ ->
                    userInfo?.identify = options1 + 1
                    modifyEditInfo("identify", (options1 + 1).toString())
                    initPersonalData()
                })
                .build<String>()
            identifyOptions?.setPicker(identifies)
            identifyOptions?.show()
        }

        // Passes the current company and job values and their statuses to the editor. userInfo
        // must be non-null here. The edited values are applied in onActivityResult under
        // EditCompanyActivity.REQUEST_COMPANY.
        findViewById<LineControllerView>(R.id.lcv_company_name).setOnClickListener {
            EditCompanyActivity.show(
                this,
                userInfo!!.company,
                userInfo!!.job,
                userInfo!!.company_status,
                userInfo!!.job_status,
                userInfo!!.user_type.toString(),
                EditCompanyActivity.TYPE_NAME
            )
        }
        // Same editor as the company row, opened in job mode.
        findViewById<LineControllerView>(R.id.lcv_job).setOnClickListener {
            EditCompanyActivity.show(
                this,
                userInfo!!.company,
                userInfo!!.job,
                userInfo!!.company_status,
                userInfo!!.job_status,
                userInfo!!.user_type.toString(),
                EditCompanyActivity.TYPE_JOB
            )
        }
        // The school row of the company section and the one of the student section both open the
        // school editor in TYPE_SCHOOL mode.
        findViewById<LineControllerView>(R.id.lcv_school).setOnClickListener {
            EditSchoolActivity.show(
                this,
                userInfo!!.school,
                userInfo!!.major,
                userInfo!!.school_status,
                userInfo!!.major_status,
                userInfo!!.user_type.toString(),
                EditSchoolActivity.TYPE_SCHOOL
            )
        }
        findViewById<LineControllerView>(R.id.lcv_school_student).setOnClickListener {
            EditSchoolActivity.show(
                this,
                userInfo!!.school,
                userInfo!!.major,
                userInfo!!.school_status,
                userInfo!!.major_status,
                userInfo!!.user_type.toString(),
                EditSchoolActivity.TYPE_SCHOOL
            )
        }
        // Opens the same school editor in major mode.
        findViewById<LineControllerView>(R.id.lcv_profession).setOnClickListener {
            EditSchoolActivity.show(
                this,
                userInfo!!.school,
                userInfo!!.major,
                userInfo!!.school_status,
                userInfo!!.major_status,
                userInfo!!.user_type.toString(),
                EditSchoolActivity.TYPE_MAJOR
            )
        }
        findViewById<LineControllerView>(R.id.lcv_industry).setOnClickListener {
            UserFieldActivity.show( this,true, true, userInfo!!.user_id)
        }

        // onActivityResult refetches the profile for this request code whatever the result code
        // is, so certification changes show up even when the screen returns without RESULT_OK.
        findViewById<LineControllerView>(R.id.lcv_join_auth).setOnClickListener {
            CertificateActivity.show(this, CertificateActivity.REQUEST_USER_INFO)
        }

    }


    /**
     * The range runs from the start date up to today, and the wheel starts on today. Calendar
     * months are zero-based, so set(1970, 1, 1) makes 1 February 1970 the earliest selectable day.
     */
    private fun initBirthdayPicker() {
        val selectedDate = Calendar.getInstance()
        val year = selectedDate[Calendar.YEAR]
        val month = selectedDate[Calendar.MONTH]
        val day = selectedDate[Calendar.DAY_OF_MONTH]
        val startDate = Calendar.getInstance()
        startDate[1970, 1] = 1
        val endDate = Calendar.getInstance()
        endDate[year, month] = day
        // The custom layout replaces the library buttons. tv_finish calls returnData, which fires
        // the listener above, then dismisses, while iv_cancel only dismisses. The setType array
        // shows the year, month and day wheels only.
        pvCustomBirthday = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                birthday = getTime(date)
                LogUtils.debugInfo("currenteDate.birthday=$birthday")
                userInfo?.birthday = birthday
                findViewById<LineControllerView>(R.id.lcv_info_birthday).setRightContent(birthday)
            })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.pickerview_birthday) { v ->
                v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                    pvCustomBirthday?.returnData()
                    pvCustomBirthday?.dismiss()
                }
                v.findViewById<View>(R.id.iv_cancel).setOnClickListener {
                    pvCustomBirthday?.dismiss()
                }
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isCenterLabel(false)
            .setDividerColor(0)
            .build()
        pvCustomBirthday?.show()
    }

    /**
     * Formats the date as yyyy-MM-dd with a new formatter on each call, for example 15 March 2000
     * becomes "2000-03-15".
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Builds a two-column province and city picker over the parallel lists. On confirm it resolves
     * both indices, for example options1 = 2 and options2 = 0 give the first city of the third
     * province. It then updates the row and userInfo and sends city and province together in one
     * request.
     */
    private fun showAddressPickerView() {
        pvCustomOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->

                val selectedProvince: AddressBean? =
                    if (options1Items.isNotEmpty()) options1Items[options1]
                    else null
                val selectedCity: AddressBean? =
                    if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][options2]
                    else null
                if (selectedProvince != null) {
                    findViewById<LineControllerView>(R.id.lcv_info_address).setRightContent(selectedCity!!.name.toString())
                    userInfo!!.city = selectedCity!!.name
                    userInfo!!.province = selectedProvince.name
                    modifyEditInfo("city", userInfo?.city!!, "province", userInfo!!.province!!)
                }
            })
            .setLayoutRes(R.layout.pickerview_custom_location_options) { v ->
                v.findViewById<View>(R.id.tv_finish).setOnClickListener {
                    pvCustomOptions?.returnData()
                    pvCustomOptions?.dismiss()
                }
                v.findViewById<View>(R.id.iv_cancel).setOnClickListener {
                    pvCustomOptions?.dismiss()
                }
            }
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(22)
            .build<AddressBean>()

        pvCustomOptions?.setPicker(options1Items, options2Items)
        pvCustomOptions?.show()
    }

    /**
     * Writes userInfo into every row, then calls updateRed. Text rows are only overwritten when
     * the new value is non-empty, so an empty field keeps whatever the row already shows.
     * updateRed reads userInfo with !!, so a profile must be present by the time this runs.
     */
    fun initPersonalData() {
        LogUtils.debugInfo("userInfo?.avatar=${userInfo?.avatar}")
        GlideUtils.getInstance().loadUserImage(this, findViewById<CircleImageView>(R.id.civ_avatar), userInfo?.avatar)
        findViewById<LineControllerView>(R.id.lcv_info_nickname).setRightContent(userInfo?.nick_name)
        findViewById<LineControllerView>(R.id.lcv_info_sign).setRightContent(userInfo?.signature)
        findViewById<LineControllerView>(R.id.lcv_info_birthday).setRightContent(userInfo?.birthday)
        // Gender code 1 shows 男 and 2 shows 女; any other code, 0 included, shows 未填写.
        findViewById<LineControllerView>(R.id.lcv_info_sex).setRightContent(
            when {
                userInfo?.gender == 1 -> {
                    "男"
                }
                userInfo?.gender == 2 -> {
                    "女"
                }
                else -> {
                    "未填写"
                }
            }
        )
        if (!userInfo?.city.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_info_address).setRightContent(userInfo?.city)
        // An identify of 0 leaves both sections as they are. A null profile, or any value other
        // than 2, shows 学生 and the student section.
        if (userInfo == null || userInfo?.identify != 0) {
            findViewById<LineControllerView>(R.id.lcv_identify).setRightContent(if (userInfo?.identify == 2) "职场人士" else "学生")
            findViewById<LinearLayout>(R.id.ll_company).visibility = if (userInfo?.identify == 2) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_student).visibility = if (userInfo?.identify == 2) View.GONE else View.VISIBLE
        }
        if (!userInfo?.company.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_company_name).setRightContent(userInfo?.company)
        if (!userInfo?.job.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_job).setRightContent(userInfo?.job)
        if (!userInfo?.school.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_school).setRightContent(userInfo?.school)
        if (!userInfo?.school.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_school_student).setRightContent(userInfo?.school)
        if (!userInfo?.major.isNullOrEmpty()) findViewById<LineControllerView>(R.id.lcv_profession).setRightContent(userInfo?.major)
        // Flattens the technical tags into a comma-joined id string for later requests, for
        // example tags with ids 3 and 7 become "3,7".
        if (!userInfo?.technical.isNullOrEmpty()) {
            val list = ArrayList<String>()
            for (item in userInfo?.technical!!) {
                list.add(item.tag_id.toString())
            }
            tech = list.joinToString(",")
            userInfo?.teachStr = tech
        }
        if (!userInfo?.application.isNullOrEmpty()) {
            val list = ArrayList<String>()
            for (item in userInfo?.application!!) {
                list.add(item.tag_id.toString())
            }
            application = list.joinToString(",")
            userInfo?.applicationStr = application
        }

        // The identify row is hidden for user_type 5.
        findViewById<LineControllerView>(R.id.lcv_identify).visibility = if (userInfo?.user_type == 5) View.GONE else View.VISIBLE


        updateRed()
    }

    /**
     * The scope is created for each upload on the main dispatcher and is not tied to the activity,
     * so onDestroy does not cancel an upload in progress.
     */
    private fun uploadAvatarImg(imgFile: File) {
        CoroutineScope(Dispatchers.Main).launch {
            AvatarUploadTask(this@PersonalActivity, imgFile).upload()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are tried in order. A cropped avatar is uploaded, a crop error is shown,
        // company and school edits patch userInfo, tags are sent to the server, and a return from
        // certification refetches the profile.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri: Uri? = UCrop.getOutput(data)
                LogUtils.debugInfo("resultUri=$resultUri")
                if (resultUri != null) {
                    val imgFile = File(resultUri.path)
                    uploadAvatarImg(imgFile)
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch is taken for any request code that comes back with UCrop's error code.
            ComExt.showToast(UCrop.getError(data!!)?.message ?: "图片裁剪失败")
        } else if (requestCode == EditCompanyActivity.REQUEST_COMPANY && resultCode == RESULT_OK) {
            // 公司、职位编辑返回
            data!!.run {
                // Only non-empty extras overwrite the profile. The job title arrives under the
                // "major" key and the company name under "place_name". The patched profile is
                // cached and redrawn locally, with no server call here.
                val company = getStringExtra("place_name")
                if (!company.isNullOrEmpty()) userInfo?.company = company
                val job = getStringExtra("major")
                if (!job.isNullOrEmpty()) userInfo?.job = job
                val company_status = getStringExtra("company_status")
                if (!company_status.isNullOrEmpty()) userInfo?.company_status = company_status
                val job_status = getStringExtra("job_status")
                if (!job_status.isNullOrEmpty()) userInfo?.job_status = job_status
                val job_id = getStringExtra("job_id")
                if (!job_id.isNullOrEmpty()) userInfo?.job_id = job_id

                SPULoginUtil.setUserInfo(userInfo)
                initPersonalData()
            }
        } else if (requestCode == EditSchoolActivity.REQUEST_SCHOOL && resultCode == RESULT_OK) {
            // 学校、专业编辑返回
            data!!.run {
                // Same pattern as the company branch. The school comes from "place_name" and the
                // major from "major", then the profile is cached and redrawn.
                val school = getStringExtra("place_name")
                if (!school.isNullOrEmpty()) userInfo?.school = school
                val major = getStringExtra("major")
                if (!major.isNullOrEmpty()) userInfo?.major = major
                val school_status = getStringExtra("school_status")
                if (!school_status.isNullOrEmpty()) userInfo?.school_status = school_status
                val major_status = getStringExtra("major_status")
                if (!major_status.isNullOrEmpty()) userInfo?.major_status = major_status

                SPULoginUtil.setUserInfo(userInfo)
                initPersonalData()
            }
        } else if (requestCode == NewUserStep3OPTActivity.REQUEST_TAG && resultCode == RESULT_OK) {
            // Non-empty tag strings replace both the activity fields and the profile's strings.
            // Both strings are then sent in one request, which requires them to be set, either
            // here or by an earlier initPersonalData.
            data!!.run {
                val application = getStringExtra("application")
                if (!application.isNullOrEmpty()) {
                    this@PersonalActivity.application = application
                    userInfo?.applicationStr = this@PersonalActivity.application
                }
                val tech = getStringExtra("tech")
                if (!tech.isNullOrEmpty()) {
                    this@PersonalActivity.tech = tech
                    userInfo?.teachStr = this@PersonalActivity.tech
                }
                modifyEditInfo("application", userInfo?.applicationStr!!, "tech", userInfo?.teachStr!!)
            }
        } else if (requestCode == CertificateActivity.REQUEST_USER_INFO) {
            getMyUserInfo()
        }
    }

    /**
     * Parses city.json into the two picker columns. For each province i, its sons are appended as
     * options2Items[i], so a province with 3 cities gives a 3-entry list. A province with null
     * sons gets an empty list, which keeps the indices aligned.
     */
    private fun initAddressJsonData() { //初始化_省市区选项数据
        //获取城市数据
        val JsonData = GetJsonDataUtil().getJson(this, "city.json")
        val cityBean = GetJsonDataUtil().parseData(JsonData)

        //添加省份数据
        options1Items = cityBean?.data?.list as ArrayList<AddressBean>

        //添加城市数据
        for (i in 0 until cityBean.data.list.size) {
            val CityList: ArrayList<AddressBean> = ArrayList()
            val Province: ArrayList<ArrayList<AddressBean>> = ArrayList()
            options1Items[i].sons?.forEach {
                CityList.add(it)
                //添加城市所有数据
                val CityAreaList: ArrayList<AddressBean> = ArrayList()
                if (it.sons != null) {
                    it.sons?.forEach {
                        CityAreaList.add(it)
                    }
                } else {
                    CityAreaList.add(AddressBean())

                }
                Province.add(CityAreaList)
            }
            LogUtils.debugInfo("cityList--=${CityList.size}")
            options2Items.add(CityList)
        }
        isInitAddressJsonLoaded = true
    }


    /**
     * 检查权限
     */
    private fun checkPermission() {
        // Starts location updates when permission is already held; otherwise explains the need and
        // offers the settings page.
        if (hasPermission()) {
            mLocationManager?.startLocation()
        } else {
            permission()
        }
    }

    /**
     * 是否已经有权限
     * @return true 有权限 false 没有权限
     */
    private fun hasPermission(): Boolean {
        // Asks EasyPermission about both fine and coarse location in one call.
        return EasyPermission.isPermissionGrant(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * app当前还未授权
     */
    private fun permission() {
        // Confirming records that the user was sent away and opens the app's settings page.
        // Cancelling does nothing.
        AlertDialogUtils.getInstance().permissionWarnDialog(this,
            "获取地区和部分精准视频推荐需要获取你的位置权限，是否同意?",
            object : Interface.sureInterface { override fun onSure() {
                mClickPermission = true
                EasyPermission.openSettingPage(this@PersonalActivity, true)
            } override fun cancel() {} })
    }

    /**
     * Created by initPermissionDialog and shown by showPermissionDialog, which does nothing while
     * this is still null.
     */
    private var mPermissionDialog: AlertDialog? = null

    /**
     * Set to true each time the user is sent to the system settings page to grant location.
     */
    private var mClickPermission = false

    /**
     * 初始化权限设置对话框
     */
    private fun initPermissionDialog() {
        // Both buttons close the dialog themselves. The positive button also opens the settings
        // page, and each click is reported to the Sensors Data auto-track helper.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("申请权限")
            .setMessage("由于您未授权会导致定位功能无法使用")
            .setPositiveButton("去授权") { dialog, which ->
                mPermissionDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

                mClickPermission = true
                EasyPermission.openSettingPage(
                    this,
                    true
                )
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton("取消") { dialog, which ->
                mPermissionDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
        mPermissionDialog = builder.create()
    }

    /**
     * 显示权限对话框
     */
    fun showPermissionDialog() {
        // The width is applied after show() so the dialog's window has its attributes. On a
        // 1080-pixel-wide display the dialog becomes 1026 pixels wide, centred.
        mPermissionDialog?.let {
            if (!it.isShowing) {
                it.show()
                //获取dialog的window窗口
                val window: Window = it.window!!
                //获取屏幕尺寸
                val wm: WindowManager = windowManager
                val d: Display = wm.defaultDisplay
                //获取window的LayoutParams
                val lp = window.attributes
                lp.width = (d.width * 0.95).toInt()
                lp.gravity = Gravity.CENTER
                //设置生效
                window.attributes = lp
            }
        }
    }


    /**
     * Matches the EventBus registration in initData and releases the location manager when it was
     * set.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mLocationManager?.destroyLocation()
    }


    /**
     * 接收信息的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<ModifyInfoEvent>) {
        // Other screens post this event after changing the profile. Only the modify_edit_info type
        // triggers a refetch; other types on this channel are ignored.
        if ("modify_edit_info" == event.type) {
            getMyUserInfo()
        }
    }

    /**
     * Sends one field, or two when key2 and value2 are given; the empty defaults stand for "no
     * second field". On success it caches userInfo, which the caller has already updated, and runs
     * updateRed instead of a full redraw.
     */
    private fun modifyEditInfo(key1: String, value1: String, key2: String = "", value2: String = "") {
        RetrofitRequest.modifyEditInfo(key1, value1, key2, value2)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    ComExt.showToast("设置成功")
                    SPULoginUtil.setUserInfo(userInfo)
                    updateRed()
                }
            })
    }

    /**
     * Fetches the server copy and hands it to getUserInfo, which redraws the screen. The response
     * data is dereferenced with !!.
     */
    private fun getMyUserInfo() {
        RetrofitRequest.getMyUserInfo()
            .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<UserBean>) {
                    getUserInfo(response.data!!)
                }
            })
    }

    /**
     * Used by the text popups. The loading dialog and the popup stay up until the server answers.
     * On success the popup closes and the profile is refetched instead of patched locally. On an
     * error message the loading dialog closes but the popup remains, so the user can retry.
     */
    fun modifyEditInfoWithLoading(key1: String, value1: String, popupView: BasePopupView) {
        showLoading()
        RetrofitRequest.modifyEditInfo(key1, value1)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java, false) {
                override fun success(response: BaseResponse<Any>) {
                    hideLoading()
                    popupView.dismiss()
                    ComExt.showToast("设置成功")
                    getMyUserInfo()
                }

                override fun toast(message: String?) {
                    hideLoading()
                    showMessage(message ?: "")
                }
            })
    }

    /**
     * Marks incomplete items: a red drawable after the avatar label when there is no avatar, and
     * red titles for gender 0 and empty region, signature, company, job, school or major. The
     * certification row turns red unless user_type is 3, 4 or 5; user_type 4, for example, clears
     * it. Each call ends by refetching the completion rate.
     */
    fun updateRed() {
        val avatar = userInfo!!.avatar
        findViewById<TextView>(R.id.tv_avatar).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (avatar.isNullOrEmpty()) R.drawable.bg_red_6 else 0,
            0
        )
        findViewById<LineControllerView>(R.id.lcv_info_sex).updateSubjectTextRed(userInfo?.gender == 0)
        findViewById<LineControllerView>(R.id.lcv_info_address).updateSubjectTextRed(userInfo?.city.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_info_sign).updateSubjectTextRed(userInfo?.signature.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_company_name).updateSubjectTextRed(userInfo?.company.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_job).updateSubjectTextRed(userInfo?.job.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_school).updateSubjectTextRed(userInfo?.school.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_school_student).updateSubjectTextRed(userInfo?.school.isNullOrEmpty())
        findViewById<LineControllerView>(R.id.lcv_profession).updateSubjectTextRed(userInfo?.major.isNullOrEmpty())
        val userType = userInfo?.user_type
        findViewById<LineControllerView>(R.id.lcv_join_auth).updateSubjectTextRed(!(userType == 3 || userType == 4 || userType == 5))
        getFinishRate()
    }

    /**
     * Ignores responses without data. The progress bar and label change only when data_rate is
     * non-empty, and the progress row is revealed the first time that happens, then left visible.
     */
    private fun getFinishRate() {
        RetrofitRequest.finishRate()
            .subscribe(object : Callbackbserver<BaseResponse<FinishRateBean>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<FinishRateBean>) {
                    val data = response.data
                    if (data == null) return

                    if (!data.data_rate.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_progress).text = data.data_rate.toString()
                        findViewById<ProgressBar>(R.id.progress).progress = data.rate_num
                        findViewById<LinearLayout>(R.id.ll_progress).run {
                            if (visibility == View.GONE) visibility = View.VISIBLE
                        }
                    }
                }
            })
    }
}
