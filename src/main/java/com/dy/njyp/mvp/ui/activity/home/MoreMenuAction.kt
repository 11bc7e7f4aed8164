/*
 * Builds and shows the user home bottom menu: follow or unfollow, share, and add or remove from
 * the blacklist. The labels come from the activity's follow_type and isAddBlack flag. The follow
 * code chosen here is handed to SelectListener in a Ref holder.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.lxj.xpopup.XPopup
import kotlin.jvm.internal.Ref

class MoreMenuAction(val activity: UserHomeActivity) : () -> Unit {

    override fun invoke() {
        val followType = Ref.ObjectRef<String>()
        followType.element = "2"
        activity.addBlackMpt = if (activity.isAddBlack) {
            "移除黑名单"
        } else {
            "加入黑名单"
        }

        // A follow_type of 1 or 3 counts as already followed, so item 0 unfollows with code "2".
        // Any other value, for example 2 or 4, offers follow with code "1".
        val array: Array<String> = if (activity.otherUserBean.follow_type == 1 || activity.otherUserBean.follow_type == 3) {
            followType.element = "2"
            arrayOf("取消关注", "分享", activity.addBlackMpt)
        } else {
            followType.element = "1"
            arrayOf("关注", "分享", activity.addBlackMpt)
        }

        XPopup.Builder(activity)
                .hasShadowBg(true)
                .isDestroyOnDismiss(true)
                .asBottomList("", array, SelectListener(this, followType))
                .show()
    }
}
