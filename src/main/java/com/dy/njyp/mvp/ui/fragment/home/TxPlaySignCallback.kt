/*
 * Handles the playback signature response by passing its sign value to startPlay.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx
import java.lang.reflect.Type

@Suppress("DEPRECATION")
class TxPlaySignCallback(
    private val fragment: VideoCommonFragment<*>,
    private val startPlay: (String?) -> Unit,
    context: Context,
    type: Type
) : Callbackbserver<BaseResponse<UploadAuthTokenByTx>>(context, type) {
    override fun success(data: BaseResponse<UploadAuthTokenByTx>) {
        // When the response has no data startPlay is not called at all, whereas a null sign is
        // still passed through.
        data.data?.let {
            startPlay(it.sign)
        }
    }
}
