/*
 * A bottom sheet for a video the user owns that switches the video between public and private, or
 * deletes it after a confirmation dialog, by sending a new status code through RetrofitRequest.
 * The status field holds the current code: it picks the toggle label in onCreate and decides which
 * code the toggle sends. It is replaced only inside the success callback, which also tells
 * popBackListener and shows a toast. Deleting does not touch status; on success it posts a
 * RefreshEvent on the "refresh_page_mine_video" LiveDataBus channel and finishes the hosting
 * VideoPlayActivity.
 */
package com.dy.njyp.widget.pop

import android.widget.LinearLayout
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.AlertDialogUtils
import com.lxj.xpopup.core.BottomPopupView
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

/**
 * 我的视频更多操作弹窗（公开/私密、删除）
 */
class VideoMineMorePopup(
    context: VideoPlayActivity,
    var video_id: String,
    var status: String,
    var popBackListener: PopListener
) : BottomPopupView(context) {
    var activity: VideoPlayActivity = context

    override fun onCreate() {
        super.onCreate()
        // The label names the opposite of the current state, so any status other than "1", such as
        // "2", offers to make the video public.
        if ("1" == status) { //1正常访问2本人可访问4已删除
            findViewById<TextView>(R.id.tv_private).setText("设为私密")
        } else {
            findViewById<TextView>(R.id.tv_private).setText("设为公开")
        }
        // videoUpdateStatus sends the new status; it is kept only once the success callback
        // stores, reports and toasts it.
        findViewById<LinearLayout>(R.id.ll_private).setOnClickListener {
            // Only "1" maps to "2"; every other code, "4" included, is sent as "1".
            videoUpdateStatus(if ("1" == status) "2" else "1")
        }
        findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            AlertDialogUtils.getInstance()
                .deleteVideoDialog(activity, object : Interface.sureInterface {
                    override fun onSure() {
                        // "4" is the deleted code, and needFinish = true sends success down the
                        // refresh-and-finish branch instead of the status update.
                        videoUpdateStatus("4", true)
                    }

                    override fun cancel() {
                        // Cancelling the confirmation closes this popup as well.
                        dismiss()
                    }

                })
        }
        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Only success is overridden here, so unless it runs, status, the listener and the popup stay
     * as they were.
     */
    fun videoUpdateStatus(newStatus: String, needFinish: Boolean = false) {
        RetrofitRequest
            .videoUpdateStatus(video_id, newStatus)
            .subscribe(object :
                Callbackbserver<BaseResponse<Any>>(activity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    if (needFinish) {
                        dismiss()
                        LiveDataBus.getInstance()
                            .with(
                                "refresh_page_mine_video",
                                RefreshEvent::class.java
                            )
                            .postValue(RefreshEvent())
                        // The refresh event is posted before the activity finishes, so it is
                        // already on the bus when the page closes.
                        activity.finish()
                    } else {
                        status = newStatus
                        popBackListener?.complete(status)
                        dismiss()
                        // Reads the new value, so setting "1" toasts the public message and "2"
                        // the private one.
                        if ("1" == status) {
                            ToastUtil.toast("视频已设为公开")
                        } else {
                            ToastUtil.toast("视频已设为私密")
                        }
                    }
                }


            })
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId() = R.layout.video_mine_more_bottom_popup

    interface PopListener {
        fun complete(status: String)
    }
}
