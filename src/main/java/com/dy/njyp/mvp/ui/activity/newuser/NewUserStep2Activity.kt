/*
 * Runs the second onboarding screen, where a new user picks one job from a list and between one
 * and mMaxNum industry tags, then submits them. Jobs load once into a single-column list. Industry
 * tags load a page at a time into a wrapping grid, and each tap on the change label fetches the
 * next page, wrapping back to the first. Chosen tags are kept as copies in
 * selectedIndustryCategorys, so choices carry across page changes, and showBottom swaps the
 * reminder for the complete button once both a job and a tag are chosen. Completing submits the
 * choices, logs into IM, reloads the user profile and opens step 3.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.adapter.CommonAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.JobListBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import kotlinx.android.synthetic.main.activity_new_step_2.*

class NewUserStep2Activity : BaseActivity<CommonPresenter>(), CommonContract.View {

    // Builds the Dagger component with this activity as the view, so the CommonPresenter gets
    // injected.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    var commonAdapter: CommonAdapter? = null
    private var customDialog: CustomDialog? = null
    private var mIndustryAdapter: BaseQuickAdapter<*, *>? = null
    override fun getContentView() = R.layout.activity_new_step_2

    private var jobId = ""
    // The industry adapter is built on this same list object, and the click handler indexes it by
    // position. Pages are therefore swapped in by clearing and refilling it, and the list is never
    // reassigned.
    private var mIndustryList: MutableList<TagBean> = ArrayList()
    // Holds copies of the chosen tags, matched to list items by id. The mMaxNum limit counts this
    // list, and it is the list that gets submitted; the isSelect flags are not used for either.
    private var selectedIndustryCategorys: MutableList<TagBean> = ArrayList()
    // Both adapters are attached before the two requests go out, so each response only has to fill
    // in data.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setBaseTopRight("跳过")
        findViewById<TextView>(R.id.tv_base_top_right).setTextColor(resources.getColor(R.color.FF212121))
        initIndustryAdapter()
        initJobAdapter()
        getJobList()
        getIndustryCategoryData()
        setListener()
    }

    private fun setListener() {
        // The job list stays hidden until this row is tapped, and it is hidden again once a job is
        // picked.
        ll_setp2_list.setNoDoubleClickListener {
            rv_list.visibility = View.VISIBLE
        }
        // Each tap loads the next page of industry tags, because getIndustryCategoryData advances
        // the page counter itself.
        tv_change_industry.setOnClickListener {
            getIndustryCategoryData()
        }
        tv_sel_complete.setNoDoubleClickListener {
            finishUserData()
        }
    }

    private fun initJobAdapter() {
        commonAdapter = CommonAdapter(arrayListOf())
        rv_list.adapter = commonAdapter
        rv_list.layoutManager = LinearLayoutManager(this)
        // A tap shows the job name in tv_content, and showBottom later checks that text as the
        // sign that a job was chosen.
        commonAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as TagBean
            tv_content.text = item.name
            // jobId holds the chosen job. It is sent with the finished data and handed to step 3.
            jobId = item.id.toString()
            rv_list.visibility = View.GONE
            showBottom()
        }
    }

    private fun getJobList() {
        RetrofitRequest.getJobList()
            .subscribe(object : Callbackbserver<BaseResponse<JobListBean>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<JobListBean>) {
                    val list = ArrayList<TagBean>()
                    // Only a non-empty list replaces the adapter data. A null or empty response
                    // leaves the job list as it was.
                    if (response.data?.data.isNullOrEmpty().not()) {
                        for (item in response.data?.data!!) {
                            // Tags each item with the job view type, so CommonAdapter draws it as
                            // a job row.
                            item.itemType = CommonAdapter.VH_JOB
                            list.add(item)
                        }
                        commonAdapter?.setList(list)
                    }
                }
            })
    }

    // Skip closes step 1 as well as this screen, without submitting any choice.
    override fun onClickRight() {
        ActivityUtils.finishActivity(NewUserStep1Activity::class.java)
        finish()
    }

    //行业和领域
    private var industryPage = 1
    // Page size for each industry tag request.
    private var limit = 10
    // Requests page industryPage, then moves the counter on so the next call gets the following
    // page. For example, with last_page 3, successive calls load pages 1, 2, 3 and then 1 again. A
    // response with no data also resets the counter to 1.
    private fun getIndustryCategoryData() {
        RetrofitRequest.getTechAppTags("2", industryPage, limit)
            .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<TagMemberListBean>) {
                    LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                    mIndustryList.clear()
                    if (response.data != null && response.data!!.data != null) {
                        response.data?.data?.forEach {
                            it.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                            it.tagType = 2
                            mIndustryList.add(it)
                        }
                    }
                    mIndustryAdapter?.notifyDataSetChanged()
                    // Marks tags on the new page that the user chose earlier, so a tag picked on
                    // page 1 shows as selected when that page comes round again.
                    resetIndustryData()
                    //恢复第一页
                    if (response.data == null || industryPage == response.data!!.last_page) {
                        industryPage = 1
                    } else {
                        industryPage++
                    }
                }
            })
    }

    // Matches by id because the selection holds copies, not the list items themselves. Items not
    // in the selection are left unchanged.
    private fun resetIndustryData() {
        if (selectedIndustryCategorys.isNotEmpty()) {
            selectedIndustryCategorys.forEach { selectedIndustry ->
                val selectedIndustryId = selectedIndustry.id
                mIndustryList.forEach { item ->
                    if (selectedIndustryId == item.id) {
                        item.isSelect = true
                    }
                }
            }
        }
    }

    //region 行业领域选择
    private var mMaxNum = 5
    // Each row takes its check icon, text selection and background selection from item.isSelect,
    // so flipping the flag and notifying the adapter redraws the row.
    private fun initIndustryAdapter() {
        mIndustryAdapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_industry, mIndustryList) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                holder.getView<ImageView>(R.id.iv_selected).visibility = if (item.isSelect) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tv_category_name).run {
                    text = item.name
                    isSelected = item.isSelect
                }
                holder.itemView.isSelected = item.isSelect

            }
        }
        // Flexbox rows wrap, so tag chips of different widths flow onto new lines, and
        // GridItemDecor adds 8dp spacing between them.
        rv_industry.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        rv_industry.addItemDecoration(GridItemDecor().apply { setMargin(ComExt.dp2px(8)) })
        rv_industry.adapter = mIndustryAdapter
        // Deselecting is always allowed, but selecting is refused with a toast once mMaxNum tags
        // are held. For example, tapping a sixth unselected tag changes nothing. Otherwise
        // isSelect is flipped first and selectIndustryCategoryDeal then toggles the copy, which
        // keeps the flags and the selection list in step.
        mIndustryAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mIndustryList[position]
            if (item.isSelect) {
                LogUtils.debugInfo("item.name=" + item.name)
                item.run { isSelect = !isSelect }
                adapter.notifyDataSetChanged()
                selectIndustryCategoryDeal(item)
            } else if (selectedIndustryCategorys.size >= mMaxNum) {
                ComExt.showToast("最多可选" + mMaxNum + "个你所在的行业/领域")
            } else {
                LogUtils.debugInfo("item.name=" + item.name)
                item.run { isSelect = !isSelect }
                adapter.notifyDataSetChanged()
                selectIndustryCategoryDeal(item)
            }
            // Runs after every tap, including a refused one, so the bottom view always matches the
            // current selection.
            showBottom()
        }
    }

    //处理选择的行业
    fun selectIndustryCategoryDeal(tagBean: TagBean) {
        // Toggles by id: a tag already held is removed; otherwise a new TagBean with only id, name
        // and tagType is added. If the same id appears more than once, the last matching index is
        // the one removed.
        var selectedItemExistFlag = false
        var selectedItemIndex = -1
        for (index in selectedIndustryCategorys.indices) {
            if (selectedIndustryCategorys[index].id == tagBean.id) {
                selectedItemExistFlag = true
                selectedItemIndex = index
            }
        }
        //为true和index必定>-1一样
        if (selectedItemExistFlag && selectedItemIndex > -1) {
            //删除元素
            selectedIndustryCategorys.removeAt(selectedItemIndex)
        } else {
            selectedIndustryCategorys.add(
                TagBean().apply {
                    id = tagBean.id
                    name = tagBean.name
                    tagType = tagBean.tagType
                })
        }
    }

    //展示提示还是完成
    private fun showBottom() {
        // The complete button appears only when at least one tag is chosen and tv_content is
        // non-empty, which happens once a job has been tapped.
        if (selectedIndustryCategorys.size >= 1 && tv_content.text.toString().isNotEmpty()) {
            tv_sel_industry_interest_remind.visibility = View.GONE
            tv_sel_complete.visibility = View.VISIBLE
        } else {
            tv_sel_industry_interest_remind.visibility = View.VISIBLE
            tv_sel_complete.visibility = View.GONE
        }
    }


    // The complete button needs at least one tag, so selected_tags holds one or more ids joined by
    // commas. For example, ids 3 and 7 become "3,7," and then "3,7" once the trailing comma is
    // removed.
    private fun finishUserData() {
        showLoading()
        val selected_tags = selectedIndustryCategorys.let { list ->
            val ids = StringBuilder()
            list.forEach { info ->
                ids.append(info.id).append(",")
            }
            ids.toString().removeSuffix(",")
        }
        RetrofitRequest.finishDataAdapt("2", application = selected_tags, job_id = jobId)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                // IM login starts only after the choices are saved. Its success and error paths
                // both go on to getMyUserInfo, so a failed IM login does not block the move to
                // step 3.
                override fun success(response: BaseResponse<Any>) {
                    ImUtil.imLogin(object : IUIKitCallBack {
                        override fun onSuccess(data: Any) {
                            LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                            //获取用户信息
                            getMyUserInfo()
                        }

                        // The error path closes the dialog early but still loads the profile.
                        override fun onError(module: String, errCode: Int, errMsg: String) {
                            hideLoading()
                            getMyUserInfo()
                        }
                    })
                }

                // If the submit fails, the dialog closes and the user stays on this screen with
                // the current choices.
                override fun fail() {
                    hideLoading()
                }
            })
    }

    // Stores the fresh profile before opening step 3 with the chosen jobId. On failure only the
    // dialog closes, so the user remains here.
    internal fun getMyUserInfo() {
        RetrofitRequest.getMyUserInfo()
            .subscribe(
                object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<UserBean>) {
                        hideLoading()
                        SPULoginUtil.setUserInfo(response.data)
                        NewUserStep3Activity.show(this@NewUserStep2Activity, job_id = jobId)
                    }

                    override fun fail() {
                        hideLoading()
                    }
                })
    }

    // Creates a new dialog on each call and keeps only the latest one for hideLoading to dismiss.
    override fun showLoading() {
        customDialog = CustomDialog(this, "提交中", R.drawable.ic_loading).apply {
            show()
        }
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

    companion object {
        /**
         * Opens this screen from any context through IntentUtil.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, NewUserStep2Activity::class.java, false, null)
        }
    }
}
