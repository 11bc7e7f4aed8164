/*
 * Lets the user pick one course from a paged list and returns it to the caller as an activity
 * result. show() packs the currently chosen course under "data" and starts this screen for a
 * result. initData reads that course back, and refresh and load-more both run the same
 * lecture-course request. That request marks the row whose course_id matches the incoming course
 * before handing the rows to the inherited list handling. Tapping a row flags it, puts it under
 * "resultData" with RESULT_OK and finishes, so one pick is returned per visit.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.ReleasePromotionAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyReleaseCourseCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

/**
 * 课程推广列表
 */
class ReleaseCourseActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Course chosen before this screen opened, later replaced by the tapped row; it is used to
     * highlight the matching row and as the returned result.
     */
    private var selCourseBean : CourseBean? = null
    companion object{
        /**
         * Request code that callers pass to show() and then compare against in onActivityResult.
         */
        const val SEL_COURSE = 1

        fun show(context: Context, selCourseBean: CourseBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("data",selCourseBean)
            // The course may be null; it travels under the key "data", which initData reads back.
            IntentUtil.redirectForResult(context, ReleaseCourseActivity::class.java,false, bundle, requestCode)

        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("课程列表")
        selCourseBean = intent.getSerializableExtra("data") as CourseBean?
        baseRefresh()
        this.adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast relies on the adapter holding the CourseBean rows supplied by
                // getSearchVideoListData.
                val item = adapter.data[position] as CourseBean
                item.isSelect=true
                selCourseBean=item
                adapter.notifyItemChanged(position)

                // The result is set and the screen closed right after the tap, so the caller
                // receives the tapped course under "resultData".
                val intent = Intent()
                intent.putExtra("resultData",selCourseBean)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })

    }

    private fun getSearchVideoListData(){
        val userBean = SPULoginUtil.getUserInfo()
        // A missing user or an empty user_id both fall back to "", so the user_id!! below cannot
        // throw: with no stored user, isNullOrEmpty is true and the empty string is used.
        val user_id = if (userBean?.user_id.isNullOrEmpty()) "" else userBean?.user_id

        RetrofitRequest.getLectureCourses(page, limit!!,user_id!!).subscribe(object :
            Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(this,
                BaseResponse::class.java,false) {
            override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                // The response can arrive after the screen is gone; this flag, set in onDestroy,
                // stops the list from being touched then.
                if (mIsDestroy) return

                response.data?.data?.let {

                    val list = ArrayList<CourseBean>()
                    for (bean in it){
                        // Every row gets the course view type of ReleasePromotionAdapter. A row is
                        // pre-marked when its course_id equals the incoming course's, e.g. if the
                        // passed-in course shares its course_id with the third row, that row comes
                        // up selected.
                        bean.itemType = ReleasePromotionAdapter.VH_RELEASE_COURSE
                        if (selCourseBean?.course_id==bean.course_id){
                            bean.isSelect=true
                        }
                        list.add(bean)
                    }
                    setResultData(list)

                }
            }

        })
    }
    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = ReleasePromotionAdapter(ArrayList())
        }
        return mAdapter!!
    }

    override fun getEmptCallback(): Callback {
        return EmptyReleaseCourseCallback()
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.activity_release_course_list
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        val mGridItemDecor = GridItemDecor()
        mGridItemDecor.margin = ComExt.dp2px(4)
        return mGridItemDecor
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }
    /**
     * Set before super.onDestroy, so callbacks arriving during or after teardown see it.
     */
    var mIsDestroy=false
    override fun onDestroy() {
        mIsDestroy=true
        super.onDestroy()
    }
    /**
     * Refresh and load-more issue the identical request; the page it asks for is whatever the
     * inherited page value holds at that moment.
     */
    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    override fun pageAutoAdd(): Boolean {
        return true
    }

    override fun onCommon() {
        super.onCommon()
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }
    override fun hideLoading() {

    }
    override fun showLoading() {

    }
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }
    override fun killMyself() {

    }
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }
}
