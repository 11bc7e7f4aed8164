/*
 * Shows the user's published articles as a list fetched page by page from the article search
 * request, and lets the user pick one to hand back to the screen that opened it. The base list
 * activity drives refresh and load-more, and both call the same fetch. Each fetched item gets a
 * view type from its picture count, and it is marked selected again when its id matches the
 * article passed in. Tapping a row marks it, puts it into the result intent under "resultData"
 * with RESULT_OK and closes the screen. Callers open it through show, whose request code lets them
 * recognise the result.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.ReleasePromotionAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.GeneralEmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

class ReleaseArticleActivity: BaseListActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Set in onDestroy and checked first in the network success callback, so a response that
     * arrives after the screen is gone does not touch the adapter.
     */
    var mIsDestroy: Boolean = false

    /**
     * The article chosen earlier, read from the launching intent; it is compared by id with each
     * fetched item and replaced when a row is tapped.
     */
    private var selArticleBean : ArticleBean?=null

    override fun pageAutoAdd(): Boolean {
        return true
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.activity_release_article_list
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)

        setBaseTopTitle("文章列表")

        // Reads the extra that show writes under the same key; when the extra is absent the
        // selection stays null and no row is pre-marked.
        selArticleBean = intent.getSerializableExtra("selArticleBean")
            ?.let{ it as ArticleBean }

        // Called after selArticleBean is set, so if this starts the first fetch, its callback can
        // already restore the selected mark.
        baseRefresh()

        getAdapter().setOnItemClickListener { adapter, _, position ->
            val selItem = adapter.data[position] as ArticleBean
            // Only the tapped item is flagged and the others are not cleared, because the screen
            // finishes right after and the result carries just this one.
            selItem.isSelect = true
            selArticleBean = selItem
            adapter.notifyItemChanged(position)

            val intent = Intent()
            intent.putExtra("resultData", selArticleBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private fun getSearchVideoListData() {
        // Refresh and load-more both use this call with the current page and limit; the empty
        // string and the 3 are passed as given.
        RetrofitRequest.getArticleSearch(page, limit, "", 3)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ArticleBean>>>
            (this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<ArticleBean>>) {
                    if (mIsDestroy) { return }
                    // A response without a data list adds nothing, and setResultData is not called
                    // for it.
                    if (response.data?.data != null) {
                        val list = mutableListOf<ArticleBean>()
                        for (item in response.data?.data!!) {
                            // Articles with no pictures get the first view type and any with one
                            // or more get the other; for example three pic_url entries yield
                            // VH_RELEASE_ARTICLE_1.
                            item.setItemType(when(item.pic_url.size) {
                                0 -> ReleasePromotionAdapter.VH_RELEASE_ARTICLE_0
                                else -> ReleasePromotionAdapter.VH_RELEASE_ARTICLE_1
                            })
                            // Fetched items are new objects, so the earlier choice is found again
                            // by id rather than by reference, on every page.
                            selArticleBean?.let { select ->
                                if (item.id == select.id) {
                                    //找回选中状态
                                    item.isSelect = true
                                }
                            }
                            list.add(item)
                        }

                        setResultData(list)
                    }
                }
            })
    }

    override fun killMyself() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once and then reused, so refresh and load-more results go to the same adapter.
        if (mAdapter == null) {
            mAdapter = ReleasePromotionAdapter(mutableListOf())
        }
        return mAdapter
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration{
        return GridItemDecor().apply {
            margin = ComExt.dp2px(4)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(this)
    }

    override fun getEmptCallback(): Callback =
        GeneralEmptyCallback("你还没有已发布的文章～")
    override fun onDestroy() {
        mIsDestroy = true
        super.onDestroy()
    }
    companion object {
        /**
         * Request code that ReleaseArticleInputActivity matches in onActivityResult to pick up
         * this screen's result.
         */
        const val SEL_ARTICLE = 1
        /**
         * Starts the picker for a result; the article travels under "selArticleBean", the key
         * initData reads.
         */
        fun show(context: Context, selArticleBean: ArticleBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("selArticleBean", selArticleBean)
            IntentUtil.redirectForResult(context, ReleaseArticleActivity::class.java, false, bundle, requestCode)
        }
    }
}
