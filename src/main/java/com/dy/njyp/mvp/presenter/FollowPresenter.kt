/*
 * Drives a followed-users video feed and its comment sheet: each action calls a model request,
 * passes it through RxUtils.applySchedulers and an ErrorHandleSubscriber, and hands a successful
 * result to the view, or shows the server message otherwise. Most of the state belongs to the
 * comment sheet. The flat row list `data` is bound to bottomSheetAdapter, and `datas` holds the
 * top comments, whose `list` caches the replies loaded for each one. Each VideoCommentBean carries
 * listPosition, its index in datas, and sortPosition, its index in data, which setSortPosition
 * recomputes after every change to data. The paging cursors videoPageId, mCommentPageId,
 * subCommentId and atId start at 0 and then take the id returned with the last page. The popups
 * ZhihuCommentPopup and HomeBottomPopup are built here and call back into these methods.
 */
package com.dy.njyp.mvp.presenter

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.AiTeAdapter
import com.dy.njyp.mvp.adapter.VideoCommentDialogMutiAdapter
import com.dy.njyp.mvp.contract.FollowContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CommentMoreBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
import com.dy.njyp.mvp.model.entity.ThumbsupBean
import com.dy.njyp.mvp.model.entity.UserRelation
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.dy.njyp.mvp.model.entity.VideoCommentReplyBean
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.RxUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.TEUtile.SoftKeyBoardListener
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.syncVideoFiledFromUserRelation
import com.dy.njyp.widget.pop.CommentRelatedPopup
import com.dy.njyp.widget.pop.HomeBottomPopup
import com.dy.njyp.widget.pop.ZhihuCommentPopup
import com.hjq.toast.ToastUtils
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.qcloud.tim.uikit.component.face.CustomEmojiManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Keeps list, popup and cursor state in its own fields, so the comment methods depend on call
 * order: getComment stores mVideoId and fills data, setCommonAdapter binds the adapter over data,
 * and the reply loaders then splice rows into that same list.
 */
