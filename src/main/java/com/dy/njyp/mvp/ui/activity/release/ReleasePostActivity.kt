/*
 * Lists the user's published posts and lets them pick one to send back to the screen that opened
 * it. The caller opens it through show with the current selection and a request code. initData
 * reads that selection, starts the first load and wires the row click. Each refresh or load-more
 * calls getSearchVideoListData, which tags every post for the adapter's post layout, marks the
 * post matching the current selection and passes the list to setResultData.
 */
package com.dy.njyp.mvp.ui.activity.release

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
import com.dy.njyp.mvp.model.entity.PostAboutBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.GeneralEmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback

class ReleasePostActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {
    companion object {
        /**
         * Puts the current selection, possibly null, under the key "selPostBean", which initData
         * reads back; the picked post returns to the caller's onActivityResult under this
         * requestCode.
         */
        fun show(context: Context, selPostBean: PostBean?, requestCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable("selPostBean", selPostBean)
            IntentUtil.redirectForResult(context, ReleasePostActivity::class.java, false, bundle, requestCode)
        }

        /**
         * Request code the input screen uses both to open this list and to recognise its result in
         * onActivityResult.
         */
        const val SEL_POST = 1
    }

    private var selPostBean: PostBean? = null


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("选择帖子")

        // Null when the caller had no selection, in which case no row is pre-marked.
        selPostBean = intent.getSerializableExtra("selPostBean") as PostBean?


        baseRefresh()

        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as PostBean
            bean.isSelect = true
            selPostBean = bean
            adapter.notifyItemChanged(position)

            setResult(android.app.Activity.RESULT_OK, Intent().apply {
                putExtra("resultData", selPostBean)
            })
            finish()
        }


    }

    private fun getSearchVideoListData() {
        RetrofitRequest.getPostSearch(page, limit, "", 3).subscribe(object : Callbackbserver<BaseResponse<PostAboutBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<PostAboutBean>) {
                // Drops the response once onDestroy has run, so a late network reply doesn't touch
                // the list of a destroyed screen.
                if (mIsDestroy) {
                    return
                }
                // When posts is null, setResultData is not called and the list keeps what it
                // already shows.
                if (response.data?.data?.posts != null) {
                    val list = mutableListOf<PostBean>()
                    response.data?.data?.posts!!.forEach {
                        it.itemType = ReleasePromotionAdapter.VH_RELEASE_POST
                        // Matches by id rather than by reference, since the selection was read
                        // from the intent extras; for example, a selection with id 7 marks the
                        // fetched post with id 7.
                        if (selPostBean != null && it.id == selPostBean!!.id) {
                            it.isSelect = true
                        }
                        list.add(it)
                    }
                    setResultData(list)
                }
            }
        })
    }

    /**
     * Set in onDestroy before super runs and read by the network callback.
     */
    var mIsDestroy = false
    override fun onDestroy() {
        mIsDestroy = true
        super.onDestroy()
    }


    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }


    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }


    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }


    override fun pageAutoAdd(): Boolean {
        return true
    }


    override fun killMyself() {

    }


    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }


    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemDecor().apply {
            margin = ComExt.dp2px(4)
        }

    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once and then reused, so the click listener set in initData stays on the same
        // adapter that later receives the data.
        if (mAdapter == null) {
            mAdapter = ReleasePromotionAdapter(mutableListOf())
        }
        return mAdapter!!
    }


    override fun getExtLayoutRes(): Int {
        return R.layout.activity_release_post_list
    }

    override fun getEmptCallback(): Callback {
        return GeneralEmptyCallback("暂无已发布的帖子～")
    }

    override fun showLoading() {

    }


    override fun hideLoading() {

    }


}
