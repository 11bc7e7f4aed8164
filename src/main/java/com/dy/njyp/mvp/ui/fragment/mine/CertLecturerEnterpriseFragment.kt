/*
 * Collects an organisation's lecturer-certification application: text fields, industry and
 * technology tags chosen in NewUserStep3OPTActivity, up to 2 licence images and up to 3
 * course-page screenshots, an admin phone with SMS code, and an agreement checkbox. Every input
 * change calls setAlpha, which uses isEnable to dim or brighten the submit button. Tapping submit
 * runs clickCheck, then uploadIDImg, which chains into uploadCourseImg, which ends in
 * submitCertData; each step starts only when the previous one succeeds. The tag lists and the
 * image lists are shared state, kept in step by position with their adapters' data.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import kotlinx.android.synthetic.main.fragment_cert_lecturer_enterprise.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 认证讲师-企业申请
 */
class CertLecturerEnterpriseFragment : BaseFragment<CommonPresenter?>(), CommonContract.View  {
    /**
     * All chosen tags shown in rv_job; deletions remove the same position from this list and from
     * selectAdapter's data, and onActivityResult replaces it wholesale.
     */
    private var selectedCategorys: MutableList<TagBean> = ArrayList()
    /**
     * Passed to the tag picker as the current selection, replaced from its result extras, and
     * joined into comma-separated ids for validation and submission.
     */
    var techSelectedCategorys:MutableList<TagBean> = ArrayList()
    var industrySelectedCategorys:MutableList<TagBean> = ArrayList()

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Injection must run before the presenter is used.
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The two image callbacks are created before anything else so each one exists when its
        // adapter is handed to SubmitImgUtil.initSubmitAdpater.
        initIdImgCallback()
        initCourseImgCallback()

