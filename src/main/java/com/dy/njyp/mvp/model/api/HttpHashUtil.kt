/*
 * Signs outgoing OkHttp requests. getCommonRequest picks a timestamp and asks getParamHash for a
 * SHA-1 sign over the request parameters plus token, timestamp and platform. It then returns a
 * copy of the request carrying those values as headers. The token comes from getFixToken, which
 * prefers the stored access token and falls back to the logged-in user's Authorization for two URL
 * patterns. The timestamp comes from getNetTime, which reads the Date header of an HTTP response
 * and otherwise uses the device clock. markId is computed once and reused for every request.
 */
package com.dy.njyp.mvp.model.api

import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.util.DeviceUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.jess.arms.utils.LogUtils
import com.umeng.commonsdk.UMConfigure
import okhttp3.FormBody
import okhttp3.Request
import java.net.HttpURLConnection
import java.net.URL

/**
 * Remark : 需要加密的请求参数
 */
object HttpHashUtil {

    /**
     * The value is computed on first access and then kept. If UMeng returns null at that moment,
     * the empty string stays cached for the life of the process.
     */
    private val markId: String by lazy { UMConfigure.getUMIDString(BaseApplication.getMcontext()) ?: "" }

    /**
     * 对参数进行加密处理得到sign
     */
    fun getParamHash(request: Request, timestamp: String, platform: String): String {

        val map = HashMap<String, String>()
        if ("GET" == request.method) {//GET请求参数
            for (queryName in request.url.queryParameterNames) {
                // Only the first value of a repeated query name is signed. OkHttp returns decoded
                // values here, so each one is URL-encoded again before it is signed.
                val queryValue = request.url.queryParameterValues(queryName)[0] as String
                map[queryName] = EncodeUtils.urlEncode(queryValue)
                LogUtils.debugInfo("getParamHash-queryName=" + queryName + "---queryValue=" + queryValue)
            }
        } else if ("POST" == request.method) {//POST请求参数
            // encodedValue is already form-encoded. This lambda maps an empty value to "" and
            // turns any remaining * into %2A, so "a*b" becomes "a%2Ab".
            val replaceEncodeString = { encodeString: String ->
                var res = encodeString
                if (TextUtils.isEmpty(encodeString)) {
                    res = ""
                } else {
                    try {
                        if (encodeString.contains("*")) {
                            res = encodeString.replace("*", "%2A")
                        }
                    } catch (e: Exception) {
                    }

                }
                res
            }
            val requestBody = request.body
            // Only form bodies contribute parameters. JSON or multipart POST bodies, and methods
            // other than GET and POST, sign only the three fixed keys below.
            if (requestBody is FormBody) {
                for (i in 0 until requestBody.size) {
                    map[requestBody.encodedName(i)] = replaceEncodeString.invoke(requestBody.encodedValue(i))
                }
            }
        }

        // These keys overwrite any request parameter with the same name. The token is also
        // appended again outside the inner digest.
        map["Authorization"] = getFixToken(request)
        map["timestamp"] = timestamp
        map["platform"] = platform

        //map进行排序
        val sortedEntries = map.entries.sortedBy { it.key }
        Log.d("TAG__","url=>${request.url}")
        val stringBuilder = StringBuilder()
        sortedEntries.forEach {
            Log.d("TAG__"," key =>${it.key}")
            if (stringBuilder.isNotEmpty()) {
                stringBuilder
                        .append("&")
            }
            stringBuilder
                    .append(it.key)
                    .append("=")
                    .append(it.value)
        }
        // For params {page=1} and token T, the joined string is
        // "Authorization=T&page=1&platform=android&timestamp=1000". The sign is sha1(APP_KEY +
        // sha1(joined + APP_KEY) + T), with both digests in lowercase hex.
        val str = Api.APP_KEY.plus(EncryptUtils.encryptSHA1ToString(stringBuilder.toString() + Api.APP_KEY).toLowerCase()).plus(getFixToken(request))
        val sha1 =  EncryptUtils.encryptSHA1ToString(str).toLowerCase()
            Log.e("TAG", "签名后-sha1 =>$sha1")
            return sha1
    }

    /**
     * 获取请求方式构建
     */
    fun getCommonRequest(request: Request): Request {

        // getNetTime returns milliseconds. Dividing by 1000 gives a seconds string, and the check
        // below replaces "0" with the device clock in seconds.
        var nowT = (getNetTime() / 1000).toString()
        if (nowT.isEmpty() || nowT == "0") {//当获取的时间无效的时候，选用系统时间

            nowT = (System.currentTimeMillis() / 1000).toString()
        }
        Log.d("TAG__","timestamp=>$nowT")

        // The sign is computed before the headers are added. The timestamp and "android" passed
        // here must therefore match the header values set below.
        val sign = getParamHash(request, nowT,"android")
        val newRequest = request.newBuilder()
                .addHeader("Authorization", getFixToken(request))
                .addHeader("timestamp", nowT)
                .addHeader("sign", sign)
                .addHeader("platform", "android")
                .addHeader("model", DeviceUtils.getDeviceModel())
                .addHeader("version", "2.8.0")
                .addHeader("markId", markId)
        Log.d("TAG__","userAgent=>${request.header("User-Agent")}")
        // The request is rebuilt with its original URL. The returned value shadows the parameter
        // with the header-bearing copy.
        val request = newRequest.url(request.url).build()
        LogUtils.debugInfo("markId=" + markId +")")
        return request
    }

    /**
     * 获取网络时间，年份为1970时使用系统时间
     */
    fun getNetTime(): Long {
        try {
            var fixTime: Long = 0
            // The connection runs on the calling thread for every signed request, taking up to one
            // second to connect and one second to read.
            val uc = URL("http://www.baidu.com").openConnection()
            uc.readTimeout = 1000
            uc.connectTimeout = 1000
            uc.connect()
            // URLConnection.date is the response Date header in milliseconds, or 0 when the header
            // is absent.
            fixTime = uc.date
            (uc as? HttpURLConnection)?.disconnect()
            var curTime = MvpUtils.stampToDateYY((fixTime / 1000).toString())
            LogUtils.debugInfo("getNetTime()->year=" + curTime + ")")
            // A year of 1970 means the header was missing or zero, so the device clock is used
            // instead.
            fixTime = if (curTime == "1970") System.currentTimeMillis() else fixTime

            return fixTime
        } catch (e: Exception) {
            e.printStackTrace()

            // Any failure, such as a timeout or no network, also falls back to the device clock.
            return System.currentTimeMillis()
        }
    }

    /**
     * 根据地址来设置不同的token
     */
    private fun getFixToken(request: Request): String {
        // The fallback to the user's Authorization applies only when the access token is empty, a
        // user is stored, and the URL matches one of the two paths. Otherwise the empty token is
        // signed and sent.
        var fixToken = SPULoginUtil.getAccesstoken()
        if (fixToken.isEmpty()) {//当没有token的时候

            if (SPULoginUtil.getUserInfo() != null) {//如果用户登陆了
                if (request.url.toString().contains("api/member/modifyPhone")
                        || request.url.toString().contains("/api/common/saveChannelNumL")) {//如果是修改手机号的接口或者保存渠道激活量接口，token使用用户信息中的authorization
                    fixToken = SPULoginUtil.getUserInfo().Authorization
                }
            }
        }

        return fixToken
    }

}
