/*
 * Bottom popup that shows a lecturer's avatar, name, title and description for the given user id.
 * On creation it wires the info row to open that user's home page and the close icon to dismiss,
 * then requests the lecturer info through RetrofitRequest, and the success callback fills the
 * views. Views are looked up lazily by id on first use, so each is resolved only once the layout
 * from getImplLayoutId is in place. On a configuration change it re-applies the popup size and
 * stretches the dialog window to full width and the larger of app and screen height.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LectureInfoBean
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

/***************************************
 * describe：课程老师弹框
 *
 ***************************************/
class CourseTeacherPopup(appCompatActivity: AppCompatActivity, user_id: Int) : BottomPopupView(appCompatActivity){

    var context:AppCompatActivity = appCompatActivity

    var mUserId = user_id

    override fun getImplLayoutId(): Int {
        return R.layout.course_teacher_pop
    }
    override fun onCreate() {
        super.onCreate()
        // Listeners are attached before the request starts, so the row and close icon respond even
        // while the lecturer data is still loading.
        setClickListener()
        getLectureInfo()
    }



    private fun getLectureInfo() {
        RetrofitRequest.getLectureInfo(mUserId.toString())
            .subscribe(object : Callbackbserver<BaseResponse<LectureInfoBean>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<LectureInfoBean>) {

                    // The response can arrive after the popup was closed, and returning here keeps
                    // a dismissed popup's views from being filled.
                    if (isDismiss) return
                    updateUi(response.data!!)

                }
            })
    }


    private fun updateUi(lectureInfoBean: LectureInfoBean) {
        GlideUtils.getInstance().loadUserImage(context, iv_avatar, lectureInfoBean.avatar)
        tv_name.setText(lectureInfoBean.nick_name)
        tv_job.setText(lectureInfoBean.title)
        tv_desc.setText(lectureInfoBean.desc)
    }


    /**点击监听*/
    private fun setClickListener() {

        // rl_info and ivClose are nullable, so if either view is not found, that click is simply
        // left unset.
        rl_info?.setNoDoubleClickListener {
            UserHomeActivity.show(context, mUserId.toString())
        }

        ivClose?.setNoDoubleClickListener {
            dismiss()
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XPopupUtils.applyPopupSize(popupContentView as ViewGroup, maxWidth, maxHeight
                , popupWidth, popupHeight, null)
        // When dialog.isFuckVIVORoom() is true, the decor view is also shifted up by the status
        // bar height. Apart from that shift, both branches size the window the same way.
        if (dialog.isFuckVIVORoom()) {
            dialog.window!!.decorView.translationY = -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())))
        } else {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())))
        }
    }


    /**关闭*/
    private val ivClose: ImageView? by lazy { findViewById<ImageView>(com.hq.hardvoice.R.id.iv_close) }

    private val iv_avatar: ImageView by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val tv_job: TextView by lazy { findViewById<TextView>(com.hq.hardvoice.R.id.tv_job) }
    private val tv_name: TextView by lazy { findViewById<TextView>(com.hq.hardvoice.R.id.tv_name) }
    private val tv_desc: TextView by lazy { findViewById<TextView>(com.hq.hardvoice.R.id.tv_desc) }
    private val rl_info: RelativeLayout? by lazy { findViewById<RelativeLayout>(R.id.rl_info) }

}
