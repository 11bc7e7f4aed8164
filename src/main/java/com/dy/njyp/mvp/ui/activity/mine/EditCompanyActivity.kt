/*
 * Edits either the user's company name or their job on one screen, chosen by the "type" extra, and
 * also sets whether that field is public ("1") or private ("2"). show() packs the current values
 * into extras and starts the activity for a result; initData then loads the job list, wires
 * listeners and reads the extras into fields in that order. The right-hand "done" button validates
 * and saves the edited field through modifyEditInfo, which on success posts a refresh event and
 * returns every field to the caller through finishWithData. Tapping the public or private row
 * saves the visibility setting at once, without closing the screen.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.ModifyInfoEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.JobListBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.TextViewUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.InfoAuditDialog
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_edit_company.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements CommonContract.View so the injected CommonPresenter can drive loading, messages and
 * finishing through the overrides below.
 */
class EditCompanyActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    var customDialog: InfoAuditDialog?= null
    var jobOptions: OptionsPickerView<String>? = null
    var privateOptions: OptionsPickerView<String>? = null
    private var place_name = "" // 公司信息
    var major: String = ""         // 职位
    /**
     * "1" selects the public check mark and "2" the private one; initView replaces both defaults
     * with the extras, or with "" if an extra is missing, which then displays as public.
     */
    private var company_status = "1"
    private var job_status = "1"
    /**
     * Only set when a job is picked in this session, since initView does not read it from the
     * extras; finishWithData returns it as "" otherwise.
     */
    var job_id = ""
    private var type = ""
    private var user_type = ""

    /**
     * Parallel to jobIds: getJobList appends to both in the same loop, so a picker index into jobs
     * also indexes jobIds.
     */
    var jobs = arrayListOf<String>()
    var jobIds = arrayListOf<TagBean>()
    private var  bottomStr = "如需修改，请点击硬声认证提交资料至平台审核\n修改资料入口功能升级中，敬请期待"
    /**
     * Passed to TextViewUtil.setSpanColorStr as the part of bottomStr to colour red and attach the
     * certification click to.
     */
    private var bottomStrKey = "硬声认证"
    companion object {
        const val TYPE_JOB = "type_job"
        const val TYPE_NAME = "type_name"
        /**
         * Request code the caller must match in onActivityResult to read the extras written by
         * finishWithData.
         */
        const val REQUEST_COMPANY = 56
        fun show(context: Context, place_name: String, major: String, company_status: String, job_status: String, user_type: String, type: String) {
            val bundle = Bundle()
            bundle.putString("place_name", place_name)
            bundle.putString("major", major)
            bundle.putString("company_status", company_status)
            bundle.putString("job_status", job_status)
            bundle.putString("user_type", user_type)
            bundle.putString("type", type)
            IntentUtil.redirectForResult(context, EditCompanyActivity::class.java, false, bundle,
                REQUEST_COMPANY)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_edit_company
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * getJobList only starts an asynchronous request, so jobs may still be empty when initView
     * runs and when the job row is first tapped.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        getJobList()
        setListener()
        initView()
    }

    override fun showLoading() {
        // Dismisses any dialog still open before replacing the reference, so a second call never
        // leaves an unreachable dialog on screen.
        customDialog?.dialogDismiss()
        customDialog = InfoAuditDialog(this, "正在处理中")
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.dialogDismiss()
    }

    override fun onClickRight() {
        place_name = et_company_name.text.toString()
        // The two checks are independent; a type that is neither TYPE_NAME nor TYPE_JOB makes the
        // button do nothing.
        if (type == TYPE_NAME) {
            if (place_name.isEmpty()) {
                ToastUtil.toast("请输入公司名称")
                return
            }
            // isFinish makes modifyEditInfo show the loading dialog and close the screen with a
            // result once the server accepts the name.
            modifyEditInfo("company", place_name, isFinish = true)
        }
        if (type == TYPE_JOB) {
            if (major.isEmpty()) {
                et_company_name.clearFocus()
                MvpUtils.hideInput(this)
                ToastUtil.toast("请选择职业")
                return
            }
            // Sends the job name and its id in one request so the server receives both as a pair.
            modifyEditInfo("job", major, "job_id", job_id, true)
        }
    }

    private fun setListener() {
        iv_delete.setOnClickListener {
            et_company_name.setText("")
        }
        et_company_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For these user types the delete icon is left as it is while typing.
                if (user_type == "3" || user_type == "4" || user_type == "5") return
                if (et_company_name.text.toString().isEmpty()) {
                    iv_delete.visibility = View.GONE
                } else {
                    iv_delete.visibility = View.VISIBLE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        lcv_job_info.setOnClickListener {
            // Ignores taps until getJobList has filled the list; an empty or failed response
            // leaves the row inert.
            if(jobs.size == 0) return@setOnClickListener
            // The picker is rebuilt on every tap, so it always reflects the current contents of
            // jobs.
            jobOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                val jobName = if (jobs.isNotEmpty()) jobs[option1] else null
                jobName?.let {
                    lcv_job_info.setRightContent(it)
                    major = jobName
                    // Uses the same option1 index as jobs; with jobs ["A","B"] and picking index
                    // 1, major becomes "B" and job_id the id of jobIds[1].
                    job_id =  jobIds[option1].id.toString()
                }
            }
        }).setLayoutRes(R.layout.picker_select_gender, object : CustomListener {
            override fun customLayout(v: View?) {
                val tvTitle = v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_title)
                tvTitle?.text = "选择职业"
                val tvCancel = v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_cancel)
                val tvSubject = v?.findViewById<TextView>(R.id.tv_subject)
                tvCancel?.setNoDoubleClickListener {
                    jobOptions?.dismiss()
                }

                tvSubject?.setNoDoubleClickListener {
                    // returnData makes the picker report the current wheel position to
                    // onOptionsSelect above before the dialog closes.
                    jobOptions?.returnData()
                    jobOptions?.dismiss()
                }
            }
        }).setDividerColor(0).build<String>()
            jobOptions?.setPicker(jobs)
            jobOptions?.show()
        }
        // Saves visibility immediately without isFinish, so no loading dialog appears and the
        // screen stays open; the else branch covers TYPE_JOB and any other type.
        ll_public.setOnClickListener {
            showPublic()
            if (type == TYPE_NAME) {
                company_status = "1"
                modifyEditInfo("company_status", company_status)
            } else {
                job_status = "1"
                modifyEditInfo("job_status", job_status)
            }
        }
        ll_private.setOnClickListener {
            showPrivate()
            if (type == TYPE_NAME) {
                company_status = "2"
                modifyEditInfo("company_status", company_status)
            } else {
                job_status = "2"
                modifyEditInfo("job_status", job_status)
            }
        }
    }

    private fun showPublic() {
        iv_public.visibility = View.VISIBLE
        iv_private.visibility = View.GONE
    }

    private fun showPrivate() {
        iv_public.visibility = View.GONE
        iv_private.visibility = View.VISIBLE
    }


    private fun initView() {
        place_name = intent.getStringExtra("place_name") ?: ""
        major = intent.getStringExtra("major") ?: ""
        company_status = intent.getStringExtra("company_status") ?: ""
        job_status = intent.getStringExtra("job_status") ?: ""
        type = intent.getStringExtra("type") ?: ""
        user_type = intent.getStringExtra("user_type") ?: ""

        if (type == TYPE_NAME) {
            ll_name.visibility = View.VISIBLE
            lcv_job_info.visibility = View.GONE
            setBaseTopTitle("添加公司", "完成") // 设置标题
            // Any status other than "2", including an empty one, shows as public.
            if (company_status == "2") {
                showPrivate()
            } else {
                showPublic()
            }
        } else {
            ll_name.visibility = View.GONE
            lcv_job_info.visibility = View.VISIBLE
            setBaseTopTitle("选择职业", "完成") // 设置标题
            if (job_status == "2") {
                showPrivate()
            } else {
                showPublic()
            }
        }

        // Editing is blocked only for user_type 3, 4 or 5 when a company name already exists;
        // those users may still enter a first name. The right button is hidden whenever the field
        // this screen edits is disabled, so onClickRight cannot fire then.
        et_company_name.isEnabled = (user_type != "3" && user_type != "4" && user_type != "5") || place_name.isEmpty()
        // For the job screen the button is hidden only for user_type "3"; for the name screen it
        // follows whether the name field is editable.
        tv_base_top_right.visibility = if(if (type == TYPE_JOB) user_type != "3" else et_company_name.isEnabled) View.VISIBLE else View.GONE
        // Also blocks the picker for user_type "3", matching the hidden done button and the
        // visible certification notice below.
        lcv_job_info.isEnabled = user_type != "3"
        tv_bottom.visibility = if (user_type == "3") View.VISIBLE else View.GONE

        if (place_name.isNotEmpty())
            et_company_name.setText(place_name)
        if (major.isNotEmpty())
            lcv_job_info.setRightContent(major)

        // The click listener opens CertificateActivity from the highlighted part of the notice.
        tv_bottom.text  = TextViewUtil.setSpanColorStr(bottomStr, bottomStrKey,
            Color.parseColor("#FF2200"), object : View.OnClickListener {
                override fun onClick(widget: View?) {
                    CertificateActivity.show(this@EditCompanyActivity, CertificateActivity.REQUEST_USER_INFO)
                }
            })
        // A TextView only dispatches taps to clickable spans when a link movement method is set;
        // the transparent highlight hides the tap background.
        tv_bottom.movementMethod = LinkMovementMethod.getInstance()
        tv_bottom.highlightColor = Color.TRANSPARENT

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
     * Appends without clearing, so jobs and jobIds grow together in response order.
     */
    fun getJobList() {
        RetrofitRequest.getJobList()
            .subscribe(object : Callbackbserver<BaseResponse<JobListBean>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<JobListBean>) {
                    response.data?.data?.let {
                        if(it.isNotEmpty()){
                            // Re-reads response.data here rather than using it; the result is the
                            // same list the let block already checked as non-empty.
                            for(value in response.data?.data!!){
                                jobs.add(value.name)
                                jobIds.add(value)
                            }
                        }
                    }
                }
            })
    }

    /**
     * key2 and value2 default to empty strings, so single-field updates send an empty second pair.
     */
    private fun modifyEditInfo(key1: String, value1: String, key2: String = "", value2: String = "", isFinish: Boolean = false) {
        if (isFinish)
            showLoading()
        RetrofitRequest.modifyEditInfo(key1, value1, key2, value2)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java, false) {

                override fun success(response: BaseResponse<Any>) {
                    hideLoading()
                    // Posted on every successful save, including visibility changes, so other
                    // screens listening for "modify_edit_info" can refresh.
                    EventBus.getDefault().post(MessageEvent("modify_edit_info", ModifyInfoEvent("", "")))
                    ComExt.showToast("设置成功")
                    if (isFinish) {
                        finishWithData()
                    }
                }

                // Any message the observer delivers here ends the loading dialog and is replaced
                // with a fixed rejection text instead of the server's message.
                override fun toast(msg: String?) {
                    hideLoading()
                    ToastUtil.toast("系统检测输入的信息中含有违规内容，修改失败")
                }
            })
    }

    /**
     * Returns the current field values with RESULT_OK; place_name holds the text read in
     * onClickRight, and major the last picked job.
     */
    fun finishWithData() {
        val intent = Intent()
        intent.putExtra("place_name", place_name)
        intent.putExtra("major", major)
        intent.putExtra("company_status", company_status)
        intent.putExtra("job_status", job_status)
        intent.putExtra("job_id", job_id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
