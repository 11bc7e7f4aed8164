/*
 * Builds the live-class registration dialog in code and loads its form page into a WebView. The
 * header holds the title and close mark, the middle container stacks the status text over the
 * WebView, and the exit text sits at the bottom. setContent sets the cancel rules for the type and
 * fetches the live details. From finish_form it builds the URL and creates a fresh WebView. The
 * page reports back through FormBridge, which moves each call to the main thread. Every dismissal
 * removes and destroys the WebView. If the details arrive while the dialog is not showing, no form
 * is made.
 */
package com.dy.njyp.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.util.SPULoginUtil

/**
 * 直播登记表单：观看（type 1）或预约（type 2）公开课时要求填写的自定义表单。表单是直播详情里的
 * finish_form 网页，带上 live_id、type（和登录用户的 user_id）在 WebView 中打开。网页通过
 * “quotationSystem” 接口回调：submitLive（已提交）、exitLive（不填写并退出直播）、closeForm（关闭）。
 * type 1 不能点外面关闭，只能提交或退出直播；type 2 可以直接关闭。
 */
class LiveRecordDialog(context: Context) : Dialog(context) {

    /**
     * Host callbacks: exitLive comes after the dialog has already been dismissed, while submitLive
     * comes with the dialog still open, and the host decides whether to close it.
     */
    interface OnButtonListener {
        fun exitLive()

        fun submitLive()
    }

