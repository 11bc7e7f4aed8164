/*
 * Shows a circular progress bar with a separate percentage label for a video download. The caller
 * shows the dialog and then pushes values through setProgress. Calling setProgress before onCreate
 * has run hits the non-null assertions on views that are not yet set.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dinuscxj.progressbar.CircleProgressBar
import com.dy.njyp.R

class DownLoadVideoDialog : Dialog {
    private var customProgress: CircleProgressBar? = null
    private var tv_progress: TextView? = null
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.down_video_dialog)
        initUI()
    }

    private fun initUI() {
        customProgress = findViewById<View>(R.id.custom_progress) as CircleProgressBar
        tv_progress = findViewById<View>(R.id.tv_progress) as TextView
        // Progress is treated as a percentage, so setProgress(45) fills 45 of 100 and the label
        // reads 45%.
        customProgress!!.max = 100

// 取消进度显示
        customProgress!!.progressFormatter = null
    }
    public fun setProgress(loadNum:Int) {
        customProgress!!.progress = loadNum
        tv_progress!!.text = loadNum.toString() +"%"
    }

}
