/*
 * Timer callback that marks the video id as having shown a follow prompt, then, unless the
 * author's follow_type is 1 or 3, shows a FollowToast whose action asks the fragment's presenter
 * to follow that author.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoUserInfoBean
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.widget.FollowToast

internal class FollowTimerNext(
    private val userInfo: VideoUserInfoBean,
    private val id: String,
    private val fragment: HomeRecommendFragmentByTc
) : RxTimerUtil.IRxNext {

    override fun doNext(l: Long) {
        // This runs before the follow_type check, so the id is recorded even when no toast
        // appears.
        SPURecordUtil.addShownFollowId(id)
        // 弹出关注的弹窗
        if (userInfo.follow_type != 1 && userInfo.follow_type != 3) {
            if (fragment.activity != null)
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
