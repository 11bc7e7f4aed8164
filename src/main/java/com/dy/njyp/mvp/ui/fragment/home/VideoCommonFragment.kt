/*
 * Abstract base fragment for vertical video feeds: it holds the video list and the selected
 * position, and it reaches the on-screen page for a position through executeCurrentElement, which
 * almost every UI helper here goes through. Playback runs in each page's Jzvd player, started by
 * startPlayByTc. A 100 ms timer keeps the progress bars in step with the clip, and the player's
 * state codes drive overridable steps (prepared, first frame, start, end). Those steps save watch
 * time through VideoTaskManager, restart the host BaseActivity's task timer and report stay time
 * to recordVideoLog. Tencent VOD players are rebuilt or released as a pair, and a separate player
 * buffers the next item. Play signs and tokens arrive asynchronously and rebuild the engine only
 * if their position is still the current one.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.Manifest
import android.app.AlertDialog
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import cn.jzvd.Jzvd
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.common.TX_PLAY_APP_ID
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.CustomObserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.MediaUrlBeanByTc
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoTaskManager
import com.dy.njyp.util.VideoUtils
import com.dy.njyp.util.download.DownloadUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.NoClickSeekBar
import com.dy.njyp.widget.VerticalViewPager
import com.dy.njyp.widget.VideoTranscodingCustomDialog
import com.dy.njyp.widget.dialog.DownLoadVideoDialog
import com.dy.njyp.widget.video.IJzVideoPlayListener
import com.dy.njyp.widget.view.HorizontalScroller
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.LogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayInfoParams
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.downloader.ITXVodPreloadListener
import com.tencent.rtmp.downloader.TXVodPreloadManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses must supply the pager, page selection and visibility; the other open members are
 * defaults or empty hooks they may override.
 */
