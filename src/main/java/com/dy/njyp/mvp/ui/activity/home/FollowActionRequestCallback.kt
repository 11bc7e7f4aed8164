/*
 * Handles the server response to a follow or unfollow request made by UserHomeActivity. When data
 * is present, it posts a refresh_page_follow_event on EventBus carrying the action type, the
 * viewed user's id and the returned follow_type. It then stores that follow_type in the activity's
 * user bean, redraws the follow button and passes it to the video list fragment.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

/**
 * 关注
 */
class FollowActionRequestCallback(private val activity: UserHomeActivity, private val actionType: String, context: Context, type: Type)
    : Callbackbserver<BaseResponse<FollowReturnBean>>(context, type) {

    override fun success(response: BaseResponse<FollowReturnBean>) {
        // A finishing activity is left untouched, so nothing is posted or updated once the screen
        // is closing.
        if (activity.isFinishing) return
        LogUtils.debugInfo("followActionRequest--follow-=${Gson().toJson(response.data)}")
        // Null data means no event is posted and the stored follow_type keeps its old value.
        response.data?.let {
            EventBus.getDefault().post(
                    MessageEvent("refresh_page_follow_event",
                            FollowEvent(actionType, activity.otherUserBean.user_id, response.data!!.follow_type)
                    )
            )
            activity.otherUserBean.follow_type = it.follow_type
            activity.initFollowView(it.follow_type)
            activity.mUserVideoListFragment?.updateFollowType(it.follow_type)
        }
    }
}
