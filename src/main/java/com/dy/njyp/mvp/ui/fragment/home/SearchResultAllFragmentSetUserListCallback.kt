/*
 * Handles a successful follow request. It posts a refresh_page_follow_event on EventBus, carrying
 * the converted old follow type, the user id and the follow_type returned by the server. It then
 * writes the new type onto the row at the position saved at click time and redraws only that row.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.ext.YSExt
import com.jess.arms.utils.LogUtils

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus

class SearchResultAllFragmentSetUserListCallback(
    private val outer: SearchResultAllFragmentSetUserList,
    private val userBean: UserBean,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<FollowReturnBean>>(context, type) {

    override fun success(response: BaseResponse<FollowReturnBean>) {
        LogUtils.debugInfo("--follow-=$response")
        // userBean still holds the old follow_type here, because the list item is only updated
        // after the event is posted.
        val messageEvent = MessageEvent("refresh_page_follow_event",
            FollowEvent(
                YSExt.dealFollowType(userBean.follow_type.toString()),
                userBean.user_id, response.data!!.follow_type
            ))
        EventBus.getDefault().post(messageEvent)
        (adapter.data[position] as UserBean).follow_type = response.data?.follow_type?:0
        adapter.notifyItemChanged(position)
    }
}
