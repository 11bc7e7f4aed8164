/*
 * Searches the user's follow list by keyword and shows the pages of results in a list. search()
 * starts a new query at page 1, and load-more asks for further pages with the same keyword;
 * pull-down refresh is turned off. Each response marks its items with the friend row type, so the
 * click listener accepts them, then hands them to setResultData. A tapped friend goes to the host
 * ReleaseVideoActivity, or to the registered ItemClickCallback when the fromComment argument is
 * true.
 */
package com.dy.njyp.mvp.ui.fragment.release

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.SearchFriendAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/*搜索好友*/
class SearchFriendFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Current keyword, reused by load-more requests so later pages match the same query.
     */
    private var name = ""
    /**
     * Read once, on first use, from the bundle built by newInstance; requireArguments throws if
     * the fragment was created without arguments.
     */
    private val fromComment by lazy { requireArguments().getBoolean("fromComment") }
    /**
     * Used only when fromComment is true; while it is null, taps in that mode do nothing.
     */
    private var itemClickCallback: ItemClickCallback? = null

    override fun needStatus() = false

    companion object {
        /**
         * With the default of false, taps go to the host activity's at-text instead of the
         * callback.
         */
        fun newInstance(fromComment:Boolean = false): SearchFriendFragment {
            val args = Bundle()
            args.putBoolean("fromComment", fromComment)
            val fragment = SearchFriendFragment()
            fragment.arguments = args
            return fragment
        }
    }
    interface ItemClickCallback{
        fun update(bean: FollowMyListBean)
    }

    fun getItemClickCallback(): ItemClickCallback? {
        return itemClickCallback
    }

    fun setItemClickCallback(itemClickCallback: ItemClickCallback?) {
        this.itemClickCallback = itemClickCallback
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }
    /**
     * Resetting page to 1 makes every new keyword start from the first page, for example
     * search("a") and then search("ab") both ask for page 1.
     */
    fun search(key:String) {
        this.name = key
        page = 1
        getSearchListData()
    }
    override fun setData(data: Any?) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        setPullDownEnable(false)
        // Only rows of the friend type respond. When fromComment is false, the cast requires the
        // host to be a ReleaseVideoActivity.
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == SearchFriendAdapter.VH_SEARCH_Friend) {
                val bean = adapter.data[position] as FollowMyListBean
               if(!fromComment){
                   (activity as ReleaseVideoActivity).updateAtText(bean)
               }else{
                   itemClickCallback?.update(bean)
               }

            }
        }
    }

    override fun onChildOnRefresh() {
    }

    /**
     * Fetches with the current page and name values; refresh does nothing because pull-down is
     * disabled.
     */
    override fun onChildOnLoadMore() {
        getSearchListData()
    }

    override fun isPageAutoAdd(): Boolean = true


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once with an empty list, and the same adapter is returned on every later call.
        if (mAdapter == null)
            mAdapter = SearchFriendAdapter(arrayListOf())
        return mAdapter
    }


    private fun getSearchListData() {
        // Taken when the request is sent, so the empty-first-page check below looks at the page
        // this request asked for, even if page changes before the reply arrives.
        val requestPage = page
        RetrofitRequest.getFollowMyList(page, limit, name)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(activity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<FollowMyListBean>>) {
                    val realeAtList = arrayListOf<FollowMyListBean>()
                    // The data list is asserted non-null. Each item gets the friend row type that
                    // the click listener checks for.
                    for (item in response.data?.data!!) {
                        item.itemType = SearchFriendAdapter.VH_SEARCH_Friend
                        realeAtList.add(item)
                    }
                    // An empty first page hides the host's at page. An empty load-more page
                    // keeps it, since earlier results are still listed.
                    if(!fromComment){
                        if(realeAtList.size==0 && requestPage == 1){
                            (activity as ReleaseVideoActivity).hideAtPage()
                        } else{
                            (activity as ReleaseVideoActivity).showAtPage()
                        }
                    }

                    // Results are handed on in both modes, including an empty list.
                    setResultData(realeAtList)
                }
            })
    }

}
