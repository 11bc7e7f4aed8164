/*
 * Handles a bottom menu choice by position: 0 follows or unfollows, 1 opens the share sheet, 2
 * toggles the blacklist. Positions 0 and 2 return early when LoginUtils.checkIsTourist reports a
 * tourist. Removing from the blacklist acts at once. Adding first shows a confirm dialog whose
 * BlackListConfirmListener reaches the activity back through this listener's menuAction.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tencent.imsdk.v2.V2TIMManager
import kotlin.jvm.internal.Ref

class SelectListener(val menuAction: MoreMenuAction, val followType: Ref.ObjectRef<String>) : OnSelectListener {

    override fun onSelect(position: Int, text: String?) {
        if (position == 0) {//关注or取关
            if (LoginUtils.checkIsTourist(menuAction.activity)) {
                return
            }
            // followType.element was set by MoreMenuAction to "1" to follow or "2" to unfollow.
            menuAction.activity.followActionRequest(followType.element)
        } else if (position == 1) {//分享
            val shareInfo = ShareInfo()
            shareInfo.url = menuAction.activity.otherUserBean.share_url.toString()
            // The titles and the description are built from the viewed user's nick_name and fixed
            // text.
            shareInfo.circle_friend_title = "${menuAction.activity.otherUserBean.nick_name}的个人主页,打开硬声查看TA更多的视频，一起加入电子工程师视频社区"

            shareInfo.title = "${menuAction.activity.otherUserBean.nick_name}的个人主页"
            shareInfo.sina_title = "${menuAction.activity.otherUserBean.nick_name}的个人主页"

            shareInfo.description = "超赞的电子工程师短视频平台，快来一起加入，结识更多牛人大咖！"
            // A null or empty avatar falls back to a fixed default cover. Otherwise the avatar URL
            // is passed through GlideUtils.dealUrl.
            if (menuAction.activity.otherUserBean.avatar.isNullOrEmpty())
                shareInfo.cover = "http://img.example/share/default_cover.png"
            else
                shareInfo.cover = GlideUtils.getInstance().dealUrl(menuAction.activity.otherUserBean.avatar).toString()

            // These are the six share targets handed to the share sheet, and ShareListener only
            // logs each outcome.
            val siteTypeList = ArrayList<SiteType>().apply {
                add(SiteType.WEIXIN_FRIEND)
                add(SiteType.WEIXIN_FRIEND_CIRCLE)
                add(SiteType.QQ_FRIEND)
                add(SiteType.QQ_ZONE)
                add(SiteType.SINA_WEIBO)
                add(SiteType.URL_INVITE)
            }
            UmShareUtil.shareBottom(menuAction.activity, shareInfo, siteTypeList, ShareListener())
        } else if (position == 2) {//加入或移除黑名单
            if (LoginUtils.checkIsTourist(menuAction.activity)) {
                return
            }
            // isAddBlack is set by AddBlackListCallback on success and cleared here. When it is
            // true, removal happens without a confirmation.
            if (menuAction.activity.isAddBlack) {
                val list = ArrayList<String>()
                list.add(menuAction.activity.uid)
                // No callback is given, so the toast and the flag reset below do not wait for the
                // request's result.
                V2TIMManager.getFriendshipManager().deleteFromBlackList(list, null)
                ToastUtil.toast("已被你移除黑名单")
                menuAction.activity.isAddBlack = false
            } else {
                // This is a confirm dialog with title, message, cancel and confirm texts. Only
                // confirm acts, through BlackListConfirmListener, and no cancel listener is given.
                XPopup.Builder(menuAction.activity)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .isDestroyOnDismiss(true)
                        .asConfirm(
                                "提示",
                                "加入黑名单后，对方无法给你发私信，并且你们互相看不到对方视频的更新",
                                "取消",
                                "确定",
                                BlackListConfirmListener(this@SelectListener),
                                null,
                                false
                        )
                        .show()
            }
        }
    }
}
