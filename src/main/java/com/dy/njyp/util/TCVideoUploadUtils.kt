/*
 * Uploads a video through the UGCKit publisher on a coroutine launched in a MainScope owned by a
 * shared instance. startPublish creates one TXUGCPublish on first use and then reuses it, points
 * it at the caller's listener and starts publishing. It also registers a network-change listener
 * on the app-wide NetworkUtil. release unregisters that listener and cancels running coroutines,
 * so it should follow each upload session.
 */
package com.dy.njyp.util

import com.blankj.utilcode.util.StringUtils
import com.dy.njyp.R
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.qcloud.ugckit.utils.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class TCVideoUploadUtils {
    private val mScope = MainScope()
    var mVideoPublish: TXUGCPublish? = null

    companion object {
        /**
         * Created once on first access. SYNCHRONIZED makes concurrent first calls share one
         * instance.
         */
        val INSTANCE: TCVideoUploadUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TCVideoUploadUtils() }
    }

    /**
     * Built on first read, so it picks up region, which is already assigned during construction
     * before any member can access it.
     */
    private val serviceConfig: CosXmlServiceConfig by lazy {
        CosXmlServiceConfig.Builder()
            .setRegion(region)
            .isHttps(true)
            .builder()
    }
    private var region = "ap-shanghai"
    private var bucketName = "examplebucket-1250000000"
    private var key: String = "examplebucket-1250000000"

    fun startPublish(param: TXUGCPublishTypeDef.TXPublishParam , listener: TXUGCPublishTypeDef.ITXVideoPublishListener) {
        runCatching {
            mScope.launch(Dispatchers.IO) {
                if (mVideoPublish == null) {
                    mVideoPublish = TXUGCPublish(UGCKit.getAppContext())
                }
                // The listener is replaced on every call, so only the latest caller receives
                // callbacks from the shared publisher.
                mVideoPublish?.setListener(listener)
                mVideoPublish?.publishVideo(param)
                // Each call installs a fresh listener object on the same NetworkUtil, replacing
                // any earlier one.
                NetworkUtil.getInstance(UGCKit.getAppContext()).setNetchangeListener(object : NetworkUtil.NetchangeListener {
                    override fun onNetworkAvailable() {
                        ToastUtil.toast(StringUtils.getString(R.string.ugckit_video_publisher_activity_network_connection_is_disconnected_video_upload_failed))
                    }
                })
                NetworkUtil.getInstance(UGCKit.getAppContext()).registerNetChangeReceiver()
            }
        }
    }

    /**
     * Cancels running work but keeps the scope active, so later startPublish calls on this
     * instance still run their body.
     */
    fun release() {
        NetworkUtil.getInstance(UGCKit.getAppContext()).unregisterNetChangeReceiver()
        NetworkUtil.getInstance(UGCKit.getAppContext()).setNetchangeListener(null)
        mScope.coroutineContext.cancelChildren()
    }
}
