/*
 * Turns the channel name written into the app manifest as the UMENG_CHANNEL meta-data entry into
 * one of the numeric-string channel codes declared below, and keeps the result in the shared,
 * mutable CURRENT_CHANNEL. initCurrentChannel reads the name through getChannelName, then a when
 * over exact lowercase names picks the code. Until it runs, CURRENT_CHANNEL stays YS. Any name
 * with no branch, including the fallbacks that getChannelName returns, also ends at YS.
 */
package com.dy.njyp.common

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

/**
 * <pre>
 * desc   :  渠道管理
 * 多渠道自动打包 建议使用 CURRENT_CHANNEL 新方案
 * </pre>
 */
class ChannelHelper {

    companion object {

        /**
         *公众号
         */
        const val GZH = "1"
        /**
         *QQ群
         */
        const val QUN = "2"
        /**
         * 两微一端
         */
        const val LTGD = "3"
        const val HMSQ = "4"
        const val DZFSY = "5"
        const val LBHD = "6"
        /**
         * 华为
         */
        const val HUAWEI = "7"

        /**
         * 小米
         */
        const val XIAOMI = "8"

        /**
         * VIVO
         */
        const val VIVO = "9"

        /**
         * OPPO
         */
        const val OPPO = "10"

        /**
         * 魅族
         */
        const val MEIZU = "11"
        /**
         * 腾讯
         */
        const val TENGXUN = "12"

        /**
         * elec h5
         */
        const val ELEC_H5 = "13"

        /**
         * 默认
         */
        const val YS = "14"

        /**
         * 预约看直播
         */
        const val ZHIBO = "15"

        const val DYZB = "16"
        /**
         * elec_pc
         */
        const val ELEC_PC = "17"

        /**
         * cp
         */
        const val CP = "18"


        const val ELEC_ADP = "19"


        /**
         * Process-wide state with no synchronization. Only initCurrentChannel writes it, so code
         * that reads it earlier sees YS ("14").
         */
        var CURRENT_CHANNEL = YS

        @JvmField
        val DEFAULT_PROTOCOL_CHECK_SYNC = false //默认不勾选
        /**
         * 根据渠道名设置当前渠道，未知渠道使用默认渠道
         */
        fun initCurrentChannel(ctx: Context) {

            // Matching is exact and case-sensitive, so "Huawei" or "HUAWEI" would not hit the
            // huawei branch.
            val channelName: String = getChannelName(ctx)
            when (channelName) {
                "elec_h5" -> {
                    CURRENT_CHANNEL = ELEC_H5
                }
                "elec_pc" -> {
                    CURRENT_CHANNEL = ELEC_PC
                }
                "tengxun" -> {
                    CURRENT_CHANNEL = TENGXUN
                }
                "huawei" -> {
                    CURRENT_CHANNEL = HUAWEI
                }
                "xiaomi" -> {
                    CURRENT_CHANNEL = XIAOMI
                }
                "elec_adp" -> {
                    CURRENT_CHANNEL = ELEC_ADP
                }
                "cp" -> {
                    CURRENT_CHANNEL = CP
                }
                "ys" -> {
                    CURRENT_CHANNEL = YS
                }
                "gzh" -> {
                    CURRENT_CHANNEL = GZH
                }
                "qun" -> {
                    CURRENT_CHANNEL = QUN
                }
                "dyzb" -> {
                    CURRENT_CHANNEL = DYZB
                }
                "hmsq" -> {
                    CURRENT_CHANNEL = HMSQ
                }
                "lbhd" -> {
                    CURRENT_CHANNEL = LBHD
                }
                "ltgd" -> {
                    CURRENT_CHANNEL = LTGD
                }
                "oppo" -> {
                    CURRENT_CHANNEL = OPPO
                }
                "vivo" -> {
                    CURRENT_CHANNEL = VIVO
                }
                "dzfsy" -> {
                    CURRENT_CHANNEL = DZFSY
                }
                "meizu" -> {
                    CURRENT_CHANNEL = MEIZU
                }
                "zhibo" -> {
                    CURRENT_CHANNEL = ZHIBO
                }
                else -> {
                    // Example: with no meta-data the name is "Unknown", which no branch matches,
                    // so CURRENT_CHANNEL becomes YS.
                    CURRENT_CHANNEL = YS
                }
            }
        }

        /**
         * Returns the manifest meta-data value under UMENG_CHANNEL, or "Unknown" when the lookup
         * fails or yields an empty string.
         */
        fun getChannelName(ctx: Context): String {
            var channelName = ""
            try {
                val packageManager: PackageManager = ctx.packageManager
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    // A missing key makes the Bundle lookup null, and toString on null gives
                    // "null", which is not empty and is returned as is.
                    channelName = applicationInfo.metaData["UMENG_CHANNEL"].toString()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (TextUtils.isEmpty(channelName)) {
                channelName = "Unknown"
            }

            return channelName
        }

    }
}
