/*
 * Shows the user's collected articles as a list inside the base lazy list fragment. Refresh and
 * load-more both fetch a page through RetrofitRequest and tag each article with a layout type from
 * its picture count. They then hand the batch to setResultData and resize the refresh layout to
 * the list's content height. mIsDestroy is set in onDestroyView and cleared in initData, and it
 * makes late responses return without touching views. Tapping an item opens its url in
 * WebViewActivity.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.ArticleAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseLazyListFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir

/**
 * Description : 收藏文章
 */
class MyCollectArticleFragment : BaseLazyListFragment<CommonPresenter?>(), CommonContract.View {
    override fun onCommon() {
        super.onCommon()
    }

    /**
     * 是否销毁
     */
    var mIsDestroy = false
    /**
     * Builds the Dagger component with this fragment as the view for CommonModule, then injects
     * it.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }


    /**
     * Clears the destroyed flag so responses count again after the view is recreated. It then
     * starts the first refresh and sets item clicks to open the tapped article's url.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mIsDestroy = false
        baseRefresh()
        adapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, position: Int ->
            WebViewActivity.show(
                activity,
                "文章详情",
                (adapter1.data[position] as ArticleBean).url,
                false,
                true
            )
        }
    }

    private fun getSearchVideoListData() {
        // Requests with the page and limit fields from the base class, and the same call serves
        // both refresh and load-more.
        RetrofitRequest.getArticleCollectListList(page, limit).subscribe(
            object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<ArticleBean>>>(activity,BaseResponse::class.java) {

                override fun success(response: BaseResponse<ApiReturnResultBean<ArticleBean>>) {
                    // A response that arrives after onDestroyView is dropped.
                    if (mIsDestroy) return
                    // Null data leaves the list untouched and skips both setResultData and the
                    // height change.
                    if (response.data?.data != null) {
                        val result = ArrayList<ArticleBean>()
                        for (articleBean in response.data?.data!!) {
                            // Each article gets an itemType from its picture count: 0 gives VH_SEARCH_ARTICLE_0,
                            // 1 or 2 gives VH_SEARCH_ARTICLE_1, 3 or more gives VH_SEARCH_ARTICLE_3.
                            when {

                                // 无图
                                articleBean.pic_url.size == 0 -> {
                                    articleBean.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_0)
                                }
                                // 一到两张图
                                articleBean.pic_url.size == 1 || articleBean.pic_url.size == 2 -> {
                                    articleBean.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_1)
                                }
                                // 多图
                                else -> {
                                    articleBean.setItemType(ArticleAdapter.VH_SEARCH_ARTICLE_3)
                                }
                            }

                            result.add(articleBean)
                        }
                        // The batch goes to setResultData with response.data.id, or with 0 when
                        // that id is null.
                        setResultData(result, response.data?.id ?: 0)
                        handleHeight(result)

                    }
                }

            })
    }

    /**
     * 处理高度
     * @param ts              数据
     */
    private fun <T> handleHeight(ts: List<T>) {
        // Applies only when the adapter holds exactly this batch. A full batch keeps load-more
        // available even if the content does not fill the screen: with a limit of 10, ten items
        // enable it and seven disable it.
        if (mAdapter.data.size == ts.size) {
            mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(ts.size >= limit)
        }
        // Posted so the measuring runs later on the UI thread. Unspecified specs measure the list
        // at its full content height.
        mRecyclerView.post {
            mRecyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            //按列表内容高度设置刷新布局高度，数据不满一页时额外留出60dp
            val params = mSwipeRefreshLayout.layoutParams
            // For example, a 900px list with 7 items and a limit of 10, when the adapter holds
            // only this batch, gets 900px plus 60dp converted to pixels. Otherwise it gets exactly
            // 900px.
            params.height =
                (mRecyclerView.measuredHeight
                        + if (mAdapter.data.size == ts.size && ts.size < limit) MvpUtils.dip2px(
                    60f
                ) else 0)
            // The height is changed on the existing params object, and a layout pass is requested
            // so the change takes effect.
            mRecyclerView.requestLayout()
        }
    }

    override fun onDestroyView() {
        // Set before super so any callback still pending sees the view as gone.
        mIsDestroy = true
        super.onDestroyView()
    }

    override fun getExtLayoutRes(): Int =
        R.layout.fragment_my_article
    override fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context)
    override fun isFooterFollowWithCustom(): Boolean =
        true

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun lazyInitData() {
    }

    override fun setData(data: Any?) {
    }

    override fun showLoading() {
    }

    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    /**
     * Creates the ArticleAdapter on the first call and returns the same instance after that.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *>
        {
            if (mAdapter == null) {
                mAdapter = ArticleAdapter(ArrayList())
            }
            return mAdapter!!
        }

    override fun initStatusView(target: Any?) {
        // TopLoadingCallback is shown first, and a retry from a status view calls onNetReload.
        mBaseLoadService = LoadSir.Builder()
            .addCallback(TopLoadingCallback())
            .addCallback(EmptyCollectCallback())
            .setDefaultCallback(TopLoadingCallback::class.java)
            .build()
            .register(target, Callback.OnReloadListener { v: View? -> onNetReload(v) })
    }

    /**
     * Returns a new EmptyCollectCallback on each call.
     */
    override fun getEmptCallback(): Callback {
        return EmptyCollectCallback()
    }

}
