/*
 * Shows a full-screen video feed by hosting one recommendation fragment and wiring the screen's
 * top and bottom bars to it. The companion show method packs the launch arguments into a Bundle;
 * the activity reads them back lazily, builds the fragment in initData and adds it to the content
 * container. The refresh-event string links this screen to its caller: load-more pages arrive on
 * EventBus under a type that ends with it, and the scroll position goes back on a LiveDataBus
 * channel that ends with it when the user presses back. EventBus registration made in initData is
 * undone in onDestroy, and playback is released both on back and on destroy.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ScreenUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.fragment.home.VideoCommonFragment
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.pop.VideoMineMorePopup
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.RichTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayActivity : com.dy.njyp.mvp.ui.base.BaseActivity<CommonPresenter>(), com.dy.njyp.mvp.contract.CommonContract.View {

    /**
     * Each extra is null only when the intent carries no extras Bundle at all, and the !! uses in
     * initData would then throw. Bundle.getInt with no default gives 0 when the key is missing.
     */
    private val videoId: Int? by lazy { intent.extras?.getInt("video_id") }
    private val userId: Int? by lazy { intent.extras?.getInt("user_id") }
    private val isCity: Boolean? by lazy { intent.extras?.getBoolean("is_city", false) }
    private val clickPosition: Int? by lazy { intent.extras?.getInt("clickPosition", 0) }
    private val isNeedBottomCom: Boolean? by lazy { intent.extras?.getBoolean("isNeedBottomCom", false) }
    private val isNeedMore: Boolean? by lazy { intent.extras?.getBoolean("isNeedMore", false) }
    private val commentId: Int? by lazy { intent.extras?.getInt("comment_id", 0) }
    private val isNeedLoadDetail: Boolean? by lazy {
        intent.extras?.getBoolean(
            "isNeedLoadDetail",
            true
        )
    }
    /**
     * Suffix for both event channel names; with the default "" the names reduce to their bare
     * prefixes.
     */
    private val mRefreshEvent: String? by lazy { intent.extras?.getString("refresh_event", "") }
    private val contentType: Int? by lazy { intent.extras?.getInt("content_type", 1) }
    val mRichTextView: RichTextView by lazy { findViewById<RichTextView>(com.hq.hardvoice.R.id.tv_text) }

    override fun needCreateTask(): Boolean = true


    /**
     * Null until other code assigns it, so taps on the comment bar do nothing until then.
     */
    var onBottomListener: OnBottomListener? = null


    override fun needStatus(): Boolean = false
    private var mHomeRecommendFragment: VideoCommonFragment<*>? = null

    /**
     * 左右滑动
     */
    private val RIGHT_FLING_MIN_DISTANCE = 50
    /**
     * With a minimum of 0, any fling speed passes, so only the distances decide whether the
     * gesture counts.
     */
    private var RIGHT_FLING_MIN_VELOCITY = 0
    /**
     * Largest vertical drift, in pixels, still treated as a horizontal swipe.
     */
    private val RIGHT_FLING_MAX_DISTANCE = 180

    /**
     * Turns off the base class's left-swipe handling so that only customizedMoveGesture reacts to
     * flings.
     */
    override fun needLeftMoveGesture(): Boolean = false
    override fun needCustomizedGesture(): Boolean = true
    override fun onCommon() {
        super.onCommon()
    }

    override fun getContentView(): Int = R.layout.activity_video_play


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
        com.dy.njyp.util.sensordata.SensorDataManager.playVideo()
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        hideTitleBar()
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        com.dy.njyp.util.StatusBarUtil.setImmersiveWhite(
            this,
            findViewById(R.id.rl_top),
            1.0f,
            R.color.c_191824
        )
        // The global engine flag picks which fragment class is used; both receive the same
        // arguments. userId and the others are unwrapped with !!, and videoId is passed as text.
        mHomeRecommendFragment = if (com.dy.njyp.common.IS_BY_TC_ENGINE) {
            com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc.newInstance(
                videoId.toString(),
                userId!!,
                isCity!!,
                clickPosition!!,
                isNeedBottomCom!!,
                commentId!!,
                isNeedLoadDetail!!,
                mRefreshEvent!!,
                content_type = contentType!!
            )
        } else {
            com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragment.newInstance(
                videoId.toString(),
                userId!!,
                isCity!!,
                clickPosition!!,
                isNeedBottomCom!!,
                commentId!!,
                isNeedLoadDetail!!,
                mRefreshEvent!!,
                content_type = contentType!!
            )
        }
        // 开启事务
        val transaction = supportFragmentManager.beginTransaction()
        // 使用add()方法加入Fragment
        transaction.add(com.hq.hardvoice.R.id.fl_content, mHomeRecommendFragment!!).commitAllowingStateLoss()
        // Runs after mHomeRecommendFragment is assigned, because the click handlers unwrap it with
        // !!.
        setListener()
        if (isNeedMore!!) {
            findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        // The player handles back first; if it consumes it (e.g. leaving full screen) nothing else
        // happens. Otherwise all playback is released before the activity finishes, so no video
        // keeps playing behind the previous screen.
        if (Jzvd.backPress()) {
            return
        }
        Jzvd.releaseAllVideos()
        // A position of -1 means there is nothing to report back. Otherwise, with a refresh event
        // of "home", the position and the fragment's current list go to the channel
        // "return_scroll_video_listhome".
        if (mHomeRecommendFragment?.getCurrentScrollPos() != -1) {
            LiveDataBus.getInstance()
                .with(
                    "return_scroll_video_list$mRefreshEvent",
                    VideoScrollEvent::class.java
                )
                .postValue(
                    VideoScrollEvent(
                        mHomeRecommendFragment!!.getCurrentScrollPos(),
                        mHomeRecommendFragment!!.mVideoList
                    )
                )
        }
        super.onBackPressed()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // The popup is capped at the screen height minus 100dp and closes on back. It receives
            // the fragment's current video id and status.
            XPopup.Builder(this)
                .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
                .dismissOnBackPressed(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                    }
                })
                .asCustom(
                    VideoMineMorePopup(this, mHomeRecommendFragment!!.getCurrentVideoId(),
                        mHomeRecommendFragment!!.getVideoStatus(), object : VideoMineMorePopup.PopListener {
                            // Whatever status message the popup reports is written straight back
                            // into the fragment.
                            override fun complete(message: String) {
                                mHomeRecommendFragment!!.setVideoStatus(message)
                            }
                        })
                )
                .show()
        }
        //点击返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        //点击评论输入框中的输入框
        findViewById<LinearLayout>(R.id.messege_content).setOnClickListener {
            // The whole input row and the text view both route to onCommenting with the same
            // tv_text view, so a tap anywhere on the row starts a comment.
            onBottomListener?.onCommenting(
                findViewById(
                    R.id.tv_text
                )
            )
        }
        //点击评论输入框
        findViewById<RichTextView>(R.id.tv_text)
            .setOnClickListener {
                onBottomListener?.onCommenting(
                    findViewById(
                        R.id.tv_text
                    )
                )
            }
        //点击评论输入框中的@按钮
        findViewById<TextView>(R.id.custom_aite)
            .setOnClickListener {
                // Also passes tv_text so the listener can insert a mention into the same input.
                onBottomListener?.onAiTe(
                    findViewById(
                        R.id.tv_text
                    )
                )
            }
        // 点击评论区的表情
        findViewById<TextView>(R.id.face_btn)
            .setOnClickListener {
                onBottomListener?.onFace()
            }
    }

    interface OnBottomListener {
        fun onCommenting(textView: TextView)  //点击评论
        fun onAiTe(textView: TextView)         //点击@

        fun onFace()                        //点击表情

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealDataEvent(event: MessageEvent<VideoListLoadMoreEvent?>) {
        // Only events for this screen's channel are accepted. With refresh event "home", the type
        // must be "add_video_load_more_data_home"; other types and null content are ignored.
        if ("add_video_load_more_data_$mRefreshEvent" == event.type && event.content != null) {
            mHomeRecommendFragment!!.setVideoData(event.content!!.videoData)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the sharing SDK so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases playback again in case the activity ends without going through onBackPressed.
        Jzvd.releaseAllVideos()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The cast requires rl_top's parent to be a LinearLayout. On each configuration change the
        // bar is resized to fill the screen below the status bar.
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_top).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this)
        findViewById<View>(R.id.rl_top).layoutParams = layoutParams
    }

    /**
     * Opens the user's home page on a leftward fling. Example: from x=600 to x=500 moves 100 > 50
     * pixels, and a y drift of 40 < 180 passes. The start point must also lie above the bottom
     * strip, which is twice 49dp tall, so swipes that begin in the bottom bars are ignored.
     */
    override fun customizedMoveGesture(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
        // 向左滑动
        if (e1!!.x - e2!!.x > RIGHT_FLING_MIN_DISTANCE && Math.abs(velocityX) > RIGHT_FLING_MIN_VELOCITY &&
            Math.abs(e1.y - e2.y) < RIGHT_FLING_MAX_DISTANCE &&
            e1.y < ScreenUtils.getAppScreenHeight() - MvpUtils.dip2px(49f) * 2
        ) {
            mHomeRecommendFragment?.openUserHome()
        }
    }

    companion object {
        /**
         * Defaults mirror the defaults used when the extras are read back, apart from
         * isNeedLoadDetail and contentType, which must stay in step with the lazy readers.
         */
        fun show(
            context: Context,
            videoId: Int,
            userId: Int = 0,
            isCity: Boolean = false,
            videoData: List<VideoBean>? = arrayListOf(),
            clickPosition: Int = 0,
            isNeedBottomCom: Boolean = false,
            isNeedMore: Boolean = false,
            commentId: Int = 0,
            isNeedLoadDetail: Boolean = true,
            refreshEvent: String = "",
            contentType: Int = 1,
            view: View? = null
        ) {
            val bundle = Bundle()
            bundle.putInt("video_id", videoId)
            bundle.putInt("user_id", userId)
            bundle.putBoolean("is_city", isCity)
            // The list does not travel in the Bundle; it is stored through DataSave, and only when
            // it is non-empty. An empty or null list leaves nothing new stored.
            if (videoData?.isNotEmpty() == true) {
                DataSave.setDataList(videoData)
            }
            bundle.putInt("clickPosition", clickPosition)
            bundle.putBoolean("isNeedBottomCom", isNeedBottomCom)
            bundle.putBoolean("isNeedMore", isNeedMore)
            bundle.putInt("comment_id", commentId)
            bundle.putBoolean("isNeedLoadDetail", isNeedLoadDetail)
            bundle.putString("refresh_event", refreshEvent)
            bundle.putInt("content_type", contentType)
            IntentUtil.redirect(context, VideoPlayActivity::class.java, false, bundle)
        }
    }
}
