/*
 * Builds the follow-feed fragment: FollowFragmentByTc when IS_BY_TC_ENGINE is set, otherwise
 * FollowFragment, both created with newInstance(true).
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.common.IS_BY_TC_ENGINE

object FollowFragmentProvider : () -> VideoCommonFragment<*> {
    override fun invoke(): VideoCommonFragment<*> {
        return if (IS_BY_TC_ENGINE) {
            FollowFragmentByTc.newInstance(true)
        } else {
            FollowFragment.newInstance(true)
        }
    }

}
