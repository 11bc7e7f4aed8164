/*
 * Receives the result of an IM SDK request to add the viewed user to the blacklist. On success it
 * marks the user home screen as blacklisted, reaching it through the confirm and select listeners;
 * on error it only logs.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class AddBlackListCallback(private val confirmListener: BlackListConfirmListener) : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
    override fun onError(code: Int, desc: String) {
        LogUtils.debugInfo("isAddBlack-code=$code---desc=$desc")
    }

    override fun onSuccess(v2TIMFriendOperationResults: List<V2TIMFriendOperationResult>?) {
        // This flag is set only on success. The next MoreMenuAction then labels item 2 as a
        // removal, and a failed request leaves the flag as it was.
        confirmListener.selectListener.menuAction.activity.isAddBlack = true
        LogUtils.debugInfo("isAddBlack-addToBlackList-v2TIMFriendOperationResults=${Gson().toJson(v2TIMFriendOperationResults)}")
    }
}
