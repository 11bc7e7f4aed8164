/*
 * A no-argument factory that builds a new recommend feed fragment on each call, returned as
 * VideoCommonFragment.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.common.IS_BY_TC_ENGINE

object RecommendFragmentProvider : () -> VideoCommonFragment<*> {
    override fun invoke(): VideoCommonFragment<*> {
        // IS_BY_TC_ENGINE decides which recommend fragment class is created.
        return if (IS_BY_TC_ENGINE) {
            HomeRecommendFragmentByTc.newInstance()
        } else {
            HomeRecommendFragment.newInstance()
        }
    }

}
