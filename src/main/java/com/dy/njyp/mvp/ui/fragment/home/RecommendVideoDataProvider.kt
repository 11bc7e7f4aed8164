/*
 * Exposes the list DataSave currently holds as a no-argument function returning video beans.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.DataSave

object RecommendVideoDataProvider :  () -> List<VideoBean> {
    override fun invoke(): List<VideoBean> {
        return DataSave.getDataList()
    }
}
