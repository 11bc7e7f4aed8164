/*
 * Shows a paged list of courses for one numeric id, which newInstance puts into the fragment's
 * arguments. Loading starts from initData, which sets the page size and calls refresh. The base
 * list fragment's refresh and load-more callbacks both call getDetail, which requests the current
 * page and tags each CourseBean with the course-page view type. It then passes the items to
 * setResultData. On page 1 it also asks a hosting CoursePageActivity to adjust its height. Tapping
 * an item opens CourseCollectionActivity for that course.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CoursePageFragment: BaseListFragment<CommonPresenter>(), CommonContract.View{
    /**
     * Read once, on first use, from the "id" argument. requireArguments throws
     * IllegalStateException if the fragment was built without newInstance, since no bundle is then
     * set.
     */
    private val mId by lazy { requireArguments().getInt("id") }

    companion object {
        /**
         * Stores the id under the same "id" key that mId reads back.
         */
        fun newInstance(id:Int): CoursePageFragment {
            return CoursePageFragment().apply {
                val bundle = Bundle()
                bundle.putInt("id", id)
                arguments = bundle
            }
        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_course_page
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The page size sent as limit with every request. It is set here, before refresh, so the
        // first request already uses 10.
        limit=10

        (getAdapter() as BaseListenerImp).setNoDoubleItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CourseBean
            // Adapter data holds only beans added by getDetail, so the CourseBean cast holds for
            // every position.
            CourseCollectionActivity.show(mContext, bean.last_class_id, bean.course_id)
        }

        refresh()
    }

    fun refresh(){
        baseRefresh()
    }

    private fun getDetail(){
        // The id is sent as a string, with the fragment's current page and limit. For example,
        // page 2 with limit 10 asks for the second slice of ten courses.
        RetrofitRequest.getLectureCourses(page, limit, mId.toString()).subscribe(object :Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(context, BaseResponse::class.java,false){
            override fun success(data: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                val list = arrayListOf<CourseBean>()
                // A null response body or an empty list leaves list empty. setResultData below is
                // still called, so the base class always receives a result for the page.
                if(data.data!=null&& !data.data?.data.isNullOrEmpty()){
                    data.data?.data?.forEach {
                        // Every item is given item type VH_COURSE_PAGE before it goes to the adapter.
                        it.itemType = VideoAdapter.VH_COURSE_PAGE
                        list.add(it)
                    }
                }
                // The host is only asked to remeasure after the first page, which replaces the
                // content, and not after appended pages.
                if(page==1){
                    setScroll(true)
                }
                // The qualified this reaches the fragment from inside the anonymous callback
                // object.
                this@CoursePageFragment.setResultData(list)
            }
        })
    }

    override fun hideLoading() {
    }

    /**
     * Finishes any running header or footer animation before changing whether load more may fire
     * while the list is shorter than the screen.
     */
    fun setEnableLoadMore(isEnableLoadMore:Boolean){
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    /**
     * With any host other than CoursePageActivity, the as? cast gives null and nothing is called.
     */
    fun setScroll(isDelay:Boolean=false) {
        (activity as? CoursePageActivity)?.handleHeightDelay(isDelay)
    }

    override fun killMyself() {
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun onChildOnRefresh() {
        getDetail()
    }

    /**
     * The same request serves refresh and load more; only the current page value differs.
     */
    override fun onChildOnLoadMore() {
        getDetail()
    }

    /**
     * Built once and reused on later calls, so the click listener set in initData stays attached.
     */
    override fun getAdapter(): BaseQuickAdapter<*,*> {
        if(mAdapter==null){
            mAdapter= VideoAdapter(arrayListOf())
        }
        return mAdapter!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // A zero-pixel white divider, so items sit directly against each other.
        return LinearItemDecor().apply {
            size= ComExt.dp2px(0)
            color = Color.WHITE
        }
    }

    /**
     * Measuring with UNSPECIFIED in both directions lets the view report its full natural height,
     * not a height limited by its parent.
     */
    fun getContentHeight():Int{
        ll_base_swipe_refresh.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return ll_base_swipe_refresh.measuredHeight
    }
}
