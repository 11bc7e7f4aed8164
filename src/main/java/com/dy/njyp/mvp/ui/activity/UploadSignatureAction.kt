/*
 * Function object with the shape of UploadAuthTokenByTxCallback's upload parameter that forwards
 * the sign and times to MainActivity.uploadLocalVideo.
 */
package com.dy.njyp.mvp.ui.activity

class UploadSignatureAction constructor(private val activity: MainActivity, private val videoPath: String, private val picUrl: String): (String, Int) -> Unit{
    /**
     * The stored values are passed as picUrl before videoPath, the reverse of the constructor
     * order.
     */
    override fun invoke(sign: String, times: Int) {
        //获取上传凭证成功之后 进行上传操作
        activity.uploadLocalVideo(sign, times, picUrl, videoPath)
    }
}
