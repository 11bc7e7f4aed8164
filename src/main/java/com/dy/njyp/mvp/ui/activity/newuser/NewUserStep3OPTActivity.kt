/*
 * Lets a user pick industry tags and tech-interest tags, loaded a page at a time from the server,
 * and then submits them, saves them, or hands them back to the caller. Each loaded page lives in
 * mIndustryList or mInterestList and is drawn by a flex-wrapped adapter. Clicks, the review popup
 * and the preselected extras all change picks through the select...CategoryDeal toggles, which
 * keep the per-kind lists and the combined list in step. The picked lists hold copies matched by
 * id, so the isSelect flags on page items are reapplied on each reload. showBottom refreshes the
 * bottom bar after changes, and finishUserData is the only exit.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CategoryAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.pop.UserStep3OPTPopup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import kotlinx.android.synthetic.main.activity_new_step_3_opt.*
import java.io.Serializable
import java.util.ArrayList

/**
 * Runs in one of two modes, set by the launch path. In onboarding mode (hasExtra false) it submits
 * the choice and restarts into MainActivity. In editing mode (hasExtra true) it returns the choice
 * to the caller or saves it.
 */
class NewUserStep3OPTActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Assigned only in showLoading, which builds a new dialog on each call; hideLoading dismisses
     * whichever dialog was built last.
     */
    lateinit var customDialog: CustomDialog

    companion object {
        /**
         * Request code used by the editing-mode show; the caller matches it to read the
         * application and tech extras that finishUserData sets.
         */
        const val REQUEST_TAG = 30
        /**
         * Onboarding entry: passes the job name and id and starts without waiting for a result.
         * Because hasExtra is not put, it reads back as false, so finishUserData takes the
         * finishData path. An empty job later selects the "1" variant of finishData.
         */
        fun show(context: Context?, job: String, job_id: String = "") {
            val bundle = Bundle()
            bundle.putString("job", job)
            bundle.putString("job_id", job_id)
            IntentUtil.redirect(context, NewUserStep3OPTActivity::class.java, false, bundle)
        }

        /**
         * Editing entry: starts for result with REQUEST_TAG and passes the caller's current picks,
         * which are re-marked when the first pages load. isEnterprise switches both fetches to the
         * enterprise endpoints and lowers the cap to 3. isNeedSave makes finishUserData save
         * through modifyEditInfo instead of returning the picks.
         */
        fun show(context: Context?, hasExtra: Boolean = true, industryData: List<TagBean>? = ArrayList<TagBean>(), interestData: List<TagBean>? = ArrayList<TagBean>(), job_id: String? = "", isEnterprise: Boolean = false, isNeedSave: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean("hasExtra", hasExtra)
            bundle.putSerializable("industryData", industryData as Serializable)
            bundle.putSerializable("interestData", interestData as Serializable)
            bundle.putString("job_id", job_id)
            bundle.putBoolean("isEnterprise", isEnterprise)
            bundle.putBoolean("isNeedSave", isNeedSave)
            IntentUtil.redirectForResult(context, NewUserStep3OPTActivity::class.java, false, bundle, REQUEST_TAG)
        }
    }

    /**
     * Typed with stars; the concrete adapters are built in initIndustryAdapter and
     * initInterestAdapter over the page lists below.
     */
    var mIndustryAdapter: BaseQuickAdapter<*, *>? = null
    var mInterestAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Union of both kinds' picks, matched on id plus tagType (2 industry, 1 interest) so that
     * equal ids from the two kinds stay distinct. It is only returned to the caller and is never
     * displayed.
     */
    private var selectedCategorys = mutableListOf<TagBean>()
    /**
     * Current page of industry tags, cleared and refilled on every fetch. mIndustryAdapter wraps
     * this list directly, so it must be mutated in place rather than reassigned.
     */
    var mIndustryList = mutableListOf<TagBean>()
    /**
     * Picked industry tags, stored as detached copies carrying only id, name and tagType. Unlike
     * the isSelect flags on mIndustryList items, this list survives page changes.
     */
    private var selectedIndustryCategorys = mutableListOf<TagBean>()
    var mInterestList = mutableListOf<TagBean>()
    private var selectedInterestCategorys = mutableListOf<TagBean>()
    /**
     * Page size for the non-enterprise tag requests.
     */
    private var limit = 10
    /**
     * Next page to request. It advances after each successful load and wraps to 1 after the last
     * page, so the change button cycles; with last_page 3, loads use pages 1, 2, 3 and then 1
     * again.
     */
    var industryPage = 1
    var interestPage = 1

    /**
     * Preselected industry tags from the editing entry, or an empty list when the extra is absent,
     * as on the onboarding entry.
     */
    private val extraIndustryData by lazy { if (intent.extras?.getSerializable("industryData") != null) intent.extras?.getSerializable("industryData") as List<TagBean> else arrayListOf<TagBean>() }
    private val extraInterestData by lazy { if (intent.extras?.getSerializable("interestData") != null) intent.extras?.getSerializable("interestData") as List<TagBean> else arrayListOf<TagBean>() }
    /**
     * Nullable because the extras may be missing; callers unwrap it with !!. An absent key reads
     * as false.
     */
    private val hasExtra by lazy { intent.extras?.getBoolean("hasExtra", false) }
    private val isEnterprise by lazy { intent.extras?.getBoolean("isEnterprise", false) }
    private val isNeedSave by lazy { intent.extras?.getBoolean("isNeedSave", false) }
    /**
     * Per-kind selection cap; initData sets it to 3 for enterprise and 5 otherwise.
     */
    private var mMaxNum = 5
    var job = ""
    var job_id = ""
    /**
     * Builds the Dagger graph with CommonModule bound to this view and injects mPresenter, whose
     * app manager finishUserData uses to close all activities.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * Order matters here. The adapters must exist before the fetches start, because the fetch
     * callbacks call notifyDataSetChanged on them. mMaxNum is set synchronously in this method,
     * before any click can be delivered.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("选择你所在/感兴趣的方向")
        // job is put only by the onboarding entry, so the editing entry reads an empty string
        // here.
        job = intent.extras!!.getString("job", "")
        job_id = intent.extras!!.getString("job_id", "")
        initIndustryAdapter()
        initInterestAdapter()
        getIndustryCategoryData()
        getInterestCategoryData()
        setListener()
        // Enterprise mode hides the change-page buttons and the count/review link and allows 3
        // picks per kind instead of 5.
        if (isEnterprise!!) {
            tv_change_industry.visibility = View.GONE
            tv_change_interest.visibility = View.GONE
            tv_sel_num.visibility = View.GONE
            mMaxNum = 3
        } else {
            tv_change_industry.visibility = View.VISIBLE
            tv_change_interest.visibility = View.VISIBLE
            tv_sel_num.visibility = View.VISIBLE
            mMaxNum = 5
        }
    }

    private fun setListener() {
        // isNext=true keeps the current picks and only re-marks them on the new page, instead of
        // replaying the extras.
        tv_change_industry.setOnClickListener {
            getIndustryCategoryData(true)
        }
        tv_change_interest.setOnClickListener {
            getInterestCategoryData(true)
        }
        // The count text opens the review popup, where picks can be removed or submitted.
        tv_sel_num.setOnClickListener {
            showUserStep3OPTPopup()
        }
        tv_sel_complete.setOnClickListener {
            finishUserData()
        }

        // Only reports which kind is still missing; it never submits. showBottom hides this view
        // once both kinds have a pick, so the case where all checks pass does nothing.
        tv_sel_industry_interest_remind.setOnClickListener {
            if (selectedIndustryCategorys.size == 0 && selectedInterestCategorys.size == 0) {
                ToastUtil.toast("请选择再提交")
                return@setOnClickListener
            }
            if (selectedIndustryCategorys.size == 0) {
                ToastUtil.toast("至少选择1个你所在的行业/领域")
                return@setOnClickListener
            }
            if (selectedInterestCategorys.size == 0) {
                ToastUtil.toast("至少选择1个你擅长/感兴趣的技术方向")
                return@setOnClickListener
            }
        }
    }

    /**
     * The popup receives the live selected lists, not copies, so its removals and this activity's
     * toggles act on the same objects. Its height is capped at the screen height minus 100dp.
     */
    private fun showUserStep3OPTPopup() {
        XPopup.Builder(this)
                .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
                .dismissOnBackPressed(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                    }

                })
                .asCustom(
                        UserStep3OPTPopup(
                                this,
                                selectedIndustryCategorys,
                                selectedInterestCategorys,
                                object : UserStep3OPTPopup.DeleteListener {
                                    // tagType 1 means interest, anything else means industry. If
                                    // the matching item is on the current page, it is unmarked and
                                    // redrawn. The toggle then removes the entry, since it is
                                    // present, and also drops it from selectedCategorys.
                                    override fun onDelete(bean: TagBean) {
                                        if (bean.tagType == 1) {
                                            for (item in mInterestList) {
                                                if (item.id == bean.id) {
                                                    if (item.isSelect) {
                                                        item.isSelect = false
                                                    }
                                                }
                                            }
                                            mInterestAdapter?.notifyDataSetChanged()
                                            selectInterestCategoryDeal(bean)
                                        } else {
                                            for (item in mIndustryList) {
                                                if (item.id == bean.id) {
                                                    if (item.isSelect) {
                                                        item.isSelect = false
                                                    }
                                                }
                                            }
                                            mIndustryAdapter?.notifyDataSetChanged()
                                            selectIndustryCategoryDeal(bean)
                                        }

                                        showBottom()
                                    }

                                    // Submitting from the popup runs the same validation and exit
                                    // as the complete button.
                                    override fun onComplete() {
                                        finishUserData()
                                    }
                                })
                ).show()
    }

    /**
     * Loads one page of industry tags (type "2"). The enterprise endpoint is unpaged but still
     * advances industryPage. isNext chooses how picks are re-marked: resetIndustryData only sets
     * flags from the existing selection, while dealIndustryFromData toggles the extras into the
     * selection. Running dealIndustryFromData a second time would remove those picks, so it is
     * used only for the first load.
     */
    private fun getIndustryCategoryData(isNext: Boolean = false) {
        if (isEnterprise!!) {
            RetrofitRequest.getTechAppTagsEnterprise("2")
                    .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<TagMemberListBean>) {
                            LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                            // Cleared before the null check, so a response without data leaves an
                            // empty grid rather than the old page.
                            mIndustryList.clear()

                            if (response.data != null && response.data?.data != null) {
                                for (item in response.data?.data!!) {
                                    // Every tag is marked as kind 2 so that later toggles and the
                                    // popup route it to the industry lists.
                                    item.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                                    item.tagType = 2
                                    mIndustryList.add(item)
                                }

                                if (isNext) {
                                    resetIndustryData()
                                } else {
                                    //回显选中状态
                                    dealIndustryFromData()
                                }

                            }
                            mIndustryAdapter?.notifyDataSetChanged()

                            // A null last_page compares equal to the current page, so the counter
                            // resets to 1.
                            if (industryPage == (response.data?.last_page ?: industryPage)) {
                                industryPage = 1
                            } else {
                                industryPage += 1
                            }

                        }
                    })
        } else {
            // Same handling as the enterprise branch, but paged by industryPage and limit.
            RetrofitRequest.getTechAppTags("2", industryPage, limit)
                    .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<TagMemberListBean>) {
                            LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                            mIndustryList.clear()

                            if (response.data != null && response.data?.data != null) {
                                for (item in response.data?.data!!) {
                                    item.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                                    item.tagType = 2
                                    mIndustryList.add(item)
                                }

                                if (isNext) {
                                    resetIndustryData()
                                } else {
                                    //回显选中状态
                                    dealIndustryFromData()
                                }

                            }
                            mIndustryAdapter?.notifyDataSetChanged()

                            if (industryPage == (response.data?.last_page ?: industryPage)) {
                                industryPage = 1
                            } else {
                                industryPage += 1
                            }

                        }
                    })
        }
    }

    /**
     * Mirror of getIndustryCategoryData for interest tags (type "1", tagType 1). Unlike it, each
     * load also refreshes the bottom bar.
     */
    private fun getInterestCategoryData(isNext: Boolean = false) {
        if (isEnterprise!!) {
            RetrofitRequest.getTechAppTagsEnterprise("1")
                    .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<TagMemberListBean>) {
                            LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                            mInterestList.clear()
                            if (response.data != null && response.data?.data != null) {
                                for (item in response.data?.data!!) {
                                    item.tagType = 1
                                    item.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                                    mInterestList.add(item)
                                }
                                if (isNext) {
                                    resetInterestData()
                                } else {
                                    dealInterestFromData()
                                }

                            }
                            mInterestAdapter?.notifyDataSetChanged()
                            showBottom()
                            if (interestPage == (response.data?.last_page ?: interestPage)) {
                                interestPage = 1
                            } else {
                                interestPage += 1
                            }
                        }
                    })
        } else {
            // Non-enterprise interest page request, which also carries the job_id passed at
            // launch.
            RetrofitRequest.getTechAppTags("1", interestPage, limit, job_id)
                    .subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<TagMemberListBean>) {
                            LogUtils.debugInfo("--sendSms--validatorEtAuth=$response")
                            mInterestList.clear()
                            if (response.data != null && response.data?.data != null) {
                                for (item in response.data?.data!!) {
                                    item.tagType = 1
                                    item.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                                    mInterestList.add(item)
                                }
                                if (isNext) {
                                    resetInterestData()
                                } else {
                                    dealInterestFromData()
                                }

                            }
                            mInterestAdapter?.notifyDataSetChanged()
                            showBottom()
                            if (interestPage == (response.data?.last_page ?: interestPage)) {
                                interestPage = 1
                            } else {
                                interestPage += 1
                            }
                        }
                    })
        }
    }

    /**
     * Marks each preselected industry tag found on the current page. It adds every preselected tag
     * to the selection whether or not it appears on this page, so picks from other pages still
     * count. Because the add goes through the toggle, a duplicated id in the extras cancels itself
     * out of the selection.
     */
    fun dealIndustryFromData() {
        if (!extraIndustryData.isEmpty()) {
            for (item in extraIndustryData) {
                val sel_id = item.id
                for (item1 in mIndustryList) {
                    if (sel_id == item1.id) {
                        item1.isSelect = true
                    }
                }
                selectIndustryCategoryDeal(item)
            }
            showBottom()
        }
    }

    /**
     * Interest counterpart of dealIndustryFromData, with the same toggle behaviour on the extras.
     */
    fun dealInterestFromData() {
        if (!extraInterestData.isEmpty()) {
            for (item in extraInterestData) {
                val sel_id = item.id
                for (item1 in mInterestList) {
                    if (sel_id == item1.id) {
                        item1.isSelect = true
                    }
                }
                selectInterestCategoryDeal(item)
            }
            showBottom()
        }
    }

    // restore the selection marks on a freshly loaded page
    fun resetIndustryData() {
        // Sets flags but never clears them or touches the selection lists, so it can run after
        // every page change without altering the picks.
        if (!selectedIndustryCategorys.isEmpty()) {
            for (item in selectedIndustryCategorys) {
                val sel_id = item.id
                for (item1 in mIndustryList) {
                    if (sel_id == item1.id) {
                        item1.isSelect = true
                    }
                }
            }
        }
    }

    /**
     * Interest counterpart of resetIndustryData: re-marks the picked interest ids on the freshly
     * loaded page.
     */
    fun resetInterestData() {
        if (!selectedInterestCategorys.isEmpty()) {
            for (item in selectedInterestCategorys) {
                val sel_id = item.id
                for (item1 in mInterestList) {
                    if (sel_id == item1.id) {
                        item1.isSelect = true
                    }
                }
            }
        }
    }

    /**
     * Industry grid: chips wrap into rows through FlexboxLayoutManager with 8dp spacing. The
     * adapter wraps mIndustryList itself, so the fetches refresh it with notifyDataSetChanged.
     */
    private fun initIndustryAdapter() {
        //行业 领域
        mIndustryAdapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_industry, mIndustryList) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                // The check icon, the text and the row's selected state all follow isSelect, so a
                // redraw is enough to show a toggle.
                holder.getView<ImageView>(R.id.iv_selected).visibility = if (item.isSelect) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tv_category_name).apply {
                    text = item.name
                    isSelected = item.isSelect
                }

                holder.itemView.also {
                    it.isSelected = item.isSelect
                }
            }
        }

        rv_industry.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        rv_industry.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(8) })
        rv_industry.adapter = mIndustryAdapter
        mIndustryAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mIndustryList[position]
            // Deselecting is always allowed; selecting is refused once this kind holds mMaxNum
            // picks. The refusal toast names an overall limit when the other kind is also full,
            // and this kind's limit otherwise. For example, with mMaxNum 5, 5 industry picks and 2
            // interest picks, the per-kind message is shown.
            when {
                item.isSelect -> {
                    LogUtils.debugInfo("item.name=${item.name}")
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    selectIndustryCategoryDeal(item)

                }
                selectedIndustryCategorys.size >= mMaxNum -> {
                    if (selectedInterestCategorys.size >= mMaxNum) {
                        ComExt.showToast("不可贪心哦，最多可选10个领域")
                    } else {
                        ComExt.showToast("最多可选${mMaxNum}个你所在的行业/领域")
                    }
                }
                else -> {
                    LogUtils.debugInfo("item.name=${item.name}")
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    selectIndustryCategoryDeal(item)
                }
            }
            // Runs on every click, including refused ones, so the bottom bar stays in step with
            // the selection sizes.
            showBottom()
        }
    }

    /**
     * Interest grid, built like the industry grid but over mInterestList.
     */
    private fun initInterestAdapter() {
        //兴趣领域行业
        mInterestAdapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_industry, mInterestList) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                holder.getView<ImageView>(R.id.iv_selected).visibility = if (item.isSelect) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tv_category_name).apply {
                    text = item.name
                    isSelected = item.isSelect
                }

                holder.itemView.also {
                    it.isSelected = item.isSelect
                }
            }
        }

        rv_interest.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        rv_interest.addItemDecoration(GridItemDecor().apply { margin = ComExt.dp2px(8) })
        rv_interest.adapter = mInterestAdapter
        // Same rules as the industry click, with the two lists' roles swapped in the cap check.
        mInterestAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mInterestList[position]
            when {
                item.isSelect -> {
                    LogUtils.debugInfo("item.name=${item.name}")
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    selectInterestCategoryDeal(item)

                }
                selectedInterestCategorys.size >= mMaxNum -> {
                    if (selectedIndustryCategorys.size >= mMaxNum) {
                        ComExt.showToast("不可贪心哦，最多可选10个领域")
                    } else {
                        ComExt.showToast("最多可选${mMaxNum}个你擅长/感兴趣的技术方向")
                    }
                }
                else -> {
                    LogUtils.debugInfo("item.name=${item.name}")
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    selectInterestCategoryDeal(item)
                }
            }
            showBottom()
        }
    }

    /**
     * Toggles a tag in the industry selection by id. It removes the tag if present, and otherwise
     * appends a copy holding only id, name and tagType. It always forwards to selectCategoryDeal
     * so the combined list toggles in step; the two lists stay consistent only while every change
     * goes through here. If duplicates exist, the scan keeps the last matching index.
     */
    fun selectIndustryCategoryDeal(tagBean: TagBean) {
        var hasCategory = false
        var index = -1
        for ((ix, item) in selectedIndustryCategorys.withIndex()) {
            if (item.id == tagBean.id) {
                hasCategory = true
                index = ix
            }
        }

        if (hasCategory && index > -1) {
            selectedIndustryCategorys.removeAt(index)
        } else {
            selectedIndustryCategorys.add(TagBean().also {
                it.id = tagBean.id
                it.name = tagBean.name
                it.tagType = tagBean.tagType
            })
        }

        selectCategoryDeal(tagBean)
    }

    /**
     * Interest counterpart of selectIndustryCategoryDeal, toggling selectedInterestCategorys and
     * then the combined list.
     */
    fun selectInterestCategoryDeal(tagBean: TagBean) {
        var hasCategory = false
        var index = -1
        for ((ix, item) in selectedInterestCategorys.withIndex()) {
            if (item.id == tagBean.id) {
                hasCategory = true
                index = ix
            }
        }

        if (hasCategory && index > -1) {
            selectedInterestCategorys.removeAt(index)
        } else {
            selectedInterestCategorys.add(TagBean().also {
                it.id = tagBean.id
                it.name = tagBean.name
                it.tagType = tagBean.tagType
            })
        }

        selectCategoryDeal(tagBean)
    }

    /**
     * Same toggle on the combined list, but it matches id and tagType together; for example,
     * industry id 4 and interest id 4 are kept as two separate entries.
     */
    fun selectCategoryDeal(tagBean: TagBean) {
        var hasCategory = false
        var index = -1
        for ((ix, item) in selectedCategorys.withIndex()) {
            if (item.id == tagBean.id && item.tagType == tagBean.tagType) {
                hasCategory = true
                index = ix
            }
        }

        if (hasCategory && index > -1) {
            selectedCategorys.removeAt(index)
        } else {
            selectedCategorys.add(TagBean().also {
                it.id = tagBean.id
                it.name = tagBean.name
                it.tagType = tagBean.tagType
            })
        }
    }

    /**
     * The bottom bar switches to the count/complete view only when both kinds have at least one
     * pick. The count is the sum of both kinds; 2 industry plus 3 interest picks shows 5.
     */
    fun showBottom() {
        if (selectedIndustryCategorys.size >= 1 && selectedInterestCategorys.size >= 1) {

            tv_sel_industry_interest_remind.visibility = View.GONE
            ll_after_sel.visibility = View.VISIBLE
            tv_sel_num.text = "(已选${selectedIndustryCategorys.size + selectedInterestCategorys.size }个)查看"
        } else {
            tv_sel_industry_interest_remind.visibility = View.VISIBLE
            ll_after_sel.visibility = View.GONE
        }
    }


    /**
     * Called by the complete button and by the popup. Both kinds must be non-empty. Picked ids are
     * joined by commas in selection order; ids 3 and 7 give "3,7".
     */
    private fun finishUserData() {
        if (selectedIndustryCategorys.size == 0) {
            ToastUtil.toast("至少选择1个你所在的行业/领域")
            return
        }
        if (selectedInterestCategorys.size == 0) {
            ToastUtil.toast("至少选择1个你擅长/感兴趣的方向")
            return
        }
        val appCateList = mutableListOf<String>()
        for (k in selectedIndustryCategorys) {
            appCateList.add(k.id.toString())
        }
        val techCateList = mutableListOf<String>()
        for (k in selectedInterestCategorys) {
            techCateList.add(k.id.toString())
        }
        val appStr = appCateList.joinToString(",")
        val techStr = techCateList.joinToString(",")

        // application: industry ids, tech: interest ids
        if (hasExtra!!) {
            // Editing mode has two outcomes. It either saves both fields on the server and closes,
            // or it returns both id strings, the picked lists and the combined list to the caller
            // through setResult.
            if (isNeedSave!!) {
                modifyEditInfo("application", appStr, "tech", techStr)
            } else {
                val resultIntent = Intent().apply {
                    putExtra("application", appStr)
                    putExtra("tech", techStr)
                    putExtra("applicationList", selectedIndustryCategorys as Serializable)
                    putExtra("techList", selectedInterestCategorys as Serializable)
                    putExtra("selectedCategorys", selectedCategorys as Serializable)
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        } else {
            // Onboarding mode: submit the picks, then log in to IM; the login outcome does not
            // change what follows.
            showLoading()
            LogUtils.debugInfo("techStr=${techStr}" + "-----appStr=${appStr}")
            // An empty job selects variant "1" with no job data; otherwise variant "2" sends job
            // and job_id.
            if (job == "") {
                RetrofitRequest.finishData("1", "", techStr, appStr)
                        .subscribe(object : Callbackbserver<BaseResponse<Any>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                            override fun success(response: BaseResponse<Any>) {
                                // Both callbacks end the same way: they dismiss the loading
                                // dialog, close every activity through the app manager, and open
                                // MainActivity as the new root.
                                ImUtil.imLogin(object : IUIKitCallBack {
                                    override fun onSuccess(data: Any) {
                                        hideLoading()
                                        LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                                        mPresenter?.mAppManager?.killAll()//杀死所有activity
                                        MainActivity.show(this@NewUserStep3OPTActivity)
                                        finish()
                                    }

                                    // A failed IM login still continues into the main screen; only
                                    // the success path logs the result.
                                    override fun onError(module: String, errCode: Int, errMsg: String) {
                                        hideLoading()
                                        mPresenter?.mAppManager?.killAll()//杀死所有activity

                                        MainActivity.show(this@NewUserStep3OPTActivity)
                                        finish()

                                    }
                                })
                            }
                        })
            } else {
                RetrofitRequest.finishData("2", job, techStr, appStr, job_id)
                        .subscribe(object : Callbackbserver<BaseResponse<Any>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                            override fun success(response: BaseResponse<Any>) {
                                ImUtil.imLogin(object : IUIKitCallBack {
                                    override fun onSuccess(data: Any) {
                                        hideLoading()
                                        LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                                        mPresenter?.mAppManager?.killAll()//杀死所有activity
                                        MainActivity.show(this@NewUserStep3OPTActivity)
                                        finish()
                                    }

                                    override fun onError(module: String, errCode: Int, errMsg: String) {
                                        hideLoading()
                                        mPresenter?.mAppManager?.killAll()//杀死所有activity

                                        MainActivity.show(this@NewUserStep3OPTActivity)
                                        finish()

                                    }
                                })

                            }
                        })
            }
        }
    }

    /**
     * Saves up to two key/value fields in one request and closes the page on success. No result is
     * set, so the caller that started this for result receives RESULT_CANCELED.
     */
    private fun modifyEditInfo(key: String, value: String, key1: String = "", value1: String = "") {
        RetrofitRequest.modifyEditInfo(key, value, key1, value1)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(this@NewUserStep3OPTActivity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<Any>) {
                        finish()
                    }
                })
    }

    /**
     * Layout that supplies the synthetic views used above, such as rv_industry, rv_interest,
     * tv_sel_num and ll_after_sel.
     */
    override fun getContentView() = R.layout.activity_new_step_3_opt


    /**
     * CommonContract.View callback; messages are shown in a snackbar.
     */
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
     * Creates a new dialog on each call and replaces the reference, so hideLoading can only
     * dismiss the latest one.
     */
    override fun showLoading() {
        customDialog = CustomDialog(this, "提交中", R.drawable.ic_loading)
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }

}
