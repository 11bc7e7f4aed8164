/*
 * Collects a company certification form and submits it to the server once every field, tag list,
 * uploaded image and the agreement checkbox are filled in. Text fields and the checkbox call
 * setAlpha on each change, and setAlpha dims the submit button through isEnable, which repeats the
 * same checks that submitCertData enforces with toasts. Tag choices come back from
 * NewUserStep3OPTActivity in onActivityResult and fill three shared lists that the adapter, the
 * delete handler and the submit path all read. Images are picked through EasyPhotos. The business
 * license uploads straight away, while the avatar first goes through a UCrop square crop. The
 * server URL of each uploaded image is stored in a field, and an empty field means that image is
 * still missing.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.dy.njyp.widget.setNoDoubleClickListener
import com.blankj.utilcode.util.RegexUtils
import com.dy.njyp.common.SmsType
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 企业认证
 */
class CertCompanyActivity : BaseActivity<CommonPresenter>(), CommonContract.View {


    companion object {
        /**
         * Opens this screen from any context through IntentUtil.redirect.
         */
        fun show(context: Context) {
            IntentUtil.redirect(
                context,
                CertCompanyActivity::class.java,
                false,
                null
            )
        }
    }


    /**
     * Both callbacks stay null until picCallResult assigns them at the end of initData. The image
     * click listeners read these fields only when clicked, so by then they hold the real
     * callbacks.
     */
    var businessCallback: SelectCallback? = null
    var companyAvatarCallback: SelectCallback? = null
    override fun getContentView(): Int {
        return R.layout.activity_cert_company
    }

