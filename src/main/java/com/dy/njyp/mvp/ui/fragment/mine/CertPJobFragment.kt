/*
 * Collects a personal job-certification form (name, info, graduation, tech and application tags,
 * up to five photos, a protocol checkbox) and submits it to the server. initData wires the
 * listeners: tag picking goes through NewUserStep3OPTActivity and comes back in onActivityResult,
 * which refills the tag lists, while the photo picker callback compresses the chosen images into
 * personalSubmitImgs. Text edits, checkbox toggles and tag or photo changes call setAlpha, which
 * dims the submit button through isEnable. A submit tap runs clickCheck, then uploadImg uploads
 * every local image in a coroutine, and only after all uploads return URLs does submitCertData
 * send the form. onDestroyView cancels that coroutine and dismisses the loading dialog.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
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
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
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
import kotlinx.android.synthetic.main.fragment_cert_p_job.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CertPJobFragment : BaseFragment<CommonPresenter?>(), CommonContract.View {
    /**
     * Each showLoading call builds a new dialog into this field, so hideLoading dismisses only the
     * most recent one.
     */
    private var customDialog: CustomDialog? = null
    /**
     * Kept so onDestroyView can cancel the upload coroutine, whose scope is not tied to the
     * fragment lifecycle.
     */
    private var uploadJob: Job? = null
    var personalCallback: SelectCallback? = null
    /**
     * Combined tag list shown in rv_job; the delete handler removes index i from both this list
     * and the adapter data, so the two are expected to stay index-aligned.
     */
    private var selectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Tech tags (any tagType other than 2); passed to the selector as preselected and turned into
     * comma-joined ids for submission.
     */
    var techSelectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Industry tags (tagType 2); they become the application field on submit.
     */
    var industrySelectedCategorys: MutableList<TagBean> = ArrayList()
    var selectAdapter: CategoryAdapter = CategoryAdapter(ArrayList())

    /**
     * Upper bound handed to the photo picker through setCount.
     */
    val maxImg = 5
    var personalSubmitImgsAdapter: SubmitImgAdapter = SubmitImgAdapter(
        ArrayList()
    )
    /**
     * Rows of the photo grid, which can include an add-button row of type VH_submit_img_add
     * besides the image rows.
     */
    var personalSubmitImgs: MutableList<SelectImgData> = ArrayList()
    /**
     * Server URLs gathered during one upload pass; cleared at the start of each pass.
     */
    var personalSubmitImsJsonArray: MutableList<String> = ArrayList()
    /**
     * Photos from the picker, fed back with setSelectedPhotos so reopening the album keeps the
     * current choice.
     */
    var personalSelectPhotos: ArrayList<Photo> = ArrayList()

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_cert_p_job
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)


        // The protocol row is shown here; its checkbox must be ticked before both isEnable and
        // clickCheck pass.
        ll_job_protocol.isVisible = true
        tv_job_protocol.setOnClickListener {
            WebViewActivity.show(
                activity,
                "个人认证协议"
            )
        }
        tv_cert_p_job_submit.setOnClickListener { clickCheck() }

        ll_company_appllication.setOnClickListener { selectTag() }
        // Deleting a tag removes it from the adapter, the combined list and its source list, then
        // refreshes the add label and the button state.
        selectAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.iv_del_cert_category -> {
                    val deleTagBean = adapter.data[i] as TagBean
                    adapter.data.removeAt(i)
                    selectedCategorys.removeAt(i)
                    adapter.notifyDataSetChanged()
                    // Removes the tag from the per-type list, so later submits and selector
                    // launches no longer include it.
                    delSelectCategory(deleTagBean)
                    // Deleting a tag can bring the count back under 10, which shows the add label
                    // again.
                    initAddView()
                    setAlpha()
                }
            }
        }

        // Puts 8dp of white spacing between tag rows.
        val linearItemDecor = LinearItemDecor()
        linearItemDecor.setSize(ComExt.dp2px(8))
        linearItemDecor.setColor(Color.WHITE)
        with(ComExt) {
            rv_job.init(
                LinearLayoutManager(mContext),
                selectAdapter,
                linearItemDecor
            )
        }


        // The callback must exist before initSelectImgCallback hands it to the grid setup;
        // checkInputEvent then starts tracking edits.
        initSelectImgCallback()
        checkInputEvent()
    }

    /**
     * Opens the selector with the current industry and tech lists; onActivityResult handles the
     * REQUEST_TAG result that carries the lists back.
     */
    private fun selectTag() {
        NewUserStep3OPTActivity.show(
            mContext,
            true,
            industrySelectedCategorys,
            techSelectedCategorys
        )
    }


    /**
     * The add label is visible only below 10 tags: with 9 it shows, with 10 it hides.
     */
    fun initAddView() {
        if (selectedCategorys.size < 10) {
            tv_add_job.isVisible = true
        } else {
            tv_add_job.isVisible = false
        }
    }


    /**
     * tagType 2 selects the industry list and any other type the tech list; only the first entry
     * with a matching id is removed, and no match leaves both lists untouched.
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
     * Builds the picker callback, sets up the photo grid with it, and installs delete and add
     * handlers on the grid adapter.
     */
    fun initSelectImgCallback() {
        personalCallback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                // An empty result is ignored, so the earlier selection and grid stay as they were.
                if (photos.size > 0) {
                    // The grid list is rebuilt from the picker result rather than appended to.
                    personalSubmitImgs.clear()
                    personalSelectPhotos = photos
                    LogUtils.debugInfo("paths-photos=" + Gson().toJson(photos))
                    for (i in photos.indices) {
                        // Each URI is resolved to a file path and compressed;
                        // insertImgSubmitAdapter receives both the original path and the
                        // compressed file.
                        val path = FileProviderUtils.getRealPathFromUriAboveApiAndroidK(context, photos[i].uri)
                        val newBgfile = CompressHelper.getDefault(BaseApplication.getMcontext())
                            .compressToFile(
                                File(
                                    path
                                )
                            )
                        LogUtils.debugInfo("paths-newBgfile=$newBgfile")
                        SubmitImgUtil.insertImgSubmitAdapter(
                            personalSubmitImgs,
                            path,
                            newBgfile
                        )
                    }
                    SubmitImgUtil.notifReportAdapter(
                        personalSubmitImgsAdapter,
                        personalSubmitImgs
                    )
                    // New photos can complete the form, so the button state is recomputed.
                    setAlpha()
                }
            }

            override fun onCancel() {}
        }

        // Copied to a local val so the nullable var property can be smart-cast to non-null.
        val callback = personalCallback
        if (callback != null) {
            // Grid setup runs only while a host activity is attached, but the refresh below runs
            // either way.
            activity?.let { hostActivity ->
                SubmitImgUtil.initSubmitAdpater(
                    hostActivity,
                    rv_job_submit_img,
                    personalSubmitImgsAdapter,
                    personalSubmitImgs,
                    personalSelectPhotos,
                    callback
                )
            }
            SubmitImgUtil.notifReportAdapter(
                personalSubmitImgsAdapter,
                personalSubmitImgs
            )
            personalSubmitImgsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Only image rows react, and only their delete icon.
                    if (adapter.getItemViewType(position) == SubmitImgAdapter.Companion.VH_submit_img
                    ) {
                        if (view.id == com.hq.hardvoice.R.id.iv_delete) {
                            //删除图片
                            personalSubmitImgs.removeAt(position)
                            personalSelectPhotos.removeAt(position)
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)

                            // Finds the position of an add row, if any; with none, the grid was
                            // presumably full, so one is appended so the user can pick again, e.g.
                            // five photos and no add row, delete one, giving four photos plus an
                            // add row.
                            var addPostion = -1
                            for (i in personalSubmitImgs.indices) {
                                if (personalSubmitImgs[i].itemType == SubmitImgAdapter.Companion.VH_submit_img_add) {
                                    addPostion = i
                                }
                            }
                            if (addPostion <= -1) {
                                val selectImgData = SelectImgData()
                                selectImgData.itemType = SubmitImgAdapter.Companion.VH_submit_img_add
                                personalSubmitImgs.add(selectImgData)
                                personalSubmitImgsAdapter.data.add(selectImgData)
                                personalSubmitImgsAdapter.notifyItemInserted(personalSubmitImgs.size - 1)
                            }

                            setAlpha()
                        }
                    }
                }
            })
            personalSubmitImgsAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (adapter.getItemViewType(position)) {
                        // Opens the album with camera enabled, the current selection preloaded and
                        // a limit of maxImg; results go to personalCallback.
                        SubmitImgAdapter.Companion.VH_submit_img_add -> {
                            //点击添加图片
                            EasyPhotos.createAlbum(getActivity(), true, false, GlideEngine.getInstance())
                                .setFileProviderAuthority(requireActivity().packageName + ".fileprovider")
                                .setCount(maxImg)
                                .setSelectedPhotos(personalSelectPhotos)
                                .setCameraLocation(0)
                                .start(personalCallback)
                        }
                        // Tapping an existing image does nothing.
                        SubmitImgAdapter.Companion.VH_submit_img -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * Uploads each local image one by one on the main dispatcher and submits the form only if
     * every upload returns a non-empty URL.
     */
    private fun uploadImg() {
        personalSubmitImsJsonArray.clear()
        // A fresh scope is used, so the job handle is the only way to stop this work when the view
        // goes away.
        uploadJob = CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            for (item in personalSubmitImgs) {
                // Rows with no imgLocalFile are skipped and contribute no URL.
                if (item.imgLocalFile == null) {
                    continue
                }
                val response = RetrofitRequest.uploadImg(File(item.imgLocalPath!!))
                LogUtils.debugInfo(
                    Thread.currentThread()
                        .name + "----uploadImg--picBeanOnly=" + response
                )
                val url = response.data?.url
                // The first missing URL shows the server message, hides the loading dialog and
                // ends the coroutine without submitting; URLs already gathered stay until the next
                // pass clears them.
                if (url.isNullOrEmpty()) {
                    ToastUtil.toast("图片违规：" + response.message)
                    hideLoading()
                    return@launch
                }
                if (response != null) {
                    val imgUrl = response.data?.url
                    personalSubmitImsJsonArray.add(imgUrl!!)
                    LogUtils.debugInfo(Thread.currentThread().name + "----uploadImg--url=" + imgUrl)
                }
            }

            hideLoading()
            // Reached only after the loop finishes, so all gathered URLs are in place before
            // submission.
            submitCertData()
        }

    }



    /**
     * Validates in a fixed order and stops at the first failure with a toast, e.g. a filled name
     * but empty info shows only the info message; uploadImg runs only when all checks pass.
     */
    private fun clickCheck() {
        val job_name = et_job_job_name.text.toString()
        val job_info = et_job_info.text.toString()

        val application_field = ArrayList<String>()
        for (item in industrySelectedCategorys) {
            application_field.add(item.id.toString())
        }
        val application_fieldStr = application_field.joinToString(",")

        val skill_field = ArrayList<String>()
        for (item in techSelectedCategorys) {
            skill_field.add(item.id.toString())
        }
        val skill_fieldStr = skill_field.joinToString(",")

        if (job_name.isEmpty()) {
            ComExt.showToast("请输入公司名称")
            return
        }
        if (job_info.isEmpty()) {
            ComExt.showToast("请输入职业信息")
            return
        }
        if (skill_field.isEmpty()) {
            ComExt.showToast("请选择技术领域")
            return
        }

        if (application_field.isEmpty()) {
            ComExt.showToast("请选择应用领域")
            return
        }

        // At least one picked photo is required.
        if (personalSelectPhotos.size == 0) {
            ToastUtil.toast("至少上传一张图")

            return
        }

        if (!cb_job_protocol.isChecked) {
            ComExt.showToast("请勾选个人认证协议")
            return

        }


        uploadImg()


    }

    /**
     * Reads the form again and posts it with type "2"; tag ids and image URLs are each
     * comma-joined, so tech ids 3 and 7 become "3,7".
     */
    private fun submitCertData() {
        val job_name = et_job_job_name.text.toString()
        val job_info = et_job_info.text.toString()
        val graduation = et_job_graduation.text.toString()
        val application_field = ArrayList<String>()
        for (item in industrySelectedCategorys) {
            application_field.add(item.id.toString())
        }
        val application_fieldStr = application_field.joinToString(",")

        val skill_field = ArrayList<String>()
        for (item in techSelectedCategorys) {
            skill_field.add(item.id.toString())
        }
        val skill_fieldStr = skill_field.joinToString(",")

        val skill_fieldArr = Gson().toJson(skill_field)
        val application_fieldArr = Gson().toJson(application_field)
        val imgList = personalSubmitImsJsonArray.joinToString(",")
        RetrofitRequest.memberauthReview(
            "2",
            job_name, job_info, graduation,
            skill_fieldStr, application_fieldStr, imgList
        ).subscribe(object :
            Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
            // On success, the host activity and any CertificateActivity are finished; on failure
            // the server message is shown and the form stays open.
            override fun success(response: BaseResponse<Any>) {
                if (response.isSuccess) {
                    ToastUtil.toast("提交成功")

                    // Assumes the fragment is still attached when the response arrives.
                    getActivity()!!.finish()
                    ActivityUtils.finishActivity(CertificateActivity::class.java)
                } else {
                    ToastUtil.toast(response.message)
                }
            }

        })

    }

    /**
     * Recomputes the button state after every edit to the three watched fields.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            setAlpha()
        }
    }

    private fun checkInputEvent() {
        et_job_job_name.addTextChangedListener(textWatcher)
        et_job_info.addTextChangedListener(textWatcher)
        et_job_graduation.addTextChangedListener(textWatcher)
        // Ticking or unticking the protocol box also refreshes the button.
        cb_job_protocol.setOnCheckedChangeListener { buttonView, isChecked ->
            setAlpha()
        }
    }

    /**
     * Only the look changes: a tap at half alpha still reaches clickCheck, which shows what is
     * missing.
     */
    private fun setAlpha() {
        if (isEnable()) {
            tv_cert_p_job_submit.alpha = 1f
        } else {
            tv_cert_p_job_submit.alpha = 0.5f
        }
    }

    /**
     * Returns true only when name, info and graduation are non-empty, both tag lists have entries,
     * at least one photo is picked and the protocol is ticked.
     */
    private fun isEnable(): Boolean {
        val job_name = et_job_job_name.text.toString()
        val job_info = et_job_info.text.toString()
        val graduation = et_job_graduation.text.toString()


        val skill_field = ArrayList<String>()
        for (item in techSelectedCategorys) {
            skill_field.add(item.id.toString())
        }

        val application_field = ArrayList<String>()
        for (item in industrySelectedCategorys) {
            application_field.add(item.id.toString())
        }

        if (job_name.isEmpty()) {
            return false
        }
        if (job_info.isEmpty()) {
            return false
        }
        if (graduation.isEmpty()) {
            return false
        }
        if (skill_field.isEmpty()) {
            return false
        }
        if (application_field.isEmpty()) {
            return false
        }
        if (personalSelectPhotos.size == 0) {
            return false
        }
        if (!cb_job_protocol.isChecked) {
            return false

        }



        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code REQUEST_TAG are handled. Each extra is optional, and only the lists
        // that are present get replaced.
        if (requestCode == NewUserStep3OPTActivity.REQUEST_TAG) {
            // With RESULT_OK the intent is assumed present; the non-null assertion throws if it is
            // missing.
            if (resultCode == Activity.RESULT_OK) {
                if (data!!.getSerializableExtra("applicationList") != null) {
                    industrySelectedCategorys.clear()
                    val serializableExtra = data.getSerializableExtra("applicationList")
                            as List<TagBean>
                    industrySelectedCategorys.addAll(serializableExtra)

                }

                if (data.getSerializableExtra("techList") != null) {
                    techSelectedCategorys.clear()

                    val serializableExtra = data.getSerializableExtra("techList") as List<TagBean>
                    techSelectedCategorys.addAll(serializableExtra)

                }
                if (data.getSerializableExtra("selectedCategorys") != null) {
                    selectedCategorys.clear()
                    val serializableExtra = data.getSerializableExtra("selectedCategorys") as List<TagBean>
                    selectedCategorys.addAll(serializableExtra)
                    // Every returned tag is given the VH_CERT_CATEGROY item type before the
                    // adapter receives the list.
                    for (i in selectedCategorys.indices) {
                        selectedCategorys[i].itemType = CategoryAdapter.Companion.VH_CERT_CATEGROY

                    }
                    selectAdapter.setList(selectedCategorys)

                }
                // Runs even when no extra was present, so the add label and button reflect the
                // current lists.
                initAddView()
                setAlpha()
            }
        }

    }

    /**
     * Creates and shows a new dialog each time it is called.
     */
    override fun showLoading() {
        customDialog = CustomDialog(mContext, "提交中", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        // Safe to call before any dialog exists, which onDestroyView and the upload failure path
        // rely on.
        if (customDialog != null) {
            customDialog!!.dismiss()
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * The upload coroutine is cancelled before the view is torn down, so it cannot touch destroyed
     * views or submit afterward.
     */
    override fun onDestroyView() {
        uploadJob?.cancel()
        hideLoading()
        super.onDestroyView()
    }

    override fun killMyself() {}
    override fun onCommon() {}
    override fun setData(data: Any?) {}

    companion object {
        /**
         * No arguments are set; the fragment reads all its state from its own views and lists.
         */
        fun newInstance(): CertPJobFragment {
            return CertPJobFragment()
        }
    }
}
