/*
 * Offers follow and private-chat actions for a helper account, driven by helper info fetched from
 * RetrofitRequest when the dialog is created. onCreate binds the views, starts the fetch and wires
 * the clicks. The fetch result is stored in mHelperInfoBean and decides whether the follow icon is
 * shown. The follow and chat taps both read that stored bean, so they do nothing until the fetch
 * succeeds with data. A successful follow hides the follow icon and posts a
 * refresh_page_follow_event on the default EventBus, and the chat path opens ChatActivity.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.jess.arms.utils.LogUtils
import org.greenrobot.eventbus.EventBus

/**
 * 关注条/聊天条 冰冻弹窗
 */
class UserFreezeDialog : Dialog {

    private var ivFreezeCare: ImageView? = null
    private var ivFreezePrivate: ImageView? = null
    private var ivClose: ImageView? = null
    private var tvTitle: TextView? = null


    /**
     * Null until commonHelperInfo succeeds with non-null data; updateUi and the follow and chat
     * handlers read it.
     */
    private var mHelperInfoBean: HelperInfoBean? = null
    /**
     * tvTitle is bound in onCreate, so a title set before the dialog is shown is dropped.
     */
    fun setTile(title: String) {
        tvTitle?.let {
            it.text = title
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, R.style.CustomConfirmDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_freeze_dialog)
        setCanceledOnTouchOutside(true)
        initView()
        // The fetch starts after initView, so updateUi, which its callback calls, finds
        // ivFreezeCare already bound.
        commonHelperInfo()
        setListener()
    }

    private fun initView() {
        ivFreezeCare = findViewById(R.id.iv_freeze_care)
        ivFreezePrivate = findViewById(R.id.iv_freeze_private)
        ivClose = findViewById(com.hq.hardvoice.R.id.iv_close)
        tvTitle = findViewById(com.hq.hardvoice.R.id.tv_title)
    }

    /**
     * 帮手信息
     */
    fun commonHelperInfo() {
        RetrofitRequest.commonHelperInfo()
                .subscribe(object : Callbackbserver<BaseResponse<HelperInfoBean>>(context, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<HelperInfoBean>) {
                        response.apply {
                            // A response without data leaves mHelperInfoBean null and the follow
                            // icon in its layout state.
                            if (data != null) {
                                LogUtils.debugInfo("--commonHelperInfo-=$this")
                                mHelperInfoBean = data
                                updateUi()
                            }
                        }
                    }
                })
    }

    private fun updateUi() {
        // Example: follow_type 3 hides the follow icon, while 0 or 2 shows it.
        if (mHelperInfoBean!!.follow_type == 1 || mHelperInfoBean!!.follow_type == 3) {
            ivFreezeCare?.visibility = View.GONE
        } else {
            ivFreezeCare?.visibility = View.VISIBLE
        }
    }


    private fun setListener() {
        ivFreezeCare?.apply {
            setOnClickListener {
                if (mHelperInfoBean == null) return@setOnClickListener
                mHelperInfoBean?.let {
                    RetrofitRequest.follow(it.user_id.toString())
                            .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(this@UserFreezeDialog.context, BaseResponse::class.java) {
                                override fun success(response: BaseResponse<FollowReturnBean>) {
                                    LogUtils.debugInfo("--follow-=$response")
                                    ivFreezeCare?.visibility = View.GONE
                                    // The event carries "1", the helper's user id and the
                                    // follow_type returned by the server, not the one in
                                    // mHelperInfoBean, which stays unchanged.
                                    EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent("1", mHelperInfoBean!!.user_id.toString(), response.data!!.follow_type)))
                                }
                            })
                }
            }
        }


        ivFreezePrivate?.apply {
            setOnClickListener {
                // Only follow_type 1 opens the chat directly. Any other value, including 3, whose
                // follow icon is hidden, sends a follow request first, and the chat opens only
                // from that request's success callback.
                if (mHelperInfoBean?.follow_type == 1) {
                    startChatActivity()
                } else {
                    if (mHelperInfoBean == null) return@setOnClickListener
                    mHelperInfoBean?.let {
                        RetrofitRequest.follow(it.user_id.toString())
                                .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(this@UserFreezeDialog.context, BaseResponse::class.java) {
                                    override fun success(response: BaseResponse<FollowReturnBean>) {
                                        ivFreezeCare?.visibility = View.GONE
                                        EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent("1", mHelperInfoBean!!.user_id.toString(), response.data!!.follow_type)))
                                        startChatActivity()
                                    }
                                })
                    }
                }

            }
        }

        ivClose?.apply {
            setOnClickListener {
                dismiss()
            }
        }


    }

    /**
     * Reads mHelperInfoBean without a null check; both callers reach this only after the bean has
     * been seen as non-null.
     */
    private fun startChatActivity() {
        ChatActivity.show(context, mHelperInfoBean!!.user_id.toString(), mHelperInfoBean!!.nick_name)
    }
}
