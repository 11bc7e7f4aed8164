/*
 * Contract for a view that receives a ClassBean list and reports its current item, scroll position
 * and progress.
 */
package com.dy.njyp.mvp.ui.fragment.course

import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.mvp.model.entity.ClassBean

interface CourseCollectionFragmentImpl {
    fun setVideoData(videoData: List<ClassBean>)
    fun getCurrentData(): List<ClassBean>?
    fun getCurrentScrollPos(): Int
    /**
     * The listener parameter is nullable, so callers may pass null.
     */
    fun recordTimes(recordTimeListener: RecordTimeListener?)
    fun setCurrentPage(position: Int)
    fun getCurrentBean(): ClassBean?
    fun getCurrentProgress(): Int
}
