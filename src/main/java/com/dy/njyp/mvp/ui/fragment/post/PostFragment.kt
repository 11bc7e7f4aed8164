/*
 * Shows a forum screen: a horizontal strip of forum tabs loaded from the network, with a child
 * PostListFragment below it. On lazy init it registers with EventBus, builds the tab adapter, adds
 * the child, requests the forum list and then wires the listeners. Pull-to-refresh is passed on as
 * an EventBus message, and the refresh indicator stops when a matching finish message comes back.
 * Each visibility change is copied into the child fragment, and the immersive status bar is
 * applied again whenever the screen becomes visible.
 */
package com.dy.njyp.mvp.ui.fragment.post

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ForumListAboutBean
import com.dy.njyp.mvp.model.entity.PostTabBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.visibleWithFade
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.pop.PostPlateTabSelectPop
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalrivio.vebase.model.RefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fills the view role for CommonPresenter through Dagger; loading, setData and killMyself do
 * nothing here.
 */
class PostFragment : BaseLazyFragment<CommonPresenter>(), CommonContract.View {
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun setData(data: Any?) {}
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    /**
     * Created at most once by showFragment; until then, visibility changes reach no child.
     */
    private var mPostListFragment: PostListFragment? = null

    companion object {
        fun newInstance(): PostFragment {
            return PostFragment()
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

    /**
     * Order matters: initTab must run before addListener, because the item click listener is
     * attached through mTabAdapter?. and would be skipped silently if the adapter were still null.
     */
    override fun lazyInitData() {
        // Registering the same subscriber twice makes EventBus throw, so repeated calls to lazy
        // init must not register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        mBaseLoadService?.loadLayout?.setBackgroundColor(resources.getColor(R.color.white))


        initTab()
        showFragment()

        getForumList()

        addListener()

        // Applies the status bar only if the screen is already visible; otherwise
        // setUserVisibleHint applies it when the screen is shown.
        if (isVisibleToUser) {
            StatusBarUtil.setImmersive(this@PostFragment, view!!.findViewById<LinearLayout>(R.id.ll_top))
        }
    }


    private var mTabAdapter: BaseQuickAdapter<PostTabBean, BaseViewHolder>? = null
    /**
     * The adapter binds each PostTabBean's pic_url and title; its data comes only from
     * getForumList.
     */
    private fun initTab() {
        view!!.findViewById<RecyclerView>(R.id.rv_tab)
            .layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mTabAdapter = object :
            BaseQuickAdapter<PostTabBean, BaseViewHolder>(R.layout.item_post_tab) {
            override fun convert(holder: BaseViewHolder, item: PostTabBean) {
                GlideUtils.getInstance().loadImageWithFade(
                    context,
                    holder.getView<ImageView>(com.hq.hardvoice.R.id.iv_pic),
                    item.pic_url
                )
                holder.setText(com.hq.hardvoice.R.id.tv_name, item.title)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_tab).adapter = mTabAdapter
    }


    /**
     * Sends the post ids stored by SPURecordUtil, so the tabs follow the user's saved selection.
     * It runs on lazy init and again each time the selection popup reports a change.
     */
    fun getForumList() {
        RetrofitRequest.getForumList(SPURecordUtil.getSelectPostIds())
            .subscribe(object :
                Callbackbserver<BaseResponse<ForumListAboutBean>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ForumListAboutBean>) {
                    // The response can arrive after the fragment's view is destroyed, so it is
                    // dropped without touching views.
                    if (view == null) return
                    postSuccessState()
                    val data = response.data?.data
                    data?.run {
                        // Everything below runs only when top_forum is present; without it the tab
                        // list, bar height and header views stay as they were.
                        top_forum?.run {

                            mTabAdapter?.setList(this)

                            // Re-measure the top bar so its height fits the loaded tabs
                            var llTopTab = view!!.findViewById<LinearLayout>(R.id.ll_top)
                            // Measuring with UNSPECIFIED and size 0 lets the bar report the full
                            // height it needs for the newly set tabs.
                            llTopTab.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    0,
                                    View.MeasureSpec.UNSPECIFIED
                                ), View.MeasureSpec.makeMeasureSpec(
                                    0,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                            )

                            // Pins the bar's height to the measured value, for example 120 px if
                            // the tabs measure 120 px.
                            var layoutParams = llTopTab.layoutParams
                            layoutParams.height = llTopTab.measuredHeight
                            llTopTab.requestLayout()
                            llTopTab.layoutParams = layoutParams

                            // The "all" button and the divider are faded in only after a load that
                            // includes tabs.
                            view!!.findViewById<TextView>(R.id.tv_all).visibleWithFade()
                            view!!.findViewById<View>(R.id.v_line).visibleWithFade()
                        }
                    }

                }
            })

    }

    private fun postSuccessState() {
        mBaseLoadService?.showSuccess()
    }

    /**
     * The null check keeps repeated calls from stacking several list fragments in fl_content.
     * commitAllowingStateLoss lets the add go ahead even after the state has been saved.
     */
    private fun showFragment() {
        if (mPostListFragment == null) {
            mPostListFragment =
                PostListFragment()
            val fm = childFragmentManager
            val transaction = fm.beginTransaction()
            transaction.add(
                com.hq.hardvoice.R.id.fl_content,
                mPostListFragment!!
            ).commitAllowingStateLoss()
        }
    }


    private fun addListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnRefreshListener {
                // The refresh indicator keeps spinning until a MessageEvent of type
                // refresh_current_page_data_finish reaches refreshFinish.
                EventBus.getDefault().post(MessageEvent("refresh_current_page_data", RefreshEvent()))
            }

        view!!.findViewById<TextView>(R.id.tv_all).setNoDoubleClickListener {
            showTabSelectPop()
        }
        // Opens the detail screen with the id and is_forum of the tapped tab.
        mTabAdapter?.setNoDoubleItemClickListener { adapter, view, position ->
            PostDetailActivity.show(
                mContext,
                (adapter.data[position] as PostTabBean).id,
                (adapter.data[position] as PostTabBean).is_forum
            )
        }
    }

    /**
     * The popup is destroyed on dismiss, and its notifyPage callback reloads the forum list so
     * that the tabs match the new selection.
     */
    private fun showTabSelectPop() {
        XPopup.Builder(context)
            .isClickThrough(false)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .isDestroyOnDismiss(true)
            .asCustom(
                PostPlateTabSelectPop(
                    mContext,
                    object : PostPlateTabSelectPop.DismissWithNotifyListener {
                        override fun notifyPage() {
                            getForumList()
                        }
                    })
            )
            .show()
    }


    override fun needStatus(): Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The flag is stored before setChildVisibleState so that the child receives the new value.
        this.isVisibleToUser = isVisibleToUser
        setChildVisibleState()


        if (isVisibleToUser) {
            // The view is looked up only when the fragment becomes visible, and only if its view
            // already exists.
            val llTab: LinearLayout = view?.findViewById(R.id.ll_top) ?: return
            StatusBarUtil.setImmersive(
                this@PostFragment,
                llTab
            )
        }

    }

    private fun setChildVisibleState() {
        mPostListFragment?.mParentIsVisibleToUser = isVisibleToUser
    }


    /**
     * Delivered on the main thread, so it can touch views directly; events of any other type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFinish(event: MessageEvent<RefreshEvent>) {
        if ("refresh_current_page_data_finish" == event.type) {
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.finishRefresh()
        }
    }


    override fun showLoading() {}
    override fun hideLoading() {}

    /**
     * Pairs with the registration in lazyInitData so the destroyed view gets no further refresh
     * events.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_post
    }
}
