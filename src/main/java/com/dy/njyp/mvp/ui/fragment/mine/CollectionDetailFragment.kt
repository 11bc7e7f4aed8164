/*
 * Shows the videos of one collection, named by the "id" argument that newInstance puts in the
 * Bundle, as a paged list fetched from RetrofitRequest.collectionDetail at 10 items per page.
 * Refresh and load-more both run getDetail. A first-page result also stores the collection header
 * in mCollectDetailBean, passes it to the host CollectionDetailActivity and asks that host to
 * adjust its height; failure messages switch the host to an error state. Item taps open
 * VideoCollectionActivity and are ignored until a first page has arrived. setEnableLoadMore and
 * getContentHeight let the host tune and measure the list from outside.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.CollectDetailBean
import com.dy.njyp.mvp.model.entity.CollectDetailListBeanData
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CollectionDetailFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {


    /**
     * Read lazily on first use. requireArguments throws if the fragment was built without
     * arguments, and getInt gives 0 when the key is missing.
     */
    private val mId by lazy {
        requireArguments().getInt("id")
    }

    private var mCollectDetailBean: CollectDetailBean? = null

    companion object {
        fun newInstance(id: Int): CollectionDetailFragment {
            val fragment = CollectionDetailFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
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
        // Set before refresh() so that the very first request already asks for 10 items.
        setLimit(10)
        getAdapter().setNoDoubleItemClickListener { adapter, _, i ->
            if (mCollectDetailBean == null) return@setNoDoubleItemClickListener
            val data = adapter.data[i] as CollectDetailListBeanData
            VideoCollectionActivity.show(mContext,data.id,mId,mCollectDetailBean!!.collection_name)
        }
        refresh()
    }

    fun refresh() {
        baseRefresh()
    }

    private fun getDetail() {
        RetrofitRequest.collectionDetail(mId, page, limit)
            .subscribe(object :
                Callbackbserver<BaseResponse<CollectDetailBean>>(context, BaseResponse::class.java,false) {
                override fun success(response: BaseResponse<CollectDetailBean>) {
                    val list = ArrayList<CollectDetailListBeanData>()
                    // Entries are retagged only when the list is non-empty; otherwise an empty
                    // list is passed on to setResultData.
                    if (response.data?.video_list?.data?.isNotEmpty() == true) {
                        for (data: CollectDetailListBeanData in response.data?.video_list?.data!!) {
                            // item type rendered by VideoAdapter
                            data.itemType = VideoAdapter.VH_VIDEO_COLLECT_DETAIL
                            list.add(data)
                        }
                    }

                    // Header data is taken only from page 1, so loading later pages does not
                    // overwrite it. setScroll(true) asks the host to recompute its height with a
                    // delay.
                    if (page == 1) {
                        mCollectDetailBean = response.data
                        (activity as? CollectionDetailActivity)?.updateUi(response.data)
                        setScroll(true)
                    }


                    setResultData(list)
                }

                // Besides the toast, any error message puts the host activity into its error
                // state.
                override fun toast(msg: String?) {
                    ToastUtil.toast(msg!!)
                    (activity as? CollectionDetailActivity)?.updateErrorUi()
                }
            })
    }



    fun setEnableLoadMore(isEnableLoadMore:Boolean) {
        // Ends any running refresh or load-more first, then sets whether load-more may trigger
        // while the list is shorter than the visible area.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Does nothing unless the fragment is hosted by CollectionDetailActivity; isDelay is passed
     * through to that activity unchanged.
     */
    fun setScroll(isDelay:Boolean = false) {
        if (activity is CollectionDetailActivity) {
            (activity as CollectionDetailActivity).handleHeightDelay(isDelay)
        }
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
        getDetail()
    }

    override fun onChildOnLoadMore() {
        getDetail()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val lineItemDecoration = LinearItemDecor()
        // A zero-pixel white divider, so rows sit directly against each other.
        lineItemDecoration.size = ComExt.dp2px(0)
        lineItemDecoration.color = Color.WHITE
        return lineItemDecoration
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once on first call and cached in mAdapter; later calls return the same instance.
        return mAdapter ?: VideoAdapter(ArrayList()).also {
            mAdapter = it
        }
    }


    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_collection_detail
    }

    override fun setData(data: Any?) {

    }

    fun getContentHeight():Int {
        // Measuring with UNSPECIFIED on both axes lets the layout take its natural size, ignoring
        // the parent's limits. measuredHeight is therefore the full content height, not the height
        // currently on screen.
        ll_base_swipe_refresh.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        return ll_base_swipe_refresh.measuredHeight
    }
}
