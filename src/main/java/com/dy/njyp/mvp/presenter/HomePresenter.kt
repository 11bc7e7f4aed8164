/*
 * Presenter for a home video feed. Through the model it requests feed pages, video details, user
 * relations, play URLs, reservations, follows, likes, shares and view logs, and passes each result
 * to the view or to an event bus. Every request has the same shape: the model observable is
 * composed with RxUtils.applySchedulers using the view, then subscribed with an
 * ErrorHandleSubscriber whose onNext checks isSuccess and otherwise shows the server message. The
 * presenter also runs the comment sheet for the current videoBean. xPop opens the list popup,
 * setCommonAdapter binds the flat row list `data`, `datas` caches top-level comments with their
 * expanded replies, and commentPop opens the input popup. Comment methods dereference videoBean
 * with !!, so it must be set before they run.
 */
package com.dy.njyp.mvp.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.AiTeAdapter
import com.dy.njyp.mvp.adapter.VideoCommentDialogMutiAdapter
import com.dy.njyp.mvp.contract.HomeContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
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
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.interfaces.XPopupCallback
import com.tencent.qcloud.tim.uikit.component.face.CustomEmojiManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import java.util.ArrayList

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.greenrobot.eventbus.EventBus

/**
 * One instance per fragment scope. The model and view arrive through constructor injection. The
 * lateinit fields below are filled by member injection after construction, so they cannot be read
 * in the constructor.
 */
