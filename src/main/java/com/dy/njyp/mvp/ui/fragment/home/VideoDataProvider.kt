/*
 * Function object that returns the saved video list, read again from DataSave on each call.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.DataSave

internal object VideoDataProvider : () -> List<VideoBean> {
    override fun invoke(): List<VideoBean> {
        return DataSave.getDataList()
    }
}
