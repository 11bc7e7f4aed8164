/*
 * Shows a screen of notification toggles that mirror a settings record fetched from the server.
 * initData sets the title, starts the fetch with getSettingInfo, then attaches listeners; when the
 * fetch succeeds, updateUI copies each field into its checkbox. Each checkbox change, and each
 * popup selection for the interact value, is sent as a single key/value pair through
 * updateSettingInfo. mSettingInfoBean is the shared state: it stays null until the fetch succeeds,
 * and until then both updateUI and the popup do nothing.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.SettingInfoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.pop.NotifySetPopup
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_notify_set.*

class NotifySetActivity: BaseActivity<CommonPresenter>(), CommonContract.View {
    // Entry point for other screens; it opens this activity through IntentUtil.redirect without
    // extras.
    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, NotifySetActivity::class.java, false, null)
        }
    }

    // Holds the last settings loaded from the server; only the popup path writes back into it
    // (interact), so checkbox changes are not reflected here.
    private var mSettingInfoBean: SettingInfoBean? = null

    // Builds the Dagger component with a CommonModule bound to this view and injects the presenter
    // before the activity uses it.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("通知设置")

        // The fetch is started before initListener runs; if its response arrives after the
        // listeners exist, each box that updateUI changes also fires its listener and sends that
        // value back to the server.
        getSettingInfo()

        initListener()
    }

    // A field equal to 1 checks its box and any other value unchecks it, so favor = 2 leaves
    // cb_zan unchecked.
    private fun updateUI() {
        mSettingInfoBean?.let {
            cb_friend.isChecked = it.follow_friend == 1
            cb_zan.isChecked = it.favor == 1
            cb_common.isChecked = it.comment == 1
            cb_attention.isChecked = it.follow == 1
            cb_atMe.isChecked = it.at_me == 1
            cb_private_out.isChecked = it.letter_out == 1
            cb_private_in.isChecked = it.letter_inner == 1
            cb_sys_out.isChecked = it.system_out == 1
            cb_sys_in.isChecked = it.system_inner == 1
            cb_act_out.isChecked = it.activity_out == 1
            cb_act_in.isChecked = it.activity_inner == 1
        }
    }

    private fun initListener() {

        // The row opens the popup for the interact setting, which is an integer choice rather than
        // an on/off flag.
        ll_notify_set.setOnClickListener {
            showNotifySetPop()
        }

        // Setting values sent to the server: "1" = enabled, "2" = disabled
        cb_friend.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("follow_friend", if (isChecked) "1" else "2")
        }

        cb_zan.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("favor", if (isChecked) "1" else "2")
        }

        cb_common.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("comment", if (isChecked) "1" else "2")
        }

        cb_attention.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("follow", if (isChecked) "1" else "2")
        }

        cb_atMe.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("at_me", if (isChecked) "1" else "2")
        }

        cb_private_out.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("letter_out", if (isChecked) "1" else "2")
        }

        cb_private_in.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("letter_inner", if (isChecked) "1" else "2")
        }

        cb_sys_out.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("system_out", if (isChecked) "1" else "2")
        }

        cb_sys_in.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("system_inner", if (isChecked) "1" else "2")
        }

        cb_act_out.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("activity_out", if (isChecked) "1" else "2")
        }

        cb_act_in.setOnCheckedChangeListener { _, isChecked ->
            updateSettingInfo("activity_inner", if (isChecked) "1" else "2")
        }

    }

    private fun showNotifySetPop() {
        // Opens nothing if the settings have not loaded yet; the popup starts from the current
        // interact value.
        mSettingInfoBean?.let { setting ->
            XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .asCustom(NotifySetPopup(this, setting.interact, object : NotifySetPopup.NotifySetListener {
                    override fun onSelectFinish(interact: Int) {
                        // The chosen value is sent as its decimal string (3 becomes "3"), and the
                        // local copy is updated right away so the next popup opens on it, whatever
                        // the server answers.
                        updateSettingInfo("interact", interact.toString())
                        setting.interact = interact
                    }

                }))
                .show()
        }
    }

    private fun getSettingInfo() {
        RetrofitRequest.settingInfo().subscribe(object : Callbackbserver<BaseResponse<SettingInfoBean>>(this,
            BaseResponse::class.java) {
            override fun success(response: BaseResponse<SettingInfoBean>) {
                // A success with null data leaves both the stored settings and the checkboxes
                // unchanged.
                response.data?.let {
                    mSettingInfoBean = it
                    updateUI()
                }
            }

        })
    }

    // Sends one setting per request. The response is not acted on here, so nothing in this method
    // reverts a checkbox when the update fails.
    fun updateSettingInfo(key: String, value: String) {
        RetrofitRequest.settingUpdate(key, value).subscribe(object : Callbackbserver<BaseResponse<Any>>(this,
            BaseResponse::class.java) {
            override fun success(response: BaseResponse<Any>) {
                response.isSuccess
            }

        })
    }

    // Implements the view contract; messages are shown as a snackbar.
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    // Supplies the layout whose views the synthetic imports above bind to.
    override fun getContentView(): Int {
        return R.layout.activity_notify_set
    }
}
