/*
 * Handles the Tencent media info response by looking up the entry keyed by the stored fileId and
 * passing its play_url to onPlayUrl.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.MediaUrlBeanByTc
import java.lang.reflect.Type

class TencentMediaInfoCallback(
    private val fragment: VideoCommonFragment<*>,
    private val fileId: String,
    private val onPlayUrl: (String?) -> Unit,
    context: Context,
    type: Type
) : Callbackbserver<BaseResponse<MediaUrlBeanByTc>>(context, type) {
    override fun success(data: BaseResponse<MediaUrlBeanByTc>) {
        data.data?.let {
            // If the data, its list or the fileId entry is null, onPlayUrl is never called;
            // play_url itself may still arrive as null.
            it.list?.get(fileId)?.let { mediaUrl ->
                onPlayUrl(mediaUrl.play_url)
            }
        }
    }
}