    private var mOnButtonListener: OnButtonListener? = null
    /**
     * Screen density used by dp() to turn dp sizes into pixels.
     */
    private val density = context.resources.displayMetrics.density
    private val tvTitle = TextView(context)
    private val tvMessage = TextView(context)
    /**
     * Holds tvMessage and, once loaded, the WebView at index 0, so the status text stays drawn
     * above the page until it is hidden.
     */
    private val webContainer = FrameLayout(context)
    private val tvExit = TextView(context)
    private val tvClose = TextView(context)
    /**
     * Null until loadForm runs and again after destroyWebView; at most one WebView is attached at
     * a time.
     */
    private var webView: WebView? = null
    /**
     * Kept from setContent; closeForm reads it to refuse closing a type 1 form.
     */
    private var type = 1

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(dp(16), dp(16), dp(16), dp(12))
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(12).toFloat()
        }

        val header = FrameLayout(context)
        tvTitle.text = "直播登记"
        tvTitle.textSize = 17f
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setTextColor(0xFF222222.toInt())
        header.addView(tvTitle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        tvClose.text = "✕"
        tvClose.textSize = 18f
        tvClose.setTextColor(0xFF999999.toInt())
        tvClose.setPadding(dp(8), 0, dp(4), 0)
        tvClose.setOnClickListener { dismiss() }
        header.addView(tvClose, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        root.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        tvMessage.textSize = 14f
        tvMessage.setTextColor(0xFF666666.toInt())
        tvMessage.gravity = Gravity.CENTER
        tvMessage.text = "正在加载表单…"
        tvMessage.setPadding(0, dp(24), 0, dp(24))
        webContainer.addView(tvMessage, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The form area is 55% of the screen height, e.g. 2000 px tall gives 1100 px, and the
        // WebView fills it.
        root.addView(webContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.heightPixels * 0.55f).toInt()).apply {
            topMargin = dp(10)
        })

        tvExit.text = "退出直播"
        tvExit.textSize = 15f
        tvExit.setTextColor(0xFF666666.toInt())
        tvExit.gravity = Gravity.CENTER
        tvExit.setPadding(0, dp(10), 0, dp(4))
        // Dismiss first, which also destroys the WebView through the dismiss listener, then tell
        // the host to leave the live.
        tvExit.setOnClickListener {
            dismiss()
            mOnButtonListener?.exitLive()
        }
        root.addView(tvExit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Dialog width is 88% of the screen width, e.g. 1080 px gives 950 px (950.4 truncated).
        setContentView(root, ViewGroup.LayoutParams((context.resources.displayMetrics.widthPixels * 0.88f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        // A transparent window background lets the rounded white root show its corners.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Covers every way of closing (close mark, exit, bridge calls, back, outside touch), so no
        // WebView outlives the dialog.
        setOnDismissListener { destroyWebView() }
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, giving 8.
     */
    private fun dp(value: Int): Int = (value * density + 0.5f).toInt()

    /**
     * May be null; FormBridge.submitLive then dismisses the dialog itself.
     */
    fun setMOnButtonListener(listener: OnButtonListener?) {
        mOnButtonListener = listener
    }

    /**
     * Loads the form of liveId. type 1: watching a live or replay (must submit or leave); type 2:
     * reserving (may just close).
     */
    fun setContent(activity: Activity, type: Int, liveId: Int) {
        this.type = type
        val mustFill = type == 1
        // Type 1 blocks back and outside touches, hides the close mark and shows the exit text;
        // any other type does the reverse.
        setCancelable(!mustFill)
        setCanceledOnTouchOutside(!mustFill)
        tvClose.visibility = if (mustFill) View.GONE else View.VISIBLE
        tvExit.visibility = if (mustFill) View.VISIBLE else View.GONE
        RetrofitRequest.getLiveDetail(liveId)
            .subscribe(object : Callbackbserver<BaseResponse<LiveBean>>(activity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<LiveBean>) {
                    // Closed before the details came: no form is made after the dismiss cleanup.
                    if (!isShowing) return
                    val bean = response.data
                    // Null data or an empty finish_form leaves a message and lets the user close
                    // with the mark or back; outside-touch cancelling stays as setContent set it.
                    if (bean == null || bean.finish_form.isEmpty()) {
                        showMessage("暂无需要填写的表单")
                        tvClose.visibility = View.VISIBLE
                        setCancelable(true)
                        return
                    }
                    // The default title is replaced only when the live has a non-empty title.
                    if (bean.title.isNotEmpty()) tvTitle.text = bean.title
                    loadForm(activity, formUrl(bean.finish_form, liveId, type))
                }

                // A failed request is handled like a missing form: message, close mark and
                // back-cancel become available.
                override fun fail() {
                    showMessage("表单加载失败，请稍后重试")
                    tvClose.visibility = View.VISIBLE
                    setCancelable(true)
                }
            })
    }

    /**
     * Shows text over the container again; any WebView underneath is left in place.
     */
    private fun showMessage(text: String) {
        tvMessage.text = text
        tvMessage.visibility = View.VISIBLE
    }

    /**
     * Appends parameters and keeps any existing query, e.g. base "form?a=1", liveId 7, type 2
     * gives "form?a=1&live_id=7&type=2"; values are URL-encoded.
     */
    private fun formUrl(base: String, liveId: Int, type: Int): String {
        val builder = Uri.parse(base).buildUpon()
            .appendQueryParameter("live_id", liveId.toString())
            .appendQueryParameter("type", type.toString())
        // user_id is added only when logged in and user info is present; otherwise the page gets
        // no user.
        if (SPULoginUtil.isLogin()) {
            SPULoginUtil.getUserInfo()?.let { builder.appendQueryParameter("user_id", it.user_id) }
        }
        return builder.build().toString()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun loadForm(activity: Activity, url: String) {
        // A finishing activity gets no WebView, so the container keeps showing its status text.
        if (activity.isFinishing) return
        // Drops any earlier WebView so a second load does not stack pages.
        destroyWebView()
        val web = WebView(activity)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.useWideViewPort = true
        web.settings.loadWithOverviewMode = true
        // The marker is appended directly to the default user agent, with no separator, so the
        // page can tell it is inside the app.
        web.settings.userAgentString = web.settings.userAgentString + "appAndroid"
        web.webViewClient = object : WebViewClient() {
            // Every link opens inside this same WebView rather than being handed to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after each finished page, including later navigations, and hides the
                // loading or error text.
                tvMessage.visibility = View.GONE
            }
        }
        // The page must call its methods under this exact name.
        web.addJavascriptInterface(FormBridge(), "quotationSystem")
        // Index 0 puts the WebView beneath tvMessage in drawing order.
        webContainer.addView(web, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView = web
        web.loadUrl(url)
    }

    /**
     * Does nothing when no WebView exists; it is called both before a new load and on every
     * dismiss.
     */
    private fun destroyWebView() {
        webView?.let {
            webContainer.removeView(it)
            it.destroy()
        }
        webView = null
    }

    /** Calls from the form page; they arrive on a WebView thread and are moved to the main one. */
    inner class FormBridge {
        @JavascriptInterface
        fun submitLive() {
            // Posting through the container runs the work on the main thread, where dialog and
            // view calls must happen.
            webContainer.post {
                // With no listener (reserve lists) the dialog closes itself after submitting.
                val listener = mOnButtonListener
                if (listener != null) listener.submitLive() else dismiss()
            }
        }

        @JavascriptInterface
        fun exitLive() {
            webContainer.post {
                // Same order as the exit text: close first, then notify the host.
                dismiss()
                mOnButtonListener?.exitLive()
            }
        }

        @JavascriptInterface
        fun closeForm() {
            webContainer.post {
                // A type 1 form must be submitted or exited, so a close request from the page is
                // ignored.
                if (type != 1) dismiss()
            }
        }
    }
}