    /**
     * Holds only the most recent loading dialog, so hideLoading dismisses whichever dialog
     * showLoading created last.
     */
    private var customDialog: CustomDialog? = null


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)

    }

    /**
     * 已选择的分类，技术领域，行业应用
     */
    private var selectedCategorys: MutableList<TagBean> = arrayListOf()
    /**
     * Tag ids from this list and from industrySelectedCategorys are what submitCertData sends.
     * They must stay in step with selectedCategorys when a row is deleted; delSelectCategory does
     * that.
     */
    var techSelectedCategorys: MutableList<TagBean> = arrayListOf()
    var industrySelectedCategorys: MutableList<TagBean> = arrayListOf()
    /**
     * Shows selectedCategorys as removable rows in rv_job. It starts empty and is refilled by
     * setList after the tag picker returns.
     */
    var selectAdapter: CategoryAdapter = CategoryAdapter(arrayListOf())


    /**
     * 营业执照地址
     */
    var business_license_url: String = ""


    /**
     * 企业头像
     */
    var enterprise_head_url: String = ""

    /**
     * Wires every click handler before picCallResult and checkInputEvent run. None of them fire
     * during this method, so the order only matters once the user starts interacting.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("企业认证")
        findViewById<LinearLayout>(R.id.ll_company_appllication).setOnClickListener {
            selectTag()
        }
        findViewById<TextView>(R.id.tv_company_protocol).setOnClickListener {
            WebViewActivity.show(this, "企业认证协议")
        }
        // The button is never disabled here, only faded by setAlpha. A tap on a faded button still
        // reaches submitCertData, which shows a toast naming the first missing item.
        findViewById<TextView>(R.id.tv_auth_submit).setNoDoubleClickListener {
            submitCertData()
        }
        // 营业执照
        findViewById<ImageView>(R.id.iv_business_img).setNoDoubleClickListener {
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(packageName + ".fileprovider")
                .start(businessCallback)
        }

        //企业头像
        findViewById<ImageView>(R.id.iv_company_avatar).setNoDoubleClickListener {
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(packageName + ".fileprovider")
                .start(companyAvatarCallback)
        }

        //验证码
        findViewById<ValidatorEtAuth>(R.id.vet_auth).phoneAuthCodeOnClickListener = View.OnClickListener {

            // Reads the same phone field that submitCertData later sends as the manager phone, so
            // the code is requested for the number that will be submitted.
            val authMobile = findViewById<EditText>(R.id.et_company_manage_phone).text.toString()


            // Only a number that passes RegexUtils.isMobileSimple triggers an SMS request.
            // Anything else, including an empty field, just shows a toast.
            if (RegexUtils.isMobileSimple(authMobile)) {
                // 发送验证码
                RetrofitRequest.sendSms(authMobile, SmsType.CompanyAuth.value).subscribe(
                    object : Callbackbserver<BaseResponse<Any>>(
                        this@CertCompanyActivity,
                        BaseResponse::class.java
                    ) {
                        override fun success(response: BaseResponse<Any>) {
                            LogUtils.debugInfo("picBean=\${Gson().toJson(picBean)}")
                            // Starts the resend countdown only after the server reports success,
                            // so a failed request leaves the button usable.
                            findViewById<ValidatorEtAuth>(R.id.vet_auth).verifyCountDown()
                        }
                    })

            } else {
                ComExt.showToast("请输入正确的电话号码")
            }

        }

        // Adds 8dp white gaps between the selected tag rows.
        var itemDecor = LinearItemDecor()
        itemDecor.setSize(ComExt.dp2px(8))
        itemDecor.setColor(Color.parseColor("#FFFFFF"))

        with(ComExt) {
            findViewById<RecyclerView>(R.id.rv_job).init(
                LinearLayoutManager(this@CertCompanyActivity), selectAdapter, itemDecor
            )
        }

        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Removes the tapped row from the adapter data and from selectedCategorys at the
                // same index, then redraws the list. delSelectCategory drops the matching tag from
                // the typed list that is actually submitted. initAddView and setAlpha then
                // recompute the add button and the submit state for the shorter list.
                R.id.iv_del_cert_category -> {
                    val tempLists = adapter.data as MutableList<TagBean>
                    val bean = tempLists[position]

                    adapter.data.removeAt(position)
                    selectedCategorys.removeAt(position)
                    adapter.notifyDataSetChanged()

                    delSelectCategory(bean)
                    initAddView()
                    setAlpha()
                }

            }
        }

        picCallResult()

        checkInputEvent()
    }

    /**
     * Passes the current industry and tech selections to the picker. The returned choices are
     * handled in onActivityResult under NewUserStep3OPTActivity.REQUEST_TAG.
     */
    private fun selectTag() {
        NewUserStep3OPTActivity.show(
            this, true,
            industrySelectedCategorys,
            techSelectedCategorys,
            null,
            true
        )
    }


    /**
     * Picks the list by tagType: 2 means the industry list, and any other value (for example 1)
     * means the tech list. The tag is matched by id rather than by reference. Only the first match
     * is removed, and the break ends the loop right after removeAt, so the shifted indices are
     * never read.
     */
    fun delSelectCategory(tagBean: TagBean) {

        when (tagBean.tagType) {
            2 -> {

                //行业应用
                for (i in 0 until industrySelectedCategorys.size) {
                    if (tagBean.id == industrySelectedCategorys[i].id) {
                        industrySelectedCategorys.removeAt(i)
                        break
                    }
                }

            }
            else -> {

                //技术领域
                for (i in 0 until techSelectedCategorys.size) {
                    if (tagBean.id == techSelectedCategorys[i].id) {
                        techSelectedCategorys.removeAt(i)
                        break
                    }
                }

            }
        }
    }

    /**
     * Hides the add entry once ten tags are chosen. With 9 tags the add entry is visible; with 10
     * it is gone.
     */
    fun initAddView() {

        if (selectedCategorys.size < 10) {
            findViewById<TextView>(R.id.tv_add_job).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_add_job).visibility = View.GONE
        }
    }

    /**
     * Defines what happens after a photo is picked. The business license file is uploaded from its
     * own path and previewed at once. The avatar is copied through UCrop, and the cropped result
     * arrives in onActivityResult. Only the first photo of the result list is used.
     */
    fun picCallResult() {

        businessCallback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {

                photos?.let {
                    LogUtils.debugInfo("photos[0].path=${photos[0]}")
                    val file = File(photos[0].path)
                    uploadbusiness(file)

                    GlideUtils.getInstance().loadImage(
                        this@CertCompanyActivity,
                        findViewById<ImageView>(R.id.iv_business_img),
                        photos[0].uri
                    )


                }
            }

            override fun onCancel() {
            }
        }


        companyAvatarCallback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {

                photos?.let {
                    LogUtils.debugInfo("photos[0].path=${photos[0]}")
                    // Each crop writes to a new cache file named with the current millisecond
                    // time. The exists/delete step clears a leftover file with the same name
                    // before UCrop writes.
                    val destinationFile: File =
                        File(cacheDir, System.currentTimeMillis().toString() + ".png")
                    if (destinationFile.exists()) {
                        destinationFile.delete()
                    }
                    val des = Uri.fromFile(destinationFile)
                    // Forces a 1:1 crop no larger than 200x200 pixels. The result comes back to
                    // this activity under UCrop.REQUEST_CROP.
                    UCrop.of(photos[0].uri, des)
                        .withAspectRatio(1f, 1f)//比例
                        .withMaxResultSize(200, 200)//大小
                        .start(this@CertCompanyActivity)
                }
            }

            override fun onCancel() {
            }
        }
    }


    /**
     * Only changes the opacity: 1.0 when isEnable passes and 0.5 otherwise. The click listener
     * stays active either way.
     */
    private fun setAlpha() {
        if (isEnable()) {
            findViewById<TextView>(R.id.tv_auth_submit).alpha = 1.0f
        } else {
            findViewById<TextView>(R.id.tv_auth_submit).alpha = 0.5f
        }


    }

    /**
     * One shared watcher for all six text fields. Only afterTextChanged does work, re-checking the
     * whole form after each edit.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            setAlpha()
        }
    }


    private fun checkInputEvent() {

        findViewById<EditText>(R.id.et_company_cert_nickname).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_company_cert_info).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_company_graduation).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_company_name).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_company_manage_phone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_auth_code).addTextChangedListener(textWatcher)


        findViewById<CheckBox>(R.id.cb_company_protocol).setOnCheckedChangeListener { buttonView, isChecked ->
            setAlpha()
        }
    }


    /**
     * Runs the same checks, in the same order, as submitCertData but returns false instead of
     * showing a toast. The button therefore looks enabled exactly when a submit would get past
     * validation, and a change to one method needs the same change in the other.
     */
    private fun isEnable(): Boolean {

        val nickName = findViewById<EditText>(R.id.et_company_cert_nickname).text.toString()
        val certInfo = findViewById<EditText>(R.id.et_company_cert_info).text.toString()
        val enterprise_name = findViewById<EditText>(R.id.et_company_graduation).text.toString()
        val enterprise_info = findViewById<EditText>(R.id.et_company_name).text.toString()

        val techList: MutableList<String> = mutableListOf()
        techSelectedCategorys.forEach {
            techList.add(it.id.toString())
        }
        // Joins tag ids with commas. For example, ids 3 and 7 give "3,7", and an empty list gives
        // an empty string, which the check below treats as missing.
        val techJoin = techList.joinToString(",")

        val industryList: MutableList<String> = mutableListOf()
        industrySelectedCategorys.forEach {
            industryList.add(it.id.toString())
        }
        val industryJoin = industryList.joinToString(",")

        val inputCode = findViewById<ValidatorEtAuth>(R.id.vet_auth).getInputCode()
        val managerPhone = findViewById<EditText>(R.id.et_company_manage_phone).text.toString()

        if (nickName.isNullOrEmpty()) {
            return false
        }

        if (certInfo.isNullOrEmpty()) {
            return false
        }

        if (enterprise_name.isNullOrEmpty()) {
            return false
        }


        if (enterprise_info.isNullOrEmpty()) {
            return false
        }

        if (managerPhone.isNullOrEmpty()) {
            return false
        }

        if (inputCode.isNullOrEmpty()) {
            return false
        }


        if (techJoin.isNullOrEmpty()) {
            return false
        }


        if (industryList.isEmpty()) {
            return false
        }


        // The image URLs are empty until an upload returns a non-empty URL, so a failed or pending
        // upload keeps the form invalid.
        if (business_license_url.isNullOrEmpty()) {

            return false
        }


        if (enterprise_head_url.isNullOrEmpty()) {

            return false
        }

        if (!findViewById<CheckBox>(R.id.cb_company_protocol).isChecked) {
            return false
        }
        return true
    }


    /**
     * Validates the fields in a fixed order and stops at the first failure with a single toast.
     * After that it shows the loading dialog and sends the whole form in one companyauthReview
     * call.
     */
    private fun submitCertData() {

        val nickName = findViewById<EditText>(R.id.et_company_cert_nickname).text.toString()
        val certInfo = findViewById<EditText>(R.id.et_company_cert_info).text.toString()
        val enterprise_name = findViewById<EditText>(R.id.et_company_graduation).text.toString()
        val enterprise_info = findViewById<EditText>(R.id.et_company_name).text.toString()

        val techList: MutableList<String> = mutableListOf()
        techSelectedCategorys.forEach {
            techList.add(it.id.toString())
        }
        // Comma-separated ids, the same format isEnable builds. The ids of the industry list are
        // joined the same way below.
        val techJoin = techList.joinToString(",")

        val industryList: MutableList<String> = mutableListOf()
        industrySelectedCategorys.forEach {
            industryList.add(it.id.toString())
        }
        val industryJoin = industryList.joinToString(",")

        val inputCode = findViewById<ValidatorEtAuth>(R.id.vet_auth).getInputCode()
        val managerPhone = findViewById<EditText>(R.id.et_company_manage_phone).text.toString()



        if (nickName.isNullOrEmpty()) {
            ComExt.showToast("请输入认证昵称")
            return
        }

        if (certInfo.isNullOrEmpty()) {
            ComExt.showToast("请输入认证信息")
            return
        }

        if (enterprise_name.isNullOrEmpty()) {
            ComExt.showToast("请输入企业名称")
            return
        }

        if (enterprise_info.isNullOrEmpty()) {
            ComExt.showToast("请输入企业介绍")
            return
        }


        if (managerPhone.isNullOrEmpty()) {
            ComExt.showToast("请输入管理员手机号码")
            return
        }

        if (inputCode.isNullOrEmpty()) {
            ComExt.showToast("请输入验证码")
            return
        }


        if (techJoin.isNullOrEmpty()) {
            ComExt.showToast("请选择技术领域")
            return
        }


        if (industryList.isEmpty()) {
            ComExt.showToast("请选择行业应用")
            return
        }


        if (business_license_url.isNullOrEmpty()) {
            ComExt.showToast("请上传营业执照")
            return
        }


        if (enterprise_head_url.isNullOrEmpty()) {
            ComExt.showToast("请上传企业头像")
            return
        }


        if (!findViewById<CheckBox>(R.id.cb_company_protocol).isChecked) {
            ComExt.showToast("请同意企业认证协议")
            return
        }

        // The dialog is shown before the request, and every outcome below (success, server error
        // or transport failure) hides it again.
        showLoading()

        RetrofitRequest.companyauthReview(
            nickName,
            certInfo,
            enterprise_name,
            enterprise_info,
            techJoin,
            industryJoin,
            inputCode,
            managerPhone,
            business_license_url,
            enterprise_head_url,
        ).subscribe(
            object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java, true) {
                override fun success(response: BaseResponse<Any>) {

                    // A response can arrive without a transport failure and still be rejected. In
                    // that case the screen stays open and the server message is shown; only an
                    // accepted review closes the screen.
                    if (response.isSuccess()) {
                        hideLoading()
                        finish()
                    } else {
                        hideLoading()
                        ToastUtil.toast(response.message)
                    }

                }

                override fun fail() {
                    // Lets the base observer do its own failure handling first, then dismisses the
                    // dialog that showLoading opened.
                    super.fail()
                    hideLoading()
                }
            })


    }


    override fun showLoading() {
        customDialog = CustomDialog(this, "提交中", R.drawable.ic_loading)
        customDialog?.show()
    }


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

        finish()
    }


    /**
     * Handles three kinds of result. A successful crop previews and uploads the avatar. A crop
     * error, checked for any request code, shows a toast. A successful tag-picker result replaces
     * the selections.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            data?.let {
                val resultUri: Uri? = UCrop.getOutput(it)
                LogUtils.debugInfo("resultUri=$resultUri")
                GlideUtils.getInstance().loadImage(
                    this@CertCompanyActivity,
                    findViewById<ImageView>(R.id.iv_company_avatar),
                    resultUri
                )
                resultUri?.let {
                    // Uploads from the local path of the crop output. That is the cache file
                    // chosen when UCrop was started.
                    val file = File(resultUri.path)
                    uploadAvatarImg(file)
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = UCrop.getError(data!!)
            ComExt.showToast("图片裁剪失败")
        } else if (requestCode == NewUserStep3OPTActivity.REQUEST_TAG && resultCode == Activity.RESULT_OK) {

            // Each of the three extras replaces its list only when present. A missing extra leaves
            // the earlier selection unchanged.
            if (data!!.getSerializableExtra("applicationList") != null) {

                industrySelectedCategorys.clear()
                industrySelectedCategorys.addAll(data!!.getSerializableExtra("applicationList") as MutableList<TagBean>)

            }

            if (data!!.getSerializableExtra("techList") != null) {
                techSelectedCategorys.clear()
                techSelectedCategorys.addAll(data!!.getSerializableExtra("techList") as MutableList<TagBean>)
            }

            if (data!!.getSerializableExtra("selectedCategorys") != null) {
                selectedCategorys.clear()
                selectedCategorys.addAll(data!!.getSerializableExtra("selectedCategorys") as MutableList<TagBean>)

                // Sets each returned tag's itemType to the certification row type so the adapter
                // draws it with the deletable layout, then hands the list to the adapter.
                selectedCategorys.forEach {
                    it.itemType = CategoryAdapter.VH_CERT_CATEGROY
                }
                selectAdapter.setList(selectedCategorys)
            }

            // Refreshes the add entry for the new count and re-checks the submit state, because
            // both tag lists take part in isEnable.
            initAddView()
            setAlpha()
        }
    }

    /**
     * 上传图片
     */
    private fun uploadAvatarImg(imgFile: File) {
        //异步操作
        CoroutineScope(Dispatchers.Main).launch {
            // Launched on the main dispatcher, so the URL field and setAlpha below are updated on
            // the UI thread once the upload returns. An empty or missing URL counts as rejected
            // and shows the server message. In that case enterprise_head_url keeps its earlier
            // value.
            val picBeanOnly = RetrofitRequest.uploadImg(imgFile)

            if (picBeanOnly.data?.url.isNullOrEmpty()) {
                ToastUtil.toast("图片违规：" + picBeanOnly.message)

            } else {
                LogUtils.debugInfo("picBeanOnly=${Gson().toJson(picBeanOnly)}")
                enterprise_head_url = picBeanOnly.data?.url.toString()
                setAlpha()
            }


        }
    }


    /**
     * 上传图片
     */
    private fun uploadbusiness(imgFile: File) {
        //异步操作
        CoroutineScope(Dispatchers.Main).launch {

            // Same flow as the avatar upload, but it fills business_license_url. The preview was
            // already loaded in businessCallback, before this upload finishes.
            val picBeanOnly = RetrofitRequest.uploadImg(imgFile)
            LogUtils.debugInfo("picBeanOnly=${Gson().toJson(picBeanOnly)}")
            if (picBeanOnly.data?.url.isNullOrEmpty()) {
                ToastUtil.toast("图片违规：" + picBeanOnly.message)
            } else {
                business_license_url = picBeanOnly.data?.url.toString()
                setAlpha()
            }

        }

    }


}
