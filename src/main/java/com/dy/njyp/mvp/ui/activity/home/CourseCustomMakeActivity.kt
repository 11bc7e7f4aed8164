/*
 * Lets the user pick up to five course categories loaded from the server, then opens
 * CourseCustomGetActivity with the chosen ids. initData builds the adapter before it starts the
 * request, so the success callback refreshes an adapter that is already bound. That adapter
 * renders mClassifyBeans, the same list the callback fills. Selection lives only in each bean's
 * isSelect flag, and getSelectSize and getCourseId rescan the whole list on every call rather than
 * keep a counter. Skip and confirm both end by starting the next screen and finishing this one,
 * and back presses are swallowed.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_course_custom_make.*

class CourseCustomMakeActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    private var mInterestAdapter: BaseQuickAdapter<StudyClassifyBean, BaseViewHolder>? = null
    // The adapter holds this same list by reference, so refilling it in place is enough for the
    // adapter to see new items.
    val mClassifyBeans = arrayListOf<StudyClassifyBean>()
    // Limits only new selections. Deselecting an item is always allowed.
    private var mMaxNum = 5//最大选择5个

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_course_custom_make
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        tv_jump.let { StatusBarUtil.setImmersive(this,it) }

        // The adapter must exist before the request, because the success callback notifies it
        // through the nullable field.
        initCourseAdapter()
        initListener()
        getCourseCustomList()
    }

    private fun initListener() {
        // Skipping still passes getCourseId(), which is an empty string when nothing is selected.
        tv_jump.setNoDoubleClickListener {
            //跳过
            jumpCourseCustomGetActivity()
        }

        tv_sel_complete.setNoDoubleClickListener {
            //完成
            if (getSelectSize() > 0) {
                //保存逻辑 跳转
                jumpCourseCustomGetActivity()
            } else {
                ComExt.showToast("请选择课程标签")
            }
        }
    }

    private fun jumpCourseCustomGetActivity() {
        CourseCustomGetActivity.show(this,getCourseId())
        // Finishing after the launch means the user cannot come back to this screen, and
        // onBackPressed is disabled as well.
        finish()
    }

    private fun getCourseCustomList() {
        RetrofitRequest.getCourseCustomList()
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<StudyClassifyBean>>) {
                    // 成功回调
                    mClassifyBeans.clear()
                    // A null response body or a null inner list becomes an empty list, so the
                    // screen shows nothing rather than failing.
                    mClassifyBeans.addAll(response.data?.data ?: arrayListOf())
                    mInterestAdapter?.notifyDataSetChanged()
                }
            })
    }

    private fun initCourseAdapter() {
        mInterestAdapter = object :
            BaseQuickAdapter<StudyClassifyBean, BaseViewHolder>(R.layout.item_course_custom, mClassifyBeans) {
            override fun convert(holder: BaseViewHolder, item: StudyClassifyBean) {
                val tvCategoryName = holder.getView<TextView>(R.id.tv_category_name)
                tvCategoryName.setText(item.name)
                // Both the text and the item root carry the selected state, so either view can
                // style the chip from it.
                tvCategoryName.isSelected = item.isSelect
                holder.itemView.isSelected = item.isSelect
            }
        }
        // A row-direction flexbox that wraps lays the chips out left to right and moves them to
        // new lines as needed.
        rv_course.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        rv_course.adapter = mInterestAdapter
        mInterestAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val bean = mClassifyBeans[position]
            // Example: with 5 already selected, tapping a sixth unselected item shows a toast and
            // returns. Tapping a selected one passes this check and deselects it, leaving 4.
            if (getSelectSize() >= mMaxNum && !bean.isSelect) {
                ComExt.showToast("最多选5个")
                return@OnItemClickListener
            }
            bean.isSelect = bean.isSelect.not()
            // This refreshes every item, not only the tapped position.
            adapter.notifyDataSetChanged()
            if (getSelectSize() > 0) {
                // The count is shown in the label, for example 3 selections gives "确定(3)". Full
                // alpha marks the button as active, and 0.5 dims it when nothing is chosen.
                tv_sel_complete.setText("确定(${getSelectSize()})")
                tv_sel_complete.alpha = 1f
            } else {
                tv_sel_complete.setText("确定（最多选择5个）")
                tv_sel_complete.alpha = 0.5f
            }

        })
    }

    //已选择的size
    private fun getSelectSize(): Int {
        // Counts by a full scan of the list. The click handler calls this up to three times per
        // tap.
        var size = 0
        mClassifyBeans.forEach {
            if (it.isSelect) {
                size++
            }
        }
        return size
    }


    //已选择的分类
    private fun getCourseId(): String {
        // Joins the selected ids with commas in list order, for example selected ids 3 and 7 give
        // "3,7". With no selection the result is an empty string.
        var strategyIds = ""
        mClassifyBeans.forEach {
            if (it.isSelect) {
                strategyIds = if (strategyIds.isEmpty()) {
                    "${it.id}"
                } else {
                    "$strategyIds,${it.id}"
                }
            }
        }
        return strategyIds
    }

    /**
     * 禁止back键
     */
    override fun onBackPressed() {
    }

    // These CommonContract.View callbacks forward to an ArmsUtils snackbar, an ArmsUtils activity
    // start, or finish.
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
         * Starts the screen without extras.
         */
        fun show(context: Context?) {
            IntentUtil.redirect(
                context, CourseCustomMakeActivity::class.java, false, null
            )
        }
    }
}
