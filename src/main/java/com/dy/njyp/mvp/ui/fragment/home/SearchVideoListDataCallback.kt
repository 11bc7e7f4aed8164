/*
 * Turns a search-all response into adapter rows for SearchResultAllFragment. Video entries are
 * tagged and gathered, and the fragment's keyword state is updated. On page 1, at most one article
 * row is inserted, articleCount is set and addPostData gets an insert position, all before setData
 * takes the list. Page 1 also builds the header from the response. When postData is set, the same
 * list is posted on EventBus in a VideoListLoadMoreEvent.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context

import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.SearchAllResultBean
import com.dy.njyp.mvp.model.entity.VideoBean

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus

class SearchVideoListDataCallback(private val fragment: SearchResultAllFragment, private val postData: Boolean, context: Context?, type: Type?) :
    Callbackbserver<BaseResponse<SearchAllResultBean>>(context, type) {

    override fun success(response: BaseResponse<SearchAllResultBean>) {
        // A reply arriving after the fragment is destroyed is dropped without touching the
        // fragment.
        if (fragment.mIsDestroy) return
        val videos: MutableList<VideoBean> = ArrayList()
        if (response.data?.videos != null) {
            for (bean in response.data!!.videos) {
                // Every video row gets type VH_SEARCH_ALL_VIDEO and the current keyword, so the adapter can
                // highlight the search term.
                bean.itemType = SearchAdapter.VH_SEARCH_ALL_VIDEO
                bean.searchKey = fragment.keyword
                videos.add(bean)
            }
        }
        if (fragment.mAdapter != null) {
            (fragment.mAdapter as SearchAdapter).refreshKey(fragment.keyword)
        }
        fragment.setRefreshKey(fragment.keyword)
        // copyData receives the list while it holds only video rows; any article row is added
        // afterwards.
        fragment.copyData(videos)
        if (fragment.page == 1) {
            // A null data is treated here as having no article, like the loop above.
            if ((response.data?.article?.size ?: 0) > 0) {
                // Only article[0] is used. With more than 7 videos it goes in at index 7 and
                // addPostData gets 8; e.g. 10 videos give 11 rows, with the article as the eighth.
                if (videos.size > 7) {
                    //插入到下标7的位置
                    val articleBean = VideoBean()
                    fragment.articleCount = 1
                    articleBean.hasArticle = true
                    articleBean.searchKey = fragment.keyword
                    articleBean.article = response.data!!.article[0]
                    articleBean.article.showSearch = true
                    //按文章图片数选择条目类型
                    if (articleBean.article.pic_url.size == 0) {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_0
                    } else if (articleBean.article.pic_url.size == 1 || articleBean.article.pic_url.size == 2) {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_1
                    } else {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_3
                    }
                    videos.add(7, articleBean)

                    fragment.addPostData(response, videos, 8)
                } else {
                    //插入到最后
                    val articleBean = VideoBean()
                    fragment.articleCount = 1
                    articleBean.hasArticle = true
                    articleBean.searchKey = fragment.keyword
                    articleBean.article = response.data!!.article[0]
                    articleBean.article.showSearch = true
                    if (articleBean.article.pic_url.size == 0) {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_0
                    } else if (articleBean.article.pic_url.size == 1 || articleBean.article.pic_url.size == 2) {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_1
                    } else {
                        articleBean.itemType = SearchAdapter.VH_SEARCH_ARTICLE_3
                    }
                    videos.add(articleBean)

                    // With 7 or fewer videos the article is appended and addPostData gets the new
                    // size, e.g. 5 videos give 6.
                    fragment.addPostData(response, videos, videos.size)
                }
            } else {
                fragment.articleCount = 0
                // Without an article the position passed is the video count capped at 7, e.g. 12
                // videos give 7 and 4 give 4.
                fragment.addPostData(response, videos, if (videos.size > 7) 7 else videos.size)
            }
        }

        // The second argument is true only when users, talks, lives and functions are all null or
        // empty and tabType is 0.
        fragment.setData(
            videos, response.data?.users.isNullOrEmpty()
                    && response.data?.talks.isNullOrEmpty()
                    && response.data?.lives.isNullOrEmpty()
                    && response.data?.functions.isNullOrEmpty()
                    && fragment.tabType == 0
        )

        if (fragment.page == 1) {
            response.data?.let { fragment.handleHeaderView(it) }
        }
        // The posted list is the same one given to setData, so on page 1 it includes any article
        // row.
        if (postData) {
            EventBus.getDefault().post(
                MessageEvent(
                    "add_video_load_more_data_request_video_load_more_data_search_video_all",
                    VideoListLoadMoreEvent(videos)
                )
            )
        }
    }

}
