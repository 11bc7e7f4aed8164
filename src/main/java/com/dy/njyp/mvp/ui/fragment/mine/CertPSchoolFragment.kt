/*
 * Runs a certification form for a college student: school name, major, up to nine photos and a
 * protocol checkbox, then uploads the photos and submits a review request. initData wires the
 * listeners. The picker callback fills personalSubmitImgs and personalSelectPhotos. The submit
 * button goes through clickCheck, then uploadImg, then submitCertData, so the request is only sent
 * after every photo has returned a URL. setAlpha dims the submit button whenever isEnable fails
 * and is re-run on every text, checkbox and photo change. Deleting a photo removes one position
 * from both lists and the adapter data, so photo rows must share indexes across them.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SubmitImgAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.SelectImgData
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.FileProviderUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.submitimg.SubmitImgUtil
import com.dy.njyp.widget.CustomDialog
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.nanchen.compresshelper.CompressHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 文件名称：认证-高校学生
 */
class CertPSchoolFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        fun newInstance(): CertPSchoolFragment {
            return CertPSchoolFragment()
        }
    }

    /**
     * Created anew by each showLoading; hideLoading checks isInitialized, so dismissing before any
     * dialog exists is harmless.
     */
    private lateinit var customDialog: CustomDialog
    /**
     * Kept so onDestroyView can cancel an upload still in progress.
     */
    private var uploadJob: Job? = null

    var personalCallback: SelectCallback? = null
    /**
     * Passed to the picker's setCount as the selection limit.
     */
    val maxImg = 9
    var personalSubmitImgsAdapter = SubmitImgAdapter(ArrayList())
    var personalSubmitImgs = mutableListOf<SelectImgData>()
    /**
     * Collects the returned image URLs in upload order; uploadImg clears it first, so a retry does
     * not keep URLs from an earlier attempt.
     */
    var personalSubmitImsJsonArray = mutableListOf<String>()

    /**
     * Handed back to the picker as the preselected photos and replaced on each picker result; its
     * size is what the validity checks count.
     */
    var personalSelectPhotos = ArrayList<Photo>()

    override fun initData(savedInstanceState: Bundle?) {
        // The protocol row is forced visible regardless of the layout's default.
        view!!.findViewById<LinearLayout>(R.id.ll_person_protocol).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.tv_person_protocol).setOnClickListener {
            WebViewActivity.show(activity, "个人认证协议")
        }
        view!!.findViewById<TextView>(R.id.tv_cert_p_school_submit).setOnClickListener {
            clickCheck()
        }
        initSelectImgCallback()

        // Hooks the fields and checkbox so the button's alpha follows the form state.
        checkInputEvent()
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * 认证上传图片
     */
    fun initSelectImgCallback() {
        // An empty result changes nothing. A non-empty one clears the grid list and rebuilds it
        // from the returned photos rather than appending to the old rows.
        personalCallback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                if (photos.size > 0) {
                    personalSubmitImgs.clear()
                    personalSelectPhotos = photos
                    LogUtils.debugInfo("paths-photos=" + Gson().toJson(photos))

                    for (i in 0..(photos.size - 1)) {
                        // Each photo's URI is resolved to a file path and compressed inline. Both
                        // the original path and the compressed file are stored in the row.
                        val path: String = FileProviderUtils.getRealPathFromUriAboveApiAndroidK(context, photos[i].uri)
                        val newBgfile = CompressHelper.getDefault(BaseApplication.getMcontext()).compressToFile(File(path))
                        LogUtils.debugInfo("paths-newBgfile=" + newBgfile)
                        SubmitImgUtil.insertImgSubmitAdapter(personalSubmitImgs, path, newBgfile)
                    }
                    SubmitImgUtil.notifReportAdapter(personalSubmitImgsAdapter, personalSubmitImgs)
                    // The photo count affects isEnable, so the button alpha is refreshed here.
                    setAlpha()
                }
            }

            override fun onCancel() {
            }
        }
        activity?.let {
            // Skipped when the fragment has no activity; the grid is still refreshed below.
            SubmitImgUtil.initSubmitAdpater(it, view!!.findViewById<RecyclerView>(R.id.rv_person_submit_img), personalSubmitImgsAdapter, personalSubmitImgs, personalSelectPhotos, personalCallback!!)
        }
        SubmitImgUtil.notifReportAdapter(personalSubmitImgsAdapter, personalSubmitImgs)

        //RecylerView 删除图片
        personalSubmitImgsAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {
                when (view.id) {
                    // This view id comes from another package's R class.
                    com.hq.hardvoice.R.id.iv_delete -> {
                        personalSubmitImgs.removeAt(position)
                        personalSelectPhotos.removeAt(position)
                        (adapter.data).removeAt(position)
                        adapter.notifyItemRemoved(position)
                        // Looks for an add tile still in the grid. If none is found, for example 9
                        // photos with no tile, the removal leaves 8, and a new tile is appended at
                        // index 8 and announced with notifyItemInserted(8).
                        var existAddImg = -1
                        for ((index, item) in personalSubmitImgs.withIndex()) {
                            if (item.itemType == SubmitImgAdapter.VH_submit_img_add) existAddImg = index
                        }
                        if (existAddImg <= -1) {
                            val submitImgAdd = SelectImgData()
                            submitImgAdd.itemType = SubmitImgAdapter.VH_submit_img_add
                            personalSubmitImgs.add(submitImgAdd)
                            (personalSubmitImgsAdapter.data).add(submitImgAdd)
                            personalSubmitImgsAdapter.notifyItemInserted(personalSubmitImgs.size - 1)
                        }
                        // Removing the last photo makes isEnable fail, so the button dims again.
                        setAlpha()
                    }
                }
            }
        }
        //RecylerView 添加图片
        personalSubmitImgsAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img_add) {
                // Opens the picker with the current selection preselected and the limit set by
                // maxImg; results come back through personalCallback.
                EasyPhotos.createAlbum(this.activity, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("${requireActivity().packageName}.fileprovider")
                        .setCount(maxImg)
                        .setSelectedPhotos(personalSelectPhotos)
                        .setCameraLocation(0).start(personalCallback)
            } else if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {

            }
        }
    }

    /**
     * Uploads photo rows one after another on a Main-dispatcher coroutine, showing the loading
     * dialog meanwhile.
     */
    private fun uploadImg() {
        personalSubmitImsJsonArray.clear()
        uploadJob = CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            kotlin.run {
                personalSubmitImgs.forEach {
                    // Rows without a local file, such as the add tile, are skipped; return@forEach
                    // acts as continue.
                    if (it.imgLocalFile == null) return@forEach
                    val file = File(it.imgLocalPath!!)
                    val picBeanOnly = RetrofitRequest.uploadImg(file)
                    val url = picBeanOnly.data?.url

                    // The first empty URL aborts the whole submission with a toast carrying the
                    // server message. URLs gathered so far stay in the list until the next attempt
                    // clears it.
                    if (url.isNullOrEmpty()) {
                        ToastUtil.toast("图片违规：${picBeanOnly.message}")
                        hideLoading()
                        return@launch
                    }

                    LogUtils.debugInfo(Thread.currentThread().name + "----uploadImg--picBeanOnly=" + picBeanOnly)
                    personalSubmitImsJsonArray.add(url)
                    LogUtils.debugInfo(Thread.currentThread().name + "----uploadImg--url=" + url)
                }
                // Reached only when every row uploaded successfully, so submitCertData always sees
                // a complete URL list.
                hideLoading()
                submitCertData()
            }

        }
    }

    /**
     * Applies the same four checks as isEnable in the same order and toasts only the first
     * failure. Tapping the dimmed button still runs these checks.
     */
    private fun clickCheck() {
        val edSchoolName = view!!.findViewById<EditText>(R.id.et_school_name).text.toString().trim()
        val edMajor = view!!.findViewById<EditText>(R.id.et_major).text.toString().trim()

        val screenshotJsonArray = personalSubmitImsJsonArray.joinToString(",")

        if (edSchoolName.isEmpty()) {
            ComExt.showToast("请输入院校名称")
            return
        }
        if (edMajor.isEmpty()) {
            ComExt.showToast("请输入专业信息")
            return
        }
        if (personalSelectPhotos.size == 0) {
            ComExt.showToast("请上传认证图片")
            return
        }
        if (!view!!.findViewById<CheckBox>(R.id.cb_person_protocol).isChecked) {
            ComExt.showToast("请同意个人认证协议")
            return
        }

        uploadImg()
    }

    /**
     * Rereads both fields at submit time, so edits made during the upload are what gets sent.
     */
    private fun submitCertData() {
        LogUtils.debugInfo("upload-screenshotJsonArray-uploadImg=" + personalSubmitImgs)
        val edSchoolName = view!!.findViewById<EditText>(R.id.et_school_name).text.toString().trim()
        val edMajor = view!!.findViewById<EditText>(R.id.et_major).text.toString().trim()

        // Joins URLs with commas, for example two uploads give "url1,url2".
        val screenshotJsonArray = personalSubmitImsJsonArray.joinToString(",")

        // Arguments are positional; the literal "1" and the empty strings are sent unchanged on
        // every submission.
        RetrofitRequest.memberauthReview(
                "1",
                edSchoolName,
                edMajor,
                "",
                "",
                "",
                screenshotJsonArray
        ).subscribe(object : Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
            override fun success(rb: BaseResponse<Any>) {
                if (rb.isSuccess) {
                    ToastUtil.toast("提交成功")
                    // On success this closes the hosting activity and also any open
                    // CertificateActivity.
                    activity!!.finish()
                    ActivityUtils.finishActivity(CertificateActivity::class.java)
                } else {
                    ToastUtil.toast(rb.message)
                }
            }
        })
    }

    /**
     * The presenter's data callback does nothing here.
     */
    override fun setData(data: Any?) {}

    /**
     * One shared watcher serves both text fields. The checkbox listener ignores its arguments and
     * just re-evaluates the button.
     */
    private fun checkInputEvent() {
        view!!.findViewById<EditText>(R.id.et_school_name).addTextChangedListener(textWatcher)
        view!!.findViewById<EditText>(R.id.et_major).addTextChangedListener(textWatcher)
        view!!.findViewById<CheckBox>(R.id.cb_person_protocol).setOnCheckedChangeListener { buttonView, isChecked ->
            setAlpha()
        }
    }

    /**
     * Only the alpha changes; the button stays clickable, and clickCheck is what blocks invalid
     * submits.
     */
    private fun setAlpha() {
        if (isEnable()) view!!.findViewById<TextView>(R.id.tv_cert_p_school_submit).alpha = 1f
        else view!!.findViewById<TextView>(R.id.tv_cert_p_school_submit).alpha = 0.5f
    }

    /**
     * True only with a non-blank school name, a non-blank major, at least one selected photo and
     * the protocol box checked.
     */
    private fun isEnable(): Boolean {
        val edSchoolName = view!!.findViewById<EditText>(R.id.et_school_name).text.toString().trim()
        val edMajor = view!!.findViewById<EditText>(R.id.et_major).text.toString().trim()

        if (edSchoolName.isEmpty()) {
            return false
        }
        if (edMajor.isEmpty()) {
            return false
        }
        if (personalSelectPhotos.size == 0) {
            return false
        }
        if (!view!!.findViewById<CheckBox>(R.id.cb_person_protocol).isChecked) {
            return false
        }
        return true
    }

    /**
     * Initialized at construction, before initData attaches it; only afterTextChanged acts.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            setAlpha()
        }
    }

    /**
     * Builds a fresh dialog labelled for submission on every call.
     */
    override fun showLoading() {
        customDialog = CustomDialog(mContext, "提交中", R.drawable.ic_loading)
        customDialog.show()
    }


    /**
     * Guarded because hideLoading can run before any dialog was ever shown.
     */
    override fun hideLoading() {
        if (::customDialog.isInitialized) customDialog.dismiss()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself(){}

    /**
     * Cancels the upload coroutine before the view goes away, since its later steps read views
     * through view!!.
     */
    override fun onDestroyView() {
        uploadJob?.cancel()
        hideLoading()
        super.onDestroyView()
    }

    /**
     * Layout that holds every view id looked up in this fragment.
     */
    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_cert_p_school
    }

}
