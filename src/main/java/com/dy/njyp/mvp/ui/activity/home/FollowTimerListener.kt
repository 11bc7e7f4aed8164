/*
 * When this timer callback fires, it saves the user id locally so the prompt is not shown again.
 * For follow_type values other than 0, 1 and 3, it shows a FollowToast for the user held by
 * UserHomeActivity.otherUserBean.
 */
package com.dy.njyp.mvp.ui.activity.home

import com.dy.njyp.R
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.widget.FollowToast
import com.dy.njyp.widget.FollowTv

class FollowTimerListener(var userHomeActivity: UserHomeActivity,var id: String) : RxTimerUtil.IRxNext {
    override fun doNext(l: Long) {
        //加到本地记录，下次启动不在提示
        SPURecordUtil.addShownFollowId(id)
        //关注状态不为0、1、3时才弹出提示
        if (userHomeActivity.otherUserBean.follow_type != 0 && userHomeActivity.otherUserBean.follow_type != 1 && userHomeActivity.otherUserBean.follow_type != 3) {
            FollowToast(userHomeActivity,userHomeActivity.otherUserBean.avatar,userHomeActivity.otherUserBean.nick_name,userHomeActivity.otherUserBean.follow_type,true){
                // The toast's action clicks the page's own FollowTv, so following goes through
                // that view's existing click handling.
                userHomeActivity.findViewById<FollowTv>(R.id.follow_tv)?.performClick()
            }.show()
        }
    }
}
