/*
 * Bottom sheet that lets the user buy one course with coins. onCreate wires the buttons, shows
 * either the logged-in fields (name, balance) or the tourist label, requests the order details,
 * and registers with EventBus. The response is stored in mCourseOrder, which fills the views and
 * is also what pay() reads. Paying does nothing until that request has succeeded. A login-success
 * event refreshes the visibility and reloads the order, and onDestroy unregisters from EventBus.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.CoursePaySuccessEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseOrder
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.CoursePaySuccessToast
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoursePayPopup(var context: AppCompatActivity, var mCourseBean: CourseBean) : BottomPopupView(context) {
    /**
     * Stays null until getCourseOrder succeeds. While it is null, updateUi() and pay() silently do
     * nothing.
     */
    var mCourseOrder: CourseOrder? = null

    /**
     * Each view is looked up on first use, so it must not be touched before the layout is
     * inflated, which means onCreate or later.
     */
    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }
    private val iv_cover by lazy {
        findViewById<ImageView>(R.id.iv_cover)
    }
    private val tv_title by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tv_price_special by lazy {
        findViewById<TextView>(R.id.tv_price_special)
    }
    private val tv_name by lazy {
        findViewById<TextView>(R.id.tv_name)
    }
    private val tv_balance by lazy {
        findViewById<TextView>(R.id.tv_balance)
    }
    private val tv_name_tourist by lazy {
        findViewById<TextView>(R.id.tv_name_tourist)
    }
    private val tv_pay_price by lazy {
        findViewById<TextView>(R.id.tv_pay_price)
    }
    private val tv_pay_sure by lazy {
        findViewById<TextView>(R.id.tv_pay_sure)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.course_pay_pop
    }

    override fun onCreate() {
        super.onCreate()
        setClickListener()
        handleTouristUi()
        getCourseOrder()
        // Registration here is paired with unregister in onDestroy; without that pairing EventBus
        // would keep the popup referenced after it closes.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reads the login state on every call, so calling it again after a login switches from the
     * tourist label to the name and balance views.
     */
    private fun handleTouristUi() {
        if (SPULoginUtil.isLogin()) {
            tv_name.visibility = View.VISIBLE
            tv_balance.visibility = View.VISIBLE
            tv_name_tourist.visibility = View.GONE
        } else {
            tv_name.visibility = View.GONE
            tv_balance.visibility = View.GONE
            tv_name_tourist.visibility = View.VISIBLE
        }
    }

    /**
     * Only success is overridden. On failure mCourseOrder keeps its old value and the views keep
     * whatever they last showed.
     */
    private fun getCourseOrder() {
        RetrofitRequest.getCourseOrder(mCourseBean.course_id.toString())
            .subscribe(object : Callbackbserver<BaseResponse<CourseOrder>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<CourseOrder>) {
                    mCourseOrder = response.data
                    updateUi()
                }
            })
    }

    private fun updateUi() {
        mCourseOrder?.let { data ->
            GlideUtils.getInstance().loadImage(context, iv_cover, data.info.course_pic)
            tv_title.text = data.info.course_name
            tv_balance.text = "硬币余额：" + data.user_info.coins
            // discount_type picks the price field: 1 reads coins, 2 and 3 read discount_coins. Any
            // other value leaves both price views unchanged. Example: type 2 with discount_coins
            // "30" shows "30硬币" and a pay price of 30.
            when (data.info.discount_type) {
                1 -> {
                    // This is an exact string match. "0" shows 免费 while tv_pay_price still gets
                    // "0", but "0.00" would show as "0.00硬币".
                    if (data.info.coins == "0") {
                        tv_price_special.text = "免费"
                    } else {
                        tv_price_special.text = data.info.coins + "硬币"
                    }
                    tv_pay_price.text = data.info.coins.toString()
                }
                2 -> {
                    if (data.info.discount_coins == "0") {
                        tv_price_special.text = "免费"
                    } else {
                        tv_price_special.text = data.info.discount_coins + "硬币"
                    }
                    tv_pay_price.text = data.info.discount_coins.toString()
                }
                3 -> {
                    if (data.info.discount_coins == "0") {
                        tv_price_special.text = "免费"
                    } else {
                        tv_price_special.text = data.info.discount_coins + "硬币"
                    }
                    tv_pay_price.text = data.info.discount_coins.toString()
                }
            }
        }
    }

    private fun setClickListener() {
        // A tourist only has the popup closed. For anyone else, pay() needs mCourseOrder to be
        // loaded first.
        tv_pay_sure?.setNoDoubleClickListener({
            SensorDataManager.payClick()
            if (LoginUtils.checkIsTourist(context)) {
                dismiss()
            } else {
                pay()
            }
        })
        ivClose?.setNoDoubleClickListener({ dismiss() })
    }

    private fun pay() {
        mCourseOrder?.let { data ->
            RetrofitRequest.courseBuy(data.info.course_id.toString())
                .subscribe(object : Callbackbserver<BaseResponse<*>>(context, BaseResponse::class.java) {
                    // Whenever the observer calls toast, this override closes the popup and does
                    // not display msg.
                    override fun toast(msg: String?) {
                        dismiss()
                    }

                    // The success prompt is shown first. The event then carries the bought
                    // course_id under the "refresh_page_course_pay_list" type so that subscribers
                    // can refresh, and the popup closes last.
                    override fun success(response: BaseResponse<*>) {
                        showCoursePaySuccessPopup()
                        EventBus.getDefault().post(MessageEvent("refresh_page_course_pay_list", CoursePaySuccessEvent(data.info.course_id)))
                        dismiss()
                    }
                })
        }

    }

    ///下单后弹框
    internal fun showCoursePaySuccessPopup(){
        // If no user info is stored, nothing is shown. A complete profile gets the success toast,
        // otherwise a dialog asks the user to complete their info.
        SPULoginUtil.getUserInfo()?.let {
            if (LoginUtils.checkInfoComplete(it)) {
                CoursePaySuccessToast(context).show()
            }else{
                DialogUtils.showCourseRemindCompleteInfoDialog(context)
            }
        }
    }

    /**
     * The sheet always spans the full screen width.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sizes are reapplied after a configuration change such as a rotation, because the old
        // measurements no longer fit.
        val popupContentView: ViewGroup = popupContentView as ViewGroup
        XPopupUtils.applyPopupSize(popupContentView, maxWidth, maxHeight, popupWidth, popupHeight, null)

        //宽度改变，dialog宽度铺满全屏
        if (dialog.isFuckVIVORoom()) {
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        } else {
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        }

    }

    /**
     * Runs on the main thread because handleTouristUi changes views. It only acts on the
     * "user_login_success" type when content is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type && event.content != null) {
            handleTouristUi()
            getCourseOrder()
        }
    }

}
