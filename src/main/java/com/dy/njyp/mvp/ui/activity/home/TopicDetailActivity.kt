/*
 * Shows one topic's detail page: it hosts a TopicDetailFragment built from the intent extras,
 * fetches the topic detail, and fills the header views from the result. initData adds the
 * fragment, starts the detail request and wires the click handlers. Most handlers do nothing until
 * the request's success callback has called initTopicData, which stores mTopicDetailBean.
 * Collecting flips the bean's is_collect only after the server call succeeds, then updateCollect
 * redraws both collect buttons. A login event fetches the detail again, and mShouldIntercept makes
 * any detail response that arrives after onDestroy be ignored.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnObjectBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.TopicDetailBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.video.OrdinaryVideoPlayActivity
import com.dy.njyp.mvp.ui.activity.video.OrdinaryVideoPlayByTcActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.TopicDetailFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.RoundAngleImageView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dalrivio.vebase.text.ClickableImageSpanListener
import com.dalrivio.vebase.text.TextToggleUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题详情页
 */
class TopicDetailActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Set only in onDestroy and read by the detail success callback, so a response that arrives
     * after the page is destroyed does not touch the views or the load service.
     */
    private var mShouldIntercept: Boolean = false
    private var mTopicDetailFragment: TopicDetailFragment? = null
    /**
     * Read from the "talkId" extra and defaults to 0 when it is missing. It is sent as a string to
     * the fragment, to the detail request and to the preview check.
     */
    var talkId = 0
    /**
     * Null until the first detail response succeeds. The rank, shoot, share and collect handlers
     * check it first and do nothing while it is null.
     */
    private var mTopicDetailBean: TopicDetailBean? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_topic_detail_material
    }

    companion object {
        /**
         * Stores the extras under the same keys initData reads back. For example, show(ctx, 12,
         * "name") opens the page with talkId 12 and isEvent "2".
         */
        fun show(context: Context, talkId: Int, talkName: String, isEvent: String = "2") {
            val bundle = Bundle()
            bundle.putInt("talkId", talkId)
            bundle.putString("talkName", talkName)
            bundle.putString("isEvent", isEvent)
            IntentUtil.redirect(context, TopicDetailActivity::class.java, false, bundle)
        }
    }

    override fun needStatus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setStatusBar(R.color.c_ffffff)
        talkId = intent.getIntExtra("talkId", 0)
        // The id is passed as text, so talkId 12 becomes "12". A missing name or isEvent extra
        // becomes an empty string.
        mTopicDetailFragment = TopicDetailFragment("" + talkId, intent.getStringExtra("talkName") ?: "", intent.getStringExtra("isEvent") ?: "")

        // A page that the system restored is dropped, as this one is added in its place.
        supportFragmentManager.fragments.filterIsInstance<TopicDetailFragment>()
            .forEach { supportFragmentManager.beginTransaction().remove(it).commitNow() }
        // The removal above uses commitNow, so any old fragment is gone before this add.
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        supportFragmentManager.beginTransaction().add(R.id.fl_topic_content, mTopicDetailFragment!!).commitAllowingStateLoss()
        setBaseTopRightIcon(R.drawable.iv_share_topic)
        // The request starts before the listeners exist, so every handler has to cope with
        // mTopicDetailBean still being null.
        getTopicDetail()
        initListener()
    }

    private fun initListener() {
        // Tourists are stopped here. Everyone else triggers a helper-info request, and its success
        // opens a chat.
        findViewById<TextView>(R.id.tv_topic_contract_us).setOnClickListener {
            if (LoginUtils.checkIsTourist(this)) {
                return@setOnClickListener
            }
            commonHelperInfo()
        }
        findViewById<TextView>(R.id.tv_topic_rank).setNoDoubleClickListener {
            if (mTopicDetailBean == null) {
                return@setNoDoubleClickListener
            }
            val topicDetailBean = mTopicDetailBean!!
            // A null or empty ranking url opens the native rank screen with the ranking object.
            // Any other url opens in a web page.
            if (topicDetailBean.ranking.url.isNullOrEmpty()) {
                TopicRankActivity.show(this@TopicDetailActivity, topicDetailBean.ranking)
            } else {
                WebViewActivity.show(this@TopicDetailActivity, "硬声榜单", topicDetailBean.ranking.url)
            }
        }

        findViewById<LinearLayout>(R.id.ll_photography).setOnClickListener {
            SensorDataManager.postVideo("话题详情页-拍一个")
            if (LoginUtils.checkIsTourist(this)) {
                return@setOnClickListener
            }
            // When showFreezeDialog returns true, the click ends here before anything is opened.
            if (DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法发布视频")) {
                return@setOnClickListener
            }
            // Passes the topic's type and name together with this activity's talkId, not the
            // bean's id. Nothing opens before the detail has loaded.
            mTopicDetailBean?.apply {
                PreviewPageManager.openPreviewCheck(this@TopicDetailActivity, type.toString(), name, this@TopicDetailActivity.talkId.toString())
            }
        }
        findViewById<TextView>(R.id.tv_base_top_right).setOnClickListener {
            share()
        }
        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            if (LoginUtils.checkIsTourist(this)) {
                return@setOnClickListener
            }
            collect()
        }
        // Both collect buttons run the same collect() path, and updateCollect redraws both labels,
        // so the two always match.
        findViewById<LinearLayout>(R.id.ll_collect_hot).setOnClickListener {
            if (LoginUtils.checkIsTourist(this)) {
                return@setOnClickListener
            }
            collect()
        }
    }

    /**
     * Called from the detail success callback. Type 1 shows the event block with a cover that
     * plays play_url. Every other type shows the user block instead. A second call, for example
     * after login, sets the listeners and texts again.
     */
    fun initTopicData(topicDetailBean: TopicDetailBean) {
        mTopicDetailBean = topicDetailBean
        when (topicDetailBean.type) {
            1 -> {
                //活动类型
                findViewById<ConstraintLayout>(R.id.cl_event).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_user).visibility = View.GONE
                GlideUtils.getInstance().loadImageWithPlace(this@TopicDetailActivity, findViewById<RoundAngleImageView>(R.id.iv_activity_cover), topicDetailBean.example_cover)
                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_activity_cover).setOnClickListener {
                    // IS_BY_TC_ENGINE chooses which player activity receives play_url.
                    if (IS_BY_TC_ENGINE) {
                        OrdinaryVideoPlayByTcActivity.show(this@TopicDetailActivity, topicDetailBean.play_url)
                    } else {
                        OrdinaryVideoPlayActivity.show(this@TopicDetailActivity, topicDetailBean.play_url)
                    }
                    SensorDataManager.playVideo()
                }
                // The event link is shown only when ext_url has text.
                if (topicDetailBean.ext_url.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_activity_url).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_activity_url).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_activity_url).setOnClickListener {
                        WebViewActivity.show(this@TopicDetailActivity, "活动介绍", topicDetailBean.ext_url)
                    }
                }
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.cl_event).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_user).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tv_user_event).text = topicDetailBean.name
        findViewById<TextView>(R.id.tv_user_num).text = ComExt.formatBigNum(topicDetailBean.views.toString()) + "次播放"

        setBaseTopTitle("话题详情")
        findViewById<TextView>(R.id.tv_topic_name).text = topicDetailBean.name
        // Two spaces are appended before the text goes to the toggle below. It is used only when
        // content is non-empty.
        var content = topicDetailBean.content + "  "

        findViewById<TextView>(R.id.tv_topic_desc).text = ComExt.formatBigNum(topicDetailBean.views.toString()) + "次播放"

        val start_time = MvpUtils.stampToDate(topicDetailBean.start_time.toString())
        val end_time = MvpUtils.stampToDate(topicDetailBean.end_time.toString())
        // end_time is compared in seconds, so current milliseconds are divided by 1000. With
        // end_time 1000 and a clock at 1001000 ms, 1001 > 1000 gives the ended status. A value
        // equal to end_time still counts as ongoing.
        if (System.currentTimeMillis() / 1000 > topicDetailBean.end_time) {
            findViewById<TextView>(R.id.tv_topic_status).text = "已结束"
            findViewById<TextView>(R.id.tv_topic_status).setBackgroundResource(R.drawable.btn_a19f9f_888888_2)
        } else {
            findViewById<TextView>(R.id.tv_topic_status).text = "进行中"
            findViewById<TextView>(R.id.tv_topic_status).setBackgroundResource(R.drawable.btn_ff6600_ff003c_2)
        }
        findViewById<TextView>(R.id.tv_activity_time).text = "开始时间：${start_time}\n结束时间：${end_time}"


        if (!topicDetailBean.content.isNullOrEmpty()) {
            // Collapses the description to 4 lines with the iv_instructions image. Clicking the
            // image span opens ext_url in a web page.
            TextToggleUtils.toggleEllipsize(findViewById<TextView>(R.id.tv_desc), content,
                    findViewById<ImageView>(R.id.iv_instructions), 4, object : ClickableImageSpanListener {
                override fun onClick() {
                    WebViewActivity.show(this@TopicDetailActivity, "活动介绍", topicDetailBean.ext_url)
                }
            }, true)
        }

        // The rank entry is hidden only when both the ranking url and the ranking list are null or
        // empty.
        if (topicDetailBean.ranking.url.isNullOrEmpty()) {
            if (topicDetailBean.ranking.list.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_topic_rank).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_topic_rank).visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_topic_rank).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_video_num).text = ComExt.formatBigNum(topicDetailBean.video_num.toString()) + "个视频"
        findViewById<TextView>(R.id.tv_user_video_num).text = ComExt.formatBigNum(topicDetailBean.video_num.toString()) + "个视频"

        // Runs last, so the collect buttons reflect the is_collect of the bean that was just
        // stored.
        updateCollect()
    }

    /**
     * An is_collect of 2 shows the plain icon and the collect label. Any other value shows the
     * other icon and the cancel label. Nothing changes while no bean is loaded.
     */
    fun updateCollect() {
        mTopicDetailBean?.let {
            if (it.is_collect == 2) {
                findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_left_collect_nor_b, 0, 0, 0)
                findViewById<TextView>(R.id.tv_collect_hot).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_left_collect_nor_b, 0, 0, 0)
                findViewById<TextView>(R.id.tv_collect).text = "收藏话题"
                findViewById<TextView>(R.id.tv_collect_hot).text = "收藏话题"
            } else {
                findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_left_collect, 0, 0, 0)
                findViewById<TextView>(R.id.tv_collect_hot).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collection_left_collect, 0, 0, 0)
                findViewById<TextView>(R.id.tv_collect).text = "取消收藏"
                findViewById<TextView>(R.id.tv_collect_hot).text = "取消收藏"
            }
        }
    }

    /**
     * The freeze check runs before the null check, so a frozen account sees the dialog even before
     * the detail has loaded.
     */
    private fun share() {
        if (DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法分享")) {
            return
        }
        if (mTopicDetailBean == null) {
            return
        }
        val data = mTopicDetailBean!!
        val share_info = ShareInfo()
        share_info.url = data.share_url
        share_info.sina_title = data.name.toString()
        // The friend-circle title uses the raw views count, while the description uses the
        // formatBigNum text.
        share_info.circle_friend_title = "${data.name} @${data.views}次播放"
        share_info.title = data.name
        share_info.description = "@${ComExt.formatBigNum(data.views.toString())}次播放"

        // The cover url goes through dealUrl and then toString before it is shared.
        share_info.cover = GlideUtils.getInstance().dealUrl(data.example_cover).toString()
        // Offers seven targets in this order, including the invite link and report entries.
        val shareTypeList = arrayListOf(SiteType.WEIXIN_FRIEND, SiteType.WEIXIN_FRIEND_CIRCLE, SiteType.QQ_FRIEND, SiteType.QQ_ZONE, SiteType.SINA_WEIBO, SiteType.URL_INVITE, SiteType.REPORT)

        // All four callbacks only log. No result changes the page.
        UmShareUtil.shareBottom(this, share_info, shareTypeList, object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
                //分享开始的回调
                LogUtils.debugInfo("umShare-onStart=")
            }

            override fun onResult(share_media: SHARE_MEDIA?) {
                //分享成功的回调
                LogUtils.debugInfo("umShare-onResult=")
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                //分享失败的回调
                LogUtils.debugInfo("umShare-onError=" + throwable?.message)
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {
                //分享取消的回调
                LogUtils.debugInfo("umShare-onCancel=")
            }
        })
    }

    private fun getTopicDetail() {
        RetrofitRequest.getTalkDetail(talkId.toString())
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnObjectBean<TopicDetailBean>>) {
                    // Checked before anything else, so a destroyed page neither finishes the load
                    // service nor rebuilds its views.
                    if (mShouldIntercept) return
                    PostUtil.postSuccessDelayed(mBaseLoadService, 300)
                    // If the response has no nested data, the page keeps its current state.
                    response.data?.data?.apply {
                        LogUtils.debugInfo("TopicDetailBean=" + Gson().toJson(this))
                        initTopicData(this)
                    }
                }
            })
    }

    private fun collect() {
        mTopicDetailBean?.apply {
            // Sends the bean's own id, not talkId, with the type "3".
            RetrofitRequest.collect(id.toString(), "3")
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(this@TopicDetailActivity, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
                        // The toggle uses the local value seen on success: 2 shows the collect
                        // toast and becomes 1, and any other value becomes 2. The bean is then
                        // redrawn through updateCollect.
                        if (is_collect == 2) {
                            ToastUtil.toast("话题收藏成功")
                            is_collect = 1
                        } else {
                            ToastUtil.toast("话题取消收藏成功")
                            is_collect = 2
                        }
                        updateCollect()
                    }
                })
        }
    }

    /**
     * Empty, so loading calls made through the view contract show nothing on this page.
     */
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

    override fun killMyself() {
        finish()
    }

    /**
     * On success it opens a chat with the helper's user_id and nick_name. If data is null, no chat
     * opens.
     */
    private fun commonHelperInfo() {
        RetrofitRequest.commonHelperInfo()
            .subscribe(object : Callbackbserver<BaseResponse<HelperInfoBean>>(this@TopicDetailActivity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<HelperInfoBean>) {
                    response.data?.apply {
                        startChatActivity(this)
                    }
                }
            })
    }

    private fun startChatActivity(helperInfoBean: HelperInfoBean) {
        ChatActivity.show(this, helperInfoBean.user_id.toString(), helperInfoBean.nick_name)
    }

    override fun onDestroy() {
        // Set before super.onDestroy so that detail callbacks arriving later return early.
        mShouldIntercept = true
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Only a "user_login_success" event whose content is non-null fetches
     * the detail again, which refreshes the collect state for the logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type) {
            event.content?.let {
                getTopicDetail()
            }
        }
    }
}
