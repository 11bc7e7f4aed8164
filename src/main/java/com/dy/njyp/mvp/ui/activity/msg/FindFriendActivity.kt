/*
 * A friend-discovery screen: it shows a list of recommended users, lets the user share their own
 * profile to WeChat or QQ, and links to address-book friends. The list comes from the DataSave
 * cache when that cache is non-empty; otherwise recommendFriends fetches it, adds tags to each
 * user and writes it back to the cache, and pull-to-refresh fetches it again. A follow tap calls
 * the follow endpoint and posts a MessageEvent, and dealEvent updates every row with the matching
 * user_id. EventBus registration in initData is paired with unregistration in onDestroy.
 */
package com.dy.njyp.mvp.ui.activity.msg

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CommonAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_find_friend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

class FindFriendActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity passed to CommonModule as the view, then
        // injects the presenter.
        DaggerCommonComponent.builder().appComponent(appComponent).commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("发现好友")
        // Read once here; both share buttons use this snapshot, so profile changes made later are
        // not shared until the screen is recreated.
        val userBean = SPULoginUtil.getUserInfo()
        ll_address_book.setOnClickListener { YSExt.toAddressbookFriends(this) }

        ll_find_wx.setOnClickListener {
            UmShareUtil.shareOnlyType(this, getShareInfo(userBean), SHARE_MEDIA.WEIXIN)
        }
        ll_find_qq.setOnClickListener {
            UmShareUtil.shareOnlyType(this, getShareInfo(userBean), SHARE_MEDIA.QQ)
        }

        val manager = LinearLayoutManager(this)
        // The adapter starts empty and is non-null from here on, which the !! on the next line
        // relies on.
        commonAdapter = CommonAdapter(ArrayList())
        ComExt.init(rv_firends, manager, commonAdapter!!, LinearItemDecor().apply {
            size = ComExt.dp2px(16)
            color = Color.WHITE
        })
        commonAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_address_book_attention) {
                val userBean = adapter.data[position] as UserBean
                // Sends the tapped user's id and the follow type that YSExt.dealFollowType derives
                // from the row's current follow_type.
                RetrofitRequest.follow(userBean.user_id.toString(), YSExt.dealFollowType(userBean.follow_type.toString())).subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(this@FindFriendActivity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<FollowReturnBean>) {
                        if (response.data != null) {
                            // The event carries the requested type, the user id and the server's
                            // resulting follow_type; this activity's own dealEvent also receives
                            // it, so this row is updated both there and on the next line.
                            EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent(YSExt.dealFollowType(userBean.follow_type.toString()), userBean.user_id, response.data!!.follow_type)))
                            (adapter.data[position] as UserBean).follow_type = response.data?.follow_type?:0
                            // Redraws only the tapped row.
                            adapter.notifyItemChanged(position)
                        }
                    }
                })
            }else if (view.id == R.id.iv_avatar){
                // Tapping the avatar opens the same profile as tapping the whole row.
                UserHomeActivity.show(this@FindFriendActivity,(adapter.data[position] as UserBean).user_id)
            }
        }
        commonAdapter?.setOnItemClickListener { adapter, view, position ->
            UserHomeActivity.show(this@FindFriendActivity,(adapter.data[position] as UserBean).user_id)
        }
        val friendDataList = DataSave.getFriendDataList()
        // A cached list is shown without any network request and is only replaced on
        // pull-to-refresh; an empty cache triggers a fetch.
        if (friendDataList.size != 0) {
            commonAdapter?.setList(friendDataList)
        }else{
            recommendFriends()
        }
        refreshLayout.setOnRefreshListener {
            recommendFriends()
        }
    }


    /**
     * Fills the share card from the given user: the cover is the avatar URL after
     * GlideUtils.dealUrl, the link is share_url, and both titles embed nick_name.
     */
    private fun getShareInfo(userBean: UserBean): ShareInfo = ShareInfo().apply {
        this.cover = GlideUtils.getInstance().dealUrl(userBean.avatar).toString()
        this.url = userBean.share_url.toString()
        this.title = "${userBean.nick_name}的个人主页"
        this.description = "超赞的电子工程师短视频平台，快来一起加入，结识更多牛人大咖！"
        this.circle_friend_title = "${userBean.nick_name}的个人主页,打开硬声查看TA更多的视频，一起加入电子工程师视频社区"

    }

    /*通知好友列表更新关注状态*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Handles only follow-refresh events that have a payload; events of other types are
        // ignored.
        if (event.type == "refresh_page_follow_event" && event.content != null) {
            // Returns early if an event arrives before initData has created the adapter.
            val adapter = this.commonAdapter ?: return
            // The loop does not stop at the first match, so every row holding that user_id is
            // updated and redrawn.
            for (i in 0 until adapter.data.size) {
                if (event.content!!.user_id == (adapter.data[i] as UserBean).user_id) {
                    (adapter.data[i] as UserBean).follow_type = event.content!!.follow_type
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData so the bus does not keep a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Created in initData; it stays null until then, which dealEvent checks for.
     */
    var commonAdapter: CommonAdapter? = null

    /**
     * 推荐好友列表
     */
    private fun recommendFriends() {
        RetrofitRequest.recommendFriends().subscribe(object : Callbackbserver<BaseResponse<ArrayList<UserBean>>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<ArrayList<UserBean>>) {
                refreshLayout.finishRefresh()
                val dataList = ArrayList<UserBean>()
                response.data!!.forEach {
                    // The user's name is copied into signature, and the item type selects the
                    // address-book follow layout in CommonAdapter.
                    it.signature = it.name
                    it.itemType = CommonAdapter.VH_ADDRESS_BOOK_FOLLOW
                    dataList.add(it)
                }
                // Tags are added in a fixed order. The counts are compared as strings: for
                // example, common_friends "3" gives "3个共同好友", contacts_company "2" gives "2家公司人脉",
                // and "0" adds nothing. The same_city, same_school and same_area flags add a tag
                // only when they equal "1".
                dataList.forEach {
                    if (it.common_friends != "0") {
                        it.recommendTag.add(TagBean().apply {
                            this.name = "${it.common_friends}个共同好友"
                        })
                    }
                    if (it.contacts_company != "0") {
                        it.recommendTag.add(TagBean().apply {
                            this.name = "${it.contacts_company}家公司人脉"
                        })
                    }
                    if (it.same_city == "1") {
                        it.recommendTag.add(TagBean().apply {
                            this.name = "同城"
                        })
                    }
                    if (it.same_school == "1") {
                        it.recommendTag.add(TagBean().apply {
                            this.name = "校友"
                        })
                    }
                    if (it.same_area == "1") {
                        it.recommendTag.add(TagBean().apply {
                            this.name = "共同领域"
                        })
                    }
                }
                commonAdapter?.setList(dataList)
                // The fetched list is cached so the next visit can show it without a request.
                DataSave.setFriendDataList(dataList)
            }
        })
    }


    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, FindFriendActivity::class.java, false, null)
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Supplies the layout whose views the synthetic imports bind, such as rv_firends and
     * refreshLayout.
     */
    override fun getContentView(): Int {
        return R.layout.activity_find_friend
    }
}
