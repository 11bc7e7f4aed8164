/*
 * Drives a course video screen: detail, share, like and follow requests, plus a comment sheet
 * listing top-level comments with expandable replies and a bottom input popup for comments,
 * replies and @-mentions. Each request goes through the model and is scheduled by RxUtils against
 * the view. Most of them show a failed response through the view's showMessage, while transport
 * errors go to the injected RxErrorHandler. Comment state is kept twice: datas holds top-level
 * comments with their cached replies, and data is the flat row list shown by bottomSheetAdapter.
 * Paging cursors carry the server's last id into the next request, and videoBean and the sheet
 * built by xPop must exist before comment rows change.
 */
package com.dy.njyp.mvp.presenter

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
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
import com.dy.njyp.listener.Interface
import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.mvp.adapter.AiTeAdapter
import com.dy.njyp.mvp.adapter.VideoCommentDialogMutiAdapter
import com.dy.njyp.mvp.contract.CourseContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CommentMoreBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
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
import com.dy.njyp.widget.pop.CommentRelatedPopup
import com.dy.njyp.widget.pop.HomeBottomPopup
import com.dy.njyp.widget.pop.ZhihuCommentPopup
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.qcloud.tim.uikit.component.face.CustomEmojiManager
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

import javax.inject.Inject

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.greenrobot.eventbus.EventBus

/**
 * Fragment-scoped presenter built with its model and view; the four lateinit fields are filled by
 * field injection after construction, so they cannot be used inside the constructor.
 */
@FragmentScope
class CoursePresenter @Inject constructor(model: CourseContract.Model, rootView: CourseContract.View) : BasePresenter<CourseContract.Model, CourseContract.View>(model, rootView) {
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mErrorHandler: RxErrorHandler
    @Inject
    lateinit var mApplication: Application
    @Inject
    lateinit var mImageLoader: ImageLoader
    /**
     * Video currently shown, set from outside this class; comment, share and detail methods read
     * its ids, owner and counters, and several of them return early while it is null.
     */
    var videoBean: ClassBean? = null

    var textBottomPopup: HomeBottomPopup? = null
    var zhihuCommentPopup: ZhihuCommentPopup? = null
    /**
     * Cursor for the @-friend list: 0 asks for the first page, afterwards it holds the id the
     * server returned for the next page.
     */
    private var atId = 0
    private var aiTeAdapter: AiTeAdapter? = null
    /**
     * Optional external text view; when set, xPop seeds the comment sheet's draft from its text
     * and commentPop hands it to the input popup.
     */
    var bottomTextView: TextView? = null
    //视频的课程ID
    var mCourseId = ""
    //视频的视频ID
    var mClassId = ""
    var bottomSheetAdapter: VideoCommentDialogMutiAdapter? = null
    var mRecyclerView: RecyclerView? = null
    /**
     * Top-level comment cursor: 0 means first page, whose rows replace everything; any other value
     * is the server id from the previous page, and its rows are appended.
     */
    var mCommentPageId = 0
    /**
     * Reply cursor shared by every parent comment: 0 restarts a parent's replies and clears its
     * cache, otherwise it holds the id of the last reply fetched.
     */
    private var subCommentId = 0
    /**
     * Flat rows shown by the comment sheet: VideoCommentBean parents, VideoCommentReplyBean
     * replies placed right after their parent, and CommentMoreBean footers after those replies;
     * each parent's sortPosition stores its index here.
     */
    var data: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Top-level comments only, in load order; each parent's listPosition indexes this list, and
     * its list field caches the replies currently expanded under it.
     */
    var datas: MutableList<VideoCommentBean> = ArrayList()

    /**
     * With isRefresh the response only updates videoBean's comment count and the counters built
     * from it; otherwise the full detail, position and infoIsHide go straight to the view. delete
     * calls it the first way to resync the total after a removal.
     */
    fun getVideoDetail(class_id: String, isRefresh: Boolean = false, position: Int = 0, infoIsHide: Boolean = false) {
        val observable = mModel.getVideoDetail(class_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ClassBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ClassBean>) {
                if (stringBaseResponse.isSuccess) {
                    if (isRefresh) {
                        videoBean?.comments = stringBaseResponse.data!!.comments
                        refreshCommentsCountCut()
                    } else {
                        mRootView.getVideoDetail(stringBaseResponse, position, infoIsHide)
                    }

                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    //获取首页推荐的视频
    fun getHomeUservideo() {
        // Success goes straight to the view; a failed response shows its message, and transport
        // errors stop at mErrorHandler.
        val observable = mModel.getIndex().compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                if (stringBaseResponse.isSuccess) {
                    mRootView.getIndex(stringBaseResponse)
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }

            }
        })
    }

