/*
 * Runs when the blacklist dialog is confirmed. It toasts first, then asks the IM friendship
 * manager to blacklist the activity's uid, with AddBlackListCallback handling the result.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.dy.njyp.util.ToastUtil
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.tencent.imsdk.v2.V2TIMManager

class BlackListConfirmListener(val selectListener: SelectListener) : OnConfirmListener {
    override fun onConfirm() {
        ToastUtil.toast("已被你加入黑名单")
        val list = ArrayList<String>()
        list.add(selectListener.menuAction.activity.uid)
        V2TIMManager.getFriendshipManager().addToBlackList(list, AddBlackListCallback(this))
    }
}
