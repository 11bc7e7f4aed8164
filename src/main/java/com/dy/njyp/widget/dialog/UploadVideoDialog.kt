/*
 * Shows a circular progress indicator while a video uploads. After show() runs onCreate and sets
 * the maximum to 100, the caller feeds values through setProgress.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.dinuscxj.progressbar.CircleProgressBar
import com.dy.njyp.R

class UploadVideoDialog : Dialog{

    private var customProgress: CircleProgressBar? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_video_dialog)
        initUI()
    }

    private fun initUI() {
        customProgress = findViewById<View>(com.hq.hardvoice.R.id.custom_progress) as CircleProgressBar
        customProgress!!.max = 100
    }

    /**
     * @description : 配置进度
     * @params      : [loadNum]
     * @return      : void
     */
    fun setProgress(loadNum: Int){
        // customProgress is set only in onCreate, so calling this before the dialog is shown
        // throws; with max 100, a value of 50 is half the maximum.
        customProgress!!.progress = loadNum
    }
}
