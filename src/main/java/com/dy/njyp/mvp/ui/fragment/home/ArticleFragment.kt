/*
 * Shows one category's article list and opens an article's url in a web page when it is tapped.
 * Refresh and load-more both call getArticleListData, which asks RetrofitRequest for the current
 * page and limit. It gives each returned article a row type by its picture count and passes the
 * list to setResultData. Every response, good or failed, posts a refresh_current_page_data_finish
 * event. A refresh_current_page_data event reloads the list only while this fragment and its
 * parent are both marked visible. mIsDestroy drops responses that come back after the view is
 * gone.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.ArticleAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseLazyListFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：文章列表
 */
class ArticleFragment : BaseLazyListFragment<CommonPresenter>, CommonContract.View {

    //属性
    var mIsDestroy = false
    /**
     * Only refreshData reads this, together with mIsVisibleToUser; both must be true for a
     * broadcast refresh to reload this list.
     */
    var mParentIsVisibleToUser = true
    private var mIsVisibleToUser = true
    var category_id = ""

    //构造方法
    constructor(category_id: String){
        this.category_id = category_id
        // Keeping the category in the arguments lets the no-argument constructor's instance get it
        // back after the system re-creates the fragment.
        arguments = Bundle().apply { putString("category_id", category_id) }
    }

    // The system re-creates a saved fragment through this one; initData takes the category back
    // from the arguments.
    constructor()

    //依赖注入
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    //初始化布局
    override fun getExtLayoutRes(): Int {
        return R.layout.fragment_article_list
    }

    //初始化数据1
    override fun initData(savedInstanceState: Bundle?) {
        // Without a saved "category_id" argument, the value already in the field is kept.
        category_id = arguments?.getString("category_id") ?: category_id
        // A pager can destroy this view and make it again on the same instance; its responses
        // count again.
        mIsDestroy = false
        //注册事件订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check stops a second registration when the view is made again on the same
            // instance; EventBus throws if a subscriber registers twice.
            EventBus.getDefault().register(this)
        }
    }

    override fun isPageAutoAdd() : Boolean {
        // Only category "0" returns true here. It is also the only category whose results go to
        // setResultData without a response id.
        return category_id == "0"
    }

    //初始化数据2
    override fun lazyInitData() {
        baseRefresh()
        // The tapped row's item is cast to ArticleBean, and its url opens as an article page.
        adapter.setOnItemClickListener { adapter, _, position ->
            WebViewActivity.show(activity, "文章详情", (adapter.data[position] as ArticleBean).url, isArticle = true)
        }
        mBaseLoadService?.loadLayout?.setBackgroundColor(resources.getColor(R.color.white))
    }

    //获取列表数据
    private fun getArticleListData() {
        RetrofitRequest.getArticleList(page, limit, category_id)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ArticleBean>>>(activity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<ArticleBean>>) {
                        // This is posted before the mIsDestroy check, so listeners hear that
                        // loading finished even when the result is thrown away.
                        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                        if (mIsDestroy) {
                            return
                        }
                        if (response.data?.data != null) {
                            val beanList = mutableListOf<ArticleBean>()
                            response.data?.data!!.forEach {
                                when {
                                    // For example, 0 pictures gives VH_SEARCH_ARTICLE_0, 1 or 2
                                    // give VH_SEARCH_ARTICLE_1, and 3 or more give
                                    // VH_SEARCH_ARTICLE_3.
                                    it.pic_url.size == 0 -> it.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_0)
                                    it.pic_url.size == 1 || it.pic_url.size == 2 -> it.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_1)
                                    else -> it.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_3)
                                }
                                it.isHome = true
                                beanList.add(it)
                            }

                            if (category_id == "0") {
                                setResultData(beanList)
                            } else {
                                // A missing response id is passed as 0.
                                setResultData(beanList, response.data?.id ?: 0)
                            }
                        }
                    }

                    override fun fail() {
                        // A failure posts the same finish event, so whoever started the refresh is
                        // not left waiting.
                        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                    }
                })
    }

    override fun setData(data: Any?) {}

    //展示加载
    override fun showLoading() {}

    //隐藏加载
    override fun hideLoading() {}

    //销毁
    override fun killMyself() {}

    //销毁View
    override fun onDestroyView() {
        // This is set before super.onDestroyView, so any request still in flight is ignored when
        // it returns.
        mIsDestroy = true
        super.onDestroyView()
        //反注册事件订阅者
        EventBus.getDefault().unregister(this)
    }

    //初始化列表布局样式管理器
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    //展示提示信息
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    //启动页面
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    //刷新
    override fun onChildOnRefresh() {
        // Refresh and load-more send the same request; the page fetched depends on page, which
        // getArticleListData passes as it stands.
        getArticleListData()
    }

    //加载更多
    override fun onChildOnLoadMore() {
        getArticleListData()
    }

    //初始化适配器
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            // The adapter is made once and then reused, so the base class and the click listener
            // share the same list.
            mAdapter = ArticleAdapter(mutableListOf())
        }
        return mAdapter!!
    }

    //记录当前Fragment是否对用户可见
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This flag is kept so refreshData can skip pages the user is not looking at.
        mIsVisibleToUser = isVisibleToUser
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: MessageEvent<RefreshEvent>) {
        // The event type must match, and both visibility flags must be true, before the list
        // reloads.
        if ("refresh_current_page_data" == event.type && mParentIsVisibleToUser && mIsVisibleToUser) {
            baseRefresh()
        }
    }
}
