/*
 * Searches topics by keyword and lists the results, and can add a row offering to create the typed
 * keyword as a new topic. The keyword in name is shared by the request, the response handling and
 * createTalk. search sets it before fetching. Tapping a result row, or the create row's count
 * view, sends a ReleaseBean to the host ReleaseVideoActivity. The response also decides whether
 * the host shows or hides the topic page.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchThemeAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class SearchThemeFragment : BaseListFragment<CommonPresenter>(),
    CommonContract.View {

    /**
     * The current keyword; it is empty until setKey or search is called.
     */
    private var name:String=""

    companion object {
        fun newInstance(): SearchThemeFragment {
            return SearchThemeFragment()
        }
    }

    override fun needStatus(): Boolean? {
        return false
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Stores the keyword without fetching; a later load-more sends it with the current page.
     */
    fun setKey(key:String){
        this.name=key
    }

    /**
     * Sets the keyword, resets the page counter to 0 and fetches, so a new search starts from the
     * first page.
     */
    fun search(key:String){
        this.name=key
        page=1
        page = 0
        getSearchListData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Pull-down is turned off; onChildOnRefresh is empty, so loading only happens through
        // search and load-more.
        setPullDownEnable(false)
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            if(adapter.getItemViewType(position)==SearchThemeAdapter.VH_SEARCH_THEME){
                (activity as ReleaseVideoActivity).updateTopicText(adapter.data[position] as ReleaseBean)
            }
        }
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the tv_count view on the create row starts topic creation; child clicks on
                // ordinary result rows are ignored.
                if(adapter.getItemViewType(position)==SearchThemeAdapter.VH_SEARCH_THEME_CREATE&&view.id==R.id.tv_count){
                    createTalk()
                }
            }

        })
    }

    @SuppressLint("CheckResult")
    private fun getSearchListData() {
        RetrofitRequest.getSearchTalk(page, limit,name)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(activity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                        // A null data or list yields an empty datas, which goes down the
                        // no-results branch.
                        val datas = ArrayList<ReleaseBean>()
                        response.data?.data?.forEach {
                            it.itemType = SearchThemeAdapter.VH_SEARCH_THEME
                            datas.add(it)
                        }
                        if(datas.size==0){
                            // With no results, an empty keyword hides the topic page. Any other
                            // keyword produces a single create row for it and shows the page.
                            if(name.isEmpty()){
                                (activity as ReleaseVideoActivity).hideThemePage()
                            }else{
                                val releaseBean= ReleaseBean()
                                releaseBean.name=name
                                releaseBean.itemType = SearchThemeAdapter.VH_SEARCH_THEME_CREATE
                                datas.add(releaseBean)
                                (activity as ReleaseVideoActivity).showThemePage()
                            }
                        }else{
                            if(name.isNotEmpty()){
                                // Only the first result is compared with the keyword. For example,
                                // keyword "cat" with results ["cats", "cat"] still gets a create
                                // row for "cat" inserted at index 0.
                                if(name!=datas[0].name){
                                    val releaseBean= ReleaseBean()
                                    releaseBean.name=name
                                    releaseBean.itemType = SearchThemeAdapter.VH_SEARCH_THEME_CREATE
                                    datas.add(0,releaseBean)
                                }
                            }
                            (activity as ReleaseVideoActivity).showThemePage()
                        }
                        // The response id, or 0 when missing, is passed along with the rows.
                        setResultData(datas, response.data?.id?:0)
                    }
                })
    }

    /**
     * The new bean carries only the keyword as its name; the host receives it through the same
     * updateTopicText path as a picked result.
     */
    private fun createTalk() {
        val bean=ReleaseBean()
        bean.name=name
        (activity as ReleaseVideoActivity).updateTopicText(bean)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Results are laid out as a single linear list.
        return LinearLayoutManager(context)
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun onChildOnRefresh() {
    }

    override fun onChildOnLoadMore() {
        // Load-more repeats the request with the stored keyword.
        getSearchListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once and reused, so both click listeners stay bound to the list
        // that setResultData fills.
        if (mAdapter == null) {
            mAdapter = SearchThemeAdapter(ArrayList())
        }
        return mAdapter!!
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
