/*
 * On a timer tick, records the id as shown, then shows a follow toast whose action posts a follow
 * request, unless follow_type is 1 or 3.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoUserInfoBean
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.widget.FollowToast

class StartFollowTimerNext(private val userInfo: VideoUserInfoBean, private val id: String, private val fragment: HomeRecommendFragment) : RxTimerUtil.IRxNext {

    override fun doNext(l: Long) {
        // The id is recorded before the follow_type check, so it is marked even when no toast
        // appears.
        SPURecordUtil.addShownFollowId(id)
        if (userInfo.follow_type != 1 && userInfo.follow_type != 3) {
            // requireActivity throws when the fragment is detached, so activity is checked first.
            if (fragment.activity != null) {
                FollowToast(
                    fragment.requireActivity(),
                    userInfo.avatar,
                    userInfo.nick_name,
                    userInfo.follow_type,
                    false
                ) {
                    fragment.mPresenter?.postFollowuser(0, userInfo.user_id.toString(), "1")
                }.show()
            }
        }
    }
}
