/*
 * Static helpers on the companion: HTML-to-Spanned conversion across API levels, wrapping search
 * hits in font-color tags for that conversion, opening a URL through a browser chooser, and
 * deciding whether the current process is the main one by finding its name among running app
 * processes.
 */
package com.dy.njyp.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.dy.njyp.application.BaseApplication

class AppUtil {
    companion object {
        private const val PROCESS_NAME = "com.hq.hardvoice"

        /**
         * 解析字符串富文本数据
         */
        fun htmlFromStr(htmlStr: String): Spanned {
            // API 24 and above use the flags overload with compact mode; older releases use the
            // single-argument form.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(
                    htmlStr,
                    Html.FROM_HTML_MODE_COMPACT
                )
            else
                Html.fromHtml(htmlStr)
        }

        /**
         * 字符串查询关键字并标色
         */
        fun formatColorSearchStr(color: String, str: String?, searchStr: String?): String{
            val fontColor: String
            fontColor = if(color.isEmpty()) "#fcbd00" else color

            // Null or empty text yields ""; otherwise every occurrence is wrapped, e.g. str
            // "abab", searchStr "a", color "#f00" gives <font color="#f00">a</font>b<font
            // color="#f00">a</font>b for htmlFromStr, and an empty color uses the built-in
            // default.
            if(str == null || str.isEmpty()) return ""
            return if(searchStr != null && str.contains(searchStr)){
                str.replace(searchStr, "<font color=\"$fontColor\">$searchStr</font>")
            }else{
                str
            }
        }

        /**
         * 使用隐式意图之跳转到浏览器
         *
         * @param context
         * @param url
         */
        fun openBrowser(context: Context, url: String?) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url ?: "")
            // A null url is parsed as an empty string; resolveActivity returns null when no
            // installed app handles the VIEW intent, which shows the toast instead of the chooser.
            if (intent.resolveActivity(context.packageManager) != null) { //说明系统中有安装的浏览器
                val resolveActivity = intent.resolveActivity(context.packageManager)
                Log.d("devlog = ", resolveActivity.className + "")
                context.startActivity(Intent.createChooser(intent,  "请选择浏览器"))
            } else {
                Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 是否是main进程
         */
         fun isAppMainProcess(): Boolean {
            return try {
                val pid = Process.myPid()
                val processName = getAppNameByPID(BaseApplication.getMcontext(), pid)
                // An empty name, meaning the pid was not among running processes, and any
                // exception both count as the main process.
                if (TextUtils.isEmpty(processName)) {
                    true
                } else PROCESS_NAME == processName


            } catch (e: Exception) {
                e.printStackTrace()
                true
            }


        }

        fun getAppNameByPID(context: Context, pid: Int): String {
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Linear scan of running processes; "" is returned when no entry has this pid.
            for (processInfo in mActivityManager.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
            return ""
        }

        fun compressParFileWrapper(fromPath: String?, maxWidth: Int, maxHeight: Int, maxSize: Int): String? {
            return null
        }

        fun searchCid(ctiyName: String): String{
            return ""
        }

        fun searchProvince(pname: String): String{
            return ""
        }
    }
}
