/*
 * Handles one page of liked courses for exactly one of two list fragments. The public constructors
 * pick the owner and leave the other null, so only one branch in each callback runs. Every item is
 * tagged VH_MY_COURSE_LIKE before the page is handed over. Success, fail and onError all clear
 * mIsLoading, so another page can be requested later.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import java.lang.reflect.Type

/**
 * 喜欢的课程一页的回调（“我的”页和用户主页共用）。课程列表按页码翻页，page 由列表自己递增。
 */
open class CourseLikeListObserver private constructor(
    private val mine: MyVideoListFragment?,
    private val userHome: UserHomeVideoListFragment?,
    private val postData: Boolean,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<ApiReturnResultBean<ClassBean>>>(context, type) {

    constructor(fragment: MyVideoListFragment, postData: Boolean, context: Context?) :
            this(fragment, null, postData, context, BaseResponse::class.java)

    constructor(fragment: UserHomeVideoListFragment, postData: Boolean, context: Context?, type: Type) :
            this(null, fragment, postData, context, type)

    override fun success(response: BaseResponse<ApiReturnResultBean<ClassBean>>) {
        val list = ArrayList<ClassBean>()
        response.data?.data?.forEach {
            it.itemType = VideoAdapter.VH_MY_COURSE_LIKE
            list.add(it)
        }
        mine?.let {
            it.mIsLoading = false
            // mIsLoading is cleared before this check, so a destroyed view skips the UI update
            // without blocking later loads.
            if (it.mIsDestroyView) return
            it.checkEmpty(list, 1)
            it.deliverPage(list, null)
            it.mIsLoadingSuccess = true
            it.setScroll()
        }
        userHome?.let {
            // The liked videos tab was chosen while this page was loading.
            if (!it.isPageAutoAdd()) return
            it.mIsLoading = false
            // The page is dropped when the fragment is detached or has no view.
            if (it.activity == null || it.view == null) return
            it.checkEmpty(list)
            it.deliverPage(list, null)
            it.mIsLoadingSuccess = true
            it.setScroll()
        }
    }

    override fun fail() {
        mine?.mIsLoading = false
        userHome?.mIsLoading = false
    }

    override fun onError(e: Throwable) {
        mine?.mIsLoading = false
        userHome?.mIsLoading = false
        // The loading flags are cleared first, and the base error handling still runs afterwards.
        super.onError(e)
    }
}
