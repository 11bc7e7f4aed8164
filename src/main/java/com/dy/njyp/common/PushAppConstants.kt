/*
 * Holds string keys for offline push click types as compile-time constants in a companion object.
 */
package com.dy.njyp.common

/**
 * 离线推送 点击处理几种类型
 */
class PushAppConstants {
    companion object {
        const val NOTIFY = "notify"
        const val COIN = "coin"
        const val AD_RECOMMEND = "ad_recommend"
        const val LIVE_JOB_UPDATE = "live_job_update"// 专场推送
    }
}
