/*
 * Provides a screen for editing one profile field, either the school name or the major, together
 * with a public or private visibility flag for that field. show() packs the current values into a
 * bundle and starts the screen for a result. initView reads the values back and shows only the row
 * that matches type. Tapping public or private sends just that flag to the server at once. The
 * title-bar action checks the text and sends it, and only a successful text save returns all four
 * values to the caller and closes. When user_type is "3" both inputs are locked, and a hint is
 * shown that links to CertificateActivity.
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
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.TextViewUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.InfoAuditDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

import kotlinx.android.synthetic.main.activity_edit_school.*
import org.greenrobot.eventbus.EventBus

class EditSchoolActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Builds the Dagger component with a CommonModule bound to this view, then injects the
     * CommonPresenter into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        // setListener must run before initView, so that the setText calls in initView reach the
        // text watchers and show the clear icons for prefilled values.
        setListener()
        initView()
    }

    /**
     * Each showLoading call creates a new dialog and stores it here, and hideLoading dismisses
     * only the dialog held here; when no dialog was ever shown, hideLoading does nothing.
     */
    var customDialog: InfoAuditDialog? = null
    var privateOptions: OptionsPickerView<String>? = null
    override fun showLoading() {
        customDialog = InfoAuditDialog(this, "正在处理中")
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dialogDismiss()
    }

    private var place_name = ""
    private var major = ""
    /**
     * These defaults are replaced in initView by the intent extras, and a missing extra becomes
     * "". Only "2" means private, so "" or "1" both show the public mark.
     */
    private var school_status = "1"
    private var major_status = "1"
    private var type = ""
    private var user_type = ""
    private var bottomStr = "如需修改，请点击硬声认证提交资料至平台审核\n修改资料入口功能升级中，敬请期待"
    private var bottomStrKey = "硬声认证"

    private fun setListener() {
        iv_delete.setOnClickListener {
            et_school_name.setText("")
        }
        // The clear icon follows whether the text is empty. For user_type "3" the watcher leaves
        // the icon as it is, because that field cannot be edited.
        et_school_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (user_type != "3") {
                    if (et_school_name.text.toString().isNullOrEmpty()) {
                        iv_delete.visibility = View.GONE
                    } else {
                        iv_delete.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        iv_delete_job.setOnClickListener {
            et_school_job.setText("")
        }
        et_school_job.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (user_type != "3") {
                    if (et_school_job.text.toString().isNullOrEmpty()) {
                        iv_delete_job.visibility = View.GONE
                    } else {
                        iv_delete_job.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // The check mark changes before the request returns. Only the flag that matches type is
        // sent, with no loading dialog, and the screen stays open.
        ll_public.setOnClickListener {
            showPublic()
            if (type == TYPE_SCHOOL) {
                school_status = "1"
                modifyEditInfo("school_status", school_status)
            } else {
                major_status = "1"
                modifyEditInfo("major_status", major_status)
            }
        }
        ll_private.setOnClickListener {
            showPrivate()
            if (type == TYPE_SCHOOL) {
                school_status = "2"
                modifyEditInfo("school_status", school_status)
            } else {
                major_status = "2"
                modifyEditInfo("major_status", major_status)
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

    override fun onClickRight() {
        place_name = et_school_name.text.toString()
        major = et_school_job.text.toString()
        // Only the field that matches type is checked and saved; for example, TYPE_SCHOOL with an
        // empty name shows a toast and sends nothing. A type that matches neither constant does
        // nothing.
        if (type == TYPE_SCHOOL) {
            if (place_name.isNullOrEmpty()) {
                ToastUtil.toast("请输入学校")
                return
            }
            modifyEditInfo("school", place_name, true)
        }
        if (type == TYPE_MAJOR) {
            if (major.isNullOrEmpty()) {
                ToastUtil.toast("请输入专业")
                return
            }
            modifyEditInfo("major", major, true)
        }
    }

    private fun initView() {
        // getStringExtra returns null for a missing key, and orEmpty turns that into "", so the
        // later checks compare plain strings.
        place_name = intent.getStringExtra("place_name").orEmpty()
        major = intent.getStringExtra("major").orEmpty()
        school_status = intent.getStringExtra("school_status").orEmpty()
        major_status = intent.getStringExtra("major_status").orEmpty()
        type = intent.getStringExtra("type").orEmpty()
        user_type = intent.getStringExtra("user_type").orEmpty()
        if (type == TYPE_SCHOOL) {
            ll_name.visibility = View.VISIBLE
            ll_major.visibility = View.GONE
            setBaseTopTitle("添加学校", "完成")
            if (school_status == "2") {
                showPrivate()
            } else {
                showPublic()
            }
        } else {
            ll_name.visibility = View.GONE
            ll_major.visibility = View.VISIBLE
            setBaseTopTitle("添加专业", "完成")
            if (major_status == "2") {
                showPrivate()
            } else {
                showPublic()
            }
        }

        // User type "3" gets read-only inputs and the hint at the bottom instead of the clear
        // icons.
        et_school_name.isEnabled = user_type != "3"
        et_school_job.isEnabled = user_type != "3"
        tv_bottom.visibility = if (user_type == "3") View.VISIBLE else View.GONE
        if (!place_name.isNullOrEmpty()) et_school_name.setText(place_name)
        if (!major.isNullOrEmpty()) et_school_job.setText(major)
        // setSpanColorStr colours bottomStrKey inside bottomStr and attaches the lambda as its
        // click action, which opens CertificateActivity with REQUEST_USER_INFO.
        tv_bottom.text =
            TextViewUtil.setSpanColorStr(
                bottomStr,
                bottomStrKey,
                Color.parseColor("#FF2200")
            ) {
                CertificateActivity.show(
                    this,
                    CertificateActivity.REQUEST_USER_INFO
                )
            }
        // LinkMovementMethod is needed for the clickable span to receive taps, and the transparent
        // highlight removes the pressed background.
        tv_bottom.movementMethod = LinkMovementMethod.getInstance()
        tv_bottom.highlightColor = Color.TRANSPARENT
    }

    override fun getContentView(): Int {
        return R.layout.activity_edit_school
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
     * Sends one key and value pair. With isFinish set, it shows the loading dialog, and on success
     * it finishes with the result; flag saves leave isFinish false.
     */
    private fun modifyEditInfo(key: String, value: String, isFinish: Boolean = false) {
        if (isFinish) showLoading()
        RetrofitRequest.modifyEditInfo(key, value).subscribe(object :
            Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java, false) {
            override fun success(response: BaseResponse<Any>) {
                hideLoading()
                // On success, a "modify_edit_info" MessageEvent with an empty ModifyInfoEvent is
                // posted on the default EventBus, so subscribers elsewhere can react to the
                // change.
                EventBus.getDefault()
                    .post(MessageEvent("modify_edit_info", ModifyInfoEvent("", "")))
                ComExt.showToast("设置成功")
                if (isFinish) finishWithData()
            }

            // Every failure reported through toast shows the same fixed message, and the msg it
            // receives is ignored.
            override fun toast(msg: String) {
                hideLoading()
                ToastUtil.toast("系统检测输入的信息中含有违规内容，修改失败")
            }
        })
    }


    /**
     * Returns all four values as RESULT_OK, including the field that was not edited, which keeps
     * the value it arrived with. The keys match those used by show().
     */
    private fun finishWithData() {
        val intent = Intent()
        intent.putExtra("place_name", place_name)
        intent.putExtra("major", major)
        intent.putExtra("school_status", school_status)
        intent.putExtra("major_status", major_status)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const val TYPE_SCHOOL = "type_school"
        const val TYPE_MAJOR = "type_major"
        /**
         * Request code passed to redirectForResult, so the caller can match the result that
         * finishWithData sets.
         */
        const val REQUEST_SCHOOL = 57
        /**
         * Puts each argument under the key that initView reads back. redirectForResult then starts
         * the screen for a result, so the caller gets the values returned by finishWithData.
         */
        fun show(
            context: Context,
            place_name: String,
            major: String,
            school_status: String,
            major_status: String,
            user_type: String,
            type: String
        ) {
            val bundle = Bundle()
            bundle.putString("place_name", place_name)
            bundle.putString("major", major)
            bundle.putString("school_status", school_status)
            bundle.putString("major_status", major_status)
            bundle.putString("user_type", user_type)
            bundle.putString("type", type)
            IntentUtil.redirectForResult(
                context,
                EditSchoolActivity::class.java,
                false,
                bundle, REQUEST_SCHOOL
            )
        }
    }
}