@FragmentScope
class HomePresenter @Inject
constructor(model: HomeContract.Model, rootView: HomeContract.View) :
    BasePresenter<HomeContract.Model, HomeContract.View>(model, rootView) {


    // Every subscriber in this class is given this handler, so stream errors are routed to the
    // shared RxErrorHandler.
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    @Inject
    lateinit var mAppManager: AppManager

    //预定直播
    fun reserveLive(liveId: Int) {
        // Only a successful response calls onReserveLive. Any other response shows the server
        // message, and stream errors go to mErrorHandler.
        val observable = mModel.reserveLive(liveId)
            .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.onReserveLive()
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    // Ids that are empty or the string "0" return before any request. On success the bean goes on
    // to getVideoUserRelation. That method either refreshes the current videoBean (isRefresh) or
    // delivers a new detail for position.
    fun getVideoDetail(video_id: String, isRefresh: Boolean = false, position: Int = 0,isAd :Boolean = false) {
        if (video_id.isEmpty() || video_id == "0") {
            return
        }
        val observable = mModel.getVideoDetail(video_id,isAd)
            .compose<BaseResponse<VideoBean>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<VideoBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<VideoBean>) {
                if (stringBaseResponse.isSuccess) {
                    // A success with null data ends here silently, with no message shown.
                    val it: VideoBean = stringBaseResponse.data ?: return
                    // With isAd, copyData first lifts the nested detail fields to the top level,
                    // because getVideoUserRelation reads fileid, video_id and id from there.
                    if (isAd){
                        copyData(it)
                    }
                    getVideoUserRelation(it, position, isRefresh)

                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })

    }

    // The default page is 2. The page number and isReLogin are handed back unchanged to the view's
    // getIndex together with the full response.
    fun getHomeUserVideo(page: Int = 2, isReLogin: Boolean = false) {
        val observable = mModel.getIndex(page)
            .compose<BaseResponse<ApiReturnResultBean<VideoBean>>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.getIndex(stringBaseResponse, isReLogin, page)
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }

            // Overridden only here, so that the loading indicator is also hidden after a failure.
            // Calling super keeps the RxErrorHandler processing.
            override fun onError(t: Throwable) {
                super.onError(t)
                mRootView.hideLoading()
            }
        })
    }


    fun getVideoUserRelation(video: VideoBean, position: Int, isRefresh: Boolean = false) {
        // Which id must be valid depends on the global IS_BY_TC_ENGINE flag. With it set, fileid
        // must be non-empty and not "0"; without it, video_id must be. A video that fails the
        // check gets no relation request.
        val isByTcEngine  = IS_BY_TC_ENGINE
        if (isByTcEngine){
            if (video.fileid.isEmpty() || video.fileid == "0") {
                return
            }
        }else{
            if (video.video_id.isEmpty() || video.video_id == "0") {
                return
            }
        }

        // The relation is requested by the numeric id, not by the fileid or video_id checked
        // above.
        val observable = mModel.getVideoUserRelation(video.id.toString())
            .compose<BaseResponse<UserRelation>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<UserRelation>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<UserRelation>) {
                if (stringBaseResponse.isSuccess) {
                    val userRelation = stringBaseResponse.data!!
                    // The relation is merged through syncVideoFiledFromUserRelation, which is
                    // given the current videoBean, the fetched video and the relation, before
                    // either branch uses the video.
                    syncVideoFiledFromUserRelation(videoBean, video, userRelation)
                    // Refresh mode only updates the video currently held. If videoBean is null or
                    // its id differs, the result is dropped. Otherwise follow, favourite, collect
                    // and comment values are copied onto videoBean, the popup count is redrawn,
                    // and the view refreshes that id.
                    if (isRefresh) {
                        if (video.id != (videoBean?.id ?: return)) {
                            return
                        }
                        refreshVideoData(video)
                        refreshCommentsCountCut()
                        mRootView.refreshVideoState(video.id.toString())
                    } else {
                        // A fresh BaseResponse wraps the video, so onVideoDetail receives the same
                        // wrapper type as a direct detail response. Only data is assigned; the
                        // other fields keep what the constructor sets.
                        val response: BaseResponse<VideoBean> = BaseResponse<VideoBean>()
                        response.data = video
                        mRootView.onVideoDetail(response, position)
                    }

                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }


    // An empty id sends nothing. On success the whole response, list included, goes to
    // onAdListDetail.
    fun getAdList(id: String) {
        if (id.isEmpty()) {
            return
        }
        val observable = mModel.getAdList(id)
            .compose<BaseResponse<ApiReturnResultBean<VideoBean>>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoBean>>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.onAdListDetail(stringBaseResponse)
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }


    // getUrl sees the play_url first. When it returns true the view's mediaurl is skipped. The
    // default lambda returns false, so without a callback the view always receives the bean.
    fun mediaurl(v_id: String,getUrl: (String) -> Boolean = { false }) {
        val observable = mModel.mediaurl(v_id)
            .compose<BaseResponse<MediaurlBean>>(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<MediaurlBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<MediaurlBean>) {
                if (stringBaseResponse.isSuccess) {
                    if (!getUrl(stringBaseResponse.data!!.play_url)){
                        mRootView.mediaurl(stringBaseResponse.data!!)
                    }
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }


    // A successful follow is broadcast on EventBus as refresh_page_follow_event. It carries the
    // requested type, the user id and the follow_type returned by the server. The view itself is
    // not called on success.
    fun postFollowuser(position: Int, userid: String, type: String) {
        val observable = mModel.follow(userid, type)
            .compose<BaseResponse<FollowReturnBean>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<FollowReturnBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<FollowReturnBean>) {
                if (stringBaseResponse.isSuccess) {
                    EventBus.getDefault().post(MessageEvent("refresh_page_follow_event",
                        FollowEvent(type, userid, stringBaseResponse.data!!.follow_type)))
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    // On success an empty RefreshEvent is posted on the refresh_page_mine_like LiveDataBus
    // channel. postValue may be called from any thread and delivers on the main thread. No local
    // like state is changed here.
    fun postThumbsup(position: Int, video_id: String, type: Int = 1) {
        val observable = mModel.thumbsup(video_id, type)
            .compose<BaseResponse<ThumbsupBean>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ThumbsupBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ThumbsupBean>) {
                if (stringBaseResponse.isSuccess) {
                    LiveDataBus.getInstance().with<RefreshEvent>("refresh_page_mine_like", RefreshEvent::class.java)
                        .postValue(RefreshEvent())
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /**
     * @param video_id 视频id
     */
    fun videoIncShareCount(video_id: String, type: Int = 1) {
        // Only after the server confirms does refreshShareCount raise the local share count by one
        // and tell the view.
        val observable = mModel.videoIncShareCount(video_id, type)
            .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    refreshShareCount()
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /**
     * @param video_id 视频id
     * @param times    视频总时长
     * @param  play_speed 播放进度(秒)
     */
    fun recordVideoLog(video_id: String, times: String, play_speed: String) {

        // Empty or "0" ids send nothing. The response body is ignored whatever it says; stream
        // errors still reach mErrorHandler.
        if (video_id.isEmpty() || video_id == "0") {
            return
        }

        val observable = mModel.recordVideoLog(video_id, times, play_speed)
            .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {


            }
        })
    }

    // Same guard as recordVideoLog: empty or "0" advert ids are not recorded, and the response is
    // ignored.
    fun advertRecord(advert_id: String) {
        if (advert_id.isEmpty() || advert_id == "0") {
            return
        }
        val observable = mModel.advertRecord(advert_id)
                .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
            }
        })
    }

    // No id guard here. The response is ignored and only stream errors reach the handler.
    fun videoRecord(video_id: String, video_user_id: String) {
        val observable = mModel.videoRecord(video_id, video_user_id)
            .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {


            }
        })
    }

    // The model takes the arguments in a different order from this signature, plus videoBean's
    // type. A quick comment only shows a toast 120dp above the bottom. Otherwise the list popup is
    // told to refresh, and either the first comment page or the replied thread is reloaded. Both
    // paths then hide the quick comment view and add one to the count.
    fun postHomeComment(target_id: String, parentid: String, to_user_id: String, content: String, call: String, to_nick_name: String,
        position: Int = 0, parentPosition: Int = 0,quickComment: Boolean = false) {

        val observable = mModel.postHomeComment(to_user_id, to_nick_name, target_id, content, call, parentid,videoBean!!.type)
            .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))

        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    if (quickComment){
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, ComExt.dp2px(120))
                        ToastUtils.show("评论成功")
                    }else{
                        zhihuCommentPopup?.setRefreshPage()
                        if (parentid == "0") {
                            // A parentid of "0" marks a top-level comment, so the first page is
                            // reloaded. Page id 0 makes getComment clear and rebuild the list.
                            // isPost lets it refresh the video state when mRefreshVideoState is
                            // set.
                            getComment(mVideoId, 0, "10", "0", isPost = true)
                        } else {
                            // Resetting the reply cursor makes getSubComment treat the result as a
                            // first page: it clears the cached replies, then reinserts them in
                            // send mode under the parent.
                            subCommentId = 0
                            getSubComment(parentid, "10", position, parentPosition, true)
                        }
                    }
                    mRootView.hideQuickCommentView()
                    refreshCommentsCountAdd()

                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }


    /**
     * 刷新视图数据
     */
    private fun refreshVideoData(data: VideoBean) {
        // Beans whose type is above 4 keep their state under detail; the others keep it at the top
        // level. This is the same split that delete uses when it passes isAd to getVideoDetail.
        // Only videoBean is written, and nothing happens when it is null.
        if (data.type > 4) {
            videoBean?.user_info?.is_follow = data.detail.user_info.is_follow
            videoBean?.is_favort = data.detail.is_favort
            videoBean?.is_collect = data.detail.is_collect
            videoBean?.comments = data.detail.comments

        } else {
            videoBean?.user_info?.is_follow = data.user_info.is_follow
            videoBean?.is_favort = data.is_favort
            videoBean?.is_collect = data.is_collect
            videoBean?.comments = data.comments
        }

    }

    /**
     * 评论数  刷新 + 1
     */
    private fun refreshCommentsCountAdd() {
        // Needs a non-null videoBean with a comments count. Example: 9 becomes 10, the popup shows
        // 10, and the view redraws that video's state.
        videoBean?.comments = videoBean?.comments!! + 1
        zhihuCommentPopup?.refreshComment(videoBean?.comments!!)
        mRootView.refreshVideoState(videoBean?.id.toString())
    }

    private fun refreshCommentsCountCut() {
        // Does not change the count. It pushes the value refreshVideoData just copied into
        // videoBean out to the list popup.
        zhihuCommentPopup?.refreshComment(videoBean?.comments!!)
    }

    private fun refreshShareCount() {
        // Without a current video the count is left alone, but the view is still told to refresh
        // the share count.
        videoBean?.let {
            it.sharetimes = it.sharetimes!! + 1
        }

        mRootView.refreshShareCount()
    }




    // The video the comment features act on. Posting, loading and deleting comments dereference it
    // with !!, and relation refreshes are applied only when their id matches it.
    var videoBean: VideoBean? = null


    // The comment popup's list, kept so that removeSecondData can scroll back to a parent comment
    // after collapsing it.
    var mRecyclerView: RecyclerView? = null

    // The video whose comments are loaded. It is set by showCommenting and getComment, and it is
    // the target of new comments and of load-more and delete reloads.
    var mVideoId: String = ""

    // Built directly over `data` in setCommonAdapter, so edits to `data` appear after a notify
    // call.
    var bottomSheetAdapter: VideoCommentDialogMutiAdapter? = null
    // The input popup. commentPop reuses it while it holds unsent text and builds a new one
    // otherwise.
    var textBottomPopup: HomeBottomPopup? = null
    // Flat rows shown in the list: VideoCommentBean parents, VideoCommentReplyBean replies and
    // CommentMoreBean footers. An empty first page instead holds a single placeholder row with
    // itemType 4. Indices here are adapter positions.
    var data: MutableList<MultiItemEntity> = ArrayList()
    // Top-level comments in load order. Each parent row's listPosition indexes into this list, and
    // each entry's list holds the replies currently expanded under it.
    var datas: MutableList<VideoCommentBean> = ArrayList()
    // Paging cursor for the @-mention candidate list. 0 means the first page; after each success
    // it takes the id returned by the server.
    private var atId = 0
    // Reply paging cursor. It holds the id of the last reply loaded; 0 restarts a thread from its
    // first reply.
    private var subCommentId = 0
    // Top-level comment paging cursor. 0 means the first page; after each success it takes the
    // returned id, which onLoadMore passes back.
    var mCommentPageId = 0
    // When true, posting a comment or liking the comment shown as the video's preview also asks
    // the view to refresh that video's state.
    var mRefreshVideoState = false
    // The current list popup, replaced by each xPop. Updates go through ?., so they are skipped
    // while no popup exists.
    var zhihuCommentPopup: ZhihuCommentPopup? = null

    // Optional outside text view. When set, xPop seeds the list popup's input from it and
    // commentPop links it to the input popup.
    var bottomTextView: TextView? = null

    // Opens the input popup with the face panel instead of the keyboard. Nothing happens without a
    // current video.
    fun showFace(activity: Activity){

        if (videoBean == null) return

        showCommenting(activity,true)

    }

    // Opens the input popup in mention mode, addressed to the video's author. Unlike
    // showCommenting, it skips the freeze check and leaves mVideoId as a previous call set it.
    fun showAiTe(activity: Activity) {

        if (videoBean == null) return

        commentPop(activity, "0", videoBean!!.user_info.user_id.toString(), videoBean!!.user_info.nick_name, false, true)
    }

    // A frozen account gets the freeze dialog and no popup. Otherwise mVideoId is taken from the
    // current video and a top-level comment (pid "0") to its author is opened.
    fun showCommenting(activity: Activity,showFace: Boolean = false) {


        if (DialogUtils.showFreezeDialog(activity)) {
            return
        }

        if (videoBean == null) return
        mVideoId = videoBean!!.id.toString()
        commentPop(activity, "0", videoBean!!.user_info.user_id.toString(), videoBean!!.user_info.nick_name, false, false,showFace = showFace)

    }


    // Empties the input popup only when it holds text. Because commentPop rebuilds the popup only
    // when its text is empty, the next open then gets a fresh popup with new targets.
    fun clearInputContent(){

        textBottomPopup?.let {
            if (!it.comment.isNullOrEmpty()){
                it.clearText()
            }

        }


    }


    // Clears the flat rows, then seeds the new popup's input from bottomTextView if set, else from
    // unsent text in the input popup, else an empty string. Callbacks route the popup's buttons to
    // the comment actions. The popup is destroyed on dismiss and is not moved up by the keyboard.
    fun xPop(activity: Activity, list: List<VideoCommentBean>,comments :Int = 0,autoOpenCommentPop: Boolean = false ,act: () -> Unit) {
        data.clear()
        var comment :String? = null
        if (bottomTextView == null){
            if (textBottomPopup != null && !(textBottomPopup!!.comment.isNullOrEmpty())){
                comment = textBottomPopup!!.comment
            }else{
                comment = ""
            }
        }else{
            comment = bottomTextView!!.getText().toString()
        }

        zhihuCommentPopup = ZhihuCommentPopup(activity, list,comments,comment,autoOpenCommentPop, object : Interface.onComment {
            override fun dismiss() {
            }

            override fun onAiTe() {
                showAiTe(activity)

            }

            override fun onFace() {
                showFace(activity)
            }

            override fun onCommenting() {
                showCommenting(activity)
            }

            override fun onLoadMore() {
                // Passes the cursor stored from the last response. A non-zero id makes getComment
                // append instead of rebuild.
                getComment(mVideoId, mCommentPageId, "10", "0")
            }


            override fun onRecyclerView(recyclerView: RecyclerView?) {
                // act runs only after the adapter has been bound to the popup's list.
                setCommonAdapter(activity, recyclerView!!)
                act.invoke()

            }

        })
        XPopup.Builder(activity)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .asCustom(zhihuCommentPopup)
                .show()
    }

    // Loads 20 mention candidates per page starting at atId. With atId 0 the adapter list is
    // replaced, and the input popup shows its empty state when nothing came back; later pages are
    // appended. The returned id becomes the next cursor. onSearch resets atId first; onAtLoadMore
    // does not.
    fun getFriendlist(name: String) {
        val observable = mModel.getFriendlist(atId.toString(), "20", name)
                .compose<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<FollowMyListBean>>) {
                if (stringBaseResponse.isSuccess) {
                    if (atId == 0) {
                        val data = stringBaseResponse.data!!.data
                        if (data.isNullOrEmpty()) { //判空
                            textBottomPopup?.let {
                                it.setShowEmpty(true)
                            }
                        } else {
                            textBottomPopup?.let {
                                it.setShowEmpty(false)
                            }
                        }
                        aiTeAdapter?.setList(stringBaseResponse.data!!.data)

                    } else {
                        aiTeAdapter?.addData(stringBaseResponse.data!!.data)
                    }
                    atId = stringBaseResponse.data?.id!!
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })

    }

    private var aiTeAdapter: AiTeAdapter? = null
    // Each call installs a new adapter. Tapping a candidate hands that item to the input popup's
    // updateAtText.
    fun setAiTeadpter(context: Activity, videoshow_rv: RecyclerView) {
        videoshow_rv.layoutManager = LinearLayoutManager(context)
        aiTeAdapter = AiTeAdapter(R.layout.item_aiteuser)
        videoshow_rv.adapter = aiTeAdapter
        aiTeAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                textBottomPopup?.let {
                    val data = aiTeAdapter?.data
                    it.updateAtText(data!![position])
                }
            }
        })
    }

    // Posts a top-level comment to the video's author in quick mode, with an empty call argument.
    // Success only shows a toast; the comment list is not reloaded.
    fun quickEmojiComment(content :String){
        postHomeComment(videoBean!!.id.toString(), "0", videoBean!!.user_info.user_id.toString(), content, "", videoBean!!.user_info.nick_name,0,0,true)
    }

    // isfirst switches the hint to "回复 :" plus the name instead of the generic prompt. pid,
    // to_user_id, name and the positions are captured by the onSend callback of a newly built
    // popup. A reused popup therefore keeps the targets from the call that built it.
    fun commentPop(activity: Activity, pid: String, to_user_id: String, name: String, isfirst: Boolean,
                           isatte: Boolean ,position: Int = 0,parentPosition: Int = 0,showFace :Boolean = false) {
        val atName = "<font color=\"#999999\">$name</font>"
        val commentText = (if (isfirst) "回复 :$name" else "请输入有爱的评论~")

        // A popup that still holds unsent text is kept so the draft survives. Otherwise a new
        // popup is built with this call's hint and targets.
        if (textBottomPopup?.comment.isNullOrEmpty()){
            textBottomPopup = HomeBottomPopup(activity, commentText,isatte,showFace , object : Interface.commenting{
                override fun onSend(content: String?, peopleid: String) {
                    // Sends to mVideoId, not to videoBean's id. peopleid goes in as the call
                    // argument.
                    postHomeComment(mVideoId, pid, to_user_id, content!!, peopleid, name,position,parentPosition)
                }
                override fun onSearch(text: String) {
                    // A new search restarts mention paging from the first page.
                    atId = 0
                    getFriendlist(text)
                }

                override fun onContent(content: String?) {
                }

                override fun onAite(recyclerView: RecyclerView) {
                    setAiTeadpter(activity, recyclerView)
                }

                override fun onAtLoadMore(text: String) {
                    getFriendlist(text)
                }
            })
        }

        // The face and mention flags are applied on every open, including to a reused popup.
        textBottomPopup?.let {
            it.setmShowFace(showFace)
            it.setmIsatte(isatte)
        }
        val xPopup = XPopup.Builder(activity)
        // A listener is set on the activity on every open. When the keyboard hides, the input
        // popup is dismissed if its own shouldDismiss says so.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                textBottomPopup?.let {
                    if (it.shouldDismiss()) xPopup.asCustom(it).dismiss()
                }
            }
        })


        // With showFace, the keyboard is not opened and the edit text is not focused, so the face
        // panel shows instead.
        xPopup.autoOpenSoftInput(!showFace)
            .autoFocusEditText(!showFace)
            .dismissOnBackPressed(true)
            .asCustom(textBottomPopup)
            .show()

        // After showing, the input popup is linked to the outside text view and to the list
        // popup's tvContent, whichever of these exist.
        val bottomTextView = this.bottomTextView
        textBottomPopup?.let {
            bottomTextView?.let { it1 -> it.setBottomText(it1) }
        }
        val zhihuCommentPopup = this.zhihuCommentPopup
        textBottomPopup?.let {
            zhihuCommentPopup?.let { it1 -> it.setCommentPopupTextView(it1.tvContent) }
        }
    }


    // Stores the video id and page cursor before the request, so load-more and later reloads reuse
    // them. Page 0 replaces `data` and `datas`, optionally passes the raw list to the view, and
    // stores the first comment as videoBean's preview. Later pages append. Then the popup's
    // refresh state is updated and the cursor moves to the returned id.
    fun getComment(video_id: String,
                           id: Int, limit: String, reply_limit: String,
                           isNeedCall: Boolean = false,comment_id: Int = 0,
                           autoOpenCommentPop: Boolean = false,isPost: Boolean = false) {
        mVideoId = video_id
        mCommentPageId = id
        val observable = mModel.getTopListOfVideo(mVideoId, mCommentPageId.toString(), limit, reply_limit,comment_id,videoBean!!.type)
            .compose<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>(RxUtils.applySchedulers(mRootView))

        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoCommentBean>>) {
                // The success layout is shown before isSuccess is checked, so a failed response
                // also leaves it showing.
                zhihuCommentPopup?.showSuccessLayout()
                if (stringBaseResponse.isSuccess) {
                    if (mCommentPageId == 0) {
                        if (isNeedCall){
                            mRootView.onComment(stringBaseResponse.data!!.data,autoOpenCommentPop)
                        }
                        data.clear()
                        datas.clear()
                        // dealFirstData runs before `datas` is filled, so on a first page
                        // listPosition starts at 0. On later pages it continues from datas.size.
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)
                        // sortPosition must equal each parent's index in `data` before any
                        // parentPosition lookup during reply work.
                        setSortPosition()
                        bottomSheetAdapter?.setList(data)

                        videoBean?.let {
                            if (datas.size > 0) {
                                it.comment_info.clear()
                                // The preview keeps only selected fields, and favor_type is stored
                                // as is_favor.
                                it.comment_info.add(0, VideoCommentBean().apply {
                                    avatar = datas[0].avatar
                                    nick_name = datas[0].nick_name
                                    user_id = datas[0].user_id
                                    content = datas[0].content
                                    is_favor = datas[0].favor_type
                                    this.id = datas[0].id
                                })
                            }
                            if (mRefreshVideoState && isPost){
                                mRootView?.refreshVideoState(videoBean?.id.toString())
                            }

                        }
                    } else {
                        // An empty later page only reports that no more pages exist (0 is below
                        // the limit) and returns. The cursor keeps its current value.
                        if (stringBaseResponse.data!!.data.size == 0){
                            zhihuCommentPopup?.updateRefreshState(stringBaseResponse.data!!.data.size < Integer.valueOf(limit), false,false)
                            return
                        }
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)
                        setSortPosition()
                        bottomSheetAdapter?.notifyDataSetChanged()
                    }
                    // Example: limit "10" with 7 items on page 0 gives no-more true, first-page
                    // true and empty false. With 0 items on page 0 the empty flag is true and
                    // `data` holds only the placeholder.
                    zhihuCommentPopup?.updateRefreshState(stringBaseResponse.data!!.data.size < Integer.valueOf(limit), mCommentPageId == 0,stringBaseResponse.data!!.data.size == 0 && mCommentPageId == 0)
                    mCommentPageId = stringBaseResponse.data!!.id
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }

            }
        })
    }


    // Fetches replies of comment_id after subCommentId, with offset as the count. An empty result
    // outside send mode marks the footer at position as ended. Cursor 0 clears the cached replies
    // before adding; later pages append. Then the cursor moves to the last reply's id.
    fun getSubComment(comment_id: String, offset: String, position: Int, parentPosition: Int,isSend: Boolean = false) {
        val observable = mModel.getSubComment(comment_id, subCommentId.toString(), offset)
            .compose<BaseResponse<ApiReturnResultBean<SubCommentBean>>>(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<SubCommentBean>>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<SubCommentBean>>) {
                if (stringBaseResponse.isSuccess) {


                    val size = stringBaseResponse.data!!.data.size
                    if (size == 0 && !isSend){
                        // Here position must be a footer row, since the item is cast to
                        // CommentMoreBean.
                        val item = bottomSheetAdapter?.data?.get(position);
                        (item as CommentMoreBean).end = true
                        bottomSheetAdapter?.notifyItemChanged(position)
                    } else if (subCommentId == 0) {
                        addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id,true,isSend)

                    } else {
                        addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id)

                    }


                    // The cursor only moves when replies came back, so an empty page leaves it
                    // where it was.
                    if (stringBaseResponse.data!!.data != null && size != 0) {
                        subCommentId = stringBaseResponse.data!!.data[size - 1].id
                    }
                    zhihuCommentPopup?.updateRefreshState()
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    // Used for both like and unlike. On success, if the comment is the preview stored in
    // videoBean's comment_info, its like flag and count are copied from the passed bean. Replies
    // pass no bean, so they never touch the preview.
    fun postCommentId(commentid: Int,op :String,videoCommentBean: VideoCommentBean? = null) {
        val observable = mModel.postCommentId(commentid.toString())
                .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {

                if (stringBaseResponse.isSuccess) {
                    if (videoBean != null){
                        if (videoBean!!.comment_info.isNotEmpty()){
                            if (videoBean!!.comment_info[0].id == commentid) {
                                if (videoCommentBean != null){
                                    videoBean!!.comment_info[0].is_favor = videoCommentBean.favor_type
                                    videoBean!!.comment_info[0].likes = videoCommentBean.likes
                                    if (mRefreshVideoState){
                                        mRootView?.refreshVideoState(videoBean?.id.toString())
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    // Builds a new adapter over the shared `data` on each call, so rows already loaded show at
    // once. Long clicks open the action popup. Child clicks reply, like, page through replies,
    // collapse threads or open profiles.
    fun setCommonAdapter(context: Context?, recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        bottomSheetAdapter = VideoCommentDialogMutiAdapter(data)
        bottomSheetAdapter.apply {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(LinearLayoutManager(context));
            recyclerView.setAdapter(bottomSheetAdapter);
        }


        bottomSheetAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // Rows without a tag, and rows tagged 3 or 4, fall through and return false. A
                // frozen account gets the freeze dialog and no menu. Returning true consumes the
                // long click.
                if (view.getTag() != null && view.getTag() != 3 && view.getTag() != 4) {

                    if (DialogUtils.showFreezeDialog(context!!)) {
                        return false
                    }
                    replyDialog(context!!, view, position, true)
                    return true
                }
                return false
            }
        })

        bottomSheetAdapter?.setOnItemChildLongClickListener(object : OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // A long press on a row's text or emoji opens the action popup. Any other child's
                // long press is consumed with no action.
                when (view.getId()) {
                    R.id.textView12,
                    R.id.ll_emoji -> {
                        replyDialog(context!!, view, position, true)
                    }
                    else -> {
                    }
                }



                return true
            }
        })
        bottomSheetAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


                when (view.getId()) {
                    R.id.custom_comment_ll,
                    R.id.textView12,
                    R.id.ll_emoji -> {
                        // A plain click opens a reply, unless replyDialog finds the row belongs to
                        // the current user.
                        replyDialog(context!!, view, position, false)

                    }
                    // Likes are applied locally first: the row flips and redraws before the
                    // request is sent. Tourists and frozen accounts are stopped beforehand.
                    R.id.like_p -> {

                        if (LoginUtils.checkIsTourist(context!!)) return

                        if (DialogUtils.showFreezeDialog(context!!, "您的账号已被冻结\n无法点赞")) {
                            return
                        }
                        val item = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        // Example: favor_type 1 with 5 likes becomes favor_type 2 with 4 likes. A
                        // liked row with 0 likes stays unchanged and sends nothing. Any other
                        // favor_type counts as not liked and becomes 1 with likes plus one.
                        if (TextUtils.equals("1", item.favor_type.toString() + "")) {
                            if (0 < item.likes) {
                                item.likes = item.likes - 1
                                item.favor_type = 2
                                bottomSheetAdapter?.setData(position, item)
                                bottomSheetAdapter?.notifyItemChanged(position)
                                postCommentId(item.id,"unlike",item)
                            }
                        } else {
                            item.likes = item.likes + 1
                            item.favor_type = 1
                            bottomSheetAdapter?.setData(position, item)
                            bottomSheetAdapter?.notifyItemChanged(position)
                            postCommentId(item.id,"like",item)
                        }

                    }
                    R.id.like_son->{
                        if (LoginUtils.checkIsTourist(context!!)) return

                        if (DialogUtils.showFreezeDialog(context!!, "您的账号已被冻结\n无法点赞")) {
                            return
                        }
                        // Replies mark unliked with favor_type 0, not 2 as parents do. No bean is
                        // passed to postCommentId, so the video's preview is not touched.
                        val item = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean;
                        if (TextUtils.equals("1", item.favor_type.toString() + "")) {
                            if (0 < item.likes) {
                                item.likes = item.likes - 1
                                item.favor_type = 0
                                bottomSheetAdapter?.setData(position, item)
                                bottomSheetAdapter?.notifyItemChanged(position)
                                postCommentId(item.id,"unlike")
                            }
                        } else {
                            item.likes = item.likes + 1
                            item.favor_type = 1
                            bottomSheetAdapter?.setData(position, item)
                            bottomSheetAdapter?.notifyItemChanged(position)
                            postCommentId(item.id,"like")
                        }
                    }
                    // A footer tap loads up to 10 more replies, unless the thread has already
                    // ended.
                    R.id.textView38 -> {
                        val item = bottomSheetAdapter?.data?.get(position) as CommentMoreBean
                        if (item.end){
                            return
                        }
                        var commentid = "" + item.fristid.toString()
                       // A collapsed footer restarts the thread from its first page, while an
                       // expanded one continues after its own last cached reply.
                       if (!item.ishow){
                           subCommentId = 0
                       } else {
                           subCommentId = datas[listPosition(item.fristid.toInt())].list.lastOrNull()?.id ?: subCommentId
                       }
                        // parentPosition 0 is passed because outside send mode addSecondData
                        // places rows relative to the footer position instead.
                        getSubComment(commentid, "10", position,0)
                    }
                    // Collapsing resets the footer so the next tap reloads from the first reply.
                    // It then removes the expanded replies that sit above the footer.
                    R.id.tv_put -> {
                        val item = bottomSheetAdapter?.data?.get(position) as CommentMoreBean
                        item.ishow = false
                        item.end = false
                        val fristid = item.fristid
                        removeSecondData(position,fristid.toInt())

                    }
                    // Avatar taps on parents open that author's home page. The reply case below
                    // does the same for logo_child.
                    R.id.logo -> {
                        val data = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        UserHomeActivity.show(context, data.user_id.toString())
                    }
                    R.id.logo_child -> {
                        val data = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        UserHomeActivity.show(context, data.user_id.toString())
                    }
                    else -> {

                    }
                }
            }
        })
    }

    // Tag 1 rows are read as parents and tag 2 rows as replies. Other tags get no delete, no mine
    // flag, and copy allowed. Copy is hidden when the content is a key of the custom emoji map. A
    // plain click opens a reply unless the row is mine; a long click shows the action popup.
    private fun replyDialog(context :Context ,view :View , position: Int,isLongClick: Boolean){
        var isMine :Boolean
        var isShowDelete :Boolean
        var showCopy :Boolean
        val customEmojiMap = CustomEmojiManager.getInstance().customEmojiMap
        when (view.getTag() as Int) {
            1->{
                val item = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                val bean = SPULoginUtil.getUserInfo();
                // The video's author may delete any comment
                if (bean != null && bean.user_id == "" + videoBean!!.user_info.user_id) {
                    // For the logged-in author, isMine holds only for rows the author wrote.
                    // isShowDelete stays true for every row.
                    isMine =
                        "" + videoBean!!.user_info.user_id == "" + item.user_id
                    isShowDelete = true
                } else {
                    isMine = bean != null && bean.user_id == "" + item.user_id
                    isShowDelete = isMine
                }
                showCopy = !customEmojiMap.containsKey(item.content)

                if (!isLongClick){
                    if (!isMine){
                        // A reply to a parent uses its id as pid and its row index for both
                        // position arguments.
                        commentPop(
                            context as Activity, item.id.toString(),  item.user_id.toString(),item.nick_name,  true, false ,position,position
                        )
                    }
                }
            }
            2->{
                val item = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                val bean = SPULoginUtil.getUserInfo();
                if (bean != null && bean.user_id == "" + videoBean!!.user_info.user_id) {
                    isMine =
                        "" + videoBean!!.user_info.user_id == "" + item.user_id
                    isShowDelete = true
                } else {
                    isMine = bean != null && bean.user_id == "" + item.user_id
                    isShowDelete = isMine
                }
                showCopy = !customEmojiMap.containsKey(item.content)
                if (!isLongClick) {
                    if (!isMine){
                        // A reply to a reply is posted under the same parent (item.firstid) and
                        // addressed to the reply's own author.
                        commentPop(
                            context as Activity, item.firstid,  item.user_id.toString(),item.nick_name,  true, false ,position
                        )
                    }
                }
            }
            else ->{
                isShowDelete = false
                isMine = false
                showCopy = true
            }
        }

        if (isLongClick){
            showCommentRelatedPopup(context,view,position,isShowDelete,isMine,showCopy)
        }

    }

    // Turns a page of parents into rows: each parent, followed by a collapsed footer when it has
    // replies. An empty page yields one placeholder row. Example: with 10 cached parents and a
    // page holding c1 (0 replies) and c2 (3 replies), the rows are c1, c2, footer(count 3, fristid
    // c2.id), and the listPositions are 10 and 11.
    private fun dealFirstData(dData: List<VideoCommentBean>?): List<MultiItemEntity> {
        val list: MutableList<MultiItemEntity> = ArrayList()
        if (dData!!.isEmpty()) {
            val emptyCommentItem = object : MultiItemEntity {
                override val itemType: Int
                    get() = 4
            }
            list.add(emptyCommentItem)
            return list
        }

        val size = dData.size
        for (i in 0 until size) {
            val data = dData[i]
            data?.apply {
                this.listPosition = datas.size + i
                val reply_count = this.reply_count
                list.add(this)
                if (reply_count > 0) {
                    val commentMoreBean = CommentMoreBean()
                    // setPosition receives the index within this page, not the row index in
                    // `data`.
                    commentMoreBean.setPosition(i)
                    commentMoreBean.count = reply_count
                    commentMoreBean.ishow = false
                    commentMoreBean.fristid =
                        "" + this.id.toString()
                    list.add(commentMoreBean)
                }
            }
        }

        return list
    }


    // Returns the stored sortPosition of the matching parent, or 0 if none matches. The result is
    // only current after setSortPosition has run since the last change to `data`.
    private fun parentPosition(parentId: Int): Int {
        val size = data.size
        for (i in 0 until size) {
            if (data[i] is VideoCommentBean) {
                val item = data[i] as VideoCommentBean
                if (parentId == item.id) {
                    return item.sortPosition
                }
            }
        }
        return 0
    }

    // Maps a parent id to its index in `datas` through the row's listPosition. It returns 0 when
    // the id is missing, which points at the first cached parent.
    private fun listPosition(parentId: Int): Int {
        val size = data.size
        for (i in 0 until size) {
            if (data[i] is VideoCommentBean) {
                val item = data[i] as VideoCommentBean
                if (parentId == item.id) {
                    return item.listPosition
                }
            }
        }
        return 0
    }

    // Renumbers each parent row with its current index. Insert and remove paths call this before
    // the next lookup.
    private fun setSortPosition() {
        val size = data.size
        for (i in 0 until size) {
            if (data[i] is VideoCommentBean) {
                (data[i] as VideoCommentBean).sortPosition = i
            }
        }
    }


    // Linear scan for the parent's user_id, used to fill first_user_id on replies. Returns 0 when
    // not found.
    private fun parentUserId(parentId: Int): Int {
        val size = data.size
        for (i in 0 until size) {
            if (data[i] is VideoCommentBean) {
                val item = data[i] as VideoCommentBean
                if (parentId == item.id) {
                    return item.user_id
                }
            }
        }
        return 0
    }


    // Returns the parent row's to_user_id, which dealSecondData stores as each reply's
    // video_user_id. Returns 0 when not found.
    private fun parentToUserId(parentId: Int): Int {
        val size = data.size
        for (i in 0 until size) {
            if (data[i] is VideoCommentBean) {
                val item = data[i] as VideoCommentBean
                if (parentId == item.id) {
                    return item.to_user_id
                }
            }
        }
        return 0
    }

    // position is the footer row, and the parent's cached replies sit directly above it. That many
    // rows are removed, always at index position minus size. Example: footer at 8 with 3 cached
    // replies removes rows 5, 6 and 7. The cache is then cleared, positions renumbered, and the
    // list scrolls to the parent.
    private fun removeSecondData(position: Int, parentId: Int) {

        var size = datas[listPosition(parentId)].list.size
        var i = position - size
        val start = i
        while (i < position) {
            data.removeAt(start)
            i++
        }
        datas[listPosition(parentId)].list.clear()
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()
        mRecyclerView?.smoothScrollToPosition(parentPosition(parentId))

    }

    // Converts fetched SubCommentBean items into VideoCommentReplyBean, adds them to the parent's
    // cache in `datas`, and then places them as rows through dealSecondData. In send mode it first
    // removes the already expanded reply rows if the parent had replies, or inserts a new footer
    // under the parent if it had none.
    private fun addSecondData(position: Int, parentPosition: Int, dData: List<SubCommentBean>, comment_id: String,isClear :Boolean = false,isSend: Boolean =false) {

        if (isSend) {
            val reply_count = datas[listPosition(comment_id.toInt())].reply_count
            if (reply_count > 0) {
                // Removing repeatedly at parent plus one shifts each following reply up into that
                // slot. The loop runs once per cached reply. Example: parent at 4 with 2 cached
                // replies removes index 5 twice.
                var i = parentPosition(comment_id.toInt()) + 1
                val endIndex = parentPosition(comment_id.toInt()) + 1 + datas[listPosition(comment_id.toInt())].list.size
                while (i < endIndex) {
                    data.removeAt(parentPosition(comment_id.toInt()) + 1)
                    i++
                }
            }else{
                data.add(parentPosition(comment_id.toInt()) + 1,  CommentMoreBean())
            }
        }


        // A thread's first page clears the cache so it holds only the replies fetched now.
        if (isClear){
            datas[listPosition(comment_id.toInt())].list.clear()
        }
        val size = dData.size
        for (i in 0 until size) {
            val bean = dData[i]
            val videoCommentReplyBean = VideoCommentReplyBean()
            videoCommentReplyBean.id = (bean.id)
            videoCommentReplyBean.content = "" + bean.content

            videoCommentReplyBean.likes = (bean.likes)
            videoCommentReplyBean.add_time = (bean.add_time)
            videoCommentReplyBean.favor_type = (bean.favor_type)
            videoCommentReplyBean.user_id = (bean.user_id)
            videoCommentReplyBean.to_user_id = (bean.to_user_id)
            videoCommentReplyBean.to_nick_name = (bean.to_nick_name)
            videoCommentReplyBean.avatar = (bean.avatar)
            videoCommentReplyBean.nick_name = (bean.nick_name)
            videoCommentReplyBean.add_time_format = (bean.add_time_format)
            // The parent's cache is looked up through listPosition again for every reply added.
            datas[listPosition(comment_id.toInt())].list.add(videoCommentReplyBean)
        }


        dealSecondData(position,  comment_id, dData.size,isSend)
    }


    // Takes the last addDataSize replies of the parent's cache, tags them with the parent's id,
    // user_id and to_user_id, and inserts them as rows. In send mode they go directly under the
    // parent. Otherwise they go at position, which pushes the footer down by addDataSize. The
    // footer is then marked open.
    private fun dealSecondData(position: Int,  comment_id: String, addDataSize: Int,isSend: Boolean = false) {
        val secondData: List<VideoCommentReplyBean> = datas[listPosition(comment_id.toInt())].list
        val size = secondData.size
        if (isSend){
            var i = size - addDataSize
            val start = (size - addDataSize)
            while (i < size) {
                val item = secondData[i]
                item.firstid = "" + comment_id
                item.first_user_id = parentUserId(comment_id.toInt())
                item.video_user_id = parentToUserId(comment_id.toInt())
                // Example: parent at row 4 and a cache of 3 with 3 added: the replies land at rows
                // 5, 6 and 7, and the footer moves to 8.
                data.add(parentPosition(comment_id.toInt()) + i  - start + 1, item)
                i++
            }
            // reply_count grows by one for the new reply. The footer is expected right after the
            // inserted rows, at the parent's index plus addDataSize plus one, and takes the new
            // count.
            datas[listPosition(comment_id.toInt())].apply {

                reply_count = reply_count + 1
            }
            ((data[parentPosition(comment_id.toInt()) + addDataSize + 1]) as CommentMoreBean).apply {
                setCount(datas[listPosition(comment_id.toInt())].reply_count)
                ishow = true
                fristid = comment_id

            }
        }else{
            var i = size - addDataSize
            val start = (size - addDataSize)
            while (i < size) {
                val item = secondData[i]
                item.firstid = "" + comment_id
                item.first_user_id = parentUserId(comment_id.toInt())
                item.video_user_id = parentToUserId(comment_id.toInt())
                // Example: footer at 8 and 10 replies added to an empty cache: they land at rows 8
                // to 17, and the footer moves to 18, which is checked next.
                data.add(position + i  - start, item)
                i++
            }
            // The type check leaves the row alone if something other than a footer ends up at that
            // index.
            if (data[position + addDataSize] is CommentMoreBean) {
                ((data[position + addDataSize]) as CommentMoreBean).apply {
                    ishow = true
                    fristid = comment_id
                }
            }

        }

        // After every insert, parent positions are renumbered and the whole list is redrawn.
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()
        LogUtils.debugInfo(data.size.toString())
    }


    // The popup's height is capped at the screen height minus 100dp. Each action reads the row at
    // position again when chosen, and the view tag picks the bean type.
    private fun showCommentRelatedPopup(context :Context ,view :View ,position :Int, isShowDelete :Boolean,isMine :Boolean ,showCopy :Boolean = true){

        val relatedXPopupCallback: XPopupCallback = object : SimpleCallback() {}
        XPopup.Builder(context)
            .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
            .dismissOnBackPressed(true)
            .setPopupCallback(relatedXPopupCallback)
            .asCustom(
                CommentRelatedPopup(
                    context,
                    isShowDelete,
                    isMine,
                    showCopy ,
                    object :CommentRelatedPopup.ClickListener{
                        override fun copy() {
                            when (view.getTag() as Int) {
                                1->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                                    copy(context,item.content)
                                }
                                2->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                                    copy(context,item.content)
                                }
                                else ->{
                                }
                            }
                        }

                        override fun delete() {
                            when (view.getTag() as Int) {
                                1->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                                    // Deleting a parent triggers a first-page reload. Deleting a
                                    // reply also passes its parent id, parsed from firstid.
                                    delete("" + item.id,position)
                                }
                                2->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                                    delete("" + item.id,position,false,item.firstid.toInt())
                                }
                                else ->{
                                }
                            }

                        }

                        override fun reply() {

                            when (view.getTag() as Int) {
                                1->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                                    commentPop(
                                        context as Activity, item.id.toString(),  item.user_id.toString(),item.nick_name,  true, false ,position,position
                                    )
                                }
                                2->{
                                    val item = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                                    commentPop(
                                        context as Activity, item.firstid,  item.user_id.toString(),item.nick_name,  true, false ,position
                                    )
                                }
                                else ->{
                                }
                            }

                        }

                        // Report only shows a toast for users who are not tourists; no request is
                        // sent from here.
                        override fun report() {
                            if (!LoginUtils.checkIsTourist(context)){
                                ToastUtil.toast("举报成功")
                            }

                        }

                        override fun cancel() {
                        }

                    } ))
            .show()

    }

    // Places plain text on the system clipboard under the label "text" and confirms with a toast.
    private fun copy(context: Context, text :String){
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("复制成功")
    }

    // On success a reply is removed at position, the next footer's count drops by one (the footer
    // is removed when the count reaches 0), and the parent's reply_count and cache lose the reply
    // before positions are renumbered. A parent delete reloads the first page instead. Either way
    // the video detail is fetched again in refresh mode to sync counts.
    @SuppressLint("NotifyDataSetChanged")
    private fun delete(comment_id :String,position :Int,isParent :Boolean = true,parentId: Int = 0){
        val observable = mModel.commentDelete(comment_id)
                .compose<BaseResponse<Any>>(RxUtils.applySchedulers(mRootView))

        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess){
                    if (!isParent){
                        val size = datas[listPosition(parentId)].list.size

                        data.removeAt(position)
                        // The footer is searched in the size rows that follow the removed reply.
                        // Example: a cache of 3 and a reply at row 5 removed: rows 5, 6 and 7 are
                        // scanned, and the first footer found is updated.
                        for (i in position until (position + size)) {
                            if (data[i] is CommentMoreBean) {
                                val commentMoreBean = (data[i]) as CommentMoreBean
                                val count = commentMoreBean.count - 1
                                if (count > 0) {
                                    commentMoreBean.count = count
                                } else {
                                    data.removeAt(i)
                                }
                                break
                            }
                        }

                        datas[listPosition(parentId)].apply {
                            reply_count = reply_count - 1
                        }

                        for (i in 0 until size){
                            if (datas[listPosition(parentId)].list[i].id == comment_id.toInt()){
                                datas[listPosition(parentId)].list.removeAt(i)
                                break
                            }
                        }

                        setSortPosition()
                    }else{
                        getComment(mVideoId, 0, "10", "0")
                    }

                    bottomSheetAdapter?.notifyDataSetChanged()
                    // isAd follows the video's type, so beans with type above 4 go through
                    // copyData before the refresh is applied.
                    getVideoDetail(videoBean!!.id.toString(),true, isAd = videoBean!!.type > 4)
                }else{
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    // Lifts fields from the nested detail onto the bean itself, in place, so code reading
    // top-level fields works for beans whose data sits under detail. live_id is copied only when
    // type is 1. Fields not listed here keep their own values.
    fun copyData(videoBean: VideoBean){
        videoBean.id = videoBean.detail.id
        videoBean.user_id = videoBean.detail.user_id
        videoBean.review = videoBean.detail.review
        videoBean.name = videoBean.detail.name
        videoBean.nick_name = videoBean.detail.nick_name
        videoBean.play_url = videoBean.detail.play_url
        videoBean.audio_name = videoBean.detail.audio_name
        videoBean.intro = videoBean.detail.intro
        videoBean.times = videoBean.detail.times
        videoBean.is_event = videoBean.detail.is_event
        videoBean.add_time = videoBean.detail.add_time
        videoBean.video_id = videoBean.detail.video_id
        videoBean.sharetimes = videoBean.detail.sharetimes
        videoBean.favortimes = videoBean.detail.favortimes
        videoBean.comments = videoBean.detail.comments
        videoBean.fileid = videoBean.detail.fileid
        videoBean.tencent_play_sign = videoBean.detail.tencent_play_sign
        videoBean.tencent_play_url = videoBean.detail.tencent_play_url
        videoBean.muti_user = videoBean.detail.muti_user
        videoBean.muti_talk = videoBean.detail.muti_talk
        videoBean.is_favort = videoBean.detail.is_favort
        videoBean.user_info = videoBean.detail.user_info
        videoBean.relation_info = videoBean.detail.relation_info
        videoBean.v_token = videoBean.detail.v_token
        videoBean.audio_id = videoBean.detail.audio_id
        videoBean.share_url = videoBean.detail.share_url
        videoBean.searchKey = videoBean.detail.searchKey
        videoBean.isLikeIcon = videoBean.detail.isLikeIcon
        videoBean.release_status = videoBean.detail.release_status
        videoBean.address = videoBean.detail.address
        videoBean.event_name = videoBean.detail.event_name
        videoBean.event_url = videoBean.detail.event_url
        videoBean.is_original = videoBean.detail.is_original
        videoBean.collect_id = videoBean.detail.collect_id
        videoBean.collect_name = videoBean.detail.collect_name
        if (videoBean.type == 1){
            videoBean.live_id = videoBean.detail.live_id
        }
        videoBean.publish_time_format = videoBean.detail.publish_time_format
        videoBean.is_collect = videoBean.detail.is_collect
        videoBean.collect_num = videoBean.detail.collect_num
        videoBean.extras = videoBean.detail.extras
        videoBean.pic_url = videoBean.detail.pic_url
        videoBean.advert_logo = videoBean.detail.advert_logo
    }

    // Only delegates to BasePresenter. The popups, adapters and listeners held by this presenter
    // are not released here.
    override fun onDestroy() {
        super.onDestroy()
    }
}
