package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.dy.njyp.mvp.model.api.Api
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Small helpers shared by the screens: unit conversion, time and number texts, colours, network checks.
 */
object MvpUtils {

    /** Result of [isOnline]; called on the main thread. */
    interface NetCallback {
        fun onSuccess()
        fun onFailed()
    }

    @JvmStatic
    fun dip2px(dpValue: Float): Int {
        val scale = Utils.getApp().resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(dpValue: Int): Int = dip2px(dpValue.toFloat())

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun pix2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenHeidth(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getColor(context: Context, @ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)

    /**
     * Milliseconds as a clock text: "03:07", or "1:02:09" from one hour on.
     */
    @JvmStatic
    fun stringForTime(timeMs: Long): String {
        val totalSeconds = if (timeMs < 0) 0 else timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    @JvmStatic
    fun stringForTime(timeMs: Int): String = stringForTime(timeMs.toLong())

    /**
     * Counts as shown on buttons: up to 9999 as is, then "1.2w" (one decimal, trailing ".0" dropped).
     */
    @JvmStatic
    fun toNumber(num: Int): String = toNumber(num.toLong())

    @JvmStatic
    fun toNumber(num: Long): String {
        if (num < 10000) return num.toString()
        val w = num / 1000 / 10.0
        val text = String.format(Locale.US, "%.1f", Math.floor(w * 10) / 10)
        return (if (text.endsWith(".0")) text.dropLast(2) else text) + "w"
    }

    /** Two digits: 5 -> "05". */
    @JvmStatic
    fun numAlign(num: Int): String = numAlign(num.toLong())

    @JvmStatic
    fun numAlign(num: Long): String = if (num in 0..9) "0$num" else num.toString()

    /** Seconds since 1970 as "yyyy-MM-dd". */
    @JvmStatic
    fun stampToDate(seconds: String): String = format(seconds, "yyyy-MM-dd")

    /** Seconds since 1970 as "yyyy/MM/dd". */
    @JvmStatic
    fun stampToDateSlash(seconds: String): String = format(seconds, "yyyy/MM/dd")

    /** Seconds since 1970 as the year, "yyyy". */
    @JvmStatic
    fun stampToDateYY(seconds: String): String = format(seconds, "yyyy")

    private fun format(seconds: String, pattern: String): String {
        val time = seconds.trim().toLong() * 1000
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    @JvmStatic
    fun hideInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Whether the device has a connected network with internet capability. */
    @JvmStatic
    fun isNetAvailable(): Boolean {
        val cm = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return cm.activeNetworkInfo?.isConnected == true
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Online = a network is up and the app server accepts a connection (3 s). Checked off the main
     * thread; the answer is delivered on the main thread.
     */
    @JvmStatic
    fun isOnline(callback: NetCallback) {
        isOnline { online -> if (online) callback.onSuccess() else callback.onFailed() }
    }

    @JvmStatic
    fun isOnline(block: (Boolean) -> Unit) {
        Thread {
            val online = isNetAvailable() && canReachServer()
            Handler(Looper.getMainLooper()).post { block(online) }
        }.start()
    }

    private fun canReachServer(): Boolean {
        return try {
            val url = URL(Api.APP_DOMAIN)
            val port = if (url.port != -1) url.port else url.defaultPort
            Socket().use { it.connect(InetSocketAddress(url.host, port), 3000) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
