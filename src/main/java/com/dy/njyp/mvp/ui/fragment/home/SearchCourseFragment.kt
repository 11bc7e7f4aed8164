/*
 * Lists course search results for a keyword and input type, loading them page by page through
 * RetrofitRequest into a SearchAdapter. A search does not start at once. initData and setData only
 * set the pending flag hasSearch, and search() calls baseRefresh only when the fragment is also
 * visible to the user. Refresh and load-more both end in getCourseSearch, which tags each
 * CourseBean with the course view type and passes the list and last_page to setResultData2. Once
 * onDestroyView sets mIsDestroy, responses that arrive later are ignored.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

/**
 * keyword "" and inputType 1 stay in use until setData replaces them with the values from a
 * SearchInput.
 */
class SearchCourseFragment(
    var keyword: String = "",
    var inputType: Int = 1,
) : BaseListFragment<CommonPresenter>(), CommonContract.View {

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each request asks for pages of 15 items.
        setLimit(15)
        // The flag is cleared here because the view can be created again after onDestroyView set
        // it. If it stayed true, every response would be dropped.
        mIsDestroy = false
        hasSearch = true
        search()
        setListener()
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    private fun setListener() {
            // Only view ids registered here fire the child-click listener below.
            adapter.addChildClickViewIds(R.id.tv_join, com.hq.hardvoice.R.id.fl_video);
            adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position] as CourseBean
                if (view.id == R.id.tv_join) {
                    // isShowPay is true only when is_buy equals 2.
                    CourseCollectionActivity.show(mContext, course_id = data.course_id, isShowPay = data.is_buy == 2)
                } else if (view.id == com.hq.hardvoice.R.id.fl_video) {
                    // The video area opens the same screen without isShowPay.
                    CourseCollectionActivity.show(mContext, course_id = data.course_id)
                }
            }

            adapter.setOnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as CourseBean
                CourseCollectionActivity.show(mContext, course_id = data.course_id)
            }
    }

    override fun setData(data: Any?) {
        data?.run {
            // Null data is ignored. Any value that is not a SearchInput fails the cast below.
            showLoadingLayout()
            (this as SearchInput).apply {
                // The qualified this is required because inside apply, plain keyword refers to the
                // SearchInput's field.
                this@SearchCourseFragment.keyword = this.keyword
                this@SearchCourseFragment.inputType = this.type

                // If the fragment is hidden, the search waits until setUserVisibleHint(true).
                hasSearch = true
                search()
            }
        }

    }

    private var hasSearch = false
    private var isVisibleToUser = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Every change in visibility retries the pending search. When the fragment is hidden, the
        // call does nothing.
        search()
    }

    private fun search() {
        // For example, setData while hidden sets hasSearch to true. A later visible hint runs
        // baseRefresh once and clears the flag, so showing the fragment again does not reload it.
        if (isVisibleToUser && hasSearch) {
            hasSearch = false
            baseRefresh()
        }
    }

    private fun getCourseData() {
        getCourseSearch()
    }


    private fun getCourseSearch() {
       // The keyword is captured when the request is sent. refreshKey then gets the keyword this
       // response belongs to, even if setData changes keyword before the response arrives.
       val requestKeyword = keyword
       RetrofitRequest.getCourseBySearch(page, limit, requestKeyword,inputType)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(context, BaseResponse::class.java){
                override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                    if (mIsDestroy) return
                    val contentList: MutableList<MultiItemEntity> = ArrayList()
                    // A null or empty result still reaches setResultData2, as an empty list.
                    if (!response.data?.data.isNullOrEmpty()) {
                        response.data?.data!!.forEach {
                            it.itemType = SearchAdapter.VH_SEARCH_COURSE
                            contentList.add(it)
                        }
                    }
                    if (mAdapter != null) {
                        (mAdapter as SearchAdapter).refreshKey(requestKeyword)
                    }
                    setResultData2(contentList,response.data!!.last_page)
                }


            })
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once and reused, which keeps the SearchAdapter cast in success
        // valid.
        if (mAdapter == null) {
            mAdapter = SearchAdapter(ArrayList())
        }
        return mAdapter
    }

    var mIsDestroy = false
    override fun onDestroyView() {
        // The flag is set before super runs, so callbacks that arrive during teardown already see
        // it.
        mIsDestroy = true
        super.onDestroyView()
    }

    override fun onChildOnRefresh() {
        getCourseData()
    }

    /**
     * Load-more sends the same request as refresh. The page value held by the base list decides
     * which page is fetched.
     */
    override fun onChildOnLoadMore() {
        getCourseData()
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_search_course
    }


}