@FragmentScope
class FollowPresenter @Inject constructor(model: FollowContract.Model, rootView: FollowContract.View) :
    BasePresenter<FollowContract.Model, FollowContract.View>(model, rootView) {
    /**
     * Passed to every ErrorHandleSubscriber below, so network and parse errors are reported
     * through it rather than through the view's showMessage.
     */
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * Feed paging cursor: 0 asks for the first page, and after each successful getFriendVideo it
     * holds the id the server returned, which the next call sends. Nothing in this class sets it
     * back to 0.
     */
    var videoPageId = 0

    private val testUrl = "https://v-cdn.zjol.com.cn/276984.mp4"

    /**
     * Reserves the live with this id; success calls the view's onReserveLive, and a failure
     * response shows its message.
     */
    fun reserveLive(liveId: Int) {
        mModel.reserveLive(liveId)
            .compose(RxUtils.applySchedulers(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                    if (t.isSuccess) {
                        mRootView.onReserveLive()
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * good列表\关注
     */
    fun getFriendVideo() {
        // Without a login no request is made, but hideLoading still runs so the view's loading
        // indicator does not stay on.
        if (!SPULoginUtil.isLogin()) { //未登录
            mRootView.hideLoading()
            return
        }
        // Sends the cursor as a string with a fixed page size of 10.
        mModel.getIndex(videoPageId.toString(), "10")
            .compose(RxUtils.applySchedulers(mRootView)).subscribe(object :
                ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoBean>>>(mErrorHandler) {
                // Overridden so the loading state is also cleared on failure; super still reports
                // the error through mErrorHandler.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mRootView.hideLoading()
                }

                override fun onNext(t: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    if (t.isSuccess) {
                        // Stores the returned id as the cursor for the next page; a success
                        // response with null data throws here.
                        videoPageId = t.data?.id!!
                        mRootView.getIndex(t)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    //视频用户关系
    fun getVideoUserRelation(video: VideoBean, position: Int) {
        // Skips videos with no usable media id: with IS_BY_TC_ENGINE set, fileid is checked,
        // otherwise video_id, and both an empty value and the string "0" count as missing.
        if (IS_BY_TC_ENGINE) {
            if (video.fileid.isEmpty() || video.fileid == "0") {
                return
            }
        } else if (video.video_id.isEmpty() || video.video_id == "0") {
            return
        }
        // The relation itself is requested by the video's numeric id, not by fileid or video_id.
        mModel.getVideoUserRelation(video.id.toString())
            .compose(RxUtils.applySchedulers(mRootView)).subscribe(object :
                ErrorHandleSubscriber<BaseResponse<UserRelation>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<UserRelation>) {
                    if (t.isSuccess) {
                        val userRelation = t.data!!
                        // Receives both the presenter's current videoBean and the feed item; the
                        // view is then given the position so it can redraw that item.
                        syncVideoFiledFromUserRelation(videoBean, video, userRelation)
                        mRootView.onVideoUserRelation(video, position)
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * 调度中心video_id获取视频地址
     * @param v_id String
     */
    fun mediaurl(v_id: String, getUrl: ((url: String) -> Boolean) = { false }) {
        // Resolves a play address from the given id and offers play_url to getUrl before the view
        // sees it.
        mModel.mediaurl(v_id).compose(RxUtils.applySchedulers(mRootView))
            .subscribe(object :
                ErrorHandleSubscriber<BaseResponse<MediaurlBean>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<MediaurlBean>) {
                    if (t.isSuccess) {
                        val video = t.data!!
                        // If getUrl returns true the result counts as handled and the view is not
                        // called. The default returns false, so without a callback the whole
                        // MediaurlBean reaches mRootView.mediaurl.
                        if (!getUrl(video.play_url)) {
                            mRootView.mediaurl(t.data!!)
                        }
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * u.关注、取消关注
     */
    fun postFollowuser(position: Int, userid: String, type: String) {
        // Sends type unchanged along with userid; position is not used, and only a failure
        // response produces feedback here.
        mModel.follow(userid, type).compose(RxUtils.applySchedulers(mRootView))
            .subscribe(object :
                ErrorHandleSubscriber<BaseResponse<FollowReturnBean>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<FollowReturnBean>) {
                    if (t.isSuccess) {
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }


    /**
     * n.点赞、取消点赞介口
     */
    fun postThumbsup(position: Int, video_id: String) {
        // One call serves both like and unlike, so the request carries only the video id.
        mModel.thumbsup(video_id)
            .compose(RxUtils.applySchedulers(mRootView)).subscribe(object :
                ErrorHandleSubscriber<BaseResponse<ThumbsupBean>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<ThumbsupBean>) {
                    if (t.isSuccess) {
                        // LiveDataBus keys are plain strings; an observer must use the same key
                        // and RefreshEvent type to receive this event.
                        LiveDataBus.getInstance().with("refresh_page_mine_like", RefreshEvent::class.java).postValue(RefreshEvent())
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * 视频分享成功增加分享数量
     * @param video_id String
     */
    fun videoIncShareCount(video_id: String) {
        // Reports a completed share; the local share count rises only after the server accepts the
        // call.
        mModel.videoIncShareCount(video_id)
            .compose(RxUtils.applySchedulers(mRootView))
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                    if (t.isSuccess) {
                        refreshShareCount()
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Adds one to the current videoBean's sharetimes and asks the view to redraw. With no current
     * video only the redraw happens; a null sharetimes throws.
     */
    private fun refreshShareCount() {
        videoBean?.run {
            sharetimes = sharetimes!! + 1
        }
        mRootView.refreshShareCount()
    }


    /**
     *
     * @param video_id String
     */
    fun recordVideoLog(video_id: String, times: String, play_speed: String) {
        // The response is ignored; only errors are reported, through mErrorHandler.
        mModel.recordVideoLog(video_id, times, play_speed)
            .compose(RxUtils.applySchedulers(mRootView)).subscribe(object :
                ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                }
            })
    }

    /**
     * 发布评论、回复接口
     */
    fun postHomeComment(
        target_id: String,
        parentid: String,
        fromid: String,
        content: String,
        call: String,
        to_nick_name: String,
        position: Int = 0,
        parentPosition: Int = 0,
        quickComment: Boolean = false
    ) {
        // The model takes the arguments in a different order, with fromid and to_nick_name first,
        // so keep the two lists in step when adding parameters.
        mModel.postHomeComment(fromid, to_nick_name, target_id, content, call, parentid)
            ?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object :
                ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                    if (t.isSuccess) {
                        // A normal post reloads the sheet, and a quick post only shows a toast
                        // 120dp above the bottom edge. A top-level comment (parentid "0") reloads
                        // the first page of comments for mVideoId.
                        if (!quickComment) {
                            zhihuCommentPopup?.setRefreshPage()
                            if (parentid == "0") {
                                getComment(mVideoId, 0, "10", "0")
                            } else {
                                // The cursor is reset so the parent's first 10 replies are fetched
                                // again. isSend then makes addSecondData rebuild the rows under
                                // that parent, including the new reply.
                                subCommentId = 0
                                getSubComment(parentid, "10", position, parentPosition, true)
                            }
                        } else {
                            ToastUtils.setGravity(Gravity.BOTTOM, 0, ComExt.dp2px(120))
                            ToastUtils.show("评论成功")
                        }
                        // Runs for both kinds of post, so every accepted post raises the comment
                        // count by one.
                        mRootView.hideQuickCommentView()
                        refreshCommentsCountAdd()
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Adds one to videoBean.comments and pushes the new total to the open sheet and to the view.
     * If the sheet exists but videoBean or its comments is null, the !! throws.
     */
    private fun refreshCommentsCountAdd() {
        videoBean?.run {
            comments = comments!! + 1
        }
        zhihuCommentPopup?.run { refreshComment(videoBean?.comments!!) }
        mRootView.refreshCommentCount()
    }

    /**
     * Same as the add path but subtracts one; it runs after a successful delete and does not stop
     * at zero.
     */
    private fun refreshCommentsCountCut() {
        videoBean?.run {
            comments = comments!! - 1
        }
        zhihuCommentPopup?.run { refreshComment(videoBean?.comments!!) }
        mRootView.refreshCommentCount()
    }

    /**
     * 清空输入框内容
     */
    fun clearInputContent() {
        // Clears only when the input popup exists and holds text; a missing or empty popup is left
        // as it is.
        textBottomPopup?.let {
            if (!it.comment.isNullOrEmpty()) {
                it.clearText()
            }
        }
    }

    /**
     * The sheet that lists a video's comments. Each xPop call replaces it, and the count, refresh
     * and load paths read it.
     */
    var zhihuCommentPopup: ZhihuCommentPopup? = null

    /**
     * Builds and shows the comment sheet for a video. act runs once the sheet's list has the
     * adapter, so callers can start loading comments from there.
     */
    fun xPop(
        activity: Activity,
        list: List<VideoCommentBean>,
        comments: Int = 0,
        autoOpenCommentPop: Boolean = false,
        act: () -> Unit,
    ) {
        // Cleared first so rows from a previously shown video cannot appear in the new sheet
        // before its own list loads.
        data.clear()
        // An unsent draft in the input popup is handed to the new sheet; with no draft an empty
        // string is passed.
        val comment = if(textBottomPopup?.comment.isNullOrEmpty()) "" else textBottomPopup?.comment
        zhihuCommentPopup = ZhihuCommentPopup(activity, list, comments,comment.toString(),autoOpenCommentPop, object : Interface.onComment {
            // The shared adapter is bound to the sheet's own RecyclerView before act runs, so data
            // loaded by act has a list to show in.
            override fun onRecyclerView(recyclerView: RecyclerView?) {
                setCommonAdapter(activity, recyclerView!!)
                act.invoke()
            }

            override fun onFace() {
                // Frozen accounts get the freeze dialog and no input. The target is the video's
                // author with pid "0", meaning a top-level comment; showFace opens the emoji panel
                // instead of the keyboard.
                if (DialogUtils.showFreezeDialog(activity)) return
                commentPop(activity, "0", "${videoBean!!.user_info.user_id}", videoBean!!.user_info.nick_name, false,false, showFace = true)
            }

            override fun onCommenting() {
                if (DialogUtils.showFreezeDialog(activity)) return
                commentPop(activity,"0",  "${videoBean!!.user_info.user_id}",videoBean!!.user_info.nick_name, isatte = false)
            }

            // Same target, with isatte set so the input starts in mention mode.
            override fun onAiTe() {
                commentPop(activity,"0","${videoBean!!.user_info.user_id}",videoBean!!.user_info.nick_name, isatte = true)
            }

            // Requests the page after the cursor stored by the last getComment.
            override fun onLoadMore() {
                getComment(mVideoId, mCommentPageId, "10", "0")
            }

            override fun dismiss() {

            }
        })
        // moveUpToKeyboard is off so the sheet does not shift when the keyboard opens, and
        // isDestroyOnDismiss drops it after closing, so a fresh instance is built on every call.
        val xPopup = XPopup.Builder(activity)
            .moveUpToKeyboard(false)//解决键盘遮挡
            .dismissOnBackPressed(true)
            .isDestroyOnDismiss(true)

        xPopup.asCustom(zhihuCommentPopup)
            .show()
    }

    /**
     * Mention list cursor: 0 means the first page. onSearch resets it, while load-more keeps it so
     * the next page follows on.
     */
    private var atId = 0 // 默认查询分页0
    /**
     * Set by setAiTeadpter; until then the friend list results have nowhere to go and are dropped.
     */
    private var aiTeAdapter: AiTeAdapter? = null

    /**
     * Loads 20 friends matching name, starting after atId.
     */
    fun getFriendlist(name: String) {
        /** 获取好友列表  */
        mModel.getFriendlist(atId.toString(), "20", name)
            ?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object :
                ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(
                    mErrorHandler
                ) {
                override fun onNext(t: BaseResponse<ApiReturnResultBean<FollowMyListBean>>) {
                    if (t.isSuccess) {
                        // The first page replaces the adapter's rows and switches the popup's
                        // empty view on or off; later pages are appended to the existing rows.
                        if (atId == 0) {
                            if (t.data!!.data.isNullOrEmpty()) {
                                textBottomPopup?.setShowEmpty(true)
                            } else {
                                textBottomPopup?.setShowEmpty(false)
                            }

                            aiTeAdapter?.run { setList(t.data!!.data) }
                        } else {
                            aiTeAdapter?.run { addData(t.data!!.data) }
                        }
                        // The returned id becomes the cursor for the next page; null data throws
                        // here and on the lines above.
                        atId = t.data?.id!!
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * @名  Ate使用
     */
    fun setAiTeadpter(context: Activity, videoshow_rv: RecyclerView) {
        // Installs a new mention adapter on the popup's list each time it is called. Tapping a row
        // inserts that friend into the input text.
        videoshow_rv.apply {
            layoutManager = LinearLayoutManager(context)
            aiTeAdapter = AiTeAdapter(R.layout.item_aiteuser)
            adapter = aiTeAdapter
            aiTeAdapter?.setOnItemClickListener { adapter, view, i ->
                textBottomPopup?.updateAtText(aiTeAdapter?.data!![i])
            }
        }
    }


    /**
     * Posts content as a top-level comment on the current video, addressed to its author.
     * quickComment makes the success path show a toast instead of reloading the sheet. videoBean
     * must be set, or the !! throws.
     */
    fun quickEmojiComment(content: String) {
        postHomeComment(
            videoBean!!.id.toString(),
            "0",
            videoBean!!.user_info.user_id.toString(),
            content,
            "",
            to_nick_name = videoBean!!.user_info.nick_name,
            quickComment = true
        )
    }

    /**
     * The comment input popup. It is kept while it holds a draft, so reopening the input does not
     * lose typed text.
     */
    var textBottomPopup: HomeBottomPopup? = null
    /**
     * The comment sheet's list, kept so removeSecondData can scroll back to a parent after
     * collapsing its replies.
     */
    var mRecyclerView: RecyclerView? = null
    /**
     * Opens the comment input aimed at one target: pid "0" starts a top comment, any other pid is
     * the top comment a reply belongs to. fromid and name are passed to the post unchanged.
     */
    fun commentPop(
        activity: Activity,
        pid: String,
        fromid: String,
        name: String,
        isfirst: Boolean = false,
        isatte: Boolean = false,
        position: Int = 0,
        parentPosition: Int = 0,
        showFace: Boolean = false
    ) {
        val atName = "<font color=\"#999999\">$name</font>"
        // isfirst marks a reply, so the hint names its target; otherwise a generic prompt is
        // shown.
        val hint = if (isfirst) "回复 :$name" else "请输入有爱的评论~"
        // A new popup is built only when none exists or the old one is empty. While a draft
        // remains, the old popup and its callback are reused with the pid, fromid and name
        // captured when it was created, so Send posts to that earlier target.
        if (textBottomPopup ==null || textBottomPopup!!.comment.isNullOrEmpty()) {
            textBottomPopup = HomeBottomPopup(activity,hint, isatte,showFace, object : Interface.commenting {
                override fun onContent(content: String?) {

                }

                // Posts with mVideoId saved by getComment, not with a parameter, so getComment
                // must already have run for this video.
                override fun onSend(content: String?, peopleid: String) {
                    postHomeComment(
                        mVideoId,
                        pid,
                        fromid,
                        content!!,
                        peopleid,
                        name,
                        position = position,
                        parentPosition = parentPosition
                    )
                }

                override fun onAite(recyclerView: RecyclerView) {
                    setAiTeadpter(activity, recyclerView)
                }

                override fun onAtLoadMore(text: String) {
                    getFriendlist(text)
                }

                // Starting a new search resets the cursor, so the first page replaces the list
                // instead of being appended to it.
                override fun onSearch(text: String) {
                    atId = 0
                    getFriendlist(text)
                }
            })
        }

        // The mode flags are applied on every open, even to a reused popup, so the emoji panel and
        // mention state follow this call.
        textBottomPopup?.run {
            setmShowFace(showFace)
            setmIsatte(isatte)
        }
        //监听软件盘开关或收起的监听
        val xPopup = XPopup.Builder(activity)
        // The listener is set again on each open. When the keyboard hides and the popup's
        // shouldDismiss agrees, the popup is closed.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                textBottomPopup?.run {
                    if (shouldDismiss()) {
                        xPopup.asCustom(textBottomPopup).dismiss()
                    }
                }
            }
        })
        // With the emoji panel requested, keyboard and focus stay off so the panel shows in place
        // of the keyboard.
        xPopup.autoOpenSoftInput(!showFace)
            .autoFocusEditText(!showFace).dismissOnBackPressed(true)
            .asCustom(
                textBottomPopup
            ).show()

        // When a sheet exists, its text view is handed to the input popup.
        textBottomPopup?.run {
            if(zhihuCommentPopup!=null){
                setCommentPopupTextView(zhihuCommentPopup?.tvContent)
            }
        }
    }

    /**
     * Comment paging cursor: 0 means the first page, and after each success it takes the id the
     * server returned.
     */
    var mCommentPageId = 0
    /**
     * The video whose comments are loaded. getComment sets it, and posting and load-more reuse it.
     */
    var mVideoId = ""
    /**
     * Loads one page of top comments. Page 0 rebuilds data and datas from scratch, and later pages
     * are appended. In both cases dealFirstData turns the page into rows and the sort positions
     * are refreshed.
     */
    fun getComment(
        video_id: String,
        id: Int,
        limit: String,
        reply_limit: String,
        isNeedCall: Boolean = false,
        autoOpenCommentPop: Boolean = false,
    ) {
        // Stored before the request, so both fields change even if the request fails.
        mVideoId = video_id
        mCommentPageId = id
        /** 获取评论  */
        mModel.getTopListOfVideo(mVideoId, mCommentPageId.toString(), limit, reply_limit)
            ?.compose(RxUtils.applySchedulers(mRootView))
            ?.subscribe(object :
                ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>(
                    mErrorHandler
                ) {
                override fun onNext(t: BaseResponse<ApiReturnResultBean<VideoCommentBean>>) {
                    // Called before the success check, so the sheet leaves its loading layout for
                    // failure responses as well.
                    zhihuCommentPopup?.showSuccessLayout()
                    if (t.isSuccess) {
                        if (mCommentPageId == 0) {
                            // isNeedCall also hands page 0's raw list to the view, with
                            // autoOpenCommentPop passed along.
                            if (isNeedCall) {
                                mRootView.onComment(t.data!!.data, autoOpenCommentPop)
                            }
                            // datas is cleared before dealFirstData runs, because dealFirstData
                            // reads datas.size to assign listPosition; the new comments therefore
                            // get indices from 0.
                            data.clear()
                            datas.clear()
                            data.addAll(dealFirstData(t.data!!.data))
                            datas.addAll(t.data!!.data)
                            // Must follow every change to data, since parentPosition reads the
                            // sortPosition written here.
                            setSortPosition()
                            bottomSheetAdapter?.setList(data)
                        } else {
                            // An empty later page only tells the sheet there is no more (0 < 10 is
                            // true) and returns, leaving the cursor unchanged.
                            if (t.data!!.data.size == 0) {
                                zhihuCommentPopup?.updateRefreshState(
                                    t.data!!.data.size < limit.toInt(),
                                    false,
                                    false
                                )
                                return
                            }
                            // New rows get listPosition datas.size + i from before datas grows, so
                            // they line up with the entries added next. With 10 comments loaded,
                            // the third new comment gets 12.
                            data.addAll(dealFirstData(t.data!!.data))
                            datas.addAll(t.data!!.data)
                            setSortPosition()
                            bottomSheetAdapter?.notifyDataSetChanged()
                        }
                        //刷新列表
                        zhihuCommentPopup?.updateRefreshState(
                            t.data!!.data.size < limit.toInt(),
                            mCommentPageId == 0,
                            t.data!!.data.size == 0 && mCommentPageId == 0
                        )
                        // Set last because the refresh-state call above reads the old value to
                        // tell whether this was page 0.
                        mCommentPageId = t.data!!.id
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Loads up to offset replies of comment_id, starting after subCommentId. When not sending, an
     * empty result marks the more row as ended. Otherwise the replies go into the parent's cache
     * and into the rows through addSecondData, which clears the cache first when the cursor is 0.
     */
    fun getSubComment(
        comment_id: String,
        offset: String,
        position: Int,
        parentPosition: Int,
        isSend: Boolean = false
    ) {
        /** 获取评论  */
        mModel.getSubComment(comment_id, subCommentId.toString(), offset)
            ?.compose(RxUtils.applySchedulers(mRootView))
            ?.subscribe(object :
                ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<SubCommentBean>>>(
                    mErrorHandler
                ) {
                override fun onNext(t: BaseResponse<ApiReturnResultBean<SubCommentBean>>) {
                    if (t.isSuccess) {
                        val size = t.data!!.data.size
                        // In this branch the row at position is cast to CommentMoreBean, so
                        // position must point at the more row; the cast fails for any other row.
                        if (size == 0 && !isSend) {
                            val data =
                                bottomSheetAdapter?.data?.get(position) as CommentMoreBean
                            data.end = true
                            bottomSheetAdapter?.notifyItemChanged(position)
                        } else {
                            if (subCommentId == 0) {
                                addSecondData(
                                    position,
                                    parentPosition,
                                    t.data!!.data,
                                    comment_id,
                                    true,
                                    isSend
                                )
                            } else {
                                addSecondData(
                                    position,
                                    parentPosition,
                                    t.data!!.data,
                                    comment_id
                                )
                            }
                        }
                        // The cursor becomes the last reply's id: replies 41, 42 and 45 make the
                        // next request send 45. An empty page leaves it unchanged.
                        if (t.data!!.data != null && size != 0) {
                            subCommentId =
                                t.data!!.data[size - 1].id // 设置下次请求的id
                        }
                        zhihuCommentPopup?.updateRefreshState()
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Reply cursor shared by every parent. The more-row click and postHomeComment set it before
     * each load, so loads for two parents must not overlap.
     */
    private var subCommentId = 0

    /**
     * Toggles a comment like on the server. The click handlers have already changed the count and
     * state on screen, and op is not sent; a failure response only shows its message.
     */
    fun postCommentId(
        commentid: Int,
        op: String
    ) {
        /** 点赞与取消 */
        mModel.postCommentId(commentid.toString())?.compose(RxUtils.applySchedulers(mRootView))
            ?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                    if (t.isSuccess) {
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Created in setCommonAdapter over data; click handlers read rows from it by adapter position.
     */
    var bottomSheetAdapter: VideoCommentDialogMutiAdapter? = null
    /**
     * Display rows in order: each VideoCommentBean, then its loaded VideoCommentReplyBean rows,
     * then a CommentMoreBean when it has replies. A lone item of type 4 stands for an empty
     * comment list.
     */
    var data: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Top comments in load order. Each one's index here equals its listPosition, and its list
     * caches the replies shown under it.
     */
    var datas: MutableList<VideoCommentBean> = ArrayList()
    /**
     * The video the sheet belongs to. Counts, author checks and quick comments read it, so it must
     * be set before any comment action.
     */
    var videoBean: VideoBean? = null

    /**
     * Binds a new adapter over data to the sheet's list and installs the click handlers. Rows are
     * told apart by view.tag: replyDialog treats 1 as a top comment and 2 as a reply, and long
     * press skips 3 and 4.
     */
    fun setCommonAdapter(context: Context?, recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        bottomSheetAdapter = VideoCommentDialogMutiAdapter(data)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = bottomSheetAdapter

        bottomSheetAdapter?.run {
            // Long press on a tagged row, other than 3 or 4, opens the action popup unless the
            // account is frozen; returning false leaves the event unhandled.
            setOnItemLongClickListener { adapter, view, i ->
                if (view.tag != null && view.tag != 3 && view.tag != 4) {
                    if (DialogUtils.showFreezeDialog(context!!)) return@setOnItemLongClickListener false
                    /**
                     *  长按评论
                     */
                    replyDialog(context, view, i, true)

                    true
                } else {
                    false
                }
            }
            // Long press on the text or emoji part opens the same popup. The handler always
            // reports the event as handled.
            setOnItemChildLongClickListener { adapter, view, i ->
                when (view.id) {
                    R.id.ll_emoji, R.id.textView12 -> {
                        replyDialog(context!!, view, i, true)
                    }
                }
                true
            }
            setOnItemChildClickListener { adapter, view, i ->
                when (view.id) {
                    // Avatar taps cast the row by the view id they came from: logo is a top
                    // comment, logo_child a reply.
                    R.id.logo -> {
                        /**
                         * 点击头像
                         */
                        val data =
                            bottomSheetAdapter?.data?.get(i) as VideoCommentBean
                        UserHomeActivity.show(context, data.user_id.toString())
                    }
                    R.id.logo_child -> {
                        /**
                         * 点击头像
                         */
                        val data =
                            bottomSheetAdapter?.data?.get(i) as VideoCommentReplyBean
                        UserHomeActivity.show(context, data.user_id.toString())
                    }
                    // A plain tap on the text starts a reply through replyDialog, which skips rows
                    // written by the current user.
                    R.id.ll_emoji, R.id.textView12 -> {
                        replyDialog(context!!, view, i, false)
                    }
                    // Only logged-in, unfrozen users may like. The row changes on screen first and
                    // the request follows. favor_type 1 means liked, and unliking a top comment
                    // sets it to 2. An unlike with likes already at 0 does nothing.
                    R.id.like_p -> {
                        if (LoginUtils.checkIsTourist(context!!)) return@setOnItemChildClickListener
                        if (DialogUtils.showFreezeDialog(context, "您的账号已被冻结\n无法点赞")) return@setOnItemChildClickListener
                        val video_comment = bottomSheetAdapter?.data?.get(i) as VideoCommentBean
                        val likesnum = video_comment.likes
                        //改变UI
                        if (TextUtils.equals("1", video_comment.favor_type.toString() + "")) {
                            if (likesnum > 0) {
                                video_comment.likes = likesnum - 1;
                                video_comment.favor_type = 2;
                                bottomSheetAdapter?.setData(i, video_comment);
                                bottomSheetAdapter?.notifyItemChanged(i);
                                // 取消点赞
                                postCommentId(video_comment.id, "unlike");
                            }
                        } else {
                            video_comment.likes = likesnum + 1;
                            video_comment.favor_type = 1;
                            bottomSheetAdapter?.setData(i, video_comment);
                            bottomSheetAdapter?.notifyItemChanged(i);
                            // 点赞
                            postCommentId(video_comment.id, "like")
                        }
                    }
                    // The reply version of the handler above. Here unliking sets favor_type to 0.
                    R.id.like_son -> {
                        if (LoginUtils.checkIsTourist(context!!)) return@setOnItemChildClickListener
                        if (DialogUtils.showFreezeDialog(context, "您的账号已被冻结\n无法点赞")) return@setOnItemChildClickListener

                        val video_comment_reply =
                            bottomSheetAdapter?.data?.get(i) as VideoCommentReplyBean
                        val likesnum = video_comment_reply.likes
                        //改变UI
                        if (TextUtils.equals("1", video_comment_reply.favor_type.toString() + "")) {
                            if (likesnum > 0) {
                                video_comment_reply.likes = likesnum - 1;
                                video_comment_reply.favor_type = 0;
                                bottomSheetAdapter?.setData(i, video_comment_reply);
                                bottomSheetAdapter?.notifyItemChanged(i);
                                // 取消点赞
                                postCommentId(video_comment_reply.id, "unlike");
                            }
                        } else {
                            video_comment_reply.likes = likesnum + 1;
                            video_comment_reply.favor_type = 1;
                            bottomSheetAdapter?.setData(i, video_comment_reply);
                            bottomSheetAdapter?.notifyItemChanged(i);
                            // 点赞
                            postCommentId(video_comment_reply.id, "like")
                        }
                    }
                    // The more row sits right after the parent's loaded replies, so
                    // removeSecondData deletes that many rows above it and clears the cache;
                    // resetting end lets it expand again.
                    R.id.tv_put -> {
                        // 收起评论
                        val data =
                            bottomSheetAdapter?.data?.get(i) as CommentMoreBean
                        data.isIshow = false;
                        data.end = false;
                        val parentId = data.fristid.toInt();
                        removeSecondData(i, parentId);
                    }
                    // Tapping the more row loads the next replies, and a row already marked as
                    // ended ignores the tap.
                    R.id.textView38 -> {
                        val data = bottomSheetAdapter?.data?.get(i) as CommentMoreBean
                        if (data.end) return@setOnItemChildClickListener
                        val parentId = "${data.fristid}"
                        // A collapsed more row restarts from the first reply. An expanded one
                        // continues after its own last cached reply.
                        if (!data.isIshow) {
                            subCommentId = 0;
                        } else {
                            subCommentId = datas[listPosition(parentId.toInt())].list.lastOrNull()?.id ?: 0
                        }
                        // Passes 0 as parentPosition; the non-send path of addSecondData inserts
                        // at i and does not read it.
                        getSubComment(parentId, "10", i, 0)
                    }
                }
            }
        }
    }

    /**
     * Works out the action flags for the row at position. The video's author may delete any
     * comment, and other users only their own; isMine is true when the row's author is the current
     * user. A row whose content is a custom emoji key cannot be copied. A tap replies, and a long
     * press opens the action menu.
     */
    private fun replyDialog(context: Context, view: View, position: Int, isLongClick: Boolean) {
        var canCopy = true
        var isMine = false
        var isShowDelete = false
        val customEmojiMap = CustomEmojiManager.getInstance().customEmojiMap
        // Any tag other than 1 or 2 keeps the defaults, so the menu offers copy but not delete. A
        // tag that is not an Int throws.
        when (view.tag as Int) {
            1 -> {
                val data =
                    bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                var userBean = SPULoginUtil.getUserInfo()
                if (userBean != null) {
                    if (userBean.user_id == videoBean!!.user_info.user_id.toString()) {
                        isShowDelete = true
                        isMine = (videoBean!!.user_info.user_id.toString()
                                ==
                                data.user_id.toString())
                    } else {
                        isShowDelete = (userBean.user_id == data.user_id.toString())
                        isMine = (userBean.user_id == data.user_id.toString())
                    }
                } else {
                    isShowDelete = false
                    isMine = false
                }
                canCopy = !customEmojiMap.containsKey(data.content)

                // A tap on someone else's top comment replies to it, with its id as pid and its
                // row index as both position arguments.
                if (!isLongClick && !isMine) {
                    commentPop(context as Activity, pid = data.id.toString(),
                        fromid = data.to_user_id.toString(), name = data.nick_name, true, false, position, position)
                }
            }
            2 -> {
                val data =
                    bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                var userBean = SPULoginUtil.getUserInfo()
                if (userBean != null) {
                    if (userBean.user_id == videoBean!!.user_info.user_id.toString()) {
                        isShowDelete = true
                        isMine = (videoBean!!.user_info.user_id.toString()
                                ==
                                data.user_id.toString())
                    } else {
                        isShowDelete = (userBean.user_id == data.user_id.toString())
                        isMine = (userBean.user_id == data.user_id.toString())
                    }
                } else {
                    isShowDelete = false
                    isMine = false
                }
                canCopy = !customEmojiMap.containsKey(data.content)

                // A reply to a reply uses its top comment's id as pid, so the new reply lands
                // under the same parent.
                if (!isLongClick && !isMine) {
                    commentPop(context as Activity,
                        pid = data.firstid,
                        fromid = data.id.toString(),
                        name = data.nick_name,
                        true,
                        false,
                        position
                    )
                }
            }
        }
        if (isLongClick) showCommentRelatedPopup(
            context,
            view,
            position,
            isShowDelete,
            isMine,
            canCopy
        )
    }


    /**
     * Turns one page of comments into rows, adding a collapsed CommentMoreBean after each comment
     * that has replies. For example, A with 3 replies and B with none give A, more (count 3,
     * fristid A.id), B. An empty page yields a single type 4 placeholder.
     */
    fun dealFirstData(dData: List<VideoCommentBean>): MutableList<MultiItemEntity> {
        val items: MutableList<MultiItemEntity> = ArrayList()
        if (dData.isNullOrEmpty()) {
            // 无评论时的占位项
            items += object : MultiItemEntity {
                override val itemType: Int
                    get() = 4
            }
            return items
        }
        for (i in 0 until dData.size) {
            val video_comment = dData[i]
            if (video_comment != null) {
                // Relies on datas not yet holding this page, which getComment ensures by adding
                // the page only after this call.
                video_comment.listPosition = datas.size + i
                val reply_count = video_comment.reply_count
                items.add(video_comment)
                if (reply_count > 0) {
                    val commentMoreBean = CommentMoreBean()
                    // Index within this page, not within data.
                    commentMoreBean.position = i
                    commentMoreBean.count = reply_count
                    commentMoreBean.isIshow = false
                    commentMoreBean.fristid = "${video_comment.id}"
                    items.add(commentMoreBean)
                }
            }
        }
        return items
    }

    //父级在数据中的位置
    fun parentPosition(parentId: Int): Int {
        // Linear search for the top comment with this id. It returns that comment's sortPosition,
        // or 0 when none matches.
        data.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is VideoCommentBean) {
                if (parentId == multiItemEntity.id) {
                    return@parentPosition multiItemEntity.sortPosition
                }
            }
        }
        return 0
    }

    //父级在数据中的位置
    fun listPosition(parentId: Int): Int {
        // Same search, but returns the index into datas. Callers use it to reach the parent's
        // reply cache.
        data.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is VideoCommentBean) {
                if (parentId == multiItemEntity.id) {
                    return@listPosition multiItemEntity.listPosition
                }
            }
        }
        return 0
    }

    /**
     * Writes each top comment's current row index. Anything that inserts into or removes from data
     * must call this before parentPosition is used again.
     */
    fun setSortPosition() {
        data.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is VideoCommentBean) {
                multiItemEntity.sortPosition = index
            }
        }
    }

    //父级在数据中的第一级uid
    fun parentUserId(parentId: Int): Int {
        // Returns the parent comment's user_id, or 0 when it is not in data.
        data.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is VideoCommentBean) {
                if (parentId == multiItemEntity.id)
                    return@parentUserId multiItemEntity.user_id
            }
        }
        return 0
    }

    //父级在数据中的to_user_id
    fun parentToUserId(parentId: Int): Int {
        // Returns the parent comment's to_user_id, or 0 when it is not in data.
        data.forEachIndexed { index, multiItemEntity ->
            if (multiItemEntity is VideoCommentBean) {
                if (parentId == multiItemEntity.id)
                    return@parentToUserId multiItemEntity.to_user_id
            }
        }
        return 0
    }

    //收起评论
    fun removeSecondData(position: Int, parentId: Int) {
        //从数据源中删除
        val startIndex = position.minus(datas[listPosition(parentId)].list.size)
        // position is the more row, and the cached replies occupy that many rows directly above
        // it. With 3 cached replies and the more row at 8, index 5 is removed three times,
        // deleting rows 5, 6 and 7.
        repeat((position.minus(startIndex))) {
            data.removeAt(startIndex)
        }
        // Empties the cache so the next expand starts from the first reply again.
        datas[listPosition(parentId)].list.clear()
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()
        mRecyclerView?.smoothScrollToPosition(parentPosition(parentId))
    }

    /**
     * @名  添加item数据到列表位置
     */
    fun addSecondData(
        position: Int,
        parentPosition: Int,
        dData: List<SubCommentBean>,
        comment_id: String,
        isClear: Boolean = false,
        isSend: Boolean = false
    ) {
        // After a new reply, the parent's rows are rebuilt. If reply_count > 0, only the cached
        // reply rows after the parent are removed and the old more row stays. Otherwise an empty
        // CommentMoreBean is inserted after the parent, and dealSecondData fills it in.
        if (isSend) {
            if (datas[listPosition(comment_id.toInt())].reply_count > 0) { //含有MoreBean删除
                val startIndex = parentPosition(comment_id.toInt()) + 1
                val endIndex =
                    parentPosition(comment_id.toInt()) +
                            1 +
                            datas[listPosition(comment_id.toInt())].list.size
                for (i in startIndex until endIndex) {
                    // Removes at the same index each time, since the rows after it shift up.
                    data.removeAt(parentPosition(comment_id.toInt()) + 1)
                }
            } else {
                data.add(parentPosition(comment_id.toInt()) + 1, CommentMoreBean())
            }
        }
        // 1.清空list列表
        if (isClear) {
            // isClear drops the cached replies before a first page is added, so the cache holds
            // only what this load returned.
            datas[listPosition(comment_id.toInt())].list.clear()
        }
        // 2.添加数据到数据源
        dData.forEachIndexed { index, subComment ->
            val video_comment_reply = VideoCommentReplyBean()
            // Copies the reply field by field. Content goes through a string template, so a null
            // content becomes the text "null".
            video_comment_reply.apply {
                id = subComment.id
                user_id = subComment.user_id
                content = "${subComment.content}"
                likes = subComment.likes
                add_time = subComment.add_time
                favor_type = subComment.favor_type
                to_user_id = subComment.to_user_id
                to_nick_name = subComment.to_nick_name
                avatar = subComment.avatar
                nick_name = subComment.nick_name
                add_time_format = subComment.add_time_format
            }
            datas[listPosition(comment_id.toInt())].list.add(video_comment_reply)
        }
        // Hands over dData.size so dealSecondData can take just the newly cached tail.
        dealSecondData(position, parentPosition, comment_id, dData.size, isSend)
    }

    /**
     * @名  处理数据
     */
    fun dealSecondData(
        position: Int,
        parentPosition: Int,
        comment_id: String,
        addDataSize: Int,
        isSend: Boolean = false
    ) {
        // 重设第二级数据，添加到data中
        val subDatas = datas[listPosition(comment_id.toInt())].list
        // Only the last addDataSize cached replies are inserted, since earlier ones are already on
        // screen.
        val size = subDatas.size
        // After a send, the page goes directly below the parent, and the more row follows it. With
        // the parent at row 4 and 2 replies, the replies go to rows 5 and 6 and the more row is at
        // 7.
        if (isSend) {
            val start = size.minus(addDataSize)
            subDatas.subList(start, size).forEachIndexed { index, video_comment ->
                video_comment.firstid = "$comment_id"
                video_comment.first_user_id = parentUserId(comment_id.toInt())//父级ID
                video_comment.video_user_id = parentToUserId(comment_id.toInt())//用户ID
                data.add(
                    parentPosition(comment_id.toInt()) + index + 1,
                    video_comment
                )
            }
            // Counts the new reply, so the more row shows one more than before.
            datas[listPosition(comment_id.toInt())].reply_count++
            val commentMoreBean =
                data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean
            commentMoreBean.count = datas[listPosition(comment_id.toInt())].reply_count
            commentMoreBean.isIshow = true
            commentMoreBean.fristid = comment_id
        } else {
            // Replies are inserted at position, the more row's index, which pushes that row down
            // by addDataSize. With the more row at 9 and 10 replies, they fill rows 9 to 18 and
            // the more row moves to 19.
            val start = size.minus(addDataSize)
            subDatas.subList(start, size).forEachIndexed { index, video_comment ->
                video_comment.firstid = "$comment_id"
                video_comment.first_user_id = parentUserId(comment_id.toInt())//父级ID
                video_comment.video_user_id = parentToUserId(comment_id.toInt())//用户ID
                data.add(
                    position + index,
                    video_comment
                )
            }
            if (data[position + addDataSize] is CommentMoreBean) {
                val commentMoreBean = data[position + addDataSize] as CommentMoreBean
                commentMoreBean.isIshow = true
                commentMoreBean.fristid = comment_id
            }
        }
        // Run after the inserts so parentPosition works for later lookups.
        setSortPosition()

        bottomSheetAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the long-press menu, capped at screen height minus 100dp. Its actions pick the row's
     * type from view.tag, the same way replyDialog does.
     */
    private fun showCommentRelatedPopup(
        context: Context,
        view: View,
        position: Int,
        isShowDelete: Boolean,
        isMine: Boolean, showCopy: Boolean = true
    ) {
        val builder = XPopup
            .Builder(context)
            .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
            .dismissOnBackPressed(true)
            .setPopupCallback(object : SimpleCallback() {})

        val listener = object : CommentRelatedPopup.ClickListener {
            // Reply is offered from the menu even on the user's own rows; only the tap path skips
            // them.
            override fun reply() {
                when (view.tag as Int) {
                    1 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        commentPop(
                            context as Activity, pid = data.id.toString(),
                            fromid = data.to_user_id.toString(),
                            name = data.nick_name,
                            true,
                            false,
                            position = position,
                            parentPosition = position
                        )
                    }
                    2 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        commentPop(
                            context as Activity,
                            pid = data.firstid,
                            fromid = data.id.toString(),
                            name = data.nick_name,
                            true,
                            false,
                            position = position
                        )
                    }
                }
            }

            override fun copy() {
                when (view.tag as Int) {
                    1 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        copy(context, data.content)
                    }
                    2 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        copy(context, data.content)
                    }
                }
            }

            override fun delete() {
                when (view.tag as Int) {
                    1 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        delete(data.id.toString(), position)
                    }
                    2 -> {
                        val data =
                            bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        delete(
                            data.id.toString(),
                            position,
                            false,
                            parentId = data.firstid.toInt()
                        )
                    }
                }
            }

            // Logged-in users get a confirmation toast; no request is made.
            override fun report() {
                if (!LoginUtils.checkIsTourist(context)) {
                    ToastUtil.toast("举报成功")
                }
            }

            override fun cancel() {
            }
        }
        builder.asCustom(
            CommentRelatedPopup(
                context,
                isShowDelete,
                isMine,
                showCopy,
                listener
            )
        )
            .show()
    }

    /**
     * Puts the text on the system clipboard under the label "text" and confirms with a toast.
     */
    private fun copy(context: Context, text: String) {
        //获取剪贴板管理器：
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("text", text)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        ToastUtil.toast("复制成功")
    }

    /**
     *删除评论
     */
    private fun delete(comment_id: String, position: Int, isParent: Boolean = true, parentId: Int = 0) {
        // Deletes the comment on the server, then patches the rows locally. position is the row of
        // the deleted item.
        mModel.commentDelete(comment_id)
            .compose(RxUtils.applySchedulers(mRootView)).subscribe(object :
                ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
                override fun onNext(t: BaseResponse<Any>) {
                    if (t.isSuccess) {
                        val removed = data.removeAt(position)
                        // For a reply, the parent's more row is searched for among the following
                        // rows, up to the cached reply count. Its count drops by one, and at zero
                        // the row is removed (count 1 gives 0). The parent's reply_count then
                        // falls, and the reply is removed from the cache by id.
                        if (!isParent) {
                            val replies = datas[listPosition(parentId)].list
                            val size = replies.size
                            for (i in position until (position + size)) {
                                if (data[i] is CommentMoreBean) {
                                    val commentMoreBean = data[i] as CommentMoreBean
                                    val count = commentMoreBean.count.minus(1)
                                    if (count > 0) {
                                        commentMoreBean.count = count
                                    } else {
                                        data.removeAt(i)
                                    }
                                    break
                                }
                            }
                            datas[listPosition(parentId)].reply_count--
                            for (subPosition in 0 until size) {
                                if (datas[listPosition(parentId)].list[subPosition].id == comment_id.toInt()) {
                                    datas[listPosition(parentId)].list.removeAt(subPosition)
                                    break
                                }
                            }
                        } else {
                            // For a top comment, every following row up to the next top comment is
                            // removed, which takes its replies and more row. The bounds check
                            // stops it at the end of the list.
                            while (position < data.size && data[position] !is VideoCommentBean) {
                                data.removeAt(position)
                            }
                            // Drops the entry from datas and renumbers listPosition to match.
                            // Deleting index 2 of 5 moves the old 3 and 4 to 2 and 3.
                            datas.removeAt((removed as VideoCommentBean).listPosition)
                            datas.forEachIndexed { index, comment -> comment.listPosition = index }
                        }
                        setSortPosition()
                        bottomSheetAdapter?.notifyDataSetChanged()
                        // Runs for both kinds of delete, so the count falls by one whether a
                        // comment or a reply was removed.
                        refreshCommentsCountCut()
                    } else {
                        mRootView.showMessage(t.message)
                    }
                }
            })
    }

    /**
     * Only calls the base presenter's onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

}
