/*
 * Response callback for a user-info request that opens a chat with that user, closing any chat
 * screen already on the back stack first.
 */
package com.dy.njyp.mvp.ui.activity

import android.content.Context

import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity

import java.lang.reflect.Type

class HomeUserInfoCallback constructor(private val activity: MainActivity, private val id: String, context: Context, type: Type): Callbackbserver<BaseResponse<UserBean>>(context, type){

    override fun success(response: BaseResponse<UserBean>) {
        // Finishing the existing ChatActivity before starting a new one leaves only one chat
        // screen in the stack.
        if(ActivityUtils.isActivityExistsInStack(ChatActivity::class.java)){
            ActivityUtils.finishActivity(ChatActivity::class.java)

        }
        // The !! requires the response to carry data; a null data throws NullPointerException here
        // and no chat opens.
        ChatActivity.show(activity,id, response.data!!.nick_name)
    }
}
