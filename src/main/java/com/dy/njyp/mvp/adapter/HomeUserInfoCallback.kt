/*
 * When a user lookup succeeds, opens the chat screen for userId, titled with the returned nick
 * name, using chatContext rather than the context given to the base class.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import java.lang.reflect.Type

class HomeUserInfoCallback(
    private val chatContext: Context,
    private val userId: String,
    context: Context,
    type: Type
) : Callbackbserver<BaseResponse<UserBean>>(context, type) {
    override fun success(response: BaseResponse<UserBean>) {
        val userBean = response.data!!
        ChatActivity.show(chatContext, userId, userBean.nick_name)
    }
}
