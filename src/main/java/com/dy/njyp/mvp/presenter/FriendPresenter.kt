/*
 * Drives a friend video feed and its comment section: it pages videos, fetches per-video relations
 * and runs the comment popups. Comments live in two parallel lists. datas holds one
 * VideoCommentBean per top-level comment, with its loaded replies in list. data holds the flat
 * adapter rows: comments, VideoCommentReplyBean replies, CommentMoreBean expand rows, or one item
 * of type 4. listPosition indexes datas and sortPosition indexes data, so every edit to data is
 * followed by setSortPosition and an adapter refresh. Cursors restart at 0 and take each
 * response's id. videoBean and mVideoId must be set before the composer or row dialogs run.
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
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.AiTeAdapter
import com.dy.njyp.mvp.adapter.VideoCommentDialogMutiAdapter
import com.dy.njyp.mvp.contract.FriendContract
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

import java.util.ArrayList

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@FragmentScope
class FriendPresenter @Inject
constructor(model: FriendContract.Model, rootView: FriendContract.View) : BasePresenter<FriendContract.Model, FriendContract.View>(model, rootView) {

    private val testUrl = "https://v-cdn.zjol.com.cn/276984.mp4"
    // Paging cursor for getFriendVideo: 0 requests the first page, and each successful response
    // replaces it with the id the server returns. It is public, so the view can set it back to 0
    // to reload from the start.
    var videoPageId = 0

    // Requests ten videos after the current cursor and does nothing at all when no user is logged
    // in. Request errors go to mErrorHandler through ErrorHandleSubscriber; a non-success response
    // only shows its message and leaves the cursor unchanged.
    fun getFriendVideo() {
        if (!SPULoginUtil.isLogin()) return
        val observable = mModel
                .getIndex(videoPageId.toString(), "10")
                .compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                if (stringBaseResponse.isSuccess) {
                    // The cursor is stored before the view gets the response, so a load-more
                    // started from getIndex already asks for the next page.
                    videoPageId = stringBaseResponse.data?.id!!
                    mRootView.getIndex(stringBaseResponse)
                } else mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    // Skips videos whose video_id is empty or "0"; the request itself is keyed by the numeric id,
    // not by video_id.
    fun getVideoUserRelation(video: VideoBean, position: Int) {
        if (video.video_id.isEmpty() || video.video_id == "0") return
        val observable = mModel
                .getVideoUserRelation(video.id.toString())
                .compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<UserRelation>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<UserRelation>) {
                if (stringBaseResponse.isSuccess) {
                    val userRelation: UserRelation = stringBaseResponse.data!!
                    // Both the presenter's current videoBean and the passed video go to the sync
                    // helper; the view is then told which row, by position, to redraw.
                    syncVideoFiledFromUserRelation(videoBean, video, userRelation)
                    mRootView.onVideoUserRelation(video, position)
                } else mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    fun reserveLive(liveId: Int) {
        val observable = mModel
                .reserveLive(liveId)
                .compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.onReserveLive()
                } else mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /**
     * 获取详情视频链接
     *
     * @param v_id 封面返回的v_id
     */
    fun mediaurl(v_id: String) {
        val observable = mModel.mediaurl(v_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<MediaurlBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<MediaurlBean>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.mediaurl(stringBaseResponse.data!!)
                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /**
     * 关注用户
     *
     * @param position 位置
     * @param userid   关注人ID
     * @param type     关注操作
     */
    fun postFollowuser(position: Int, userid: String, type: String) {
        // Only a failed response is acted on, by showing its message; a successful follow changes
        // nothing in this presenter.
        val observable = mModel.follow(userid, type).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<FollowReturnBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<FollowReturnBean>) {
                if (!stringBaseResponse.isSuccess)
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /**
     * 点赞：喜欢 & 点赞 & 取消喜欢
     *
     * @param position 位置
     * @param video_id 视频ID
     */
    fun postThumbsup(position: Int, video_id: String) {
        val observable = mModel.thumbsup(video_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ThumbsupBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ThumbsupBean>) {
                if (stringBaseResponse.isSuccess) {
                    // A successful like changes no count here; it posts a RefreshEvent on the
                    // "refresh_page_mine_like" LiveDataBus channel so whatever observes that key
                    // can reload.
                    LiveDataBus.getInstance().with("refresh_page_mine_like", RefreshEvent::class.java).postValue(RefreshEvent())
                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /**
     * 增加视频分享次数
     *
     * @param video_id 视频ID
     */
    fun videoIncShareCount(video_id: String) {
        val observable =
                mModel.videoIncShareCount(video_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    refreshShareCount()
                } else mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /** 刷新分享数量 */
    private fun refreshShareCount() {
        // Bumps the share count on the presenter's current videoBean, not on a list item, then
        // lets the view redraw it; when videoBean is null only the redraw happens. sharetimes must
        // be non-null once videoBean is set.
        videoBean?.apply {
            sharetimes = sharetimes!! + 1
        }
        mRootView.refreshShareCount()
    }

    /**
     * 上传视频观看记录
     *
     * @param video_id   视频ID
     * @param times      播放时间
     * @param play_speed 播放速度
     */
    fun recordVideoLog(video_id: String, times: String, play_speed: String) {
        val observable = mModel.recordVideoLog(video_id, times, play_speed).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (!stringBaseResponse.isSuccess)
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /**
     * 发表评论
     *
     * @param target_id 评论目标ID
     * @param parentid 父级回复ID：没有父级用0；有父级用父级ID
     * @param fromid 评论人ID
     * @param content 评论内容
     * @param call 接收人ID
     * @param to_nick_name 接收人昵称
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
        // The model takes the arguments in another order than this method: fromid, to_nick_name,
        // target_id, content, call, parentid. Because of the safe call, a null observable from the
        // model sends nothing and reports nothing.
        val observable = mModel.postHomeComment(fromid, to_nick_name, target_id, content, call, parentid)?.compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    // Quick emoji comments only toast near the bottom, 120dp up, and leave the
                    // list as it is; other comments reload the part that changed.
                    if (quickComment) {
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, ComExt.dp2px(120))
                        ToastUtils.show("评论成功")
                    } else {
                        zhihuCommentPopup?.setRefreshPage()
                        // Parent "0" marks a top-level comment. The first page (id 0) is reloaded,
                        // which clears and rebuilds both comment lists.
                        if (parentid == "0") getComment(mVideoId, 0, "10", "0")
                        else {
                            // Must run before getSubComment: with the reply cursor at 0, the
                            // parent's reply cache is cleared and rebuilt instead of appended to.
                            // isSend makes the refetch replace the parent's shown reply rows.
                            subCommentId = 0
                            getSubComment(parentid, "10", position, parentPosition, isSend = true)
                        }
                    }
                    mRootView.hideQuickCommentView()
                    refreshCommentsCountAdd()
                } else mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /** 刷新评论数量加一 */
    private fun refreshCommentsCountAdd() {
        // Adds one to videoBean.comments and pushes the new total to the open list popup and the
        // view. While the popup is open, videoBean must be non-null for the total to be read.
        videoBean?.apply {
            comments = comments!! + 1
        }
        zhihuCommentPopup?.apply { refreshComment(videoBean?.comments!!) }
        mRootView.refreshCommentCount()
    }

    /** 刷新评论数量减一 */
    private fun refreshCommentsCountCut() {
        // Mirror of refreshCommentsCountAdd, subtracting one. A deleted top-level comment counts
        // as one even when its reply rows go with it.
        videoBean?.apply {
            comments = comments!! - 1
        }
        zhihuCommentPopup?.apply { refreshComment(videoBean?.comments!!) }
        mRootView.refreshCommentCount()
    }

    /** 清空话题输入的内容 */
    fun clearInputContent() {
        textBottomPopup?.apply {
            if (!comment.isNullOrEmpty()) clearText()
        }
    }

    /** 一级评论分页ID */
    var mCommentPageId = 0

    var zhihuCommentPopup: ZhihuCommentPopup? = null

    /**
     * 打开评论列表弹窗
     */
    fun xPop(
        activity: Activity,
        list: List<VideoCommentBean>,
        comments: Int = 0,
        autoOpenCommentPop: Boolean = false,
        act :() -> Unit
    ) {
        // Clears the adapter rows first so the new popup does not show the previous video's
        // comments. datas stays as it is until getComment loads page 0.
        data.clear()
        // An unsent draft in the composer is handed to the new popup, so it stays visible after
        // reopening.
        val comment = textBottomPopup?.let { if (!it.comment.isNullOrEmpty()) it.comment else "" } ?: ""
        zhihuCommentPopup = ZhihuCommentPopup(activity, list, comments, comment, autoOpenCommentPop, object : Interface.onComment {
            // The face and typing entries open a top-level composer (pid "0") addressed to the
            // video's author, unless the frozen-account dialog is shown. The face entry opens it
            // with the emoji panel instead of the keyboard.
            override fun onFace() {
                if (DialogUtils.showFreezeDialog(activity)) return
                commentPop(activity, "0", "${videoBean!!.user_info.user_id}", videoBean!!.user_info.nick_name, false, false, showFace = true)
            }

            override fun onCommenting() {
                if (DialogUtils.showFreezeDialog(activity)) return
                commentPop(activity, "0", "${videoBean!!.user_info.user_id}", videoBean!!.user_info.nick_name, false, false)
            }

            // The @ entry opens the same composer in @ mode and skips the frozen-account check.
            override fun onAiTe() {
                commentPop(activity, "0", "${videoBean!!.user_info.user_id}", videoBean!!.user_info.nick_name, false, true)
            }

            // Load more reuses mVideoId and the cursor left by the previous getComment.
            override fun onLoadMore() {
                getComment(mVideoId, mCommentPageId, "10", "0")
            }

            // The popup hands over its RecyclerView here. act runs only after the adapter is
            // bound, so rows loaded from it have an adapter to land in.
            override fun onRecyclerView(recyclerView: RecyclerView?) {
                setCommonAdapter(activity, recyclerView!!)
                act()
            }

            override fun dismiss() {

            }
        })
        // The list popup does not move up for the keyboard, since typing happens in the separate
        // composer popup. It is destroyed when dismissed, and a later xPop builds a new one.
        XPopup.Builder(activity)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(zhihuCommentPopup).show()
    }

    @Inject
    lateinit var mApplication: Application

    private var aiTeAdapter: AiTeAdapter? = null

    /**
     * 艾特好友接口
     */
    fun getFriendlist(name: String) {
        // Loads friends for the @ picker, twenty per page after cursor atId, filtered by name.
        val observable = mModel.getFriendlist(atId.toString(), "20", name).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<FollowMyListBean>>) {
                if (stringBaseResponse.isSuccess) {
                    // atId 0 means a fresh search: the list is replaced and the empty state is
                    // toggled. Any other cursor appends to the list.
                    if (atId == 0) {
                        if (stringBaseResponse.data!!.data.isNullOrEmpty()) {
                            textBottomPopup?.setShowEmpty(true)
                        } else {
                            textBottomPopup?.setShowEmpty(false)
                        }
                        aiTeAdapter?.setList(stringBaseResponse.data!!.data)
                    } else
                        aiTeAdapter?.addData(stringBaseResponse.data!!.data)
                    // The cursor advances from the response id. onSearch resets it to 0, while
                    // onAtLoadMore keeps it.
                    atId = stringBaseResponse.data?.id!!
                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    private var atId = 0

    // Builds a new AiTeAdapter each time the composer hands over its RecyclerView. Tapping a row
    // inserts that friend into the input through updateAtText.
    fun setAiTeadpter(context: Activity, videoshow_rv: RecyclerView) {
        videoshow_rv.layoutManager = LinearLayoutManager(context)
        aiTeAdapter = AiTeAdapter(R.layout.item_aiteuser)
        videoshow_rv.adapter = aiTeAdapter
        aiTeAdapter?.setOnItemClickListener { adapter, view, position -> textBottomPopup?.updateAtText(aiTeAdapter?.data!![position]) }
    }

    var textBottomPopup: HomeBottomPopup? = null

    // Sends content as a top-level comment on videoBean's id, addressed to its author with an
    // empty call. It uses quick mode, so no list reload follows.
    fun quickEmojiComment(content: String) {
        postHomeComment("${videoBean!!.id}", "0", "${videoBean!!.user_info.user_id}", content, "", videoBean!!.user_info.nick_name, quickComment = true)
    }

    /**
     * 发表评论弹窗
     *
     * @param activity
     * @param pid      父评论ID，没有传0
     * @param fromid   接收人ID
     * @param name     接收人昵称
     * @param isfirst  是否是二级评论
     * @param position 一级列表position
     */
    fun commentPop(
        activity: Activity,
        pid: String,
        fromid: String,
        name: String,
        isfirst: Boolean,
        isatte: Boolean,
        position: Int = 0,
        parentPosition: Int = 0,
        showFace: Boolean = false
    ) {
        val atName = "<font color=\"#999999\">$name</font>"
        // isfirst set means a reply, so the hint names the person replied to; otherwise the
        // general comment hint is shown.
        val hint = if (isfirst) "回复 :$name" else "请输入有爱的评论~"

        // 已有未发送的输入内容时复用原Popup
        if (textBottomPopup == null || textBottomPopup!!.comment.isNullOrEmpty())
            // A new composer binds pid, fromid, name and the positions of this call into its
            // callback. A reused composer keeps the callback from the call that created it, so a
            // resumed draft is still sent to its earlier target.
            textBottomPopup = HomeBottomPopup(activity, hint, isatte, showFace, object : Interface.commenting {
                // Sends to mVideoId; the peopleid from the composer becomes call.
                override fun onSend(content: String?, peopleid: String) =
                    postHomeComment(mVideoId, pid, fromid, content!!, peopleid, name, position, parentPosition)

                override fun onContent(content: String) {}
                override fun onAite(recyclerView: RecyclerView) = setAiTeadpter(activity, recyclerView)
                override fun onSearch(text: String) {
                    atId = 0
                    getFriendlist(text)
                }

                override fun onAtLoadMore(text: String) = getFriendlist(text)
            })

        textBottomPopup?.apply {
            // The emoji and @ flags are reapplied here so a reused composer matches this call.
            setmShowFace(showFace)
            setmIsatte(isatte)
        }

        val xPopup = XPopup.Builder(activity)

        // A keyboard listener is set on the activity on every call. When the keyboard hides and
        // the composer reports shouldDismiss, the composer is dismissed.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {
                if (textBottomPopup != null && textBottomPopup!!.shouldDismiss()) xPopup.asCustom(textBottomPopup).dismiss()
            }
        })

        // In emoji mode the keyboard and edit focus are not opened automatically, which leaves
        // room for the emoji panel.
        xPopup.autoOpenSoftInput(!showFace)
                .autoFocusEditText(!showFace)
                .dismissOnBackPressed(true)
                .asCustom(textBottomPopup)
                .show()
        // The list popup's tvContent is passed to the composer only when both popups exist.
        if (textBottomPopup != null && zhihuCommentPopup != null) {
            textBottomPopup?.setCommentPopupTextView(zhihuCommentPopup?.tvContent)
        }
    }

    // Video id of the open comment list, written by getComment; the composer sends comments to it.
    var mVideoId = ""

    /**
     * 获取评论列表
     *
     * @param video_id     视频ID
     * @param id           分页ID
     * @param limit        评论限制
     * @param reply_limit  回复限制
     * @param isNeedCall   是否需要回调
     * @param autoOpenCommentPop  是否自动打开评论弹窗
     */
    fun getComment(video_id: String, id: Int, limit: String, reply_limit: String, isNeedCall: Boolean = false, autoOpenCommentPop: Boolean = false) {
        // The video id and cursor are stored before the request, so load more and post-send
        // reloads reuse them.
        mVideoId = video_id
        mCommentPageId = id
        val observable = mModel.getTopListOfVideo(mVideoId, mCommentPageId.toString(), limit, reply_limit).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoCommentBean>>) {
                // The popup switches to its content layout for every response, failed or not.
                zhihuCommentPopup?.showSuccessLayout()
                if (stringBaseResponse.isSuccess) {
                    // Page 0 rebuilds everything. The optional onComment callback gets the raw
                    // list, then both lists are cleared and refilled, and setList hands data to
                    // the adapter.
                    if (mCommentPageId == 0) {
                        if (isNeedCall) mRootView.onComment(stringBaseResponse.data!!.data, autoOpenCommentPop)
                        data.clear()
                        datas.clear()
                        // dealFirstData must run before datas.addAll, since it numbers
                        // listPosition from the current size of datas.
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)
                        setSortPosition()
                        bottomSheetAdapter?.setList(data)
                    } else {
                        // An empty later page ends paging: the refresh state is updated and the
                        // method returns before the cursor changes.
                        if (stringBaseResponse.data!!.data.size == 0) {
                            zhihuCommentPopup?.apply { updateRefreshState(stringBaseResponse.data!!.data.size < limit.toInt(), false, false) }
                            return
                        }
                        // Appends rows and comments. Example: with 10 comments already loaded, the
                        // fourth comment of this page gets listPosition 13.
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)
                        setSortPosition()
                        bottomSheetAdapter?.notifyDataSetChanged()
                    }
                    zhihuCommentPopup?.apply {
                        // The three arguments are: fewer rows than limit came back, this was page
                        // 0, and page 0 came back empty. Example: limit "10" with 7 rows returned
                        // makes the first argument true.
                        updateRefreshState(stringBaseResponse.data!!.data.size < limit.toInt(),
                                mCommentPageId == 0,
                                stringBaseResponse.data!!.data.size == 0 && mCommentPageId == 0
                        )
                    }
                    // The next cursor is the id from the response, not the last comment's id.
                    mCommentPageId = stringBaseResponse.data!!.id!!
                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    /** 二级评论分页ID */
    private var subCommentId = 0

    /**
     * 获取二级评论列表
     *
     * @param comment_id 评论主ID
     * @param offset      记录限制
     * @param position    位置
     */
    fun getSubComment(comment_id: String, offset: String, position: Int, parentPosition: Int, isSend: Boolean = false) {
        // Requests replies of comment_id after subCommentId, with offset as the third argument.
        // subCommentId is a single cursor shared by all parents, so callers set it before each
        // call.
        val observable = mModel.getSubComment(comment_id, subCommentId.toString(), offset).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<SubCommentBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<SubCommentBean>>) {
                if (stringBaseResponse.isSuccess) {
                    // An empty answer that does not follow a send marks the expand row at position
                    // as ended and redraws just that row. position must point at a
                    // CommentMoreBean.
                    if (stringBaseResponse.data!!.data.size == 0 && !isSend) {
                        (bottomSheetAdapter?.data?.get(position) as CommentMoreBean).end = true
                        bottomSheetAdapter?.notifyItemChanged(position)
                    } else if (subCommentId == 0) addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id, true, isSend)
                    else addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id)
                    // The cursor moves to the id of the last reply received; an empty answer
                    // leaves it as it was.
                    if (stringBaseResponse.data!!.data != null && stringBaseResponse.data!!.data.size != 0)
                        subCommentId = stringBaseResponse.data!!.data[stringBaseResponse.data!!.data.size - 1].id
                    zhihuCommentPopup?.apply { updateRefreshState() }

                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    // Sends the comment id after a like or unlike tap. Only a failed response is shown, and the
    // count already changed in the row stays changed.
    fun postCommentId(commentid: Int, op: String) {
        val observable = mModel.postCommentId(commentid.toString()).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (!stringBaseResponse.isSuccess)
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    var bottomSheetAdapter: VideoCommentDialogMutiAdapter? = null
    // Flat adapter rows. setCommonAdapter wraps this same list instance, so edits here show after
    // a notify call.
    var data: MutableList<MultiItemEntity> = ArrayList()
    // Top-level comments in load order, indexed by listPosition. Each one's list caches the reply
    // rows currently shown under it.
    var datas: MutableList<VideoCommentBean> = ArrayList()
    var mRecyclerView: RecyclerView? = null

    //初始化配置评论
    fun setCommonAdapter(context: Context?, recyclerView: RecyclerView) {
        // Builds a fresh adapter over data and wires the row clicks; this runs each time the
        // comment popup supplies its RecyclerView.
        mRecyclerView = recyclerView
        bottomSheetAdapter = VideoCommentDialogMutiAdapter(data)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = bottomSheetAdapter
        // A long press on a row tagged 1 (top comment) or 2 (reply) opens the long-press dialog. A
        // null tag, 3 or 4 is not handled and returns false, and so does a shown frozen-account
        // dialog.
        bottomSheetAdapter!!.setOnItemLongClickListener { adapter, view, position -> if (view.tag != null && view.tag != 3 && view.tag != 4) {
                if (DialogUtils.showFreezeDialog(context!!)) return@setOnItemLongClickListener false else {
                    replyDialog(context, view, position, true)
                    true
                }
            } else false }
        // A long press on the content views also opens the long-press dialog but skips the frozen
        // check. The event is consumed for every child view.
        bottomSheetAdapter!!.setOnItemChildLongClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_emoji, R.id.textView12 -> {
                    replyDialog(context!!, view, position, true)
                }
            }
            true
        }
        bottomSheetAdapter!!.setOnItemChildClickListener { adapters, views, positions ->
            when (views!!.id) {
                R.id.like_p -> {
                    //点赞
                    if (LoginUtils.checkIsTourist(context!!)) return@setOnItemChildClickListener
                    if (DialogUtils.showFreezeDialog(context, "您的账号已被冻结\n无法点赞")) return@setOnItemChildClickListener
                    var dian:Int? = 0
                    val c = adapters.data[positions] as VideoCommentBean
                    // favor_type 1 means liked and is compared as text. The row and count change
                    // before the request is sent. Unlike applies only when likes is above 0, and
                    // it sets favor_type to 2 here.
                    if (TextUtils.equals("1", c.favor_type.toString() + "")) { //取消
                        dian = c.likes
                        if (dian > 0) {
                            dian = c.likes - 1
                            c.likes = dian
                            c.favor_type = 2
                            bottomSheetAdapter!!.setData(positions, c)
                            bottomSheetAdapter!!.notifyItemChanged(positions)
                            postCommentId(c.id, "unlike")
                        }

                    } else { //添加
                        dian = c.likes + 1
                        c.likes = dian
                        c.favor_type = 1
                        bottomSheetAdapter!!.setData(positions, c)
                        bottomSheetAdapter!!.notifyItemChanged(positions)
                        postCommentId(c.id, "like")
                    }
                }
                // A tap on the content opens the reply composer through replyDialog, unless the
                // comment is the user's own.
                R.id.ll_emoji, R.id.textView12 -> {
                    replyDialog(context!!, views, positions, false)
                }
                R.id.logo -> UserHomeActivity.show(context, (adapters.data[positions] as VideoCommentBean).user_id.toString())
                // Expand row: nothing happens once end is set. A collapsed row starts from the
                // parent's first reply page. An open row continues after the last cached reply of
                // that parent, or from 0 if none is cached.
                R.id.textView38 -> {
                    if ((adapters.data[positions] as CommentMoreBean).end) return@setOnItemChildClickListener
                    val fid = (adapters.data[positions] as CommentMoreBean).fristid.toString() + ""
                    if (!(adapters.data[positions] as CommentMoreBean).isIshow) subCommentId = 0
                    else subCommentId = datas[listPosition(fid.toInt())].list.lastOrNull()?.id ?: 0
                    getSubComment(fid, "10", positions, 0)
                }
                // Collapse: marks the expand row closed, clears end so it can load again, and
                // removes the shown replies.
                R.id.tv_put -> {
                    (adapters.data[positions] as CommentMoreBean).isIshow = false
                    (adapters.data[positions] as CommentMoreBean).setEnd(false)
                    val parentId = (adapters.data[positions] as CommentMoreBean).fristid
                    removeSecondData(positions, parentId.toInt())
                }
                R.id.logo_child -> UserHomeActivity.show(context, (adapters.data[positions] as VideoCommentReplyBean).user_id.toString())
                R.id.like_son -> {
                    //点赞
                    if (LoginUtils.checkIsTourist(context!!)) return@setOnItemChildClickListener
                    if (DialogUtils.showFreezeDialog(context, "您的账号已被冻结\n无法点赞")) return@setOnItemChildClickListener
                    var dian = 0
                    val c = adapters.data[positions] as VideoCommentReplyBean
                    if (TextUtils.equals("1", c.favor_type.toString() + "")) { //取消
                        dian = c.likes
                        if (dian > 0) {
                            dian = c.likes - 1
                            c.likes = dian
                            // Replies use 0 for not liked, where top-level comments use 2. Both
                            // branches treat any value other than 1 as not liked.
                            c.favor_type = 0
                            bottomSheetAdapter!!.setData(positions, c)
                            bottomSheetAdapter!!.notifyItemChanged(positions)
                            postCommentId(c.id, "unlike")
                        }
                    } else { //添加
                        dian = c.likes + 1
                        c.likes = dian
                        c.favor_type = 1
                        bottomSheetAdapter!!.setData(positions, c)
                        bottomSheetAdapter!!.notifyItemChanged(positions)
                        postCommentId(c.id, "like")
                    }
                }
            }
        }
    }

    /**
     * 长按，删除弹出窗口
     *
     * @param context     上下文
     * @param view        视图
     * @param position    一级评论列表的位置
     * @param isLongClick 是否为长按
     */
    private fun replyDialog(context: Context, view: View, position: Int, isLongClick: Boolean) {
        // Works out permissions for the row at position from its tag: 1 for a top comment, 2 for a
        // reply. It then opens either the reply composer (tap) or the long-press menu.
        var isShowDelete = false
        var isMine = false
        var showCopy = true
        val customEmojiMap = CustomEmojiManager.getInstance().customEmojiMap
        when (view.tag as Int) {
            1 -> {
                val comment = bottomSheetAdapter!!.data[position] as VideoCommentBean
                val info = SPULoginUtil.getUserInfo()
                // The video's author may delete any comment, and a comment counts as theirs only
                // if they wrote it. Anyone else may delete only their own comment. With no
                // logged-in user, neither flag is set.
                if (info != null && info.user_id == videoBean!!.user_info.user_id.toString()) {
                    isShowDelete = true
                    if (videoBean!!.user_info.user_id.toString() == comment.user_id.toString()) isMine = true
                } else if (info != null && info.user_id == comment.user_id.toString() + "") {
                    isShowDelete = true
                    isMine = true
                }
                // Copy is hidden when the whole content is a key in the custom emoji map.
                if (customEmojiMap.containsKey(comment.content)) showCopy = false
                // A tap on someone else's comment replies to it. pid is the comment id, fromid is
                // its to_user_id, and position is passed as both list positions.
                if (!isLongClick && !isMine) commentPop(context as Activity, comment.id.toString(), comment.to_user_id.toString(), comment.nick_name, true, false, position, position)
            }
            2 -> {
                val reply = bottomSheetAdapter!!.data[position] as VideoCommentReplyBean
                val info = SPULoginUtil.getUserInfo()
                if (info != null && info.user_id == videoBean!!.user_info.user_id.toString()) {
                    isShowDelete = true
                    if (videoBean!!.user_info.user_id.toString() == reply.user_id.toString()) isMine = true
                } else if (info != null && info.user_id == reply.user_id.toString() + "") {
                    isShowDelete = true
                    isMine = true
                }
                if (customEmojiMap.containsKey(reply.content)) showCopy = false
                // For a reply, pid is its firstid and fromid is the reply's own id, so the new
                // reply joins the same parent.
                if (!isLongClick && !isMine) commentPop(context as Activity, reply.firstid, reply.id.toString(), reply.nick_name, true, false, position)
            }
        }
        if (isLongClick) showCommentRelatedPopup(context, view, position, isShowDelete, isMine, showCopy)
    }

    /**
     * 处理一级评论数据
     *
     * @param dData 准备处理的数据
     */
    fun dealFirstData(dData: List<VideoCommentBean>): List<MultiItemEntity> {
        // Turns a page of top-level comments into rows. Example: with datas holding 10, the batch
        // [A with 0 replies, B with 3] gives the rows A, B, expand(count 3, collapsed, fristid
        // B.id), with listPositions 10 and 11. Only page 0 reaches the empty case, because
        // getComment returns early on an empty later page.
        val data: MutableList<MultiItemEntity> = ArrayList()
        if (dData.isEmpty()) {
            // 空列表占位项
            data.add(object : MultiItemEntity {
                override val itemType: Int
                    get() = 4
            })
            return data
        }
        dData.forEachIndexed { index, videoCommentBean ->
            if (videoCommentBean != null) {
                videoCommentBean.listPosition = datas.size + index
                val replies = videoCommentBean.reply_count
                data.add(videoCommentBean)
                // An expand row follows only comments that have replies. Its position is the index
                // inside this batch, not in data.
                if (replies > 0) {
                    val moreBean = CommentMoreBean()
                    moreBean.position = index
                    moreBean.count = replies
                    moreBean.isIshow = false
                    moreBean.fristid = videoCommentBean.id.toString() + ""
                    data.add(moreBean)
                }
            }
        }
        return data
    }

    // Linear scan of data for the top comment with this id. It returns that comment's row index
    // from the last setSortPosition, or 0 when the id is absent, which is the same as the first
    // row.
    fun parentPosition(parentId: Int): Int {
        for (i in 0 until data.size) {
            if (data[i] is VideoCommentBean) {
                val c = data[i] as VideoCommentBean
                if (parentId == c.id) return c.sortPosition
            }
        }
        return 0
    }

    // The same scan, returning the index into datas. It returns 0 when the id is absent, so an
    // unknown id reads the first comment's replies.
    fun listPosition(parentId: Int): Int {
        for (i in 0 until data.size) {
            if (data[i] is VideoCommentBean) {
                val c = data[i] as VideoCommentBean
                if (parentId == c.id) return c.listPosition
            }
        }
        return 0
    }

    // Rewrites every top comment's sortPosition to its current row; reply and expand rows carry no
    // index. Each insert into or removal from data needs this before parentPosition can be trusted
    // again.
    fun setSortPosition() {
        for (i in 0 until data.size) {
            if (data[i] is VideoCommentBean)
                (data[i] as VideoCommentBean).sortPosition = i
        }
    }

    // parentUserId and parentToUserId read the top comment's user_id or to_user_id by id, or 0
    // when absent; dealSecondData stamps these values on new replies.
    fun parentUserId(parentId: Int):Int {
        for (i in 0 until data.size) {
            if (data[i] is VideoCommentBean) {
                val c = data[i] as VideoCommentBean
                if (parentId == c.id) return c.user_id
            }
        }
        return 0
    }

    fun parentToUserId(parentId: Int):Int {
        for (i in 0 until data.size) {
            if (data[i] is VideoCommentBean) {
                val c = data[i] as VideoCommentBean
                if (parentId == c.id) return c.to_user_id
            }
        }
        return 0
    }

    // Collapses a parent. It assumes the rows shown above the expand row are exactly the replies
    // cached in the parent's list.
    fun removeSecondData(position: Int, parentId: Int) {
        // Position is the more row; the loaded replies sit directly above it. Removing at startIndex
        // repeatedly shifts the next reply into that index. Example: more row at 8 with 3 replies
        // loaded removes rows 5, 6 and 7, leaving the more row at 5.
        val startIndex = position - datas[listPosition(parentId)].list.size
        for (i in startIndex until position) {
            // 删除二级评论
            data.removeAt(startIndex)
        }
        // Positions are renumbered before parentPosition is used for the scroll. The cache is
        // emptied so the next expand reloads from the first page.
        setSortPosition()
        datas[listPosition(parentId)].list.clear()
        bottomSheetAdapter?.notifyDataSetChanged()
        mRecyclerView?.smoothScrollToPosition(parentPosition(parentId))
    }

    // Merges a page of replies for comment_id into both lists. With isSend, the parent's shown
    // replies are removed first, or an expand row is inserted under a parent that had none, so the
    // refetched first page can be laid out again. Example: a parent at row 4 with 2 cached replies
    // loses rows 5 and 6, and its expand row moves to 5.
    fun addSecondData(position: Int, parentPosition: Int, dData: List<SubCommentBean>, comment_id: String, isClear: Boolean = false, isSend: Boolean = false) {
        if (isSend) {
            if (datas[listPosition(comment_id.toInt())].reply_count > 0) {
                // Each removal is at parent+1, because the parent row does not move while the rows
                // under it go; parentPosition stays valid without renumbering.
                for (i in parentPosition(comment_id.toInt()) + 1 until parentPosition(comment_id.toInt()) + 1 + datas[listPosition(comment_id.toInt())].list.size) {
                    data.removeAt(parentPosition(comment_id.toInt()) + 1)
                }
            } else
                data.add(parentPosition(comment_id.toInt()) + 1, CommentMoreBean())
        }
        // isClear drops the cached replies, so the first page replaces them rather than extending
        // them.
        if (isClear) datas[listPosition(comment_id.toInt())].list.clear()

        // Each SubCommentBean is copied field by field into a VideoCommentReplyBean and appended
        // to the parent's cache. firstid and the user ids are filled in by dealSecondData.
        for (i in dData.indices) {
            val bean = dData[i]
            val child = VideoCommentReplyBean()
            child.id = bean.id
            child.user_id = bean.user_id
            child.content = bean.content.toString() + ""
            child.likes = bean.likes
            child.add_time = bean.add_time
            child.favor_type = bean.favor_type
            child.to_user_id = bean.to_user_id
            child.to_nick_name = bean.to_nick_name
            child.avatar = bean.avatar
            child.nick_name = bean.nick_name
            child.add_time_format = bean.add_time_format
            datas[listPosition(comment_id.toInt())].list.add(child)
        }

        // 数据处理
        dealSecondData(position, parentPosition, comment_id, dData.size, isSend)

    }

    /**
     * 数据处理
     * @param position
     * @param parentPosition
     * @param comment_id
     * @param addDataSize
     * @param isSend
     */
    fun dealSecondData(position: Int, parentPosition: Int, comment_id: String, addDataSize: Int, isSend: Boolean = false) {
        // The new replies are the last addDataSize entries of the parent's cache.
        val list = datas[listPosition(comment_id.toInt())].list     // 需要添加的数据
        val size = list.size
        // After a send, the replies go directly under the parent and reply_count rises by one, for
        // the reply just sent. The expand row then sits right after them and gets the new count.
        // Example: a parent at row 4 with 3 replies fetched gives replies at rows 5 to 7 and the
        // expand row at 8.
        if (isSend) {
            val start = size - addDataSize
            for (j in start until size) {
                val offset = j - start
                list[j].firstid = comment_id.toString() + ""
                list[j].first_user_id = parentUserId(comment_id.toInt())
                list[j].video_user_id = parentToUserId(comment_id.toInt())
                data.add(parentPosition(comment_id.toInt()) + offset + 1, list[j])
            }
            datas[listPosition(comment_id.toInt())].reply_count += 1
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).count = datas[listPosition(comment_id.toInt())].reply_count
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).isIshow = true
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).fristid = comment_id
        } else {
            val start = size - addDataSize
            for (j in start until size) {
                list[j].firstid = comment_id.toString() + ""
                list[j].first_user_id = parentUserId(comment_id.toInt())
                list[j].video_user_id = parentToUserId(comment_id.toInt())
                // Otherwise position is the expand row, so inserting there puts the replies above
                // it and pushes it down by addDataSize. Example: an expand row at 5 with 3 replies
                // gives replies at 5 to 7 and the expand row at 8, which is then marked open.
                data.add(position + j - start, list[j])
            }
            // The type check covers the case where the row after the inserted replies is not an
            // expand row.
            if (data[position + addDataSize] is CommentMoreBean) {
                (data[position + addDataSize] as CommentMoreBean).isIshow = true
                (data[position + addDataSize] as CommentMoreBean).fristid = comment_id
            }
        }
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()
    }

    /**
     * 显示评论弹窗
     *
     * @param context      上下文
     * @param view         要操作view
     * @param position     列表中的位置
     * @param isShowDelete 是否显示删除视图
     * @param isMine       是否是我的评论
     * @param showCopy     是否显示复制按钮
     */
    private fun showCommentRelatedPopup(context: Context?, view: View, position: Int, isShowDelete: Boolean, isMine: Boolean, showCopy: Boolean = true) {
        val builder = XPopup.Builder(context!!)
        // The menu is capped at the screen height minus 100dp. Its actions look up the row again
        // by the same position and tag.
        builder.maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100)).dismissOnBackPressed(true).setPopupCallback(object : SimpleCallback() {})
        builder.asCustom(CommentRelatedPopup(context, isShowDelete, isMine, showCopy, object : CommentRelatedPopup.ClickListener {
            override fun reply() {
                when (view.tag as Int) {
                    1 -> {
                        val comment = bottomSheetAdapter!!.data[position] as VideoCommentBean
                        commentPop(context as Activity, comment.id.toString(), comment.to_user_id.toString(), comment.nick_name, true, false, position, position)
                    }
                    2 -> {
                        val reply = bottomSheetAdapter?.data!![position] as VideoCommentReplyBean
                        commentPop(context as Activity, reply.firstid, reply.id.toString(), reply.nick_name, true, false, position)
                    }
                }
            }

            override fun copy() {
                when (view.tag as Int) {
                    1 -> {
                        val comment = bottomSheetAdapter!!.data[position] as VideoCommentBean
                        copy(context, comment.content)
                    }
                    2 -> {
                        val reply = bottomSheetAdapter?.data!![position] as VideoCommentReplyBean
                        copy(context, reply.content)
                    }
                }

            }

            override fun delete() {
                when (view.tag as Int) {
                    1 -> {
                        val comment = bottomSheetAdapter?.data!![position] as VideoCommentBean
                        delete(comment.id.toString(), position, true)
                    }
                    2 -> {
                        val reply = bottomSheetAdapter?.data!![position] as VideoCommentReplyBean
                        delete(reply.id.toString(), position, false, reply.firstid.toInt())
                    }
                }
            }

            // Report only shows a toast, and only for logged-in users; no request is made.
            override fun report() {
                if (!LoginUtils.checkIsTourist(context)) {
                    ToastUtil.toast("举报成功")
                }
            }

            override fun cancel() {

            }
        })).show()
    }

    /**
     * 复制到剪贴板
     *
     * @param context 上下文
     * @param text    文本内容
     */
    private fun copy(context: Context, text: String) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("复制成功")
    }

    /**
     * 删除评论或回复评论
     *
     * @param comment_id 记录ID
     * @param position   列表中的位置
     * @param isParent   是否是父级评论
     * @param parentId   父级评论ID
     */
    private fun delete(comment_id: String, position: Int, isParent: Boolean = true, parentId: Int = 0) {
        // Deletes a comment or reply on the server. On success it mirrors the deletion in both
        // lists, renumbers the rows, refreshes the adapter and lowers the video's count.
        val observable = mModel.commentDelete(comment_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    val removed = data.removeAt(position)
                    if (!isParent) {
                        // For a reply, the expand row is searched for from position over as many
                        // rows as the parent had cached replies. Example: parent at 2, replies at
                        // 3 and 4, expand row at 5. Deleting row 3 shifts the expand row to 4; the
                        // scan over rows 3 and 4 finds it, and its count drops from 2 to 1. A
                        // count that would reach 0 removes the expand row instead.
                        val replies = datas[listPosition(parentId)].list.size
                        var i = position
                        while (i < position + replies) {
                            if (data[i] is CommentMoreBean) {
                                val count = (data[i] as CommentMoreBean).count - 1
                                if (count > 0) (data[i] as CommentMoreBean).count = count
                                else data.removeAt(i)
                                break
                            }
                            i++
                        }
                        // The parent's reply_count drops by one, and the reply is removed from its
                        // cache by id.
                        datas[listPosition(parentId)].reply_count -= 1
                        var subPosition = 0
                        while (subPosition < replies) {
                            if (datas[listPosition(parentId)].list[subPosition].id == comment_id.toInt()) {
                                datas[listPosition(parentId)].list.removeAt(subPosition)
                                break
                            }
                            subPosition++
                        }
                    } else {
                        // For a top comment, its datas entry is removed by listPosition and every
                        // later listPosition is renumbered to match.
                        datas.removeAt((removed as VideoCommentBean).listPosition)
                        datas.forEachIndexed { index, comment -> comment.listPosition = index }
                        // The deleted comment's reply rows and more row follow it and are removed too.
                        while (position < data.size && (data[position] is VideoCommentReplyBean || data[position] is CommentMoreBean)) data.removeAt(position)
                    }
                    setSortPosition()
                    bottomSheetAdapter?.notifyDataSetChanged()
                    refreshCommentsCountCut()
                } else
                    mRootView.showMessage(stringBaseResponse.message)
            }
        })
    }

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    // The video this comment section belongs to, set from outside. The send, permission and count
    // code read it and need it to be non-null.
    var videoBean: VideoBean? = null

    override fun onDestroy() {
        super.onDestroy()
    }
}
