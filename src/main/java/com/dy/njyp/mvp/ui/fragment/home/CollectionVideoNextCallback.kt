/*
 * Handles the response of the collection's next-video request by wrapping its data in a
 * CollectionVideoNextVisibility action, which the fragment runs against the item at the stored
 * position.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.CollectionVideoNext
import java.lang.reflect.Type

@Suppress("DEPRECATION")
class CollectionVideoNextCallback(
    private val fragment: VideoCommonFragment<*>,
    private val position: Int, context: Context,
    type: Type
) :
    Callbackbserver<BaseResponse<CollectionVideoNext>>(context, type) {
    override fun success(data: BaseResponse<CollectionVideoNext>) {
        // When the response carries no data nothing runs, so the item's next indicator keeps its
        // current state.
        data.data?.let {
            fragment.executeCurrentElement(position, CollectionVideoNextVisibility(it))
        }
    }
}