    fun mediaurl(v_id: String) {
        val observable = mModel.mediaurl(v_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<MediaurlBean>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<MediaurlBean>) {
                if (stringBaseResponse.isSuccess) {
                    // On success the response data is assumed non-null and handed to the view as
                    // is.
                    mRootView.mediaurl(stringBaseResponse.data!!)
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    fun postFollowuser(position: Int, userid: String, type: String) {
        // Follow state is not changed here: on success an EventBus message carries the type sent,
        // the user id and the server's follow_type, so subscribed screens update themselves.
        val observable = mModel.follow(userid, type).compose(RxUtils.applySchedulers(mRootView))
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

    fun postThumbsup(course_id: String, class_id: String, is_praise: Int) {
        val observable = mModel.classPraise(course_id, class_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    // is_praise is the state before the tap, so 1 picks the toast for a removed
                    // like and any other value the toast for a new like.
                    if (is_praise == 1) {
                        ToastUtil.toast("取消点赞成功")
                    } else {
                        ToastUtil.toast("点赞成功")
                    }

                    // Tells the liked-videos page to reload through LiveDataBus.
                    LiveDataBus.getInstance().with("refresh_page_mine_like", RefreshEvent::class.java).postValue(RefreshEvent())
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    //视频分享自增
    fun videoIncShareCount(course_id: String, class_id: String) {
        val observable = mModel.videoIncShareCount(course_id, class_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    // The share count rises locally only after the server accepted the increment.
                    refreshShareCount()

                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    private fun refreshShareCount() {
        // Precondition: videoBean and its sharetimes are non-null, otherwise the !! throws before
        // the view is told.
        videoBean?.sharetimes = videoBean?.sharetimes!! + 1
        mRootView.refreshShareCount()
    }


    /**
     * Reports a playback span to the server; the listener hears success or a rejected response,
     * while transport errors stop at mErrorHandler without reaching it.
     */
    fun recordVideoLog(course_id: String, class_id: String, play_time: String, over_time: String, duration: String, recordTimeListener: RecordTimeListener?) {
        val observable = mModel.recordVideoLog(course_id, class_id, play_time, over_time, duration)
            .compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    recordTimeListener?.onRecordSuccess()
                } else {
                    recordTimeListener?.onRecordFail()
                }
            }
        })
    }

    //发表评论
    //发表回复
    fun postHomeComment(course_id: String, target_id: String, parentid: String, to_user_id: String, content: String, call: String, to_nick_name: String, position: Int = 0, parentPosition: Int = 0) {
        // Posts either a top-level comment (parentid "0") or a reply under parentid; call carries
        // the mentioned people id from the input popup's onSend. The model takes the arguments in
        // a different order from this method, so keep them aligned when editing either.
        val observable = mModel.postHomeComment(course_id, to_user_id, to_nick_name, target_id, content, call, parentid).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    zhihuCommentPopup?.setRefreshPage()
                    // A new top-level comment reloads the first page from the start; a reply
                    // resets the reply cursor and reloads that parent's first reply page with
                    // isSend, which rebuilds its rows and raises its footer count.
                    if (parentid == "0") {
                        getComment(mCourseId, 0, "10", "0")
                    } else {
                        subCommentId = 0
                        getSubComment(parentid, "10", position, parentPosition, true)
                    }
                    // The total comment count rises by one for both kinds of post.
                    refreshCommentsCountAdd()
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /**
     * Adds one to videoBean's comment total and pushes it to the sheet header and the view; needs
     * videoBean.comments non-null.
     */
    private fun refreshCommentsCountAdd() {
        videoBean?.comments = videoBean?.comments!! + 1
        zhihuCommentPopup?.refreshComment(videoBean?.comments!!)

        mRootView.refreshCommentCount()
    }

    /**
     * Unlike the add path it leaves the number alone: getVideoDetail has already copied the server
     * count into videoBean before calling this.
     */
    private fun refreshCommentsCountCut() {
        zhihuCommentPopup?.refreshComment(videoBean?.comments!!)
        mRootView.refreshCommentCount()
    }

    fun showFace(activity: Activity) {
        // Opens the input popup with the emoji panel instead of the keyboard.
        if (videoBean == null) return
        showCommenting(activity, true)
    }

    fun showAiTe(activity: Activity) {
        // Opens the input popup in @-mention mode addressed to the video owner; unlike
        // showCommenting it does not refresh mCourseId and mClassId, so they must already hold
        // this video's ids.
        if (videoBean == null) return
        commentPop(activity, "0", "" + videoBean!!.user_info.user_id, videoBean!!.user_info.nick_name, false, true, 0, 0, false)
    }

    //点击输入框
    fun showCommenting(activity: Activity, showFace: Boolean = false) {
        // Returns at once when DialogUtils shows the frozen-account dialog; otherwise course and
        // class ids are copied from videoBean so the next send targets this video, and a top-level
        // comment to the owner is opened.
        if (DialogUtils.showFreezeDialog(activity)) return
        if (videoBean == null) return
        mCourseId = "" + videoBean!!.course_id
        mClassId = "" + videoBean!!.class_id
        commentPop(activity, "0", "" + videoBean!!.user_info.user_id, videoBean!!.user_info.nick_name, false, false, 0, 0, showFace)
    }

    fun clearInputContent() {
        // Emptying the draft makes the next commentPop build a new input popup instead of reusing
        // this one.
        if (textBottomPopup != null) {
            if (!textBottomPopup?.comment.isNullOrEmpty()) {
                textBottomPopup?.clearText()
            }
        }
    }

    fun getFriendlist(name: String) {
        // Fetches 20 followed friends per page, filtered by name and starting after atId. The
        // first page (atId 0) replaces the list and toggles the empty view; later pages append,
        // and the returned id becomes the next cursor.
        val observable = mModel.getFriendlist("" + atId, "20", name).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<FollowMyListBean>>) {
                if (stringBaseResponse.isSuccess) {
                    if (atId == 0) {
                        if (stringBaseResponse.data!!.data.isNullOrEmpty()) {
                            if (textBottomPopup != null) textBottomPopup?.setShowEmpty(true)
                        } else {
                            if (textBottomPopup != null) textBottomPopup?.setShowEmpty(false)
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

    fun setAiTeadpter(context: Activity, videoshow_rv: RecyclerView) {
        // Binds the @-friend list inside the input popup; a tapped friend is handed to the popup
        // to be inserted into the draft.
        videoshow_rv.layoutManager = LinearLayoutManager(context)
        aiTeAdapter = AiTeAdapter(R.layout.item_aiteuser)
        videoshow_rv.adapter = aiTeAdapter
        aiTeAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (textBottomPopup != null) {
                    val data: List<FollowMyListBean>? = aiTeAdapter?.data
                    textBottomPopup?.updateAtText(data!!.get(i))
                }
            }
        })
    }

    fun commentPop(activity: Activity, pid: String, to_user_id: String, name: String, isfirst: Boolean, isatte: Boolean, position: Int = 0, parentPosition: Int = 0, showFace: Boolean = false) {
        // pid is the parent comment id ("0" for a top-level comment), and isfirst switches the
        // hint from the default prompt to a reply prompt carrying the name.
        val commentContent = "<font color=\"#999999\">$name</font>"
        val firstComment = if (isfirst) "回复 :" + name else "请输入有爱的评论~"
        // A popup still holding an unsent draft is kept as is, so its text survives reopening; a
        // new one is built only when none exists or its draft is empty. The callbacks keep the
        // pid, to_user_id, name and positions of the call that built the popup.
        if (textBottomPopup == null || textBottomPopup?.comment.isNullOrEmpty()) {
            textBottomPopup = HomeBottomPopup(activity, firstComment, isatte, showFace, object : Interface.commenting {
                override fun onContent(content: String?) {}
                override fun onSend(content: String?, peopleid: String) {
                    postHomeComment(mCourseId, mClassId, pid, to_user_id, content!!, peopleid, name, position, parentPosition)
                }

                override fun onAite(recyclerView: RecyclerView) {
                    setAiTeadpter(activity, recyclerView)
                }

                // Load-more keeps the current atId, while a new search resets it so the list
                // restarts from the first page.
                override fun onAtLoadMore(text: String) = getFriendlist(text)

                override fun onSearch(text: String) {
                    atId = 0
                    getFriendlist(text)
                }
            })
        }

        // Emoji and @ modes are applied on every call, including when an older popup is reused.
        if (textBottomPopup != null) {
            textBottomPopup?.setmShowFace(showFace)
            textBottomPopup?.setmIsatte(isatte)
        }

        val xPopup = XPopup.Builder(activity)

        // When the keyboard hides and the popup reports it should close, it is dismissed through
        // the same builder.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                if (textBottomPopup != null) {
                    if (textBottomPopup?.shouldDismiss()!!)
                        xPopup.asCustom(textBottomPopup).dismiss()
                }
            }
        })
        // In emoji mode the keyboard is not opened and the edit field not focused, leaving room
        // for the emoji panel.
        xPopup.autoOpenSoftInput(!showFace)
            .autoFocusEditText(!showFace)
            .dismissOnBackPressed(true)
            .asCustom(textBottomPopup).show()

        // Links the popup's text to the external bottom text view and to the sheet's content view,
        // when those exist.
        if (textBottomPopup != null && bottomTextView != null) textBottomPopup?.setBottomText(bottomTextView)

        if (textBottomPopup != null && zhihuCommentPopup != null) textBottomPopup?.setCommentPopupTextView(zhihuCommentPopup?.tvContent)
    }

    fun xPop(activity: Activity, list: List<VideoCommentBean>, comments: Int = 0, act: () -> Unit) {
        // Initial draft comes from bottomTextView's text when it is set, otherwise from the input
        // popup's non-empty comment, otherwise it is empty.
        val comment: String =
            if (bottomTextView == null) {
                if (textBottomPopup != null) {
                    if (!textBottomPopup?.comment.isNullOrEmpty()) textBottomPopup!!.comment else ""
                } else ""
            } else "${bottomTextView?.text}"

        zhihuCommentPopup = ZhihuCommentPopup(activity, list, comments, comment, false, object : Interface.onComment {
            override fun onRecyclerView(recyclerView: RecyclerView?) {
                // The adapter is bound first and only then act runs, so act can load comments into
                // a ready adapter.
                setCommonAdapter(activity, recyclerView!!)
                act.invoke()
            }

            override fun onLoadMore() {
                // The next page uses the cursor left by the previous getComment.
                getComment(mCourseId, mCommentPageId, "10", "0")
            }

            override fun onCommenting() {
                showCommenting(activity)
            }

            override fun onFace() {
                showFace(activity)
            }

            override fun onAiTe() {
                showAiTe(activity)
            }

            override fun dismiss() {

            }
        })
        XPopup.Builder(activity)
            .moveUpToKeyboard(false)//如果不加这个，评论弹窗会移动到软键盘上面
            .dismissOnBackPressed(true)
            .asCustom(zhihuCommentPopup).show()
    }

    /*获取一级视频评论*/
    fun getComment(course_id: String, id: Int, limit: String, reply_limit: String, isNeedCall: Boolean = false, comment_id: Int = 0) {
        // Does nothing without videoBean. id is the page cursor (0 for the first page); it is
        // stored in mCommentPageId together with the course and class ids, so load-more and
        // posting reuse them.
        if (videoBean == null) return
        mCourseId = course_id
        mClassId = "" + videoBean!!.class_id
        mCommentPageId = id
        val observable = mModel.getTopListOfVideo(mCourseId, mCommentPageId.toString() + "", limit, reply_limit, comment_id).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<VideoCommentBean>>) {
                // The loading layout is replaced on any response, failed or not.
                zhihuCommentPopup?.showSuccessLayout()
                if (stringBaseResponse.isSuccess) {
                    // First page: the view gets the raw list only when isNeedCall, then both lists
                    // are rebuilt from scratch and the adapter reset.
                    if (mCommentPageId == 0) {
                        if (isNeedCall) mRootView.onComment(stringBaseResponse.data!!.data)

                        data.clear()
                        datas.clear()
                        // dealFirstData must run before datas.addAll, since it numbers each
                        // comment's listPosition from the current size of datas.
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)

                        /****重新排序,刷新父布局的position****/
                        setSortPosition()
                        bottomSheetAdapter?.setList(data)
                    } else {
                        // An empty follow-up page only stops load-more and returns, leaving the
                        // cursor unchanged.
                        if (stringBaseResponse.data!!.data.size == 0) {
                            zhihuCommentPopup?.updateRefreshState(stringBaseResponse.data!!.data.size < limit.toInt(), false, false)
                            return
                        }
                        data.addAll(dealFirstData(stringBaseResponse.data!!.data))
                        datas.addAll(stringBaseResponse.data!!.data)

                        /****重新排序,刷新父布局的position****/
                        setSortPosition()

                        bottomSheetAdapter?.notifyDataSetChanged()
                    }

                    // Arguments are: fewer rows than limit came back (no more pages), this was the
                    // first page, and the first page was empty. Example: limit "10" with 7 rows
                    // ends paging.
                    zhihuCommentPopup?.updateRefreshState(stringBaseResponse.data!!.data.size < limit.toInt(), mCommentPageId == 0, stringBaseResponse.data!!.data.size == 0 && mCommentPageId == 0)
                    // The server's id becomes the cursor for the next page.
                    mCommentPageId = stringBaseResponse.data!!.id
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /*获取二级评论*/
    fun getSubComment(comment_id: String, offset: String, position: Int, parentPosition: Int, isSend: Boolean = false) {
        // Loads one page of replies under comment_id after the subCommentId cursor; offset is sent
        // as the page size, "10" from every caller here.
        val observable = mModel.getSubComment(mCourseId, comment_id, subCommentId.toString() + "", offset).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<ApiReturnResultBean<SubCommentBean>>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<ApiReturnResultBean<SubCommentBean>>) {
                if (stringBaseResponse.isSuccess) {
                    var dataSize = stringBaseResponse.data!!.data.size
                    // An empty page from load-more marks the footer at position as ended; after a
                    // send, even an empty page goes through addSecondData so the rows are rebuilt.
                    if (dataSize == 0 && !isSend) {
                        (bottomSheetAdapter?.data?.get(position) as CommentMoreBean).end = true
                        bottomSheetAdapter?.notifyItemChanged(position)
                    } else {
                        // Cursor 0 means a first page, so the parent's cached replies are cleared
                        // before the new ones are added.
                        if (subCommentId == 0) {
                            addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id, true, isSend)
                        } else {
                            addSecondData(position, parentPosition, stringBaseResponse.data!!.data, comment_id, false)
                        }
                    }
                    // Cursor moves to the last reply's id. Example: replies with ids 31, 35 and 40
                    // leave subCommentId at 40.
                    if (stringBaseResponse.data!!.data != null && dataSize != 0) {
                        subCommentId = stringBaseResponse.data!!.data[dataSize - 1].id
                    }
                    zhihuCommentPopup?.updateRefreshState()
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /*评论点赞*/
    fun postCommentId(commentid: Int, op: String) {
        // The row was already updated by the caller, so only a failed response is reported; the
        // request carries just the comment id with the course and class ids.
        val observable = mModel.postCommentId(commentid.toString() + "", mCourseId, mClassId).compose(RxUtils.applySchedulers(mRootView))
        observable?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (!stringBaseResponse.isSuccess) {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    fun setCommonAdapter(context: Context?, recyclerView: RecyclerView) {
        // The new adapter is built on data; the other methods edit data in place and then notify
        // it. Row views carry a tag: 1 for a top-level comment, 2 for a reply.
        mRecyclerView = recyclerView
        bottomSheetAdapter = VideoCommentDialogMutiAdapter(data)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = bottomSheetAdapter

        //先长按的弹框
        bottomSheetAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
                // Rows without a tag, or tagged 3 or 4, ignore long presses; the rest open the
                // action popup unless the account is frozen.
                if (view.tag == null || view.tag == 3 || view.tag == 4) return false
                if (!DialogUtils.showFreezeDialog(context!!)) {
                    replyDialog(context!!, view, i, true)
                    return true
                }
                return false
            }
        })

        //再长按的弹框
        bottomSheetAdapter?.setOnItemChildLongClickListener(object : OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
                // A long press on the content text opens the same action popup and consumes the
                // event.
                if (view.id == R.id.textView12) {
                    replyDialog(context!!, view, i, true)
                }
                return true
            }
        })

        bottomSheetAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                var count: Int? = null
                when (view.id) {
                    // Avatar taps open the author's home page, from a comment row or a reply row.
                    R.id.logo -> {
                        val data = bottomSheetAdapter?.data?.get(i) as VideoCommentBean
                        UserHomeActivity.show(context, "" + data.user_id)
                    }
                    R.id.logo_child -> {
                        val data = bottomSheetAdapter?.data?.get(i) as VideoCommentReplyBean
                        UserHomeActivity.show(context, "" + data.user_id)
                    }
                    // Collapse: reset the footer to closed and not ended, then remove the replies
                    // shown above it.
                    R.id.tv_put -> {
                        val data = bottomSheetAdapter?.data?.get(i) as CommentMoreBean
                        data.isIshow = false
                        data.end = false
                        removeSecondData(i, data.fristid.toInt())
                    }
                    R.id.like_p -> {
                        // Guests and frozen accounts stop here. favor_type "1" means liked: a
                        // positive count drops by one and favor_type becomes 2, while a zero count
                        // leaves the row unchanged; otherwise the count rises by one. Example:
                        // liked with likes 5 gives 4, unliked with 5 gives 6. The row is redrawn
                        // before the request goes out.
                        if (LoginUtils.checkIsTourist(context!!)) return
                        if (DialogUtils.showFreezeDialog(context!!, "您的账号已被冻结" + "\n" + "无法点赞")) return
                        val data = bottomSheetAdapter?.data?.get(i) as VideoCommentBean
                        if (TextUtils.equals("1", "" + data.favor_type)) {
                            count = data.likes
                            if (count > 0) {
                                count--
                                data.likes = count--
                                data.favor_type = 2
                                bottomSheetAdapter?.setData(i, data)
                                bottomSheetAdapter?.notifyItemChanged(i)

                                postCommentId(data.id, "unlike")
                            }
                        } else {
                            count = data.likes
                            data.likes = ++count
                            data.favor_type = 1
                            bottomSheetAdapter?.setData(i,data)
                            bottomSheetAdapter?.notifyItemChanged(i)

                            postCommentId(data.id, "like")
                        }
                    }

                    R.id.textView38 -> {
                        val data = bottomSheetAdapter?.data?.get(i) as CommentMoreBean
                        // A footer already marked as ended loads nothing more.
                        if (data.end) return
                        val dataId = "" + data.fristid.toString()
                        // A collapsed footer restarts from the first reply page; an expanded one
                        // continues after its own last cached reply.
                        if (!data.isIshow) subCommentId = 0
                        else subCommentId = datas[listPosition(data.fristid.toInt())].list.lastOrNull()?.id ?: 0
                        // parentPosition 0 does no harm here, because the non-send path inserts
                        // rows relative to the footer row i.
                        getSubComment(dataId, "10", i, 0)
                    }

                    R.id.textView12 -> {
                        // A plain tap on the content text opens a reply, unless the comment is the
                        // user's own.
                        replyDialog(context!!, view, i, false)
                    }

                    R.id.like_son -> {
                        // Same toggle for a reply, except that an unliked reply gets favor_type 0
                        // instead of 2.
                        if (LoginUtils.checkIsTourist(context!!)) return
                        if (DialogUtils.showFreezeDialog(context!!, "您的账号已被冻结" + "\n" + "无法点赞")) return
                        val data = bottomSheetAdapter?.data?.get(i) as VideoCommentReplyBean
                        if (TextUtils.equals("1", "" + data.favor_type)) {
                            count = data.likes
                            if (count > 0) {
                                count--
                                data.likes = count--
                                data.favor_type = 0
                                bottomSheetAdapter?.setData(i, data)
                                bottomSheetAdapter?.notifyItemChanged(i)

                                postCommentId(data.id, "unlike")
                            }
                        } else {
                            count = data.likes
                            data.likes = ++count
                            data.favor_type = 1
                            bottomSheetAdapter?.setData(i, data)
                            bottomSheetAdapter?.notifyItemChanged(i)

                            postCommentId(data.id, "like")
                        }
                    }
                }
            }
        })

    }

    /**
     * 对话框
     *
     * @param textView
     * @param isLongClick
     */
    private fun replyDialog(context: Context?, textView: View, position: Int, isLongClick: Boolean) {
        // Video owners may delete any comment and count as its owner only on their own; other
        // users may delete, and own, only what they wrote. isJudgeEmoji is false when the content
        // is a custom emoji key, which hides copy. A plain tap opens a reply unless the row is the
        // user's own, and a long press shows the action popup.
        var isDelete = false
        var isMine = false
        var isJudgeEmoji = true
        val customEmojiMap = CustomEmojiManager.getInstance().customEmojiMap

        when (textView.tag as Int) {
            1 -> {
                val data: VideoCommentBean? = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                val userInfo = SPULoginUtil.getUserInfo()
                if (userInfo != null) {
                    //这条视频是我的
                    if (userInfo.user_id == "" + videoBean!!.user_info.user_id) {
                        isDelete = true
                        isMine = "" + videoBean!!.user_info.user_id == "" + data?.user_id
                    } else if (userInfo.user_id == "" + data?.user_id) {
                        isDelete = true
                        isMine = true
                    }
                }
                isJudgeEmoji = !customEmojiMap.containsKey(data?.content)
                if (!isLongClick && !isMine) {
                    // Replying to a top-level comment uses its own id as parent and its row for
                    // both positions.
                    commentPop(context as Activity, "" + data?.id, "" + data?.user_id, data?.nick_name!!, true, false, position, position, false)
                }
            }
            2 -> {
                val data: VideoCommentReplyBean = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                val userInfo = SPULoginUtil.getUserInfo()
                if (userInfo != null) {
                    //这条视频是我的
                    if (userInfo.user_id == "" + videoBean!!.user_info.user_id) {
                        isDelete = true
                        isMine = "" + videoBean!!.user_info.user_id == "" + data.user_id
                    } else if (userInfo.user_id == "" + data.user_id) {
                        isDelete = true
                        isMine = true
                    }
                }
                isJudgeEmoji = !customEmojiMap.containsKey(data.content)
                // Replying to a reply uses the reply's firstid as parent, so replies stay one
                // level deep.
                if (!isLongClick && !isMine) commentPop(context as Activity, data.firstid, "" + data.user_id, data.nick_name!!, true, false, position, 0, false)
            }
        }
        if (isLongClick) showCommentRelatedPopup(context, textView, position, isDelete, isMine, isJudgeEmoji)
    }

    /**
     * 进行数据二次封装，用于展开二级评论
     *
     * @param dData
     * @return
     */
    private fun dealFirstData(dData: List<VideoCommentBean>?): MutableList<MultiItemEntity> {
        // Requires a non-null list. An empty page becomes a single placeholder row of itemType 4.
        val listdata: List<VideoCommentBean> = dData!!
        val list: MutableList<MultiItemEntity> = ArrayList()

        if (listdata.isEmpty()) {
            // 无评论时的占位条目
            list.add(object : MultiItemEntity {
                override val itemType: Int
                    get() = 4
            })
            return list
        }

        for (i in listdata.indices) {
            val data = listdata[i]
            if (data != null) {
                // listPosition is the comment's future index in datas, since datas.addAll follows.
                // Example: datas holds 10 entries and this page has 3, giving 10, 11 and 12.
                data.listPosition = datas.size + i
                val replyCount = data.reply_count
                list.add(data)
                // Comments with replies get a collapsed footer with the reply count and parent id;
                // the footer's position is the index within this page only.
                if (replyCount > 0) {
                    val bean = CommentMoreBean()
                    bean.position = i
                    bean.count = replyCount
                    bean.isIshow = false
                    bean.fristid = "" + data.id.toString()
                    list.add(bean)
                }
            }
        }
        return list
    }

    private fun parentPosition(parentId: Int): Int {
        // Scans data for the top-level comment with this id and returns its sortPosition; an id
        // not found yields 0, the same value as the first row.
        for (i in data.indices) {
            if (data[i] is VideoCommentBean) {
                val dataId: Int = (data[i] as VideoCommentBean).id
                return if (parentId == dataId) {
                    (data[i] as VideoCommentBean).sortPosition
                } else {
                    continue
                }
            }
        }
        return 0
    }

    private fun listPosition(parentId: Int): Int {
        // Same scan, returning the comment's index in datas; a miss also gives 0, which is a valid
        // index.
        for (i in data.indices) {
            if (data[i] is VideoCommentBean) {
                val dataId: Int = (data[i] as VideoCommentBean).id
                return if (parentId == dataId) {
                    (data[i] as VideoCommentBean).listPosition
                } else {
                    continue
                }
            }
        }
        return 0
    }

    private fun setSortPosition() {
        // Stores each parent's current row index in sortPosition; it has to run after every insert
        // or removal in data, or parentPosition returns stale rows.
        for (i in data.indices) {
            if (data?.get(i) is VideoCommentBean) {
                (data[i] as VideoCommentBean).sortPosition = i
            }
        }
    }
    private fun parentUserId(parentId: Int): Int {
        // Author of the parent comment, copied into its replies as first_user_id; 0 when not
        // found.
        for (i in data.indices) {
            if (data[i] is VideoCommentBean) {
                val dataId: Int = (data[i] as VideoCommentBean).id
                return if (parentId == dataId) {
                    (data[i] as VideoCommentBean).user_id
                } else {
                    continue
                }
            }
        }
        return 0
    }

    private fun parentToUserId(parentId: Int): Int {
        // Parent's to_user_id, copied into its replies as video_user_id; 0 when not found.
        for (i in data.indices) {
            if (data[i] is VideoCommentBean) {
                val dataId: Int = (data[i] as VideoCommentBean).id
                return if (parentId == dataId) {
                    (data[i] as VideoCommentBean).to_user_id
                } else {
                    continue
                }
            }
        }
        return 0
    }

    /**
     * 删除二级数据
     *
     * @param position
     * @param parentId
     */
    private fun removeSecondData(position: Int, parentId: Int) {
        // position is the footer's row, so the cached reply count says how many rows directly
        // above it to remove. Example: parent at 3, replies at 4 and 5, footer at 6: size 2
        // removes row 4 twice and the footer moves to 4. The cache is then cleared and the list
        // scrolls back to the parent.
        val size = datas[listPosition(parentId)].list.size
        for (i in position - size until position) {
            data.removeAt(position - size)
        }
        datas[listPosition(parentId)].list.clear()
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()

        mRecyclerView?.smoothScrollToPosition(parentPosition(parentId))
    }

    /**
     * 添加二级数据
     *
     * @param dData
     */
    private fun addSecondData(position: Int, parentPosition: Int, dData: List<SubCommentBean>, comment_id: String, isClear: Boolean = false, isSend: Boolean = false) {
        // Stores a page of replies in the parent's cache, then lays them out through
        // dealSecondData.
        val subComments: List<SubCommentBean> = dData
        // After a post the rows are rebuilt below the parent: if it already had replies, as many
        // rows as its cache holds are removed right below it; if it had none, a new footer is
        // inserted right after it.
        if (isSend) {
            if (datas[listPosition(comment_id.toInt())].reply_count > 0) {
                for (i in parentPosition(comment_id.toInt()) + 1 until parentPosition(comment_id.toInt()) + 1 + datas[listPosition(comment_id.toInt())].list.size) {
                    data.removeAt(parentPosition(comment_id.toInt()) + 1)
                }
            } else {
                data.add(parentPosition(comment_id.toInt()) + 1, CommentMoreBean())
            }
        }

        // A first page replaces the cache rather than extending it.
        if (isClear) {
            datas[listPosition(comment_id.toInt())].list.clear()
        }

        var reply: VideoCommentReplyBean
        // Each SubCommentBean is copied field by field into a reply row; parent ids are filled in
        // later by dealSecondData.
        for (i in subComments.indices) {
            val subComment = subComments[i]
            reply = VideoCommentReplyBean()
            reply.id = subComment.id
            reply.content = "" + subComment.content
            reply.likes = subComment.likes
            reply.add_time = subComment.add_time
            reply.favor_type = subComment.favor_type
            reply.user_id = subComment.user_id
            reply.to_user_id = subComment.to_user_id
            reply.to_nick_name = subComment.to_nick_name
            reply.avatar = subComment.avatar
            reply.nick_name = subComment.nick_name
            reply.add_time_format = subComment.add_time_format

            datas[listPosition(comment_id.toInt())].list.add(reply)
        }
        dealSecondData(position, comment_id, dData.size, isSend)
    }

    /**
     * 进行数据二次封装，用于二级评论对话框的弹起和收回
     *
     * @param comment_id
     * @param addDataSize
     */
    private fun dealSecondData(position: Int, comment_id: String, addDataSize: Int, isSend: Boolean = false) {
        // Only the last addDataSize cached replies are new, and only they get parent fields and a
        // row in data.
        val contentList: MutableList<VideoCommentReplyBean> = datas[listPosition(comment_id.toInt())].list
        val size = contentList.size
        // After a post the new replies go right below the parent with the footer after them.
        // Example: parent at row 2 with 3 replies gives rows 3, 4 and 5 and the footer at 6, which
        // gets the parent's reply_count raised by one and is marked open.
        if (isSend) {
            for (i in size - addDataSize until size) {
                contentList[i].firstid = "" + comment_id
                contentList[i].first_user_id = parentUserId(comment_id.toInt())
                contentList[i].video_user_id = parentToUserId(comment_id.toInt())
                data.add(parentPosition(comment_id.toInt()) + i - (size - addDataSize) + 1, contentList[i])
            }
            datas[listPosition(comment_id.toInt())].reply_count += 1
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).count = datas[listPosition(comment_id.toInt())].reply_count
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).isIshow = true
            (data[parentPosition(comment_id.toInt()) + addDataSize + 1] as CommentMoreBean).fristid = comment_id
        } else {
            // For load-more the new replies are inserted at the footer's row, pushing it down.
            // Example: footer at 5 with 2 cached and 3 added gives rows 5, 6 and 7, and the footer
            // is now at 8.
            for (i in size - addDataSize until size) {
                contentList[i].firstid = "" + comment_id
                contentList[i].first_user_id = parentUserId(comment_id.toInt())
                contentList[i].video_user_id = parentToUserId(comment_id.toInt())
                data.add(position + i - (size - addDataSize), contentList[i])
            }
            // Only a footer actually found there is marked open and tied to the parent.
            if (data[position + addDataSize] is CommentMoreBean) {
                (data?.get(position + addDataSize) as CommentMoreBean).isIshow = true
                (data?.get(position + addDataSize) as CommentMoreBean).fristid = comment_id
            }
        }
        // Rows have moved, so positions are recomputed before the full redraw.
        setSortPosition()
        bottomSheetAdapter?.notifyDataSetChanged()
        LogUtils.debugInfo("${data.size}")
    }
    /**
     * 评论长按操作弹窗（回复、复制、删除、举报）
     */
    private fun showCommentRelatedPopup(context: Context?, textView: View, position: Int, isDelete: Boolean, isMine: Boolean, showCopy: Boolean = true) {
        // Action popup capped at screen height minus 100 dp; each action reads the row at position
        // again and switches on the view tag, as replyDialog does.
        val builder = XPopup.Builder(context!!)
            .maxHeight(ScreenUtils.getScreenHeight() - ComExt.dp2px(100))
            .dismissOnBackPressed(true)
            .setPopupCallback(object : SimpleCallback() {})
        builder.asCustom(CommentRelatedPopup(context, isDelete, isMine, showCopy, object : CommentRelatedPopup.ClickListener {
            override fun reply() {
                when (textView.tag as Int) {
                    1 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        commentPop(context as Activity, "" + data.id, "" + data.user_id, data.nick_name!!, true, false, position, position, false)
                    }
                    2 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        commentPop(context as Activity, data.firstid, "" + data.user_id, data.nick_name!!, true, false, position, 0, false)
                    }
                }
            }

            override fun copy() {
                when (textView.tag as Int) {
                    1 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        copy(context, data.content)
                    }
                    2 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        copy(context, data.content)
                    }
                }
            }

            override fun delete() {
                when (textView.tag as Int) {
                    1 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentBean
                        delete("" + data.id, position)
                    }
                    2 -> {
                        var data = bottomSheetAdapter?.data?.get(position) as VideoCommentReplyBean
                        // A reply is deleted together with its parent id, so its footer and cache
                        // can be updated locally.
                        delete("" + data.id, position, false, data.firstid.toInt())
                    }
                }
            }

            override fun report() {
                // Report only shows a confirmation toast for logged-in users; no request is sent
                // from here.
                if (!LoginUtils.checkIsTourist(context)) {
                    ToastUtil.toast("举报成功")
                }
            }

            override fun cancel() {

            }
        }))
            .show()
    }

    private fun copy(context: Context, text: String) {
        // Puts plain text on the system clipboard under the label "text" and confirms with a
        // toast.
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("复制成功")
    }

    private fun delete(comment_id: String, position: Int, isParent: Boolean = true, parentId: Int = 0) {
        // Deletes on the server, then updates locally. A top-level deletion reloads the first
        // page, while a reply leaves its row, its footer count drops, the parent's reply_count
        // falls and the reply leaves the cache by id. Either way the detail is fetched again with
        // isRefresh to resync the total.
        val observable = mModel.commentDelete(comment_id).compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                if (stringBaseResponse.isSuccess) {
                    if (!isParent) {
                        val listSize = datas[listPosition(parentId)].list.size
                        data.removeAt(position)
                        // Looks for the parent's footer in the rows after the removed one,
                        // checking at most as many rows as the parent had cached replies. Example:
                        // a footer count of 3 becomes 2 and stays, while a count of 1 becomes 0
                        // and the footer row is removed.
                        for (i in position until position + listSize) {
                            if (data[i] is CommentMoreBean) {
                                (data[i] as CommentMoreBean).count = (data[i] as CommentMoreBean).count - 1
                                if ((data[i] as CommentMoreBean).count > 0) {
                                    (data[i] as CommentMoreBean).count = (data[i] as CommentMoreBean).count
                                } else {
                                    data.removeAt(i)
                                }
                                break
                            }
                        }
                        datas[listPosition(parentId)].reply_count -= 1
                        setSortPosition()
                        // The reply is found in the cache by id, because its row index and its
                        // cache index differ.
                        for (i in 0 until listSize) {
                            if (datas[listPosition(parentId)].list[i].id == comment_id.toInt()) {
                                datas[listPosition(parentId)].list.removeAt(i)
                                break
                            }
                        }
                    } else {
                        getComment(mCourseId, 0, "10", "0")
                    }
                    bottomSheetAdapter?.notifyDataSetChanged()
                    getVideoDetail(videoBean!!.class_id.toString() + "", true)
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
