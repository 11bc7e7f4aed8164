/*
 * Displays download progress for an app update: the launcher icon, a status text and a progress
 * bar scaled from 0 to 100. The caller shows the dialog first so that onCreate binds the views. It
 * then pushes text and progress values in as the download advances.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dy.njyp.R

class UpdateDialog : Dialog {

    private var ivIcon: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var text: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_dialog)
        initUI()
    }

    private fun initUI() {
        ivIcon = findViewById<View>(R.id.content_view_image) as ImageView
        ivIcon?.run {
            setImageBitmap(BitmapFactory.decodeResource(this@UpdateDialog.context.resources, R.mipmap.ic_launcher));
        }

        text = findViewById<View>(R.id.content_view_text1) as TextView
        progressBar = findViewById<View>(R.id.content_view_progress) as ProgressBar
        progressBar?.run {
            // With max set to 100, the value passed to setProgressBar reads as a percent, and
            // ProgressBar clamps values outside 0..100.
            max = 100
        }
    }

    /**
     * 设置提示
     */
    fun setTextViewText(txt: String) {
        // Throws if called before onCreate has bound the view.
        text!!.setText(txt)
    }

    /**
     * 进度
     */
    fun setProgressBar(loadNum: Int) {
        progressBar!!.setProgress(loadNum)
    }

}
