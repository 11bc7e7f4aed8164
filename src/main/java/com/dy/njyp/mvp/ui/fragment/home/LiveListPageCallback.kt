/*
 * Handles one live-list page for HomeLiveListFragment. On success it posts the refresh-finish
 * event, tags each bean, and hands the page to the fragment's setResultData. When postData is true
 * (the load-more path from dealEvent), it also posts the same page as a LiveListLoadMoreEvent
 * under the "add_live_load_more_data_" key. Fail and error only call hideLoading to end the
 * refresh.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import com.dy.njyp.mvp.adapter.LiveAdapter
import com.dy.njyp.mvp.eventbus.LiveListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dalrivio.vebase.model.RefreshEvent
import java.lang.reflect.Type
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class LiveListPageCallback(
    private val fragment: HomeLiveListFragment,
    private val postData: Boolean,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(context, type) {

    override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
        // Posted before the list is checked, so the refresh ends even when the response holds no
        // data.
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
        // If the response carries no data, this stays empty and is still passed to setResultData.
        val list = ArrayList<LiveBean>()
        if (response.data?.data != null) {
            for (bean in response.data?.data!!) {
                // VH_LIVE_HOME is the view type that setListener requires before opening LiveActivity.
                bean.itemType = LiveAdapter.VH_LIVE_HOME
                list.add(bean)
            }
        }
        fragment.setResultData(list)
        if (postData) {
            EventBus.getDefault().post(
                MessageEvent(
                    "add_live_load_more_data_" + "request_live_load_more_data_home_live",
                    LiveListLoadMoreEvent(list)
                )
            )
        }
    }

    override fun fail() {
        fragment.hideLoading()
    }

    override fun error() {
        fragment.hideLoading()
    }
}
