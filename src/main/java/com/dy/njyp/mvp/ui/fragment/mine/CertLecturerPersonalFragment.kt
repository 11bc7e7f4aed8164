/*
 * Drives a lecturer certification form: text fields, a tag list filled from a separate tag picker,
 * two photo grids (ID photos, up to 2, and course-page photos, up to 3), and an SMS code request.
 * Every field change and photo or tag update calls setAlpha, which dims the submit button unless
 * isEnable passes. Tapping submit runs clickCheck, which shows a toast for the first failed rule.
 * If every rule passes, it uploads ID images, then course images, in coroutines on the main
 * dispatcher. It then posts the form with the returned URLs joined by commas and finishes the host
 * activity on success.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.adapter.SubmitImgAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.SelectImgData
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.FileProviderUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.submitimg.SubmitImgUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.android.synthetic.main.fragment_cert_lecturer_personal.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CertLecturerPersonalFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Combined tag list shown in rv_job. It is replaced from the picker result and must stay
     * index-aligned with selectAdapter's data, because deletions remove the same position from
     * both.
     */
    private var selectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Technical-field tags. They are passed back to the tag picker as the preselection and sent
     * comma-joined as the certificate category.
     */
    var techSelectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Application-field tags. They are passed to the picker and must be non-empty for both
     * isEnable and clickCheck to pass.
     */
    var industrySelectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Shows selectedCategorys with their item type set to VH_CERT_CATEGROY; each row's delete icon
     * is handled in setListener.
     */
    var selectAdapter: CategoryAdapter = CategoryAdapter(ArrayList())
    private var customDialog: CustomDialog? = null
    /**
     * Holds the most recently launched upload coroutine so onDestroyView can cancel it.
     * uploadCourseImg overwrites it, so after the hand-off only the course upload is tracked.
     */
    private var uploadJob: Job? = null


    /**
     * Builds the Dagger component with this fragment as the view passed to CommonModule, then
     * injects the presenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun setData(data: Any?) {

    }

    /**
     * The two image setups register their adapters and click listeners before any user input.
     * checkInputEvent runs last, once the views it watches are wired.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initIdImgCallback()
        initCourseImgCallback()
        initJobAdapter()
        setListener()
        checkInputEvent()
    }

    /**
     * Puts an 8 dp white divider between tag rows.
     */
    private fun initJobAdapter() {
        val decor = LinearItemDecor()
        decor.setSize(ComExt.dp2px(8))
        decor.setColor(Color.WHITE)
        with(ComExt) {
            rv_job.init(LinearLayoutManager(mContext), selectAdapter, decor)
        }
    }

    private fun setListener() {
        // Opens the tag picker; its result comes back through onActivityResult.
        ll_company_appllication.setOnClickListener {
            selectTag()
        }

        // Sends the SMS using the stripped number and area code from the phone and areaCode
        // getters, not the raw input. The countdown starts only after the server reports success.
        vet_auth.phoneAuthCodeOnClickListener = (View.OnClickListener {
            RetrofitRequest.sendSms(phone, SmsType.LectureAuth.value, areaCode)
                .subscribe(object : Callbackbserver<BaseResponse<*>>(
                    mContext,
                    BaseResponse::class.java
                ) {


                    override fun success(response: BaseResponse<*>) {
                        LogUtils.debugInfo("picBean=\${Gson().toJson(picBean)}")
                        // Starting the countdown here means a failed request leaves the code
                        // button available for another try.
                        vet_auth.verifyCountDown()

                    }
                })

        })

        // Live character counter shown as "n/125". This field also carries the shared textWatcher
        // added in checkInputEvent, so it has two watchers.
        et_company_graduation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tv_company_graduation_num.text = "${et_company_graduation.text.length}/125"
            }

        })



        // Deleting a tag removes it at the same position from the adapter data and from
        // selectedCategorys. delSelectCategory then drops it from the industry or tech list by id,
        // so all three lists stay consistent. The add button and the submit button state are
        // refreshed afterwards.
        selectAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.iv_del_cert_category) {
                val tagBean: TagBean = adapter.data[position] as TagBean
                adapter.data.removeAt(position)
                selectedCategorys.removeAt(position)
                adapter.notifyDataSetChanged()
                delSelectCategory(tagBean)
                initAddView()
                setAlpha()
            }

        }


        // Opens the certification agreement page in a web view.
        tv_company_protocol.setOnClickListener { WebViewActivity.show(mContext, "讲师认证协议") }

        // The button stays clickable even when dimmed, so clickCheck repeats the validation and
        // reports the first missing item.
        tv_auth_submit.setOnClickListener { clickCheck() }
    }

    /**
     * Strips a leading 886, 853 or 852 code, with or without "+", from the entered phone. For
     * example, "+85212345678" becomes "12345678", "85212345678" also becomes "12345678", and
     * "13800000000" is returned unchanged.
     */
    val phone: String
        get() {
            val phone: String = et_company_manage_phone.getText().toString()

            if (phone.isNotEmpty()) {
                // Inputs of four characters or fewer are returned as typed, so a bare "+852" is
                // not stripped to an empty string.
                if (phone.length > 4) {
                    if (phone.startsWith("+886") || phone.startsWith("+853") || phone.startsWith(
                            "+852"
                        )
                    ) {
                        return phone.substring(4, phone.length)
                    } else if (phone.startsWith("886") || phone.startsWith("853") || phone.startsWith(
                            "852"
                        )
                    ) {
                        return phone.substring(3, phone.length)
                    }

                }
            }
            return phone

        }

    /**
     * Matches the prefixes handled by phone and returns the code without "+". For example,
     * "+85312345678" gives "853", while any other number gives the default.
     */
    val areaCode: String
        get() {
            val phone: String = et_company_manage_phone.getText().toString()

            if (phone.isNotEmpty()) {
                if (phone.length > 4) {
                    if (phone.startsWith("+886") || phone.startsWith("+853") || phone.startsWith(
                            "+852"
                        )
                    ) {
                        return phone.substring(1, 4)
                    } else if (phone.startsWith("886") || phone.startsWith("853") || phone.startsWith(
                            "852"
                        )
                    ) {
                        return phone.substring(0, 3)
                    }

                }
            }
            // Numbers without one of the three recognised prefixes are treated as using area code
            // 86.
            return "86"

        }

    /**
     * 选择标签
     */
    private fun selectTag() {

        // Passes the current industry and tech selections so the picker opens with them
        // preselected.
        NewUserStep3OPTActivity.show(
            mContext,
            true,
            industrySelectedCategorys,
            techSelectedCategorys
        )

    }

    /**
     * Accepts only a RESULT_OK reply to the tag picker request. Each list is replaced only when
     * its extra is present, so a missing extra keeps the previous selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == NewUserStep3OPTActivity.REQUEST_TAG && resultCode == Activity.RESULT_OK) {
            data!!.let {
                // The applicationList extra fills the industry list.
                if (it.getSerializableExtra("applicationList") != null) {
                    industrySelectedCategorys.clear()

                    industrySelectedCategorys.addAll(it.getSerializableExtra("applicationList") as List<TagBean>)
                }

                if (it.getSerializableExtra("techList") != null) {
                    techSelectedCategorys.clear()
                    techSelectedCategorys.addAll(it.getSerializableExtra("techList") as List<TagBean>)

                }

                // The combined list is the one displayed. Its items are given the certificate item
                // type before setList, so the adapter renders them as deletable tag rows.
                if (it.getSerializableExtra("selectedCategorys") != null) {
                    selectedCategorys.clear()
                    selectedCategorys.addAll(it.getSerializableExtra("selectedCategorys") as List<TagBean>)

                    selectedCategorys.forEach {
                        it.itemType = CategoryAdapter.VH_CERT_CATEGROY
                    }

                    selectAdapter.setList(selectedCategorys)


                }





                // Recomputes the add-button visibility and the submit alpha for the new tag count
                // and selections.
                initAddView()


                setAlpha()
            }
        }
    }


    /**
     * ID image entries handed to SubmitImgUtil. Photo entries sit alongside an add placeholder of
     * type VH_submit_img_add, and this list is indexed in step with idSelectPhotos and the adapter
     * data.
     */
    var idSubmitImges: MutableList<SelectImgData> = ArrayList()
    /**
     * Server URLs of the uploaded ID images. It is cleared at the start of each upload and joined
     * with commas in submitCertData.
     */
    var idSubmitImsJsonArray: MutableList<String> = ArrayList()


    /**
     * Photos last returned by the album. They are passed back as the preselection when the album
     * reopens.
     */
    var idSelectPhotos: ArrayList<Photo> = ArrayList()
    var idSubmitImgsAdapter: SubmitImgAdapter = SubmitImgAdapter(ArrayList())

    /**
     * Album callback for ID photos; it is created in initIdImgCallback and passed to both the
     * adapter setup and the album start.
     */
    var idCallback: SelectCallback? = null

    /**
     * Counts only real photo items, leaving out the add placeholder. For example, one photo plus
     * the placeholder gives 1, shown as "1/2".
     */
    fun getSelIdSize(): Int {
        return idSubmitImgsAdapter.data.count { (it as SelectImgData?)!!.itemType == SubmitImgAdapter.VH_submit_img }
    }

    /**
     * Builds the ID album callback, then registers the grid adapter and its delete and add-tap
     * listeners. The callback must exist first, because the adapter setup and the album both
     * receive it.
     */
    fun initIdImgCallback() {

        idCallback = object : SelectCallback() {

            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                photos.apply {
                    // An empty result leaves the current images untouched; otherwise the whole ID
                    // set is replaced by the new selection.
                    if (size > 0) {
                        idSubmitImges.clear()
                        // Keeps the album's list so the next album opening shows these photos as
                        // already selected.
                        idSelectPhotos = this

                        LogUtils.debugInfo("paths-photos=${Gson().toJson(photos)}")



                        // Each photo URI is resolved to a file path and compressed. Both the
                        // original path and the compressed file are stored in the entry.
                        for (i in photos.indices) {
                            val realPath: String =
                                FileProviderUtils.getRealPathFromUriAboveApiAndroidK(context, photos[i].uri)

                            val newBgfile = CompressHelper.getDefault(BaseApplication.getMcontext())
                                .compressToFile(File(realPath))

                            LogUtils.debugInfo("paths-newBgfile=${newBgfile}")

                            SubmitImgUtil.insertImgSubmitAdapter(idSubmitImges, realPath, newBgfile)
                        }

                        // Pushes the rebuilt list into the adapter with a limit of 2, then updates
                        // the counter and the submit state.
                        SubmitImgUtil.notifReportAdapter(idSubmitImgsAdapter, idSubmitImges, 2)

                        tv_id_num.text = "${getSelIdSize()}/2"

                        setAlpha()

                    }

                }
            }

            override fun onCancel() {
            }


        }


        // Wires the grid only when a host activity is present. The initial notify shows the empty
        // grid, which SubmitImgUtil fills.
        idCallback?.let {
            activity?.let { hostActivity ->
                SubmitImgUtil.initSubmitAdpater(
                    hostActivity,
                    rv_id,
                    idSubmitImgsAdapter,
                    idSubmitImges,
                    idSelectPhotos,
                    it
                )
            }

            SubmitImgUtil.notifReportAdapter(idSubmitImgsAdapter, idSubmitImges, 2)

            // Only real photo items react to the delete icon; the add placeholder is ignored.
            idSubmitImgsAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->

                if (adapter!!.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {
                    when (view.id) {
                        com.hq.hardvoice.R.id.iv_delete -> {

                            // The entry list, the album selection and the adapter data are removed
                            // at the same position. This assumes all three share the same order
                            // with no offset.
                            idSubmitImges.removeAt(position)
                            idSelectPhotos.removeAt(position)
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)

                            // After a deletion, looks for a remaining add placeholder. Only
                            // whether one exists matters, not its index.
                            var findAddIndex = -1

                            for (i in idSubmitImges.indices) {
                                if (idSubmitImges[i].itemType == SubmitImgAdapter.VH_submit_img_add) {
                                    findAddIndex = i
                                }
                            }



                            // A full grid has no placeholder, so one is appended after the delete.
                            // For example, two photos become one photo followed by an add tile.
                            if (findAddIndex <= -1) {
                                var addImgData = SelectImgData()
                                addImgData.itemType = SubmitImgAdapter.VH_submit_img_add
                                idSubmitImges.add(addImgData)
                                idSubmitImgsAdapter.data.add(addImgData)
                                idSubmitImgsAdapter.notifyItemInserted(idSubmitImges.size - 1)
                            }

                            tv_id_num.text = "${getSelIdSize()}/2"

                            setAlpha()


                        }
                    }
                }


            }


            // Tapping the add tile opens the album; tapping a photo does nothing.
            idSubmitImgsAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->

                if (adapter!!.getItemViewType(position) == SubmitImgAdapter.VH_submit_img_add) {
                    // The FileProvider authority is the package name plus ".fileprovider", which
                    // must match the provider declared for the app. Selection is capped at 2, and
                    // results return to idCallback.
                    EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(requireActivity().packageName + ".fileprovider")
                        .setCount(2)
                        .setSelectedPhotos(idSelectPhotos)
                        .setCameraLocation(0)
                        .start(idCallback)
                } else if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {


                }
            }
        }


    }


    /**
     * Course-page image state, laid out the same way as the ID fields but with a limit of 3.
     */
    var courseSubmitImges: MutableList<SelectImgData> = ArrayList()
    var courseSubmitImsJsonArray: MutableList<String> = ArrayList()
    var courseSelectPhotos: ArrayList<Photo> = ArrayList()
    var courseSubmitImgsAdapter: SubmitImgAdapter = SubmitImgAdapter(ArrayList())
    var courseCallback: SelectCallback? = null
    /**
     * Counts course photo items, leaving out the add placeholder; the result is shown as "n/3".
     */
    fun getSelCourseSize(): Int {
        return courseSubmitImgsAdapter.data.count { (it as SelectImgData?)!!.itemType == SubmitImgAdapter.VH_submit_img }
    }

    /**
     * Same flow as initIdImgCallback for the course grid, with limit 3 and the tv_course_num
     * counter.
     */
    fun initCourseImgCallback() {

        courseCallback = object : SelectCallback() {

            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {


                photos.apply {
                    if (size > 0) {
                        courseSubmitImges.clear()
                        courseSelectPhotos = this

                        LogUtils.debugInfo("paths-photos=${Gson().toJson(photos)}")



                        for (i in photos.indices) {
                            val realPath: String =
                                FileProviderUtils.getRealPathFromUriAboveApiAndroidK(context, photos[i].uri)

                            val newBgfile = CompressHelper.getDefault(BaseApplication.getMcontext())
                                .compressToFile(File(realPath))

                            LogUtils.debugInfo("paths-newBgfile=${newBgfile}")

                            SubmitImgUtil.insertImgSubmitAdapter(courseSubmitImges, realPath, newBgfile)
                        }

                        // Pushes the rebuilt course list with a limit of 3.
                        SubmitImgUtil.notifReportAdapter(courseSubmitImgsAdapter, courseSubmitImges, 3)

                        tv_course_num.text = "${getSelCourseSize()}/3"


                        setAlpha()

                    }

                }
            }

            override fun onCancel() {
            }


        }


        courseCallback?.let {


            activity?.let { hostActivity ->
                SubmitImgUtil.initSubmitAdpater(
                    hostActivity,
                    rv_course,
                    courseSubmitImgsAdapter,
                    courseSubmitImges,
                    courseSelectPhotos,
                    it
                )
            }

            SubmitImgUtil.notifReportAdapter(courseSubmitImgsAdapter, courseSubmitImges, 3)

            courseSubmitImgsAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->

                if (adapter!!.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {
                    when (view.id) {
                        com.hq.hardvoice.R.id.iv_delete -> {

                            // Removes the same position from all three course lists, which assumes
                            // they are in step.
                            courseSubmitImges.removeAt(position)
                            courseSelectPhotos.removeAt(position)
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)

                            var findAddIndex = -1

                            for (i in courseSubmitImges.indices) {
                                if (courseSubmitImges[i].itemType == SubmitImgAdapter.VH_submit_img_add) {
                                    findAddIndex = i
                                }
                            }


                            // Appends an add tile when the deletion happened in a full three-photo
                            // grid.
                            if (findAddIndex <= -1) {
                                var addImgData = SelectImgData()
                                addImgData.itemType = SubmitImgAdapter.VH_submit_img_add
                                courseSubmitImges.add(addImgData)
                                courseSubmitImgsAdapter.data.add(addImgData)
                                courseSubmitImgsAdapter.notifyItemInserted(courseSubmitImges.size - 1)
                            }

                            tv_course_num.text = "${getSelCourseSize()}/3"

                            setAlpha()


                        }
                    }
                }


            }


            // Tapping the course add tile opens the album with the current course selection
            // preselected.
            courseSubmitImgsAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->

                if (adapter!!.getItemViewType(position) == SubmitImgAdapter.VH_submit_img_add) {
                    // Course album: up to 3 photos, results delivered to courseCallback.
                    EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(requireActivity().packageName + ".fileprovider")
                        .setCount(3)
                        .setSelectedPhotos(courseSelectPhotos)
                        .setCameraLocation(0)
                        .start(courseCallback)
                } else if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {


                }
            }
        }


    }

    /**
     * First stage of submission. It shows the loading dialog, uploads each ID image in list order,
     * then hands off to uploadCourseImg. The URLs collected here are read later by submitCertData.
     */
    private fun uploadIDImg() {
        idSubmitImsJsonArray.clear()

        // Runs on the main dispatcher, so the toasts and dialog calls inside can touch the UI
        // directly.
        uploadJob = CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            for (i in idSubmitImges.indices) {
                // Entries without a local file, such as the add placeholder, are skipped.
                if (idSubmitImges[i].imgLocalFile == null) {
                    continue
                }

                val picBeanOnly =
                    RetrofitRequest.uploadImg(File(idSubmitImges[i].imgLocalPath!!))

                LogUtils.debugInfo("${Thread.currentThread().name}----uploadImg--picBeanOnly=${picBeanOnly}")

                // A null response skips that image without stopping the chain. A response with an
                // empty URL shows the server message, hides the dialog and ends submission.
                picBeanOnly?.let {
                    if (it.data?.url.isNullOrEmpty()) {
                        ToastUtil.toast("图片违规："+it.message)
                        hideLoading()
                        return@launch
                    } else {
                        val uploadUrl = it.data?.url

                        idSubmitImsJsonArray.add(uploadUrl!!)

                        LogUtils.debugInfo("${Thread.currentThread().name}----uploadImg--url=${uploadUrl}")

                    }
                }

            }


            // Called only when no image was rejected. It starts a separate coroutine, so
            // cancelling this job afterwards does not stop the course upload.
            uploadCourseImg()

        }


    }

    /**
     * Second stage of submission. It uploads course images the same way, then closes the dialog
     * and submits the form. It reuses the loading dialog opened by uploadIDImg.
     */
    private fun uploadCourseImg() {
        courseSubmitImsJsonArray.clear()

        // Replaces uploadJob so onDestroyView cancels this stage.
        uploadJob = CoroutineScope(Dispatchers.Main).launch {

            for (i in courseSubmitImges.indices) {
                if (courseSubmitImges[i].imgLocalFile == null) {
                    continue
                }

                val picBeanOnly =
                    RetrofitRequest.uploadImg(File(courseSubmitImges[i].imgLocalPath!!))

                LogUtils.debugInfo("${Thread.currentThread().name}----uploadImg--picBeanOnly=${picBeanOnly}")

                picBeanOnly?.let {
                    if (it.data?.url.isNullOrEmpty()) {

                        ToastUtil.toast("图片违规："+it.message)
                        hideLoading()
                        return@launch
                    } else {
                        val uploadUrl = it.data?.url

                        courseSubmitImsJsonArray.add(uploadUrl!!)

                        LogUtils.debugInfo("${Thread.currentThread().name}----uploadImg--url=${uploadUrl}")


                    }
                }

            }

            // The dialog is hidden before the form request starts; Callbackbserver is given
            // mContext for the request itself.
            hideLoading()

            submitCertData()
        }


    }

    /**
     * Allows at most 10 tags to be added. For example, with 9 tags the add button stays visible,
     * and with 10 it is hidden.
     */
    fun initAddView() {
        if (selectedCategorys.size < 10) {
            tv_add_job.visibility = View.VISIBLE
        } else {
            tv_add_job.visibility = View.GONE
        }
    }


    /**
     * Checks the form in order and stops at the first failure with a toast. Only a fully valid
     * form starts the upload chain.
     */
    private fun clickCheck() {


        val nickname: String = et_company_cert_nickname.getText().toString()
        // Nickname needs at least 2 characters, certification info at least 6 and home name at
        // least 6. isEnable requires only a non-empty home name, so the button can look enabled
        // while this check still rejects a 3-character name.
        if (nickname.isNullOrEmpty() || nickname.length < 2) {
            ComExt.showToast("请输入2-16个字的认证昵称")

            return
        }


        val company_cert_info: String = et_company_cert_info.getText().toString()
        if (company_cert_info.isNullOrEmpty() || company_cert_info.length < 6) {
            ComExt.showToast("请输入6-20个字的认证信息")
            return
        }


        val home_name: String = et_home_name.getText().toString()
        if (home_name.isNullOrEmpty() || home_name.length < 6) {
            ComExt.showToast("请输入6-20个字的主页名称")
            return
        }


        val home_url: String = et_home_url.getText().toString()
        if (home_url.isNullOrEmpty()) {
            ComExt.showToast("请输入主页跳转链接")
            return
        }

        val company_name: String = et_company_name.getText().toString()

        val company_graduation: String = et_company_graduation.getText().toString()
        if (company_graduation.isNullOrEmpty()) {
            ComExt.showToast("请输入课程主要介绍方向")
            return
        }


        // Builds id strings from the industry tags; the check rejects an empty selection.
        val industrySelectedCategoryArray: MutableList<String> = ArrayList()
        industrySelectedCategorys.forEach { t -> industrySelectedCategoryArray.add(t.id.toString()) }

        industrySelectedCategoryArray.joinToString(",")

        if (industrySelectedCategoryArray.isEmpty()) {
            ComExt.showToast("请选择应用领域")
            return

        }

        val techCategoryArray: MutableList<String> = ArrayList()
        techSelectedCategorys.forEach { t -> techCategoryArray.add(t.id.toString()) }

        val certCategory: String = techCategoryArray.joinToString(",")
        if (certCategory.isEmpty()) {
            ComExt.showToast("请选择技术领域")
            return

        }

        // At least one real photo is required in each grid; the add placeholder does not count.
        if (getSelIdSize() < 1) {
            ComExt.showToast("请完善身份证信息")
            return
        }


        if (getSelCourseSize() < 1) {
            ComExt.showToast("请完善第三方平台课程主页信息")
            return
        }


        // Checks the raw phone input here; stripping happens only when the phone getter is read
        // for the request.
        val manage_phone: String = et_company_manage_phone.getText().toString()
        if (manage_phone.isNullOrEmpty()) {
            ComExt.showToast("请输入管理员手机号码")
            return
        }

        val authCode = vet_auth.getInputCode()
        if (authCode.isNullOrEmpty()) {
            ComExt.showToast("请输入验证码")
            return
        }


        // The agreement checkbox is the last gate before uploading.
        if (!cb_company_protocol.isChecked) {
            ComExt.showToast("请同意企业认证协议")
            return
        }

        // Starts the upload → upload → submit chain; this method returns without waiting for it.
        uploadIDImg();


    }

    /**
     * Reads the form again at submit time, so edits made during upload are included. Tag ids and
     * image URLs are sent as comma-separated strings.
     */
    private fun submitCertData() {
        val nickname: String = et_company_cert_nickname.getText().toString()
        val company_cert_info: String = et_company_cert_info.getText().toString()
        val home_name: String = et_home_name.getText().toString()
        val home_url: String = et_home_url.getText().toString()
        val company_name: String = et_company_name.getText().toString()

        val company_graduation: String = et_company_graduation.getText().toString()
        val industrySelectedCategoryArray: MutableList<String> = ArrayList()
        industrySelectedCategorys.forEach { t -> industrySelectedCategoryArray.add(t.id.toString()) }

        val industrySelectedCategory: String = industrySelectedCategoryArray.joinToString(",")

        val techCategoryArray: MutableList<String> = ArrayList()
        techSelectedCategorys.forEach { t -> techCategoryArray.add(t.id.toString()) }

        val certCategory: String = techCategoryArray.joinToString(",")

        val manage_phone: String = et_company_manage_phone.getText().toString()
        val authCode = vet_auth.getInputCode()
        // Sends the stripped number and the derived area code, not manage_phone, together with the
        // uploaded URL lists.
        RetrofitRequest.lectureauthReview(
            "1",
            nickname,
            company_cert_info,
            home_name,
            home_url,
            company_name,
            company_graduation,
            industrySelectedCategory,
            certCategory,
            idSubmitImsJsonArray.joinToString(","),
            courseSubmitImsJsonArray.joinToString(","),
            phone,
            authCode,
            areaCode
        )
            .subscribe(object : Callbackbserver<BaseResponse<*>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<*>) {
                    // On success the host activity is finished; otherwise the server message is
                    // shown and the form stays as it is.
                    if (response.isSuccess) {
                        activity!!.finish()

                    } else {
                        ToastUtil.toast(response.message)
                    }


                }
            })


    }


    /**
     * A single watcher shared by all the form fields. Any edit re-evaluates the submit button's
     * alpha.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        /**
         * @param [s] 变化后的内容
         */
        override fun afterTextChanged(s: Editable?) {
            setAlpha()
        }

        /**
         * @param [s] 变化前的内容
         * @param [start] 开始变化的位置
         * @param [count] 原内容被替换的字符串的长度（可能为0）
         * @param [after] 输入的新内容的长度（可能为0）
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Registers the shared watcher on every text field that isEnable reads, and ties the agreement
     * checkbox to setAlpha.
     */
    private fun checkInputEvent() {
        et_company_cert_nickname.addTextChangedListener(textWatcher)
        et_company_cert_info.addTextChangedListener(textWatcher)
        et_home_name.addTextChangedListener(textWatcher)
        et_home_url.addTextChangedListener(textWatcher)
        et_company_graduation.addTextChangedListener(textWatcher)
        et_company_manage_phone.addTextChangedListener(textWatcher)
        et_auth_code.addTextChangedListener(textWatcher)
        cb_company_protocol.setOnCheckedChangeListener { buttonView, isChecked -> setAlpha() }
    }

    /**
     * Only changes the button's opacity: fully opaque when every isEnable rule holds, half
     * transparent otherwise.
     */
    private fun setAlpha() {
        if (isEnable()) {
            tv_auth_submit.alpha = 1.0f
        } else {
            tv_auth_submit.alpha = 0.5f

        }
    }

    /**
     * Looser mirror of clickCheck used for the button appearance. It returns false at the first
     * unmet rule and true only when all fields, both tag lists, both photo grids and the agreement
     * are filled.
     */
    private fun isEnable(): Boolean {

        val nickname: String = et_company_cert_nickname.getText().toString()
        if (nickname.isNullOrEmpty() || nickname.length < 2) {
            return false
        }


        val company_cert_info: String = et_company_cert_info.getText().toString()
        if (company_cert_info.isNullOrEmpty() || company_cert_info.length < 6) {
            return false
        }


        // Only requires a non-empty home name here, not the six-character minimum clickCheck
        // applies.
        val home_name: String = et_home_name.getText().toString()
        if (home_name.isNullOrEmpty()) {
            return false
        }
        val home_url: String = et_home_url.getText().toString()
        if (home_url.isNullOrEmpty()) {
            return false
        }


        val company_graduation: String = et_company_graduation.getText().toString()
        if (company_graduation.isNullOrEmpty()) {
            return false
        }





        val industrySelectedCategoryArray: MutableList<String> = ArrayList()
        industrySelectedCategorys.forEach { t -> industrySelectedCategoryArray.add(t.id.toString()) }

        industrySelectedCategoryArray.joinToString(",")

        if (industrySelectedCategoryArray.isEmpty()) {
            return false

        }

        val techCategoryArray: MutableList<String> = ArrayList()
        techSelectedCategorys.forEach { t -> techCategoryArray.add(t.id.toString()) }

        val certCategory: String = techCategoryArray.joinToString(",")
        if (certCategory.isEmpty()) {
            return false

        }





        val manage_phone: String = et_company_manage_phone.getText().toString()
        if (manage_phone.isNullOrEmpty()) {
            return false
        }

        val authCode = vet_auth.getInputCode()
        if (authCode.isNullOrEmpty()) {
            return false
        }


        // Real photo counts must be at least 1 in each grid.
        if (getSelIdSize() < 1) {
            return false
        }

        if (getSelCourseSize() < 1) {
            return false
        }


        if (!cb_company_protocol.isChecked) {
            return false
        }


        return true

    }


    /**
     * Removes the first tag with a matching id from the industry list when tagType is 2, and from
     * the tech list for any other type. A tag with no matching id changes nothing.
     */
    fun delSelectCategory(tagBean: TagBean) {

        if (tagBean.tagType == 2) {

            for (i in 0 until industrySelectedCategorys.size) {
                if (tagBean.id == industrySelectedCategorys[i].id) {
                    industrySelectedCategorys.removeAt(i)
                    break
                }
            }

        } else {
            for (i in 0 until techSelectedCategorys.size) {
                if (tagBean.id == techSelectedCategorys[i].id) {
                    techSelectedCategorys.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * Creates a new dialog each time; hideLoading dismisses only the most recent one.
     */
    override fun showLoading() {
        customDialog = CustomDialog(mContext, "提交中", R.drawable.ic_loading)
        customDialog!!.show()
    }

    /**
     * Safe to call when no dialog was ever shown, since the reference may be null.
     */
    override fun hideLoading() {
        customDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    /**
     * Cancels any pending upload and dismisses the dialog before the view goes away, so no
     * coroutine resumes into views that no longer exist.
     */
    override fun onDestroyView() {
        uploadJob?.cancel()
        uploadJob = null
        hideLoading()
        super.onDestroyView()
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_cert_lecturer_personal
    }

    companion object {


        /**
         * Creates the fragment with no arguments; all its state starts empty.
         */
        fun newInstance(): CertLecturerPersonalFragment {
            return CertLecturerPersonalFragment()

        }
    }
}
