/*
 * Bundles site-wide search results by category. Each list starts empty, while post stays null
 * until it is set.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 全站搜索
 */
class SearchAllResultBean : Serializable {
    /**
     * Only post is nullable, so readers must null-check it but not the lists.
     */
    var post: PostData? = null
    var videos: List<VideoBean> = mutableListOf()
    var users: List<UserBean> = mutableListOf()
    var talks: List<ReleaseBean> = mutableListOf()
    var lives: List<LiveBean> = mutableListOf()
    var functions: List<FunctionBean> = mutableListOf()
    var course: List<CourseBean> = mutableListOf()
    var article: List<ArticleBean> = mutableListOf()
}
