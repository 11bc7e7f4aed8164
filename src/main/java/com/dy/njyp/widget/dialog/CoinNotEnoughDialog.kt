/*
 * Tells the user they do not have enough coins and offers to go to the task center. The views are
 * found in onCreate. The close text only dismisses the dialog. The go text records a mission event
 * through SensorDataManager, opens TaskCenterActivity with the dialog's context and then
 * dismisses. Both clicks report to the analytics auto-track helper after dismissing.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.util.sensordata.SensorDataManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CoinNotEnoughDialog : Dialog {
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvContent: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coin_not_enough_dialog)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
        setListener()
    }

    private fun initView() {
        tvClose = findViewById(com.hq.hardvoice.R.id.tv_close)
        tvGo = findViewById(com.hq.hardvoice.R.id.tv_go)
        tvContent = findViewById(com.hq.hardvoice.R.id.tv_content)
    }

    private fun setListener() {
        tvClose?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvGo?.setOnClickListener {
            // The string passed here names this dialog as the source of the mission event.
            SensorDataManager.goMission("硬币不足弹框")
            TaskCenterActivity.show(context)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
