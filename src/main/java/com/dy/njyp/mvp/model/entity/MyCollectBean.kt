/*
 * Serializable holder of four typed lists, each starting empty rather than null.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class MyCollectBean : Serializable {
    //视频
    var video: List<VideoBean> = ArrayList()
    //话题
    var talk: List<ReleaseBean> = ArrayList()
    //动态
    var collect: List<CollectListBean> = ArrayList()
    //教程
    var course: List<CourseBean> = ArrayList()
}
