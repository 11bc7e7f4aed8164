/*
 * No-argument retry action that shows the loading view and re-checks connectivity through
 * MvpUtils.isOnline. Either result is posted to the UI thread and hides the loading view again.
 * Still offline shows a toast asking the user to check the network; online logs the user out
 * through the activity.
 */
package com.dy.njyp.mvp.ui.activity

import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.ToastUtils
import com.dy.njyp.R
import com.dy.njyp.util.MvpUtils

internal class NetUnavailableAction constructor(private val activity: MainActivity) : () -> Unit{
    override fun invoke() {
        activity.findViewById<LinearLayout>(R.id.loading)?.visibility = View.VISIBLE
        MvpUtils.isOnline(object : MvpUtils.NetCallback{
            override fun onFailed() {
                activity.runOnUiThread(object : Runnable{
                    override fun run() {
                        ToastUtils.showShort("请检查网络连接是否正常")
                        activity.findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
                    }
                })
            }

            override fun onSuccess() {
                activity.runOnUiThread(object : Runnable{
                    override fun run() {
                        // Reaching the network again leads to logout, not to a data reload.
                        activity.logout()
                        activity.findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
                    }
                })
            }

        })
    }
}