abstract class VideoCommonFragment<P : IPresenter?>
    : BaseLazyFragment<P>() {
    /**
     * mVodPlayer and mPlayerView are replaced together by reCreateTcVideoEngine and set to null
     * together by releaseTcVideoEngine; videoStop acts only while mVodPlayer is set.
     */
    var mVodPlayer: TXVodPlayer? = null
    var mPlayerView: TXCloudVideoView? = null
    /**
     * Rebuilt by reCreateTtVideoEngine when IS_BY_TC_ENGINE is false, releasing the previous
     * engine first.
     */
    var mTtVideoEngine: TTVideoEngine? = null

    var mTiktok2Adapter: Tiktok2Adapter? = null
    /**
     * Positions handed to the refresh, title and record methods index this list directly, so they
     * have to lie within its size.
     */
    var mVideoList: MutableList<VideoBean> = ArrayList<VideoBean>()//视频列表数据
    /**
     * The selected page; the async token callbacks compare their own position with it to decide
     * whether to act.
     */
    var mCurPos = 0
    private var mPermissionDialog: AlertDialog? = null
    /**
     * True from the start of a WeChat share until its result, error or cancel arrives.
     */
    var mShareWxStayBefore = false
    var downLoadVideoDialog: DownLoadVideoDialog? = null
    /**
     * Passed to VideoUtils.followJzvd on each timer tick, so the follow step knows whether the
     * user is dragging.
     */
    var mProgressIsDragging = false
    /**
     * One timer per fragment: startPlayByTc starts its interval on it and onDestroyView cancels
     * it.
     */
    private val mRxTimerUtil = RxTimerUtil.instance()//轮询进度条

    /**
     * Looked up in rootView on first access, so it must not be touched before the fragment's view
     * exists.
     */
    val mVideoProgress: NoClickSeekBar by lazy {
        rootView.findViewById<NoClickSeekBar>(com.hq.hardvoice.R.id.mVideoProgress)
    }

    /**
     * A null pager makes executeCurrentElement, and every helper built on it, do nothing.
     */
    abstract fun getViewPager(): VerticalViewPager?

    /**
     * 在当前页面中找到对应位置的ViewHolder并执行操作
     */
    internal fun executeCurrentElement(position: Int = mCurPos, toExecute: (Tiktok2Adapter.ViewHolder) -> Unit) {
        // Only the pager's currently attached children are searched; each one carries its
        // ViewHolder in its tag. The action runs on the first holder whose mPosition matches, and
        // the loop stops there; a position with no attached page runs nothing. The position
        // defaults to mCurPos.
        val viewPager = getViewPager()
        if (viewPager != null) {
            val childCount = viewPager.childCount
            for (i in 0 until childCount) {
                LogUtils.debugInfo("executeCurrentElement_find_start={$i}")
                val childAt = viewPager.getChildAt(i)
                if (childAt != null && childAt.tag is Tiktok2Adapter.ViewHolder) {
                    val holder = childAt.tag as Tiktok2Adapter.ViewHolder
                    if (holder.mPosition == position) {
                        toExecute(holder)
                        LogUtils.debugInfo("executeCurrentElement_find_end={$i}")
                        break
                    }
                }
            }
        }
        // Logged after every search, whether a holder was found or not.
        LogUtils.debugInfo("executeCurrentElement_find_dead")
    }

    //  触发添加评论的动画操作
    protected fun showQuickCommentAnimation(animPath: String) {
        // Builds a QuickCommentAnimationAction for the path and applies it to the current page's
        // holder.
        executeCurrentElement {
            QuickCommentAnimationAction(animPath)(it)
        }
    }

    /**
     * 展示倍速设置选择器
     */
    protected fun showSpeedSetPopup() {
        // Opens the speed chooser of the current page's video container.
        executeCurrentElement {
            it.flVideo.showSpeedSetPopup()
        }
    }


    /**
     * 跳转评论点赞举报操作
     */
    protected fun setSeekBarEvent(x1: Float) {
        // Turns a tap on the progress area into a click on the page's collection or music row.
        // With the collection row visible and a non-zero collect_id, a tap at x1 350 with ivNext
        // visible at x 300 clicks next, while a tap at x1 200 clicks the collection. When the
        // collection row is hidden, the music name is clicked only if it is visible and audio_name
        // is not empty. The item is always taken from mCurPos.
        executeCurrentElement {
            val indexBean = mVideoList[mCurPos]
            if (it.llCollection.visibility == View.VISIBLE) {
                if ((indexBean.collect_id.length > 0 && indexBean.collect_id.toInt() != 0)) {
                    LogUtils.debugInfo("x1=${x1}________iv=${it.ivNext.x}")
                    if (it.ivNext.visibility == View.VISIBLE && x1 > it.ivNext.x) {
                        it.ivNext.performClick();
                    } else {
                        it.llCollection.performClick()
                    }
                }
            } else if (it.tvMusic.visibility == View.VISIBLE && indexBean.audio_name.length > 0) {
                it.tvMusic.performClick()
            }
        }
    }

    /**
     * 刷新评论数目
     */
    protected fun refreshCommentCount(position: Int) {

        // Writes the list's comment count, formatted by MvpUtils.toNumber, into the holder for
        // that position; nothing happens if that page is not attached.
        executeCurrentElement(toExecute = {
            //评论数量添加展示
            it.comment_num.text = MvpUtils.toNumber(mVideoList[position].comments)
        }, position = position)
    }

    protected fun refreshShareCount(position: Int) {

        // Same as the comment count, for the share count.
        executeCurrentElement(toExecute = {
            //分享数量添加展示
            it.show_num.text = MvpUtils.toNumber(mVideoList[position].sharetimes)
        }, position = position)
    }

    protected fun refreshFollow(position: Int) {

        // The follow button is hidden if the viewer already follows the author or is the author.
        // Logged-in ids are strings, so the author's numeric user_id is compared as text: 42
        // becomes "42".
        executeCurrentElement(toExecute = {
            if (mVideoList[position].user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null
                            && SPULoginUtil.getUserInfo().user_id == mVideoList[position].user_info.user_id.toString())) {
                it.follow.visibility = View.GONE
            } else {
                it.follow.visibility = View.VISIBLE
            }
        }, position = position)
    }

    /**
     * 调整专题列表内容
     */
    protected fun scrollTopicList(position: Int) {

        // Restarts the topic strip's auto-scroll only when the strip is visible and the holder
        // asks for it. The previous scroller is stopped first, so one scroller runs at a time; the
        // field is shared by all pages, not kept per holder.
        executeCurrentElement(toExecute = {
            with(it) {
                if ((rvTopic.visibility == View.VISIBLE && needScrollTopic)) {
                    horizontalScroller?.stopScroll()
                    horizontalScroller = HorizontalScroller(rvTopic, 4000)
                    horizontalScroller?.startScroll()
                }
            }
        }, position = position)
    }

    /**
     * 只第一次显示专题加载时才会定位滑动,否则不会
     */
    protected fun onlyFirstScrollTopicList() {
        // Runs only while no scroller has ever been made. Pausing keeps the reference, so later
        // calls skip this, and position 0 is scrolled 2000 ms later only if a pager exists.
        if (horizontalScroller == null) {
            getViewPager()?.postDelayed({ scrollTopicList(0) }, 2000)
        }
    }

    /**
     *恢复专题列表滚动
     */
    protected fun resumeScrollTopic() {
        // Rebuilds the scroller for the selected page, subject to the same visibility checks.
        scrollTopicList(mCurPos)
    }

    /**
     * 暂停专题列表滚动
     */
    protected fun pauseScrollTopic() {
        // Stops the scroller but keeps its reference, so onlyFirstScrollTopicList will not
        // schedule again.
        horizontalScroller?.stopScroll()
    }

    /**
     * 分享视频
     */
    fun share(item: VideoBean, shareSuccessAct: () -> Unit, downLoadAct: () -> Unit) {
        // When the freeze dialog is shown for a frozen account, no share sheet opens.
        if (DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n无法分享")) {
            return
        }
        // The share link, titles from the intro, a description of nickname and view count, and a
        // cover URL processed by GlideUtils fill the sheet. Nine targets are offered, including
        // the local save, speed and report entries.
        UmShareUtil.shareBottom(requireActivity(), ShareInfo().apply {
            meidaUrl = item.share_url
            url = item.share_url
            sina_title = item.intro
            title = item.intro
            description = "${item.user_info.nick_name} @${item.views}次播放 "
            cover = GlideUtils.getInstance().dealUrl(item.pic_url).toString()
        }, arrayListOf(SiteType.WEIXIN_FRIEND,
                SiteType.WEIXIN_FRIEND_CIRCLE,
                SiteType.QQ_FRIEND,
                SiteType.QQ_ZONE,
                SiteType.SINA_WEIBO, SiteType.SAVE,
                SiteType.SPEED, SiteType.URL_INVITE,
                SiteType.REPORT),
                object : UMShareListener {
                    // Only WeChat sets the flag; other platforms just log.
                    override fun onStart(platform: SHARE_MEDIA?) {
                        LogUtils.debugInfo("umShare-onStart=")
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            mShareWxStayBefore = true
                        }
                    }

                    override fun onResult(platform: SHARE_MEDIA?) {
                        LogUtils.debugInfo("umShare-onResult=")
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            mShareWxStayBefore = false
                        }
                        // The success callback runs for every platform that returns a result, not
                        // only WeChat.
                        shareSuccessAct()
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                        LogUtils.debugInfo("umShare-onError=${t?.message}")
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            mShareWxStayBefore = false
                        }
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                        LogUtils.debugInfo("umShare-onCancel=")
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            mShareWxStayBefore = false
                        }
                    }
                },
                object : SelfShareClickListener {
                    override fun onPicDownLoad() {
                    }

                    // Downloads at once when both storage permissions are granted; otherwise asks
                    // for them first and downloads only once granted.
                    override fun onVideoDownLoad() {
                        if (EasyPermission.isPermissionGrant(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            downLoadAct()
                        } else {
                            permission(item, downLoadAct)
                        }
                    }

                    override fun onSpeedChange() {
                        showSpeedSetPopup()
                    }
                })
    }

    /**
     * A grant runs the download; a denial shows the settings dialog instead.
     */
    private fun permission(item: VideoBean, downLoadAct: () -> Unit) {
        EasyPermission.with(requireActivity())
                .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : PermissionRequestListener {
                    override fun onGranted() {
                        downLoadAct()
                    }

                    override fun onDenied(permission: String?) {
                        showPermissionDialog()
                    }
                })
    }

    /**
     * Both buttons dismiss the dialog only if it is showing; the positive one then opens the app's
     * settings page through EasyPermission.
     */
    private fun createPermissionDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("申请权限")
        builder.setMessage("由于您未授权会导致存储功能无法使用")
        builder.setPositiveButton("去授权") { dialog, which ->
            if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                mPermissionDialog?.dismiss()
            }
            EasyPermission.openSettingPage(mContext, true)
        }
        builder.setNegativeButton("取消") { dialog, which ->
            if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                mPermissionDialog?.dismiss()
            }
        }
        mPermissionDialog = builder.create()
    }

    /**
     * 展示权限获取失败的界面
     */
    internal fun showPermissionDialog() {
        // Built once and reused; a second call while it is showing does nothing. The window is
        // sized after show(), at 95% of the display width: 1080 px gives 1026 px, centered.
        if (mPermissionDialog == null) {
            createPermissionDialog()
        }
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing()) {
            mPermissionDialog!!.show()
            val window: Window? = mPermissionDialog!!.getWindow()
            if (window != null) {
                val display: Display = requireActivity().getWindowManager().getDefaultDisplay()
                val params = window.getAttributes() //设置dialog的宽度为屏幕宽度的95%
                params.width = (display.getWidth() * 0.95).toInt()
                params.gravity = Gravity.CENTER
                window.setAttributes(params)
            }
        }
    }

    /**
     * 保存图片文件
     */
    internal fun savePic(url: String) {
        // Fetches the image as a Bitmap through Glide and writes it to a file; a non-empty
        // returned path counts as success. Only the success callback is handled, so a failed fetch
        // shows no toast.
        GlideUtils.getInstance().downloadImage(mContext, url,
                object : GlideUtils.DownloadBitmapCallback {
                    override fun onSuccess(bitmap: Bitmap) {
                        var ret = "";
                        if (GlideUtils.saveBitmap2file(bitmap, mContext).length > 0) {
                            ret = getString(R.string.video_download_success)
                            ToastUtil.toast(ret)
                        } else {
                            ret = getString(R.string.video_download_failed)
                            ToastUtil.toast(ret)
                        }
                    }
                })
    }

    /**
     * 重置seekbar样式
     **/
    internal fun setProgressState(isBig: Boolean) {
        // Large mode uses the big bar with a visible thumb; the normal mode uses the thin bar and
        // a transparent thumb.
        if (isBig) {
            mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar_big))
            mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_big)
        } else {
            mVideoProgress.setProgressDrawableTiled(resources.getDrawable(R.drawable.progress_bar))
            mVideoProgress.thumb = resources.getDrawable(R.drawable.bg_progress_thumb_transparent)
        }
    }

    /**
     * 通用视频收藏下一个接口
     */
    fun collectionVideoNext(videoId: String, position: Int) {
        // The response goes to CollectionVideoNextCallback, which is given this fragment and the
        // position.
        RetrofitRequest.collectionVideoNext(videoId).subscribe(CollectionVideoNextCallback(this, position, mContext, BaseResponse::class.java))
    }

    /**
     * 处理标题的ui
     */
    fun handleTitleUi(position: Int) {
        // Lets the adapter redraw the title area of the holder for that position, using that
        // position's list item.
        executeCurrentElement(position) {
            mTiktok2Adapter?.handleTitleUi(mContext, it, mVideoList[position], position)
        }
    }

    /**
     * When true, the next first frame restarts the stay clock in mLogTime; videoFirstIFrame sets
     * it back to false.
     */
    var mShouldResetRecordTimes = true
    /**
     * Start of the current stay, in milliseconds since the epoch.
     */
    var mLogTime = 0L  //记录日志时间

    /**
     * 记录播放停留时长及倍速
     */
    fun recordTimes(position: Int, speed: Float) {

        // Items whose type is above 4 are never logged.
        if (mVideoList[position].type > 4) return

        // Milliseconds since the stay clock was last started.
        val stayTimes = (System.currentTimeMillis() - mLogTime)

        LogUtils.debugInfo("videoLog---stayTimes===$stayTimes--videoId=${mVideoList[position].id}=position=$position")
        if (stayTimes > 1000) {
            // The length of the video the Jzvd player plays, in seconds (the player gives ms). With
            // no video playing, total is 0, so 0 seconds are reported.
            val total = (Jzvd.CURRENT_JZVD?.duration ?: 0L) / 1000
            // Reports whole seconds, capped at the clip's length. A stay of 45,300 ms on a 30,000
            // ms clip gives 45 against 30, so 30 is sent; a stay of 12,800 ms gives 12. The id
            // sent is always the one at mCurPos.
            recordVideoLog(if (mVideoList.isNotEmpty()) mVideoList[mCurPos].id.toString() else "", (if (stayTimes / 1000 < total) stayTimes / 1000 else total).toString(), speed.toString())
        }
    }

    /**
     * Empty string when the list is empty, otherwise the id of the selected item.
     */
    fun getCurrentVideoId(): String {
        return if (mVideoList.isNotEmpty()) mVideoList[mCurPos].id.toString() else ""
    }

    /**
     * Empty by default; subclasses that log views override it.
     */
    open fun recordVideoLog(videoId: String, times: String, playSpeed: String) {

    }

    /**
     * Opens the author's page only when the list has items and the author id is not 0, passing the
     * current video id along.
     */
    fun openUserHome() {
        //打开个人中心
        if (mVideoList.isNotEmpty() && (mVideoList[mCurPos].user_info.user_id != 0)) {
            UserHomeActivity.show(activity, mVideoList[mCurPos].user_info.user_id.toString(), videoId = mVideoList[mCurPos].id.toString())
        }
    }

    /**
     * mIsClickPause is consumed by afterPause. Once videoStartPlay sets mIsClickDismiss,
     * showVideoStateDialog no longer shows the transcoding dialog.
     */
    var mIsClickPause = false
    var mIsClickDismiss = false

    /**
     * Shows the play button and the large bar only when the pause came from a click. In every case
     * it stops the host's task timer, saves the item's watched time and swaps the icon to the
     * replay-start image. The host activity has to be a BaseActivity.
     */
    fun afterPause() {

        executeCurrentElement {
            //点击了暂停布局
            if (mIsClickPause) {
                it.play_btn.visibility = View.VISIBLE
                mIsClickPause = false
                setProgressState(true)
            }

            //停止任务
            (activity as BaseActivity<*>).cancelTaskTime()
            val bean = mVideoList[mCurPos]
            VideoTaskManager.saveVideoTime(bean.id, bean.current_time)
            it.flVideo.ivPause.setImageResource(R.drawable.ic_replay_start)
        }
    }

    /**
     * Stops the Tencent player and clears its last frame. For an item with a file id it then runs
     * the end steps and clears reGetSign, so getTxPlayAuthToken will fetch a fresh sign next time.
     */
    open fun videoStop() {
        if (mVodPlayer != null) {
            mVodPlayer!!.stopPlay(true)
            executeCurrentElement {
                if (mVideoList[mCurPos].fileid.length > 0) {
                    videoEndPlay(it, mVideoList[mCurPos])
                    mVideoList[mCurPos].reGetSign = false
                }
            }
        }
    }

    /**
     * True as soon as the list has at least one item.
     */
    open fun hasContent(): Boolean {
        return mVideoList.size != 0
    }

    /**
     * Plays a clip in its page's Jzvd player, in this order. Items without a file id are skipped,
     * and every other Jzvd player is released so only this one plays. Next come the poster, the
     * URL, the speed and seek listeners and the progress timer. Finally the start button is
     * clicked and the videoStart hook is called.
     */
    fun startPlayByTc(position: Int, viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        if (tiktokBean.fileid.length == 0) {
            return
        }
        Jzvd.releaseAllVideos()


        GlideUtils.getInstance().loadImage(mContext, viewHolder.jzVideo.posterImageView, tiktokBean.pic_url)
        Jzvd.setVideoImageDisplayType(0)
        // Plays tencent_play_url through the Jzvd player in the holder; size, duration and the
        // controls go to that player too.
        viewHolder.jzVideo.setUp(tiktokBean.tencent_play_url, "", 0)
        // The page's bar, full-screen seek bar and speed choice seek and set the speed of this clip.
        mVideoProgress.progress = 0
        // Each clip starts at the default speed.
        viewHolder.flVideo.resetSpeed()
        viewHolder.flVideo.setSpeedChangedListener(SpeedChangeListenerByTc(this))
        viewHolder.flVideo.seekBar.setOnSeekBarChangeListener(ProgressSeekListenerByTc(this, viewHolder))
        mVideoProgress.setOnSeekBarChangeListener(ProgressBigSeekListenerByTc(this, viewHolder, tiktokBean))
        // The bars follow the clip every 100 ms.
        mRxTimerUtil.interval(100) { VideoUtils.followJzvd(viewHolder.jzVideo, mVideoProgress, mProgressIsDragging, viewHolder.flVideo) }
        viewHolder.jzVideo.setPlayListener(object : IJzVideoPlayListener {
            // The player reports state codes; these map them to the three steps below.
            override fun onPlayEvent(status: Int) {
                when (status) {
                    IJzVideoPlayListener.JzVideoPlayPreparing -> onPrepared()
                    IJzVideoPlayListener.JzVideoPlaying -> onStartPlay()
                    IJzVideoPlayListener.JzVideoComplete -> onCompletion()
                }
            }

            // Fills in the size and full-screen flag through videoPrepared.
            fun onPrepared() {
                videoPrepared(position, viewHolder, tiktokBean)
            }

            fun onStartPlay() {
                // As on the Tencent player's start: the page may pause it at once (then the rest
                // waits for the resume), and videoStart resumes only after this has run once.
                if (checkAfterStartPlay()) return
                // The video's size is known once it plays, so the full-screen offer is made here.
                onPrepared()
                videoFirstIFrame(position, viewHolder, tiktokBean)

                videoStartPlay(position, viewHolder, tiktokBean)
                // Marked only after the first-frame and start steps have run.
                tiktokBean.isStartedPlay = true
            }

            // Completion runs the same end steps as a stop.
            fun onCompletion() {
                videoEndPlay(viewHolder, tiktokBean)
            }
        })

        // Clicking the player's start button is what begins playback.
        if (viewHolder.jzVideo != null) {
            viewHolder.jzVideo.startButton.performClick()
            videoStart()
        }
    }

    /**
     * Empty hook called right after playback is started.
     */
    open fun videoStart() {

    }

    /**
     * A missing texture view gives 0 x 0, and the container is given that size.
     */
    open fun videoPrepared(position: Int, viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        val videoWidth = viewHolder.jzVideo.textureView?.currentVideoWidth ?: 0
        val videoHeight = viewHolder.jzVideo.textureView?.currentVideoHeight ?: 0
        viewHolder.flVideo.setVideoSize(videoWidth, videoHeight)

        // Full screen is offered only for clearly wide video. 1920x1080 gives 1920 > 1620, which
        // is true; 1440x1080 gives 1440 > 1620, which is false; a size not known yet gives 0 > 0,
        // which is false.
        tiktokBean.supportFullScreen = videoWidth > videoHeight * 1.5
    }

    /**
     * Hides the thumbnail and shows the clip's length in both time labels: 83,500 ms becomes 83.5
     * and then 83,500 again for formatting. The list label gets a " / " prefix and the detail
     * label does not. The stay clock starts here only if a reset was requested.
     */
    open fun videoFirstIFrame(position: Int, viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        viewHolder.mThumb.visibility = View.GONE
        val maxDuration = viewHolder.jzVideo.duration / 1000f
        viewHolder.tv_time_total.text = " / ${MvpUtils.stringForTime((maxDuration * 1000).toInt())}"

        //详情进行设置展示时间
        viewHolder.flVideo.tvTotal.text = MvpUtils.stringForTime((maxDuration * 1000).toInt()).toString()
        if (mShouldResetRecordTimes) {
            mLogTime = System.currentTimeMillis()
            mShouldResetRecordTimes = false
        }
    }

    /**
     * Returning true from an override skips the first-frame and start steps for this start event.
     */
    open fun checkAfterStartPlay(): Boolean {
        return false
    }

    /**
     * Blocks further transcoding dialogs, closes any open one and shows the page's bar. It hides
     * the play button and the large bar, shows the pause icon, and then swaps the host's task
     * timer to this clip.
     */
    open fun videoStartPlay(position: Int, viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        mIsClickDismiss = true
        disMissVideoStateDialog()
        mVideoProgress.visibility = View.VISIBLE
        viewHolder.play_btn.visibility = View.GONE
        viewHolder.flProgressBig.visibility = View.GONE
        viewHolder.flVideo.ivPause.setImageResource(R.drawable.ic_replay_pause)

        //停止任务
        (activity as BaseActivity<*>).cancelTaskTime()
        // The previous watch time is saved before current_time is reset to 0 and a new task
        // starts, as long as the clip the page's Jzvd player plays (in seconds). The host
        // activity has to be a BaseActivity.
        VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
        tiktokBean.current_time = 0
        //开启新的任务
        (activity as BaseActivity<*>).startTaskTime(tiktokBean, (viewHolder.jzVideo.duration / 1000).toInt())
    }

    /**
     * Empty hook for subclasses.
     */
    open fun videoPause() {

    }

    /**
     * Shows the thumbnail again and hides the play button and the large bar. It reports stay time
     * at the holder's current speed, always for mCurPos, and then stops the task timer and saves
     * the watched time.
     */
    open fun videoEndPlay(viewHolder: Tiktok2Adapter.ViewHolder, tiktokBean: VideoBean) {
        viewHolder.play_btn.visibility = View.GONE
        viewHolder.flProgressBig.visibility = View.GONE
        viewHolder.mThumb.visibility = View.VISIBLE

        //记录整个播放时间
        recordTimes(mCurPos, viewHolder.flVideo.getCurrentSpeed())

        //停止任务
        (activity as BaseActivity<*>).cancelTaskTime()
        VideoTaskManager.saveVideoTime(tiktokBean.id, tiktokBean.current_time)
    }

    /**
     * Also called again by the token fetches once a new engine is ready for that position.
     */
    abstract fun currentPageSelect(position: Int)

    /**
     * One scroller for the whole fragment, shared by all pages.
     */
    var horizontalScroller: HorizontalScroller? = null

    /**
     * 横屏时退出全屏
     */
    open fun gotoNormalScreen() {
        // Leaves full screen only when the device is in landscape.
        executeCurrentElement {
            if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) {
                it.flVideo.gotoNormalScreen()
            }
        }
    }

    /**
     * Default hooks: no page change, scroll position -1 and progress 0.
     */
    open fun setCurrentPage(position: Int) {
    }

    open fun getCurrentScrollPos(): Int {
        return -1
    }

    open fun getCurrentProgress(): Int {
        return 0
    }

    /**
     * Gates showVideoStateDialog.
     */
    abstract fun isVisibleToUser(): Boolean

    var mParentIsVisibleToUser = true

    /**
     * Fetches a token on the main dispatcher; thrown errors are only printed. A null data field
     * changes nothing. The token is always stored, but the engine is rebuilt and the page
     * reselected only if the position is still the selected one.
     */
    fun getPlayAuthToken(position: Int, videoBean: VideoBean) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
        }
        CoroutineScope(Dispatchers.Main)
                .launch(handler) {
                    RetrofitRequest.getPlayAuthToken(videoBean.video_id).data?.run {
                        videoBean.v_token = token
                        if (position == mCurPos) { //判断一致性->否则重置了其他的视频操作了
                            reCreatePlayerEngine()
                            currentPageSelect(position)
                        }
                    }
                }
    }

    internal fun getTxPlayAuthToken(position: Int, videoBean: VideoBean) {
        // After one sign arrives, reGetSign blocks further requests for this item until videoStop
        // clears it.
        if (!videoBean.reGetSign) {
            val handler = CoroutineExceptionHandler { _, throwable ->
                throwable.printStackTrace()
            }
            CoroutineScope(Dispatchers.Main)
                    .launch(handler) {
                        RetrofitRequest.getTxPlayAuthToken(videoBean.fileid).data?.run {
                            videoBean.tencent_play_sign = sign
                            videoBean.reGetSign = true
                            if (position == mCurPos) { //判断一致性->否则重置了其他的视频操作了
                                reCreatePlayerEngine()
                                currentPageSelect(position)
                            }
                        }
                    }
        }
    }


    /**
     * onCreate(null) is called directly before the first show. The dialog cannot be cancelled, so
     * it stays until the download succeeds or fails.
     */
    private fun createUploadVideoDialog() {
        val context = requireContext()
        downLoadVideoDialog = DownLoadVideoDialog(context, R.style.CustomConfirmDialog)
        downLoadVideoDialog?.onCreate(null)
        downLoadVideoDialog?.setCancelable(false)
    }

    /**
     * Shows the dialog, forwards download progress to it and closes it with a success or failure
     * toast.
     */
    internal fun downloadVideo(play_url: String) {
        if (downLoadVideoDialog == null) {
            createUploadVideoDialog()
        }
        downLoadVideoDialog?.let { dialog ->
            dialog.show()
            DownloadUtil.get().download(requireContext(), play_url, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(path: String?) {
                    dialog.dismiss()
                    ToastUtil.toast(getString(R.string.video_download_success))
                }

                override fun onDownloading(progress: Int) {
                    dialog.setProgress(progress)
                }

                override fun onDownloadFailed() {
                    dialog.dismiss()
                    ToastUtil.toast(getString(R.string.video_download_failed))
                }
            })
        }
    }


    /**
     * IS_BY_TC_ENGINE picks whether the Tencent or the TTVideoEngine player is rebuilt.
     */
    protected fun reCreatePlayerEngine() {
        if (IS_BY_TC_ENGINE) {
            reCreateTcVideoEngine()
        } else {
            reCreateTtVideoEngine()
        }
    }

    /**
     * Any previous engine is released before a new one is made on the application context.
     */
    private fun reCreateTtVideoEngine() {
        if (mTtVideoEngine != null) {
            mTtVideoEngine?.release()
            mTtVideoEngine = null
        }
        mTtVideoEngine = TTVideoEngine(BaseApplication.context(), 0)
    }

    /**
     * The old pair is released only when both exist. A new view and player are then made, linked
     * and set to loop, with a buffer size of 5, a 60 timeout and 5 reconnect attempts.
     */
    private fun reCreateTcVideoEngine() {
        if (mVodPlayer != null && mPlayerView != null) {//释放现有播放内核
            releaseTcVideoEngine()
        }
        mPlayerView = TXCloudVideoView(mContext)
        mVodPlayer = TXVodPlayer(mContext)
        mVodPlayer?.setPlayerView(mPlayerView)
        mVodPlayer?.setLoop(true)
        val config = TXVodPlayConfig()
        config.setMaxBufferSize(5)
        config.setTimeout(60)
        config.setConnectRetryCount(5)
        mVodPlayer?.setConfig(config)
    }

    /**
     * Also releases every Jzvd player, so nothing keeps playing after the Tencent pair is dropped.
     */
    protected fun releaseTcVideoEngine() {
        mVodPlayer?.stopPlay(true) // true 代表清除最后一帧画面
        mPlayerView?.onDestroy()
        mVodPlayer = null
        mPlayerView = null
        Jzvd.releaseAllVideos()
    }

    private val taskIDs: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }
    private val preloadCount: Int by lazy { 6 } // 预下载个数
    /**
     * While false, videoPreloadByTc does nothing.
     */
    var mIsDragDown = true //是否用户主动拖拽播放
    private val mDownloadManager: TXVodPreloadManager by lazy {
        TXVodPreloadManager.getInstance(BaseApplication.context())
    }

    /**
     * 用来预加载的播放器
     */
    private val mPreloadVodPlayer: TXVodPlayer by lazy {
        val v = TXVodPlayer(mContext)
        val config = TXVodPlayConfig().apply {
            maxPreloadSize = 2// 允许预加载2个视频
            setTimeout(60)//连接超时时间，单位:秒
            setConnectRetryCount(5)//重连次数
        }
        v.setConfig(config)
        v
    }

    /**
     * Calls startPlay only for a successful response that carries data; other outcomes go to
     * CustomObserver.
     */
    protected fun getTxPlaySign(fileid: String, startPlay: (String) -> Unit) {
        RetrofitRequest.getTxPlaySign(fileid).subscribe(object : CustomObserver<BaseResponse<UploadAuthTokenByTx>>(context, BaseResponse::class.java) {
            override fun onSuccess(response: BaseResponse<UploadAuthTokenByTx>) {
                response.data?.let {
                    startPlay(it.sign)
                }
            }
        })
    }

    /**
     * 执行预加载
     */
    open fun videoPreloadByTc() {
        // Buffers only the item after the selected one, and only when its file id, sign and URL
        // are all non-empty. With 5 items, mCurPos 3 buffers item 4 and mCurPos 4 buffers nothing.
        // Auto-play is off, and the player is stopped as soon as it reports prepared, so the clip
        // is loaded but never played. Any exception is swallowed by runCatching.
        if (!mIsDragDown) { // 不是用户主动拖拽时不预加载
            return
        }
        runCatching {
            if (mCurPos + 1 < mVideoList.size) {
                val bean = mVideoList[mCurPos + 1]
                if (bean.fileid.isNotEmpty() && bean.tencent_play_sign.isNotEmpty() && bean.tencent_play_url.isNotEmpty()) {
                    mPreloadVodPlayer.setAutoPlay(false)
                    mPreloadVodPlayer.startVodPlay(TXPlayInfoParams(TX_PLAY_APP_ID, bean.fileid, bean.tencent_play_sign))
                    mPreloadVodPlayer.setVodListener(object : ITXVodPlayListener {
                        override fun onPlayEvent(txVodPlayer: TXVodPlayer?, eventCode: Int, bundle: Bundle?) {
                            LogUtils.debugInfo("txcPlayer_onPreload==${eventCode}--videoId=${bean.id}")
                            if (eventCode == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) { //视频加载成功
                                txVodPlayer?.stopPlay(true)
                            }
                        }

                        override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
                        }
                    })
                }
            }
        }
    }

    fun stopPreload(videoID: Int, position: Int) {
        // Stops the shared preload player when the item at that position has all three play
        // fields; an exception, such as an out-of-range position, is swallowed.
        runCatching {
            val bean = mVideoList[position]
            if (bean.fileid.isNotEmpty() && bean.tencent_play_sign.isNotEmpty() && bean.tencent_play_url.isNotEmpty()) {
                mPreloadVodPlayer.stopPlay(true)
            }
        }
    }

    // 停止所有预加载任务
    private fun stopAllPreload() {
        // Reading mPreloadVodPlayer here creates it if it was never used, and then stops it.
        mPreloadVodPlayer.stopPlay(true)
    }

    // 开始预加载下一个视频
    private fun preload(url: String, videoBean: VideoBean) {
        runCatching {
            val startPreload = mDownloadManager.startPreload(url, 1, -1, object : ITXVodPreloadListener {
                override fun onComplete(taskID: Int, url: String?) {
                    LogUtils.debugInfo(TAG, "tc_preload: onComplete: url: $url")
                }

                override fun onError(taskID: Int, url: String?, code: Int, msg: String?) {
                    LogUtils.debugInfo(TAG, "tc_preload: onError: url: $url, code: $code, msg: $msg")
                }
            })
            LogUtils.debugInfo("videoPre_downloadManager_start_taskId=$startPreload")
            taskIDs [videoBean.id] = startPreload
        }
    }

    /**
     * 获取腾讯播放地址
     */
    fun getTencentMediaInfo(fileId: String, onPlayUrl: (String) -> Unit) {
        // Errors are left to CustomObserver; a missing entry for the file id calls nothing.
        RetrofitRequest.getTencentMediaInfo(fileId)
                .subscribe(object : CustomObserver<BaseResponse<MediaUrlBeanByTc>>(context, BaseResponse::class.java) {
                    override fun onSuccess(response: BaseResponse<MediaUrlBeanByTc>) {
                        // Only on success: the callback gets the play address listed for fileId.
                        response.data?.list?.get(fileId)?.let { onPlayUrl(it.play_url) }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The progress timer is cancelled, and the preload player is stopped only when the Tencent
        // engine is in use.
        mRxTimerUtil.cancel()
        if (IS_BY_TC_ENGINE) {
            stopAllPreload()
        }
    }

    /**
     * Set to null whenever it is dismissed, so the next show builds a new dialog.
     */
    var mCustomDialog: VideoTranscodingCustomDialog? = null

    private fun createVideoStateDialog() {
        mCustomDialog = VideoTranscodingCustomDialog(requireContext(), getString(R.string.transcoding), R.drawable.ic_loading)
        // Clearing the field on dismiss lets showVideoStateDialog build a fresh dialog next time.
        mCustomDialog!!.setOnDismissListener { _ ->
            mCustomDialog = null
        }
    }

    fun showVideoStateDialog() {
        if (mCustomDialog == null) {
            createVideoStateDialog()
        }
        // Shows only when it is not already showing, playback has not yet started
        // (mIsClickDismiss), and the page is visible.
        if (mCustomDialog != null && !mCustomDialog!!.isShowing && !mIsClickDismiss) {
            if (isVisibleToUser()) {
                mCustomDialog?.show()
            }
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    open fun disMissVideoStateDialog() {
        if (mCustomDialog != null) {
            if (mCustomDialog!!.isShowing) {
                mCustomDialog?.dismiss()
            }
        }
    }


    var mJZIsPlaying = false


    /**
     * Empty default hooks for subclasses that keep video data, status, tabs or a status bar.
     */
    open fun setVideoData(videoData: MutableList<VideoBean>) {}

    open fun setVideoDataHead(videoData: MutableList<VideoBean>) {}

    /**
     * Empty status by default.
     */
    open fun getVideoStatus(): String {
        return ""
    }

    open fun setVideoStatus(release_status: String) {}

    open fun hideVideoInfo(isHide: Boolean, liveDataIsEmpty: Boolean = false) {}

    open fun startTaskTime() {}

    open fun handleTab(tv_tab_title: TextView?, position: Int) {

    }

    open fun handleUnSelectTab(position: Int) {
    }

    open fun handleStatusBar(titleBar: View?) {

    }
}