        initJobAdapter()
        setListener()
        checkInputEvent()

    }

    /**
     * Renders selectedCategorys; onActivityResult sets each item's itemType to VH_CERT_CATEGROY
     * before handing the list over.
     */
    var selectAdapter = CategoryAdapter(ArrayList())

    private fun initJobAdapter() {
        val itemDecor = LinearItemDecor()
        // Puts 8 dp of white spacing between tag rows.
        itemDecor.setSize(ComExt.dp2px(8))
        itemDecor.setColor(Color.WHITE)
        ComExt.init(rv_job, LinearLayoutManager(mContext), selectAdapter, itemDecor)
    }

    private fun setListener() {


        ll_company_appllication.setOnClickListener {
            selectTag()
        }

        //发送验证码
        vet_auth.phoneAuthCodeOnClickListener = View.OnClickListener {
           RetrofitRequest.sendSms(
               getPhone(),SmsType.LectureAuth.value,
               getAreaCode()
           ).subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java){
               override fun success(response: BaseResponse<Any>) {
                   LogUtils.debugInfo("picBean=\${Gson().toJson(picBean)}")
                   //开始倒计时
                   vet_auth.verifyCountDown()
               }
           })
        }

        et_company_graduation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {
                // Counts the field's current text, so 30 typed characters show "30/125".
                tv_company_graduation_num.text = et_company_graduation.text.length.toString() + "/125"
            }
        })

        selectAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only the delete icon acts. It removes the row from both lists, drops the
                // matching tag from the industry or technology list through delSelectCategory,
                // shows the add entry again once the count falls below 10, and re-evaluates the
                // button.
                if (view.id == R.id.iv_del_cert_category) {
                    var delItem = adapter.data[position] as TagBean
                    adapter.data.removeAt(position)
                    selectedCategorys.removeAt(position)
                    adapter.notifyDataSetChanged()

                    delSelectCategory(delItem)

                    initAddView()
                    setAlpha()
                }
            }
        })
        tv_company_protocol.setOnClickListener {
            // Opens the agreement page in WebViewActivity.
            WebViewActivity.show(mContext,"讲师认证协议")
        }

        tv_auth_submit.setOnClickListener {
            // All validation and submission start here; the button's dimmed look does not block
            // taps.
            clickCheck()
        }

    }

    /**
     * @return 手机号码
     */
    internal fun getPhone(): String {
        var phone = et_company_manage_phone.text.toString()
        // The length must be over 4 before a prefix is stripped. "+85212345678" becomes
        // "12345678", "85212345678" becomes "12345678", and "13800000000" is returned unchanged.
        if (!phone.isNullOrEmpty() && phone.length > 4) {//有86 886 +886
            if (phone.startsWith("+886") || phone.startsWith("+853") || phone.startsWith("+852")
            ) {
                phone = phone.substring(4, phone.length)
            } else if (phone.startsWith("886") || phone.startsWith("853") || phone.startsWith("852")) {
                phone = phone.substring(3, phone.length)
            }
        }
        return phone
    }

    /**
     * @return 86 886 +886
     */
    internal fun getAreaCode(): String {
        val phone = et_company_manage_phone.text.toString()
        // Defaults to "86" and follows the same prefix rules as getPhone, so the two results
        // always describe the same input. "+886912345678" gives substring(1, 4) = "886", "853..."
        // gives "853", and a short or unprefixed number keeps "86".
        var areaCode = "86"
        if (!phone.isNullOrEmpty() && phone.length > 4) {//有86 886 +886
            if (phone.startsWith("+886") || phone.startsWith("+853") || phone.startsWith("+852")
            ) {
                areaCode = phone.substring(1, 4)
            } else if (phone.startsWith("886") || phone.startsWith("853") || phone.startsWith("852")) {
                areaCode = phone.substring(0, 3)
            }
        }
        return areaCode
    }

    private fun selectTag() {
        // Hands the current industry and technology lists to the picker; the new selection comes
        // back through onActivityResult.
        NewUserStep3OPTActivity.show(mContext,true, industrySelectedCategorys, techSelectedCategorys)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code REQUEST_TAG with RESULT_OK is handled, and an OK result is expected to carry an
        // intent. Each list is replaced only when its extra is present; a missing extra keeps the
        // previous selection.
        if (requestCode == NewUserStep3OPTActivity.REQUEST_TAG && resultCode == Activity.RESULT_OK) {
            // Each extra is read twice, once for the null test and once for the cast; a missing
            // extra leaves that list as it was.
            if (data!!.getSerializableExtra("applicationList") != null) {
                //选中的应用领域标签
                industrySelectedCategorys.clear()
                industrySelectedCategorys.addAll(data.getSerializableExtra("applicationList") as MutableList<TagBean>)
            }
            if (data.getSerializableExtra("techList") != null) {
                //选中的技术领域标签
                techSelectedCategorys.clear()
                techSelectedCategorys.addAll(data.getSerializableExtra("techList") as MutableList<TagBean>)
            }

            //选中的所有标签
            if (data.getSerializableExtra("selectedCategorys") != null) {
                selectedCategorys.clear()
                selectedCategorys.addAll(data.getSerializableExtra("selectedCategorys") as MutableList<TagBean>)

                // Every returned tag is given the certification view type before the adapter shows
                // it.
                for (bean in selectedCategorys) {
                    bean.itemType = CategoryAdapter.VH_CERT_CATEGROY
                }
                selectAdapter.setList(selectedCategorys)
            }

            // Runs whenever an OK result arrives, even with no extras, so the add entry and the
            // button stay current.
            initAddView()
            setAlpha()
        }
    }


    /**
     * Rows for the licence grid, which may include the add placeholder; deletions remove the same
     * index from this list, from idSelectPhotos and from the adapter's data.
     */
    var idSubmitImges: MutableList<SelectImgData> = ArrayList()
    /**
     * Server URLs of the uploaded licence images; uploadIDImg refills it on each submission.
     */
    var idSubmitImsJsonArray:MutableList<String> = ArrayList()
    /**
     * Passed back to the picker as the preselection, so reopening it shows the current choice.
     */
    var idSelectPhotos = ArrayList<Photo>()
    var idSubmitImgsAdapter = SubmitImgAdapter(java.util.ArrayList())

    /**
     * Counts only real image rows and skips the add placeholder: data [image, add] gives 1, and
     * [image, image] gives 2.
     */
    fun getSelIdSize(): Int {
        var size = 0
        for (data in idSubmitImgsAdapter.data)
            if ((data as SelectImgData).itemType == SubmitImgAdapter.VH_submit_img)
                size++
        return size
    }

    /**
     * Assigned in initIdImgCallback; the add-row click listener passes it to the picker.
     */
    var idCallback: SelectCallback? = null

    /**
     * 配置经营许可证适配器
     */
    fun initIdImgCallback() {
        idCallback = object : SelectCallback() {
            override fun onResult(
                photos: ArrayList<Photo>,
                isOriginal: Boolean
            ) {
                // An empty result is ignored, so the earlier images stay.
                if (photos.size <= 0) {
                    return
                }

                // The rows are rebuilt from the returned photos alone, and the returned list
                // becomes the new preselection.
                idSubmitImges.clear()
                idSelectPhotos = photos
                LogUtils.debugInfo("paths-photos=" + Gson().toJson(photos))
                for (i in photos.indices) {
                    // Each content Uri is resolved to a file path and compressed. Both the
                    // original path and the compressed file go to insertImgSubmitAdapter.
                    val filePath = FileProviderUtils.getRealPathFromUriAboveApiAndroidK(
                        context,
                        photos[i].uri
                    )
                    //创建 File 对象
                    val oldFile = File(filePath)
                    //压缩图片
                    val newBgfile =
                        CompressHelper.getDefault(BaseApplication.getMcontext())
                            .compressToFile(oldFile)
                    LogUtils.debugInfo("paths-newBgfile=" + newBgfile)
                    SubmitImgUtil.insertImgSubmitAdapter(idSubmitImges, filePath,newBgfile)
                }
                // The 2 matches the picker's setCount(2) and the "/2" counter.
                SubmitImgUtil.notifReportAdapter(idSubmitImgsAdapter, idSubmitImges,2)
                tv_id_num.text = "${getSelIdSize()}/2"
                setAlpha()
            }

            override fun onCancel() {

            }
        }
        if (idCallback != null) {
            // Grid setup is skipped while the fragment has no host activity.
            activity?.let {
                SubmitImgUtil.initSubmitAdpater(
                    it,
                    rv_id,
                    idSubmitImgsAdapter,
                    idSubmitImges,
                    idSelectPhotos,
                    idCallback!!
                )
            }
            SubmitImgUtil.notifReportAdapter(idSubmitImgsAdapter, idSubmitImges,2)

            idSubmitImgsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Only the delete icon on a real image row removes anything. The add row's
                    // position is never passed to idSelectPhotos.removeAt here.
                    if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {
                        if (view.id == com.hq.hardvoice.R.id.iv_delete) {
                            idSubmitImges.removeAt(position)
                            idSelectPhotos.removeAt(position)
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            //更新添加数据
                            var findAddIndex = -1
                            for (x in idSubmitImges.indices) {
                                if (idSubmitImges.get(x).itemType == SubmitImgAdapter.VH_submit_img_add) {
                                    findAddIndex = x
                                }
                            }
                            if (findAddIndex <= -1) {
                                var addImg = SelectImgData()
                                addImg.itemType = SubmitImgAdapter.VH_submit_img_add
                                idSubmitImges.add(addImg)
                                idSubmitImgsAdapter.data.add(addImg)
                                idSubmitImgsAdapter.notifyItemInserted(idSubmitImges.size - 1)
                            }
                            // The counter and the button are refreshed after the removal, so one
                            // image left shows "1/2".
                            tv_id_num.text = "${getSelIdSize()}/2"
                            setAlpha()
                        }
                    }
                }
            })

            /**
             * item点击事件监听
             */
            idSubmitImgsAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    //选择图片
                    if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img_add) {
                        // Opens the album with the camera enabled, at most 2 photos, and the
                        // current photos preselected; the result goes to idCallback.
                        EasyPhotos.createAlbum(
                            this@CertLecturerEnterpriseFragment.activity,
                            true,
                            false,
                            GlideEngine.getInstance()
                        )
                            .setFileProviderAuthority(requireActivity().packageName + ".fileprovider")
                            .setCount(2)//最大可选数
                            .setSelectedPhotos(idSelectPhotos)
                            .setCameraLocation(0)
                            .start(idCallback)
                    }
                    else if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {

                    }
                }
            })
        }
    }

    //第三方平台课程主页截图
    var courseSubmitImges: MutableList<SelectImgData> = ArrayList()
    /**
     * Server URLs of the uploaded course screenshots, refilled by uploadCourseImg.
     */
    var courseSubmitImsJsonArray:MutableList<String> = ArrayList()
    var courseSelectPhotos = ArrayList<Photo>()
    var courseSubmitImgsAdapter = SubmitImgAdapter(java.util.ArrayList())

    /**
     * Same count as getSelIdSize, for the course grid.
     */
    fun getSelCourseSize(): Int {
        var size = 0
        for (data in courseSubmitImgsAdapter.data)
            if ((data as SelectImgData).itemType == SubmitImgAdapter.VH_submit_img)
                size++
        return size
    }

    var courseCallback: SelectCallback? = null

    /**
     * 配置课程适配器
     */
    fun initCourseImgCallback() {
        // Handles course screenshots the same way as idCallback, with a limit of 3 shown as "n/3".
        courseCallback = object : SelectCallback() {
            override fun onResult(
                photos: ArrayList<Photo>,
                isOriginal: Boolean
            ) {
                if (photos.size <= 0) {
                    return
                }

                courseSubmitImges.clear()
                courseSelectPhotos = photos
                LogUtils.debugInfo("paths-photos=" + Gson().toJson(photos))
                for (i in photos.indices) {
                    val filePath = FileProviderUtils.getRealPathFromUriAboveApiAndroidK(
                        context,
                        photos[i].uri
                    )
                    //创建 File 对象
                    val oldFile = File(filePath)
                    //压缩图片
                    val newBgfile =
                        CompressHelper.getDefault(BaseApplication.getMcontext())
                            .compressToFile(oldFile)
                    LogUtils.debugInfo("paths-newBgfile=" + newBgfile)
                    SubmitImgUtil.insertImgSubmitAdapter(courseSubmitImges, filePath,newBgfile)
                }
                // The 3 matches setCount(3) and the "/3" counter.
                SubmitImgUtil.notifReportAdapter(courseSubmitImgsAdapter, courseSubmitImges,3)
                tv_course_num.text = "${getSelCourseSize()}/3"
                setAlpha()
            }

            override fun onCancel() {

            }
        }
        if (courseCallback != null) {
            activity?.let {
                SubmitImgUtil.initSubmitAdpater(
                    it,
                    rv_course,
                    courseSubmitImgsAdapter,
                    courseSubmitImges,
                    courseSelectPhotos,
                    courseCallback!!
                )
            }
            SubmitImgUtil.notifReportAdapter(courseSubmitImgsAdapter, courseSubmitImges,3)

            courseSubmitImgsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // Delete logic for the course grid: it removes from the three lists by
                    // position and re-adds the add placeholder when none is left.
                    if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {
                        if (view.id == com.hq.hardvoice.R.id.iv_delete) {
                            courseSubmitImges.removeAt(position)
                            courseSelectPhotos.removeAt(position)
                            adapter.data.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            //更新添加数据
                            var findAddIndex = -1
                            for (x in courseSubmitImges.indices) {
                                if (courseSubmitImges.get(x).itemType == SubmitImgAdapter.VH_submit_img_add) {
                                    findAddIndex = x
                                }
                            }
                            if (findAddIndex <= -1) {
                                var addImg = SelectImgData()
                                addImg.itemType = SubmitImgAdapter.VH_submit_img_add
                                courseSubmitImges.add(addImg)
                                courseSubmitImgsAdapter.data.add(addImg)
                                courseSubmitImgsAdapter.notifyItemInserted(courseSubmitImges.size - 1)
                            }
                            tv_course_num.text = "${getSelCourseSize()}/3"
                            setAlpha()
                        }
                    }
                }
            })

            /**
             * item点击事件监听
             */
            courseSubmitImgsAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    //选择图片
                    if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img_add) {
                        // Opens the album for up to 3 course screenshots, with the current ones
                        // preselected.
                        EasyPhotos.createAlbum(
                            this@CertLecturerEnterpriseFragment.activity,
                            true,
                            false,
                            GlideEngine.getInstance()
                        )
                            .setFileProviderAuthority(requireActivity().packageName + ".fileprovider")
                            .setCount(3)//最大可选数
                            .setSelectedPhotos(courseSelectPhotos)
                            .setCameraLocation(0)
                            .start(courseCallback)
                    }
                    else if (adapter.getItemViewType(position) == SubmitImgAdapter.VH_submit_img) {

                    }
                }
            })
        }
    }

    /**
     * 先上传图片
     */
    private fun uploadIDImg(){
        // Clearing first means a repeated submission does not add URLs twice.
        idSubmitImsJsonArray.clear()
        // Runs on the main dispatcher and uploads rows one at a time in list order, so the URLs
        // keep the display order. uploadJob is kept so onDestroyView can cancel it.
        uploadJob = CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            for (photo in idSubmitImges) {//已带本地图片才上传
                // Only rows that carry a local file are uploaded; the add placeholder and any
                // other rows without one are skipped.
                if(photo.imgLocalFile != null){
                    //上传本地文件服务器
                    val picBeanOnly = RetrofitRequest.uploadImg(File(photo.imgLocalPath!!))
                    LogUtils.debugInfo("${Thread.currentThread().getName()}----uploadImg--picBeanOnly=$picBeanOnly")
                    // A missing URL stops the whole chain: the message is shown as an image
                    // violation, loading is hidden, and neither the course upload nor the
                    // submission runs.
                    if (picBeanOnly?.data?.url.isNullOrEmpty()) {

                        ToastUtil.toast("图片违规：" + picBeanOnly?.message)
                        hideLoading()
                        return@launch
                    }
                    picBeanOnly?.data?.url?.let { idSubmitImsJsonArray.add(it) }
                    LogUtils.debugInfo("${Thread.currentThread().getName()}----uploadImg--url=${picBeanOnly?.data?.url}")
                }
            }
            // The course upload starts only after every licence image has uploaded.
            uploadCourseImg()
        }
    }

    /**
     * 先上传图片
     */
    private fun uploadCourseImg(){
        courseSubmitImsJsonArray.clear()
        // This replaces uploadJob, so onDestroyView cancels the course stage.
        uploadJob = CoroutineScope(Dispatchers.Main).launch {
          for (photo in courseSubmitImges) {//已带本地图片才上传
                if(photo.imgLocalFile != null){
                    //上传本地文件服务器
                    val picBeanOnly = RetrofitRequest.uploadImg(File(photo.imgLocalPath!!))
                    LogUtils.debugInfo("${Thread.currentThread().getName()}----uploadImg--picBeanOnly=$picBeanOnly")
                    if (picBeanOnly?.data?.url.isNullOrEmpty()) {

                        ToastUtil.toast("图片违规：" + picBeanOnly?.message)
                        hideLoading()
                        return@launch
                    }
                    picBeanOnly?.data?.url?.let { courseSubmitImsJsonArray.add(it) }
                    LogUtils.debugInfo("${Thread.currentThread().getName()}----uploadImg--url=${picBeanOnly?.data?.url}")
               }
            }

            // Loading is hidden before the form is posted; submitCertData is reached only when
            // every course upload returned a URL.
            hideLoading()
            submitCertData()
        }
    }
    fun initAddView() {
        // At most 10 tags are offered; the add entry is hidden at 10 or more.
        if (selectedCategorys.size < 10) {
            tv_add_job.visibility = View.VISIBLE
        } else {
            tv_add_job.visibility = View.GONE
        }
    }

    /**
     * 点击检查各种参数
     */
    private fun clickCheck() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one toast at
        // a time. Only the minimum lengths from the messages are checked here.
        var cert_nickname = et_company_cert_nickname.text.toString()
        if(cert_nickname.isNullOrEmpty() || cert_nickname.length < 2){
            ComExt.showToast("请输入2-16个字的认证昵称")
            return
        }

        var cert_info = et_company_cert_info.text.toString()
        if(cert_info.isNullOrEmpty() || cert_info.length < 6){
            ComExt.showToast("请输入6-20个字的认证信息")
            return
        }

        var home_name = et_home_name.text.toString()
        if(home_name.isNullOrEmpty() || home_name.length < 6){
            ComExt.showToast("请输入6-20个字的主页名称")
            return
        }

        var home_url = et_home_url.text.toString()
        if(home_url.isNullOrEmpty()){
            ComExt.showToast("请输入主页跳转链接")
            return
        }

        var company_name = et_company_name.text.toString()
        if(company_name.isNullOrEmpty()){
            ComExt.showToast("请输入机构/企业名称")
            return
        }

        var company_graduation = et_company_graduation.text.toString()
        if(company_graduation.isNullOrEmpty()){
            ComExt.showToast("请输入课程主要介绍方向")
            return
        }

        //行业标签id集合
        val industryIds = industrySelectedCategorys.map { it.id.toString() }.joinToString(",")
        if(industryIds.isNullOrEmpty()){
            ComExt.showToast("请选择应用领域")
            return
        }

        val techIds = techSelectedCategorys.map { it.id.toString() }.joinToString(",")
        if(techIds.isNullOrEmpty()){
            ComExt.showToast("请选择技术领域")
            return
        }

        // At least one real image is required in each grid; the add placeholder does not count.
        if(getSelIdSize() < 1){
            ComExt.showToast("请完善营业执照/组织机构代码证")
            return
        }

        if(getSelCourseSize() < 1){
            ComExt.showToast("请完善第三方平台课程主页信息")
            return
        }
        var manage_phone = et_company_manage_phone.text.toString()
        if(manage_phone.isNullOrEmpty()){
            ComExt.showToast("请输入管理员手机号码")
            return
        }

        //验证码
        val auth_code = vet_auth.getInputCode()
        if(auth_code.isNullOrEmpty()){
            ComExt.showToast("请输入验证码")
            return
        }

        if(!cb_company_protocol.isChecked){
            ComExt.showToast("请同意企业认证协议")
            return
        }

        // Starts the upload chain; the form is posted only after both image groups upload.
        uploadIDImg()
    }

    /**
     * Every field is read again at post time, so edits made during the upload are included.
     */
    private fun submitCertData(){
        val company_cert_nickname = et_company_cert_nickname.text.toString()
        val company_cert_info = et_company_cert_info.text.toString()
        val home_name = et_home_name.text.toString()
        val home_url = et_home_url.text.toString()
        val company_name = et_company_name.text.toString()
        val company_graduation = et_company_graduation.text.toString()
        //行业标签id集合
        val industryIds = industrySelectedCategorys.map { it.id.toString() }.joinToString(",")
        val techIds = techSelectedCategorys.map { it.id.toString() }.joinToString(",")
        val manage_phone = et_company_manage_phone.text.toString()

        //验证码
        val auth_code = vet_auth.getInputCode()
        // Uploaded URLs are joined with commas, for example "u1,u2", in upload order.
        val idPicsArrayListString = idSubmitImsJsonArray.joinToString(",")
        val coursePicsArrayListString = courseSubmitImsJsonArray.joinToString(",")

        // The phone and area code come from getPhone and getAreaCode, not from manage_phone, so a
        // "+852" prefix is sent as area code "852" with the rest as the number.
        RetrofitRequest.lectureauthReview("2",company_cert_nickname,
            company_cert_info,home_name,home_url,company_name,
            company_graduation,industryIds,techIds,idPicsArrayListString,
            coursePicsArrayListString, getPhone(), auth_code,getAreaCode())
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java){
                override fun success(response: BaseResponse<Any>) {
                    // On success the host activity is closed; otherwise the server's message is
                    // shown and the form stays as filled.
                    if(response.isSuccess()){
                        activity!!.finish()
                    }else{
                        ToastUtil.toast(response.message)
                    }
                }
            })

    }


    /**
     * 监听输入事件
     */
    private fun checkInputEvent() {
        // All watched fields share one watcher, so any edit re-evaluates the submit button.
        et_company_cert_nickname.addTextChangedListener(textWatcher)
        et_company_cert_info.addTextChangedListener(textWatcher)
        et_home_name.addTextChangedListener(textWatcher)
        et_home_url.addTextChangedListener(textWatcher)
        et_company_name.addTextChangedListener(textWatcher)
        et_company_graduation.addTextChangedListener(textWatcher)
        et_company_manage_phone.addTextChangedListener(textWatcher)
        //验证码
        et_auth_code.addTextChangedListener(textWatcher)

        // Ticking or unticking the agreement also updates the button.
        cb_company_protocol.setOnCheckedChangeListener { buttonView, isChecked ->
            setAlpha()
        }
    }

    /**
     * Shared by every field in checkInputEvent; it only calls setAlpha after each change.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            setAlpha()
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Visual only: 1 when isEnable passes and 0.5 otherwise. The button stays clickable, and
     * clickCheck is the real gate.
     */
    private fun setAlpha() {
        if (isEnable()) {
            tv_auth_submit.alpha = 1f
        } else {
            tv_auth_submit.alpha = 0.5f
        }
    }

    /**
     * Same conditions as clickCheck but silent, with one difference: the home name only needs to
     * be non-empty here, while clickCheck requires at least 6 characters, so a bright button can
     * still produce that toast.
     */
    private fun isEnable(): Boolean {

        var cert_nickname = et_company_cert_nickname.text.toString()
        if(cert_nickname.isNullOrEmpty() || cert_nickname.length < 2){
            return false
        }

        var cert_info = et_company_cert_info.text.toString()
        if(cert_info.isNullOrEmpty() || cert_info.length < 6){
            return false
        }

        var home_name = et_home_name.text.toString()
        if(home_name.isNullOrEmpty()){
            return false
        }

        var home_url = et_home_url.text.toString()
        if(home_url.isNullOrEmpty()){
            return false
        }

        var company_name = et_company_name.text.toString()
        if(company_name.isNullOrEmpty()){
            return false
        }

        var company_graduation = et_company_graduation.text.toString()
        if(company_graduation.isNullOrEmpty()){
            return false
        }

        //行业标签id集合
        val industryIds = industrySelectedCategorys.map { it.id.toString() }.joinToString(",")
        if(industryIds.isNullOrEmpty()){
            return false
        }

        val techIds = techSelectedCategorys.map { it.id.toString() }.joinToString(",")
        if(techIds.isNullOrEmpty()){
            return false
        }

        var manage_phone = et_company_manage_phone.text.toString()
        if(manage_phone.isNullOrEmpty()){
            return false
        }

        //验证码
        val auth_code = vet_auth.getInputCode()
        if(auth_code.isNullOrEmpty()){
            return false
        }

        if (getSelIdSize() < 1) {
            return false
        }

        if (getSelCourseSize() < 1) {
            return false
        }
        if(!cb_company_protocol.isChecked){
            return false
        }

        return true
    }

    /**
     * A tag with tagType 2 is removed from the industry list; any other tagType is removed from
     * the technology list. Only the first entry with the same id is removed, so deleting tag id 5
     * of type 2 removes one id-5 industry entry.
     */
    fun delSelectCategory(tagBean: TagBean){
        if (tagBean.tagType == 2) {
            for (x in industrySelectedCategorys.indices) {
                if (tagBean.id == industrySelectedCategorys[x].id) {
                    industrySelectedCategorys.removeAt(x)
                    break
                }
            }
        } else {
            for (x in techSelectedCategorys.indices) {
                if (tagBean.id == techSelectedCategorys[x].id) {
                    techSelectedCategorys.removeAt(x)
                    break
                }
            }
        }
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_cert_lecturer_enterprise
    }

    override fun setData(data: Any) {

    }
    /**
     * showLoading creates a new dialog each time, and hideLoading dismisses only the latest one.
     */
    private var customDialog: CustomDialog? = null
    private var uploadJob: Job? = null
    override fun showLoading() {
        customDialog = CustomDialog(mContext,"提交中", R.drawable.ic_loading)
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.let {
            customDialog?.dismiss()
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun onDestroyView() {
        // Cancels the running upload stage and dismisses the dialog before the views go away, so
        // the coroutine stops updating this fragment afterwards.
        uploadJob?.cancel()
        hideLoading()
        super.onDestroyView()
    }


    companion object {
        /**
         * Takes no arguments; all state starts empty and is filled by user input.
         */
        fun newInstance(): CertLecturerEnterpriseFragment {
            return CertLecturerEnterpriseFragment()
        }
    }
}
