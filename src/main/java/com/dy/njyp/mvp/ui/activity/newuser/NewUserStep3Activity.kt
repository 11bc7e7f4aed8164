/*
 * Runs the final onboarding step, where the user picks skill or interest tags and then submits
 * them. Tags arrive one server page at a time into `mInterestList`, which is the adapter's backing
 * list. Picks are copied into `selectedInterestCategorys`, so they survive page changes, and they
 * are matched back onto each newly loaded page by id. `showBottom` updates the footer after each
 * load and tap. Submitting sends the tag ids, attempts an IM login, reloads the user profile, and
 * then closes steps 1 to 3.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import kotlinx.android.synthetic.main.activity_new_step_3.*

class NewUserStep3Activity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * `job_id` defaults to "0"; `finishUserData` treats "0" as one submission type and any
         * other value as another.
         */
        fun show(context: Context, job_id: String = "0") {
            val mBundle = Bundle()
            mBundle.putString("job_id", job_id)
            IntentUtil.redirect(context, NewUserStep3Activity::class.java, false, mBundle)
        }
    }

    private var customDialog: CustomDialog? = null

    private var mInterestAdapter: BaseQuickAdapter<*, *>? = null
    private var mInterestList: MutableList<TagBean> = ArrayList()
    private var selectedInterestCategorys: MutableList<TagBean> = ArrayList()
    // `limit` is the page size. `interestPage` is the next page to request, and it wraps back to 1
    // after the last page. `mMaxNum` caps how many tags can be selected in total.
    private var limit = 10
    private var interestPage = 1
    private var mMaxNum = 5
    // Read lazily on first use. The `!!` throws if the activity starts without extras; `show`
    // always supplies a bundle.
    private val jobId by lazy { intent.extras!!.getString("job_id", "") }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setBaseTopRight("跳过")
        tv_base_top_right.setTextColor(resources.getColor(R.color.FF212121))

        // The adapter must exist before the fetch, because the fetch callback only notifies
        // `mInterestAdapter` and does not create it.
        initInterestAdapter()
        getInterestCategoryData()
        initListener()
    }

    private fun initListener() {
        // Loads whatever page `interestPage` already points to, since the previous successful load
        // advanced it.
        tv_change_interest.setOnClickListener { getInterestCategoryData() }
        //完成选择
        tv_sel_complete.setNoDoubleClickListener {
            finishUserData()
        }
    }

    private fun initInterestAdapter() {
        // The adapter wraps `mInterestList` itself, so clearing or refilling that list plus a
        // notify is enough to refresh the grid.
        mInterestAdapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_industry, mInterestList) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                holder.getView<ImageView>(R.id.iv_selected).visibility = if (item.isSelect) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tv_category_name).apply {
                    text = item.name
                    isSelected = item.isSelect
                }
                holder.itemView.isSelected = item.isSelect
            }
        }
        rv_interest.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        rv_interest.addItemDecoration(GridItemDecor().apply { setMargin(ComExt.dp2px(8)) })
        rv_interest.adapter = mInterestAdapter


        mInterestAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Deselecting is always allowed, but selecting is only allowed under the cap. For
                // example, with 5 picked, tapping an unpicked tag shows a toast and changes
                // nothing, while tapping a picked one drops the count to 4.
                val item = mInterestList[position]
                if (item.isSelect) {
                    LogUtils.debugInfo("item.name=" + item.name)
                    item.isSelect = !item.isSelect
                    adapter.notifyDataSetChanged()
                    selectInterestCategoryDeal(item)
                } else {
                    // The count includes picks made on earlier pages, not just the tags currently
                    // visible.
                    if (this@NewUserStep3Activity.selectedInterestCategorys.size < mMaxNum) {
                        LogUtils.debugInfo("item.name=" + item.name)
                        item.isSelect = !item.isSelect
                        adapter.notifyDataSetChanged()
                        selectInterestCategoryDeal(item)
                    } else {
                        ComExt.showToast("最多可选${mMaxNum}个你擅长/感兴趣的技术方向")
                    }
                }
                showBottom()
            }
        })
    }

    private fun getInterestCategoryData() {
        RetrofitRequest.getTechAppTags("1", interestPage, limit, jobId!!).subscribe(object : Callbackbserver<BaseResponse<TagMemberListBean>>(this, BaseResponse::class.java) {
            override fun success(t: BaseResponse<TagMemberListBean>) {
                LogUtils.debugInfo("--sendSms--validatorEtAuth=$t")
                // The old page is cleared first. If the response has no data, the grid stays empty
                // and `resetInterestData` is skipped.
                this@NewUserStep3Activity.mInterestList.clear()
                if (t.data != null && t.data?.data != null) {
                    t.data?.data!!.forEach {
                        it.tagType = 1
                        it.itemType = CategoryAdapter.VH_CATEGORY_TITLE
                        this@NewUserStep3Activity.mInterestList.add(it)
                    }
                    // Re-applies checkmarks for tags picked on earlier pages, because each fetch
                    // replaces the page's objects.
                    resetInterestData()
                }
                mInterestAdapter?.notifyDataSetChanged()
                showBottom()
                // Advances or wraps the page cursor. With `last_page` = 3, loading pages 1 and 2
                // moves the cursor to 2 and then 3; loading page 3 resets it to 1, so "change"
                // cycles. A null `data` also resets it to 1.
                if (t.data == null || interestPage == t.data!!.last_page) {
                    interestPage = 1
                } else {
                    interestPage++
                }
            }
        })
    }

    /**
     * 处理选择的擅长分类
     */
    fun selectInterestCategoryDeal(tagBean: TagBean) {
        // Matches by `id` rather than by object, since the page objects are replaced on every
        // fetch. If several entries matched, only the last matching index is removed.
        var isExit = false
        var exitIndex = -1
        selectedInterestCategorys.forEachIndexed { index, tag ->
            if (tag.id == tagBean.id) {
                isExit = true
                exitIndex = index
            }
        }
        if (isExit && exitIndex > -1) {
            selectedInterestCategorys.removeAt(exitIndex)
        } else {
            // Stores a separate copy holding `id`, `name` and `tagType`, so the selection outlives
            // `mInterestList.clear()`. `isSelect` is not copied.
            selectedInterestCategorys.add(TagBean().apply {
                id = tagBean.id
                name = tagBean.name
                tagType = tagBean.tagType
            })
        }
    }

    /**
     * 重置擅长数据 或是 感兴趣
     * isSelect Boolean
     */
    private fun resetInterestData() {
        // This nested loop only ever sets `isSelect` to true and never clears it; whether any
        // other tag on the page arrives already flagged depends on the server data.
        if (selectedInterestCategorys.isNotEmpty()) {
            for (seleted in selectedInterestCategorys) {
                val seletedId = seleted.id
                for (entity in mInterestList) {
                    if (seletedId == entity.id) {
                        entity.isSelect = true
                    }
                }
            }
        }
    }

    /**
     * 处理已选择擅长数据
     */
    private fun showBottom() {
        // With any selection, the reminder is hidden and the complete button shows the count, e.g.
        // 3 picks give "(3)". With none, the button is hidden, so `finishUserData` is not
        // reachable through it.
        if (selectedInterestCategorys.size >= 1) {
            tv_sel_industry_interest_remind.visibility = View.GONE
            tv_sel_complete.visibility = View.VISIBLE
            tv_sel_complete.text = "选好了(${selectedInterestCategorys.size})"
        } else {
            tv_sel_industry_interest_remind.visibility = View.VISIBLE
            tv_sel_complete.visibility = View.GONE
        }
    }


    // The top-right action closes steps 1 and 2 and this screen without submitting anything.
    override fun onClickRight() {
        ActivityUtils.finishActivity(NewUserStep1Activity::class.java)
        ActivityUtils.finishActivity(NewUserStep2Activity::class.java)
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_new_step_3
    }

    private fun finishUserData() {
        showLoading()
        // Ids are joined with commas, e.g. ids 4 and 9 become "4,9".
        var fields = selectedInterestCategorys.map { it.id.toString() }
        val tag_ids: String = fields.joinToString(",")
        // The first argument is "1" when `jobId` is the default "0" and "2" otherwise.
        RetrofitRequest.finishDataAdapt(if (jobId == "0") "1" else "2", tag_ids, job_id = jobId)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<Any>) {
                        // Both IM outcomes continue to `getMyUserInfo`, so a failed IM login does
                        // not block finishing onboarding.
                        ImUtil.imLogin(object : IUIKitCallBack {
                            override fun onSuccess(data: Any) {
                                LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=$data")
                                getMyUserInfo()
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                getMyUserInfo()
                            }
                        })
                    }

                    // On failure, the dialog is dismissed and the user stays here and can retry.
                    override fun fail() {
                        hideLoading()
                    }
                })

    }

    fun getMyUserInfo() {
        RetrofitRequest.getMyUserInfo().subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
            override fun success(t: BaseResponse<UserBean>) {
                // The loading dialog opened in `finishUserData` is closed here, once the profile
                // is saved locally and the onboarding screens are being closed.
                hideLoading()
                SPULoginUtil.setUserInfo(t.data)
                ActivityUtils.finishActivity(NewUserStep1Activity::class.java)
                ActivityUtils.finishActivity(NewUserStep2Activity::class.java)
                finish()
            }

            override fun fail() {
                hideLoading()
            }
        })
    }

    //  -------------------------------------------------ui change view----------------------------------------------------------

    override fun showLoading() {
        // Each call builds a new dialog and overwrites the field, so `hideLoading` can dismiss
        // only the most recently shown one.
        customDialog = CustomDialog(this, "提交中", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        // The null check covers `hideLoading` being called before any dialog was shown.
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

    override fun killMyself() {
        finish()
    }
}
