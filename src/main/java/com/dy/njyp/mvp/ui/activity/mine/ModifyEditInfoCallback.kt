/*
 * Callback for a request that changes one profile field. On success it hides loading, closes the
 * popup and shows a confirmation toast. It copies value1 into the local userInfo when key1 is
 * "nick_name" or "signature", then saves userInfo and redraws the page. Any message routed to
 * toast is replaced by a fixed rejected-content notice.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.lxj.xpopup.core.BasePopupView
import java.lang.reflect.Type

// 修改昵称 / 签名的请求回调，成功后更新本地用户信息并刷新页面。
class ModifyEditInfoCallback(
    private val activity: PersonalActivity,
    private val popupView: BasePopupView,
    private val key1: String,
    private val value1: String,
    context: Context,
    type: Type,
    isShowLoading: Boolean
) : Callbackbserver<BaseResponse<Any>>(context, type, isShowLoading) {
    override fun success(response: BaseResponse<Any>) {
        activity.hideLoading()
        popupView.dismiss()
        ComExt.showToast("设置成功")
        // Any other key changes nothing locally, but userInfo is still saved and the page
        // refreshed.
        if (key1 == "nick_name") {
            val userInfo = activity.userInfo
            userInfo?.nick_name = value1
        } else if (key1 == "signature") {
            val userInfo = activity.userInfo
            userInfo?.signature = value1
        }
        SPULoginUtil.setUserInfo(activity.userInfo)
        activity.initPersonalData()
    }

    /**
     * msg is ignored, and the popup is not dismissed here.
     */
    override fun toast(msg: String?) {
        activity.hideLoading()
        ComExt.showToast("系统检测输入的信息中含有违规内容，修改失败")
    }
}
