/*
 * Shows the publish entry screen with record, upload and draft actions, plus a vertically
 * auto-scrolling list of official topics loaded through ReleasePresenter. initData sets up the
 * marquee RecyclerView and the click listeners, then requests the topics. getTalkOfficial fills
 * mTopics and starts the loop. The loop is mScrollRunnable reposting itself on mHandler;
 * stopScroll only suppresses the scroll on each tick, and onDestroy clears mHandler so the loop
 * ends with the activity.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrivio.vebase.model.TopicModel
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerReleaseComponent
import com.dy.njyp.di.module.ReleaseModule
import com.dy.njyp.mvp.adapter.MarqueeTopicAdapter
import com.dy.njyp.mvp.contract.ReleaseContract
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.ReleasePresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.activity.video.DraftActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.util.UploadVideoState

/**
 * 发布入口（首页底部“+”）：拍视频、从相册上传视频、草稿箱，下方是官方热门话题跑马灯，
 * 点话题进入话题页。视频录制/选取完成后由编辑器打开 ReleaseVideoActivity 填写发布信息。
 */
class ReleaseActivity : BaseActivity<ReleasePresenter>(), ReleaseContract.View {

    companion object {
        /**
         * A null context is ignored, and tourists are stopped by checkIsTourist before the screen
         * is opened with an empty Bundle.
         */
        fun show(context: Context?) {
            if (context == null) return
            // 游客先登录
            if (LoginUtils.checkIsTourist(context)) return
            IntentUtil.redirect(context, ReleaseActivity::class.java, false, Bundle())
        }

        /** 跑马灯每次滚动的像素和间隔 */
        private const val MARQUEE_STEP = 1
        /**
         * A 1 px step every 12 ms moves the list about 83 px per second (1000 / 12 ≈ 83), ignoring
         * frame timing.
         */
        private const val MARQUEE_DELAY = 12L
    }

    /** 跑马灯的滚动、停顿都在这个 Handler 上排队（MarqueeScrollListener 会清空它再排停顿） */
    val mHandler = Handler(Looper.getMainLooper())

    /** 对齐一行后停顿中 */
    var stopScroll = false

    private val mTopics = ArrayList<TopicModel>()
    private var mMarqueeAdapter: MarqueeTopicAdapter? = null

    private val mScrollRunnable = object : Runnable {
        override fun run() {
            // With zero or one topic nothing scrolls, but the runnable still reposts itself. The
            // loop keeps ticking until removeCallbacks or onDestroy.
            if (!stopScroll && mTopics.size > 1) {
                findViewById<RecyclerView>(R.id.rv_marquee)?.scrollBy(0, MARQUEE_STEP)
            }
            mHandler.postDelayed(this, MARQUEE_DELAY)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerReleaseComponent
            .builder()
            .appComponent(appComponent)
            .releaseModule(ReleaseModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int = R.layout.activity_release

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        // The entry slides in from the bottom, and finish() applies the matching slide-down exit.
        overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_no)
        initMarquee()
        setListener()
        mPresenter?.getTalkOfficial("10", "0")
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_close).setNoDoubleClickListener { finish() }
        //拍视频
        findViewById<LinearLayout>(R.id.ll_record).setNoDoubleClickListener {
            if (checkCanRelease()) {
                SensorDataManager.setEntrance("se_Gotoupload", "发布页拍摄")
                PreviewPageManager.openPreviewCheck(this)
            }
        }
        //上传视频
        findViewById<LinearLayout>(R.id.ll_upload).setNoDoubleClickListener {
            if (checkCanRelease()) {
                SensorDataManager.setEntrance("se_Gotoupload", "发布页上传")
                PreviewPageManager.openEditorWithMedia(this)
            }
        }
        //草稿箱
        findViewById<LinearLayout>(R.id.ll_draft).setNoDoubleClickListener {
            DraftActivity.show(this)
        }
    }

    /**
     * 冻结账号不能发布，上一个视频还在上传时也不能再开新的
     */
    private fun checkCanRelease(): Boolean {
        if (DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法发布视频")) return false
        if (UploadVideoState.INSTANCE.isUpload) {
            ToastUtil.toast("视频上传中，请稍后")
            return false
        }
        return true
    }

    private fun initMarquee() {
        val rvMarquee = findViewById<RecyclerView>(R.id.rv_marquee)
        // A vertical layout manager means scrollBy(0, step) moves the topic rows upward.
        rvMarquee.layoutManager = LinearLayoutManager(this)
        mMarqueeAdapter = MarqueeTopicAdapter(mTopics, true)
        rvMarquee.adapter = mMarqueeAdapter
        // The listener's pause and MarqueeResetRunnable's restart both act on mHandler and
        // stopScroll.
        rvMarquee.addOnScrollListener(MarqueeScrollListener(this))
        mMarqueeAdapter?.setOnItemClickListener { adapter, _, position ->
            val topic = (adapter as MarqueeTopicAdapter).getItem(position)
            // A topic whose id is null or not numeric, such as "abc", is ignored. A missing name
            // becomes an empty string and a missing isEvent defaults to "2".
            val id = topic.topicId?.toIntOrNull() ?: return@setOnItemClickListener
            TopicDetailActivity.show(this, id, topic.topicName ?: "", topic.isEvent ?: "2")
        }
    }

    /**
     * 开始（或停顿结束后继续）滚动
     */
    fun startMarquee() {
        // Removing first keeps exactly one copy of mScrollRunnable queued. Without it, each call
        // (new data, or the end of a pause) would add another self-reposting loop and multiply the
        // scroll speed.
        mHandler.removeCallbacks(mScrollRunnable)
        mHandler.post(mScrollRunnable)
    }

    override fun getTalkOfficial(releaseBean: ApiReturnResultBean<ReleaseBean>) {
        // A missing data list leaves the current topics and views untouched.
        val list = releaseBean?.data ?: return
        mTopics.clear()
        for (bean in list) {
            val topic = TopicModel()
            topic.topicId = bean.id.toString()
            topic.topicName = bean.name
            topic.isEvent = bean.type.toString()
            mTopics.add(topic)
        }
        // The whole topic section is hidden when the server returns an empty list.
        findViewById<View>(R.id.ll_topic)?.visibility = if (mTopics.isEmpty()) View.GONE else View.VISIBLE
        mMarqueeAdapter?.notifyDataSetChanged()
        if (mTopics.isNotEmpty()) {
            // Clears any pause left over from earlier data before restarting.
            stopScroll = false
            startMarquee()
        }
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

    override fun killMyself() {
        finish()
    }

    /**
     * Both the close button and killMyself go through here, so both get the slide-down exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no, R.anim.out_top_to_bottom)
    }

    override fun onDestroy() {
        // Drops the self-reposting scroll runnable and any pending pause restart, so neither
        // touches views after destruction.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
