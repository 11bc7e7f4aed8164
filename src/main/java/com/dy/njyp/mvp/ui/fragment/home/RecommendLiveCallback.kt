/*
 * Fills HomeFragment's mLiveAdapter with recommended live streams. When the list is not empty, it
 * writes the count into tv_recommend_live, and it calls showLive only if isAutoShow is set. An
 * empty list calls hideLive. A null data field leaves the adapter and views unchanged.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import java.lang.reflect.Type

class RecommendLiveCallback(private val fragment: HomeFragment, private val isAutoShow: Boolean, context: Context, type: Type) :
    Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(context, type) {

    override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
        if (response.data?.data != null) {
            fragment.mLiveAdapter?.setList(response.data?.data)
            if (fragment.mLiveAdapter!!.data.size > 0) {
                fragment.requireView().findViewById<TextView>(R.id.tv_recommend_live).text =
                    "${fragment.mLiveAdapter!!.data.size}个直播"
                if (isAutoShow) {
                    fragment.showLive()
                }
            } else {
                fragment.hideLive()
            }
        }
    }
}
