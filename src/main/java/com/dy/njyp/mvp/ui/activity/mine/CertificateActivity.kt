/*
 * Loads the user's certification state from the server and shows it as three apply buttons
 * (member, lecturer and enterprise), plus three prerequisite rows for posting a video, gaining
 * followers and binding a phone. getAuthAll fetches an AuthAllBean in initData, on every resume
 * and on pull-to-refresh, and passes it to updateUi. updateUi checks the prerequisites, resets the
 * buttons with enableApplyButton, applies dealApplyState's per-status table and then runs
 * showRemind. The shared state is toastStr1..3: while one is non-empty, every tap on that
 * certification shows it as a toast instead of opening the application screen. Responses that
 * arrive after onDestroy are dropped through mShouldIntercept.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AuthAllBean
import com.dy.njyp.mvp.model.entity.AuthVBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_certificate.*
import kotlin.math.abs

/**
 * Implements CommonContract.View with a Dagger-injected CommonPresenter. The network calls in this
 * class go straight through RetrofitRequest, and each one is subscribed with a Callbackbserver
 * built from this activity and BaseResponse::class.java.
 */
class CertificateActivity: BaseActivity<CommonPresenter>(), CommonContract.View, View.OnClickListener {

    /**
     * Set to true in onDestroy. The success callbacks of getAuthAll and handleAuthSuccess check it
     * first, so a response that lands after the screen is destroyed returns before it touches the
     * synthetic view references or opens a dialog.
     */
    private var mShouldIntercept = false
    /**
     * Holds the AuthAllBean most recently stored by updateUi. It stays null until the first
     * successful load, so before then the enterprise click paths, which go through authBean?.let,
     * do nothing. It is a public var and can be read from outside the class.
     */
    var authBean: AuthAllBean?=null
    /**
     * Block messages for the member, lecturer and enterprise apply actions (toastStr1, toastStr2
     * and toastStr3 in that order). An empty string lets the tap through to the application
     * screen, and any other text is toasted instead. updateUi and dealApplyState rewrite them on
     * each load, and a value persists into the next load when no branch assigns it.
     */
    private var toastStr1 = ""
    private var toastStr2 = ""
    private var toastStr3 = ""

    /**
     * Builds the CommonComponent from the app-wide AppComponent and a CommonModule that holds this
     * view, then injects the activity. The injection supplies the CommonPresenter that
     * BaseActivity takes as its type argument.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Layout that BaseActivity inflates. The kotlinx synthetic import resolves every view id used
     * in this class against this layout, so renaming an id in the XML breaks compilation here.
     */
    override fun getContentView(): Int {
        return R.layout.activity_certificate
    }

    /**
     * Setup order: the base class's initialisation, then replacing its title bar with
     * toolbar_mine, then the first auth request, and last the listeners. onResume calls getAuthAll
     * too, so the auth state is requested here and again on every resume.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Hides the base class's own title bar. toolbar_mine from the layout stands in for it, and
        // the app bar offset listener sets that toolbar's background.
        hideTitleBar()
        setStatusBar(toolbar_mine)
        getAuthAll()
        setListener()
    }

    /**
     * Wires every view that can be tapped. The apply buttons and their cl_ cards go through
     * onClick, and all other views use lambdas. Taps on the three apply paths are gated by
     * toastStr1..3, while the prerequisite rows open the screen that fulfils their condition.
     */
    private fun setListener() {
        // Each certification has two targets, the apply button and its cl_ container. Both are
        // handled by the same onClick branch, so they always behave the same.
        tv_person_apply.setOnClickListener(this)
        cl_per.setOnClickListener(this)
        tv_lecturer_apply.setOnClickListener(this)
        cl_lecturer.setOnClickListener(this)
        tv_qi_apply.setOnClickListener(this)
        cl_qi.setOnClickListener(this)
        // The back arrow calls finish() directly. This bypasses onBackPressed, so it skips the
        // getMyUserInfo refresh that the system back path runs.
        iv_back.setOnClickListener {
            finish()
        }

        // The header's right icon fetches the helper account through commonHelperInfo and, when
        // that succeeds, opens a chat with it.
        iv_right.setOnClickListener {
            commonHelperInfo()
        }

        // Each prerequisite has a text action (tv_*_finish) and a whole-row container
        // (ll_*_finish) with the same handler. Once the condition is met, updateUi hides the text
        // action and sets the row to non-clickable.
        tv_publish_finish.setOnClickListener {
            // Reports this label through SensorDataManager.goUpload before opening
            // ReleaseActivity. The ll_publish_finish handler below sends the same label, so both
            // entry points report the same way.
            SensorDataManager.goUpload("认证中心-发视频")
            ReleaseActivity.show(this)
        }
        tv_friend_finish.setOnClickListener {
            // Opens FindFriendActivity. updateUi offers this route only while follower_count is
            // below 3.
            FindFriendActivity.show(this)
        }
        tv_phone_finish.setOnClickListener {
            // Opens BindPhoneActivity with 0 as its second argument, the same call the row handler
            // below makes.
            BindPhoneActivity.show(this, 0)
        }
        ll_publish_finish.setOnClickListener {
            SensorDataManager.goUpload("认证中心-发视频")
            ReleaseActivity.show(this)
        }
        ll_friend_finish.setOnClickListener {
            FindFriendActivity.show(this)
        }
        ll_phone_finish.setOnClickListener {
            BindPhoneActivity.show(this, 0)
        }
        // Opens the platform reminder dialog from DialogUtils. It needs no auth data, so it works
        // before the first load finishes.
        cer_remind.setOnClickListener {
            DialogUtils.showPlatformRemindDialog(this)
        }

        // Pull-to-refresh repeats what onResume does: reload the auth state and check getAuthV
        // again. Only getAuthAll's success path calls finishRefresh, so that request alone stops
        // the refresh indicator.
        refreshLayout.setOnRefreshListener {
            getAuthAll()
            handleAuthSuccess()
        }

        // Refusal row for the member certification. dealApplyState makes it visible only when
        // member_auth.status is 3 and the reason is non-empty. A tap follows the same gate as the
        // member apply button: toast toastStr1 if it is set, otherwise open CertPersonalActivity.
        // showRemind may fire this listener by code.
        ll_per.setOnClickListener {
            if(!TextUtils.isEmpty(toastStr1)){
                ToastUtil.toast(toastStr1)
                return@setOnClickListener
            }
            CertPersonalActivity.show(this)
        }

        // Refusal row for the lecturer certification, shown only for lecture_auth.status 3 with a
        // non-empty reason. It is gated by toastStr2 before it opens CertLecturerActivity, the
        // same gate as the lecturer branch in onClick.
        ll_lecturer.setOnClickListener {
            if(!TextUtils.isEmpty(toastStr2)){
                ToastUtil.toast(toastStr2)
                return@setOnClickListener
            }
            CertLecturerActivity.show(this)
        }

        // Refusal row for the enterprise certification, shown only for enterprise_auth.status 3
        // with a non-empty reason. It is gated by toastStr3 and opens the same web page as the
        // enterprise apply button.
        ll_qi.setOnClickListener {
            if(!TextUtils.isEmpty(toastStr3)){
                ToastUtil.toast(toastStr3)
                return@setOnClickListener
            }
            // Needs the loaded bean for the H5 address. Before the first successful getAuthAll,
            // authBean is null and the tap is ignored without any message.
            authBean?.let {
                val height = ImmersionBar.getStatusBarHeight(this)
                // The status bar height in pixels is converted by MvpUtils.pix2dip and appended as
                // the statusH query parameter. The base address is joined with a literal '?', so
                // enterprise_cert_h5url is expected to carry no query string of its own.
                WebViewActivity.show(this,"企业认证", it.enterprise_cert_h5url+"?statusH="+MvpUtils.pix2dip(this, height), true)
            }
        }

        // Toolbar turns opaque once the app bar has scrolled at least 20% of its range
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val scollY = abs(offset).toFloat()
            // Fraction of the collapsible range that has been scrolled. With totalScrollRange 300,
            // offset -60 gives 60/300 = 0.2 and turns the toolbar white, while -59 gives about
            // 0.197 and leaves it transparent. With a range of 0 and offset 0, the float division
            // 0f/0 gives NaN, which fails the comparison, so the toolbar stays transparent.
            if (scollY / appBarLayout.totalScrollRange >= 0.2) {
                toolbar_mine.setBackgroundColor(resources.getColor(R.color.c_ffffff))
            } else {
                toolbar_mine.setBackgroundColor(resources.getColor(R.color.transparent))
            }
        })
    }

    /**
     * Requests the aggregate auth state. On success it stops the pull-to-refresh animation and
     * passes the bean to updateUi.
     */
    private fun getAuthAll() {
        RetrofitRequest.authAll().subscribe(object : Callbackbserver<BaseResponse<AuthAllBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<AuthAllBean>?) {
                // Guard against delivery after onDestroy. It comes before finishRefresh, so once
                // the activity is destroyed not even the refresh layout is touched.
                if(mShouldIntercept){
                    return
                }
                // Called whether or not the response carries data, so a refresh that returns no
                // bean still ends the animation.
                refreshLayout.finishRefresh()
                // Unlike the other callbacks in this class, the parameter here is nullable, and
                // the !! means a null response throws instead of being skipped.
                response!!.run {
                    // When data is null, updateUi is skipped entirely, and the previous UI,
                    // authBean and block messages stay as they were.
                    data?.run {
                        updateUi(data!!)
                    }
                }
            }
        })
    }

    /**
     * Runs every time the screen returns to the foreground, for example after the certification,
     * release or bind-phone screens close. This way a finished prerequisite or a submitted
     * application shows without a manual refresh. It also checks getAuthV again through
     * handleAuthSuccess.
     */
    override fun onResume() {
        super.onResume()
        getAuthAll()
        handleAuthSuccess()
    }

    /**
     * Asks the server through getAuthV for a v_icon. When the returned v_icon is non-empty, it
     * shows DialogUtils' success dialog with that value as an int and then reports it back through
     * receiveAuthV. Because this runs on every resume and refresh, the dialog appears again each
     * time the server still returns a non-empty v_icon.
     */
    private fun handleAuthSuccess() {
        RetrofitRequest.getAuthV().subscribe(object : Callbackbserver<BaseResponse<AuthVBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<AuthVBean>) {
                if(mShouldIntercept){
                    return
                }
                response.run {
                    data?.run {
                        // An empty or null v_icon skips both the dialog and receiveAuthV, since
                        // TextUtils.isEmpty is true for either.
                        if(!TextUtils.isEmpty(data!!.v_icon)){
                            // v_icon must be a decimal integer string. For anything else,
                            // Integer.parseInt throws NumberFormatException, and it throws before
                            // receiveAuthV is called. For example, "3" shows the dialog with 3.
                            DialogUtils.showAuthSuccessDialog(this@CertificateActivity, Integer.parseInt(response.data!!.v_icon))
                            // Called only after the dialog has been shown. It passes the raw
                            // string, not the parsed int.
                            receiveAuthV(response.data!!.v_icon)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends v_icon back through RetrofitRequest.receiveAuthV. The success callback is empty, so
     * the result never changes this screen, which is also why it has no mShouldIntercept check.
     */
    private fun receiveAuthV(v_icon: String) {
        RetrofitRequest.receiveAuthV(v_icon).subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<Any>) {
            }
        })
    }

    /**
     * Applies a bean in a fixed order: store it, set the three prerequisite rows, decide whether
     * all prerequisites are met, reset the buttons and refusal rows, layer dealApplyState's
     * per-status state on top, run showRemind, and finally set the error labels. The reset has to
     * come before dealApplyState, because that method only ever sets isEnabled to false and never
     * back to true.
     */
    private fun updateUi(authBean: AuthAllBean) {

        // Stored before anything else, so the enterprise click paths see this load's H5 address,
        // including a tap fired by showRemind further down.
        this@CertificateActivity.authBean = authBean

        // The video prerequisite is met at video_count >= 1. With 0, the finish action shows, the
        // complete label hides and the row stays clickable; with 1 or more, all three flip. Each
        // pair of lines uses the same test, so exactly one of the two labels is visible.
        tv_publish_finish.visibility = if (authBean.video_count >= 1) View.GONE else View.VISIBLE
        tv_publish_complete.visibility = if (authBean.video_count >= 1) View.VISIBLE else View.GONE
        ll_publish_finish.isClickable = authBean.video_count < 1

        // The follower prerequisite uses 3 as its threshold. follower_count 2 keeps the action
        // visible and the row clickable, and 3 marks it complete.
        tv_friend_finish.visibility = if (authBean.follower_count >= 3) View.GONE else View.VISIBLE
        tv_friend_complete.visibility = if (authBean.follower_count >= 3) View.VISIBLE else View.GONE
        ll_friend_finish.isClickable = authBean.follower_count < 3

        // The phone prerequisite counts as met for any non-empty mobile, and null or empty both
        // read as unbound. The hint text switches between the unbound and bound wording on the
        // same test.
        tv_phone_finish.visibility = if (TextUtils.isEmpty(authBean.mobile)) View.VISIBLE else View.GONE
        tv_phone_complete.visibility = if (TextUtils.isEmpty(authBean.mobile)) View.GONE else View.VISIBLE
        tv_bind_phone_hint.text = if (TextUtils.isEmpty(authBean.mobile)) "未绑定" else "已绑定"
        ll_phone_finish.isClickable = TextUtils.isEmpty(authBean.mobile)

        // The else branch runs only when all three prerequisites hold. For example, video_count 2,
        // follower_count 1 and a bound mobile fail on followers, so this branch runs even though
        // the other two are done.
        if(authBean.video_count < 1
            || authBean.follower_count < 3
            || TextUtils.isEmpty(authBean.mobile)){
            // Incomplete path. enableApplyButton(false) enables every button, gives it apply_state
            // and hides the refusal rows. dealApplyState then overrides backgrounds, disables
            // passed certifications and sets the block messages from the statuses.
            enableApplyButton(false)
            dealApplyState(authBean)
            // Runs after dealApplyState, so any message that method set (under review, or already
            // passed) wins. Only a string it left empty gets the prerequisites reminder. For
            // example, with all statuses at 0, dealApplyState clears all three, so all three
            // become the reminder and every apply tap is blocked.
            if(TextUtils.isEmpty(toastStr1)){
                toastStr1 = "请完成以上3项申请条件后再认证"
            }
            if(TextUtils.isEmpty(toastStr2)){
                toastStr2 = "请完成以上3项申请条件后再认证"
            }
            if(TextUtils.isEmpty(toastStr3)){
                toastStr3 = "请完成以上3项申请条件后再认证"
            }
            // showRemind runs only after dealApplyState has decided which refusal rows are
            // visible, because it acts only on visible rows.
            showRemind()
        } else {
            // All prerequisites are met. The strings are cleared first, so the reminder left by an
            // earlier incomplete load cannot block taps, and dealApplyState then sets whatever its
            // branch requires.
            toastStr1 = ""
            toastStr2 = ""
            toastStr3 = ""
            // Passing true skips the apply_state reset, so each background keeps its previous
            // drawable until dealApplyState sets it.
            enableApplyButton(true)
            dealApplyState(authBean)
            showRemind()
        }

        // Each error label depends only on enable_status being exactly 2, separate from the status
        // field that dealApplyState switches on. Any other value hides the label.
        tv_per_error.visibility = if (authBean.member_auth.enable_status == 2) View.VISIBLE else View.GONE
        tv_lecturer_error.visibility = if (authBean.lecture_auth.enable_status == 2) View.VISIBLE else View.GONE
        tv_qi_error.visibility = if (authBean.enterprise_auth.enable_status == 2) View.VISIBLE else View.GONE
    }

    /**
     * For each visible refusal row whose remind flag in SPURecordUtil is true, it simulates a tap
     * and then clears the flag, so the automatic tap happens once until something sets the flag
     * again. The tap goes through the row's own listener, so it either toasts that certification's
     * block message or opens its application screen.
     */
    private fun showRemind() {
        if(ll_per.visibility==View.VISIBLE && SPURecordUtil.getPerRemind()){
            // performClick runs the row listener at once, so the toast or the new screen starts
            // before the flag is written back.
            ll_per.performClick()
            SPURecordUtil.setPerRemind(false)
        }
        if(ll_lecturer.visibility==View.VISIBLE && SPURecordUtil.getLectureRemind()){
            ll_lecturer.performClick()
            SPURecordUtil.setLectureRemind(false)
        }
        // Like ll_per and ll_lecturer, ll_qi is visible here only if dealApplyState found
        // enterprise status 3 with a reason. With all three rejected and all flags set, up to
        // three screens can open one after another.
        if(ll_qi.visibility==View.VISIBLE && SPURecordUtil.getEnterpriseRemind()){
            ll_qi.performClick()
            SPURecordUtil.setEnterpriseRemind(false)
        }
    }

    /**
     * Resets the apply area before dealApplyState runs: all three buttons are enabled and all
     * refusal rows are hidden. The apply_state background is set only when isCompleteTask is
     * false.
     */
    private fun enableApplyButton(isCompleteTask: Boolean) {
        // Re-enabling is needed because dealApplyState only ever disables buttons. Without it, a
        // button disabled on an earlier load would stay disabled after its status changed.
        tv_person_apply.isEnabled = true
        tv_lecturer_apply.isEnabled = true
        tv_qi_apply.isEnabled = true
        if(!isCompleteTask){
            tv_person_apply.setBackgroundResource(R.drawable.apply_state)
            tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
            tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
        }
        // The rows are hidden here, and dealApplyState shows them again only for a status of 3
        // with a non-empty reason, so a row from an old rejection does not linger.
        ll_per.visibility = View.GONE
        ll_lecturer.visibility = View.GONE
        ll_qi.visibility = View.GONE
    }

    override fun onDestroy() {
        // The flag is raised before super.onDestroy, so callbacks that finish during or after
        // teardown see it.
        mShouldIntercept = true
        super.onDestroy()
    }

    // Sets the three apply buttons and click hints from the enterprise, lecturer and member auth statuses
    private fun dealApplyState(authBean: AuthAllBean?) {
        // A null bean changes nothing. The table is nested by enterprise_auth.status, then
        // lecture_auth.status, then member_auth.status, each with cases 0 to 3. A value outside
        // 0..3 at any level matches no branch and leaves the buttons and strings as updateUi set
        // them. Each button's own status picks its drawable: 1 gives apply_state2, 2 gives
        // apply_state4 and disables the button, and 3 gives apply_state3 and shows the refusal row
        // only when the reason is non-empty.
        authBean?.run {
            // A button whose status is 0 gets apply_state1 when any other certification has status
            // 1, or when one ranked above it (member below lecturer below enterprise) has status
            // 2. Otherwise it gets apply_state. For example, lecturer 2 makes a member button at 0
            // apply_state1 but leaves an enterprise button at 0 on apply_state.
            when(enterprise_auth.status){
                // Enterprise at 0. When the lecturer is not 2, all three strings get the
                // under-review message if the lecturer or the member is 1, and are cleared
                // otherwise.
                0 -> {
                    when(lecture_auth.status){
                        0 -> {
                            when(member_auth.status){
                                // With all three at 0, nothing is pending, so every button gets
                                // apply_state and all block messages clear.
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                // Member under review: its button shows apply_state2, the other
                                // two drop to apply_state1, and every tap toasts the under-review
                                // message.
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                // Member passed (2) disables only the member button. The other two
                                // stay apply_state with empty messages, because a passed member
                                // certification ranks below them.
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                // Member rejected: the refusal row shows member_auth.reason when
                                // it is present. ll_per was already hidden by enableApplyButton,
                                // so the else branch only keeps that state.
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                        // Lecturer under review: all three strings get the under-review message
                        // whatever the member status is. No apply action opens, including the one
                        // for a rejected member whose refusal row is showing.
                        1 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                // A passed member together with a lecturer under review: the
                                // member button is disabled, and the other two are still blocked
                                // by the review message.
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                            }
                        }
                        // Lecturer passed: its button is disabled and toastStr1 gets the
                        // lecturer-passed message in every member case. The enterprise path stays
                        // open unless the member is 1, in which case toastStr2 and toastStr3 get
                        // the review message.
                        2 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                // Member and lecturer both passed: two buttons are disabled, and
                                // the enterprise button stays apply_state with an empty message,
                                // so only its application can open.
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                        // Lecturer rejected: its refusal row shows lecture_auth.reason when
                        // present, in every member case. Messages are cleared unless the member is
                        // 1, in which case all three read under review.
                        3 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state1)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                // Member and lecturer both rejected: both refusal rows can be
                                // visible at once, and all messages clear, so either row opens its
                                // application screen.
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state)
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                    }
                }
                // Enterprise under review: its button gets apply_state2 in all sixteen sub-cases.
                // Most of them put the under-review message in all three strings; the exceptions
                // are lecturer 2 with member 1, 2 or 3, traced in that branch.
                1 -> {
                    when(lecture_auth.status){
                        0 -> {
                            when(member_auth.status){
                                // Only the enterprise is pending: its button is apply_state2, the
                                // other two are apply_state1, and every tap is blocked by the
                                // review message.
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                            }
                        }
                        1 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                // All three under review: three apply_state2 buttons and the
                                // review message on every path.
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                            }
                        }
                        // Lecturer passed while the enterprise is under review, traced by member
                        // status. With 0, all three are under review. With 1, toastStr1 gets the
                        // lecturer-passed message and the other two get the review message. With 2
                        // or 3, toastStr1 gets the lecturer-passed message and toastStr2 and
                        // toastStr3 are cleared.
                        2 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                        // Lecturer rejected while an enterprise application is pending: the
                        // lecturer refusal row shows when there is a reason, and all three strings
                        // are under review in every member case.
                        3 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state2)
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                            }
                        }
                    }
                }
                // Enterprise passed overrides every other status for messages. All sixteen
                // sub-cases disable the enterprise button with apply_state4 and put the
                // enterprise-passed message in all three strings, so no apply action opens. Only
                // the lecturer and member drawables, their disabled states and the refusal rows
                // still follow their own statuses.
                2 -> {
                    when(lecture_auth.status){
                        0 -> {
                            when(member_auth.status){
                                // Enterprise passed and the others untouched: member and lecturer
                                // drop to apply_state1, and every tap toasts the enterprise-passed
                                // message.
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                            }
                        }
                        1 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                            }
                        }
                        2 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                // All three statuses at 2: every button is disabled with
                                // apply_state4.
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                            }
                        }
                        3 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                                // Both lower refusal rows can still show under a passed
                                // enterprise. Tapping them toasts the enterprise-passed message
                                // through toastStr1 and toastStr2 instead of opening an
                                // application screen.
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_qi_apply.isEnabled = false
                                    toastStr1 = "您已通过企业认证，无需进行此认证"
                                    toastStr2 = "您已通过企业认证，无需进行此认证"
                                    toastStr3 = "您已通过企业认证，无需进行此认证"
                                }
                            }
                        }
                    }
                }
                // Enterprise rejected: its button gets apply_state3 in all sixteen sub-cases, and
                // its refusal row shows whenever enterprise_auth.reason is non-empty. For each
                // lecturer and member pair, the member and lecturer drawables and all three
                // strings match the enterprise-0 branch, since a rejected enterprise locks
                // nothing.
                3 -> {
                    when(lecture_auth.status){
                        0 -> {
                            when(member_auth.status){
                                // Only the enterprise rejected: all messages clear, so tapping the
                                // enterprise button, its card or its refusal row opens the H5 page
                                // again.
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    // The refusal text is set only when non-empty. An empty reason
                                    // keeps the row hidden, so showRemind will not tap it.
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                        1 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                            }
                        }
                        // Lecturer passed and enterprise rejected. For example, with member 0 the
                        // lecturer button is disabled and toastStr1 blocks the member application,
                        // while the enterprise application stays open and its refusal row shows
                        // when there is a reason.
                        2 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state1)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                // A member under review blocks the enterprise path with the review
                                // message here, even though the enterprise application was
                                // rejected.
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_lecturer_apply.isEnabled = false
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "您已通过讲师认证，无需进行此认证"
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                        3 -> {
                            when(member_auth.status){
                                0 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                1 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state2)
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = "认证申请审核中，请稍后再尝试"
                                    toastStr2 = "认证申请审核中，请稍后再尝试"
                                    toastStr3 = "认证申请审核中，请稍后再尝试"
                                }
                                2 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state4)
                                    tv_person_apply.isEnabled = false
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                                // All three rejected: all three refusal rows can show and every
                                // message is empty. Each row or button therefore opens its own
                                // application screen, and showRemind may open several of them in
                                // turn.
                                3 -> {
                                    tv_person_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(member_auth.reason)){
                                        ll_per.visibility = View.VISIBLE
                                        tv_refuse_text_per.text = member_auth.reason
                                    }else{
                                        ll_per.visibility = View.GONE
                                    }
                                    tv_lecturer_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(lecture_auth.reason)){
                                        ll_lecturer.visibility = View.VISIBLE
                                        tv_refuse_text_lecturer.text = lecture_auth.reason
                                    }else{
                                        ll_lecturer.visibility = View.GONE
                                    }
                                    tv_qi_apply.setBackgroundResource(R.drawable.apply_state3)
                                    if(!TextUtils.isEmpty(enterprise_auth.reason)){
                                        ll_qi.visibility = View.VISIBLE
                                        tv_refuse_text_qi.text = enterprise_auth.reason
                                    }else{
                                        ll_qi.visibility = View.GONE
                                    }
                                    toastStr1 = ""
                                    toastStr2 = ""
                                    toastStr3 = ""
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The contract's loading hooks are no-ops; this screen shows no loading state of its own.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter messages go to an ArmsUtils snackbar, while the rest of this class uses ToastUtil.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * Forwards the contract's launch request to ArmsUtils.startActivity.
     */
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * The contract's close request finishes the activity the same way the back arrow does, without
     * the getMyUserInfo refresh.
     */
    override fun killMyself() {
        finish()
    }

    companion object {
        const val REQUEST_USER_INFO = 0x003B
        /**
         * Entry point for other screens, going through IntentUtil.redirect with false and no
         * extras.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, CertificateActivity::class.java, false, null)
        }

        /**
         * Variant that expects a result. requestCode is passed unchanged to
         * IntentUtil.redirectForResult.
         */
        fun show(context: Context, requestCode: Int) {
            IntentUtil.redirectForResult(context, CertificateActivity::class.java, false, null, requestCode)
        }
    }

    /**
     * System back runs super first, which finishes the activity, and then refreshes the stored
     * user profile. The back arrow calls finish() directly and skips this.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // The request starts after super.onBackPressed, so it completes while the activity is
        // finishing. Its callback writes only to SPULoginUtil and touches no views.
        getMyUserInfo()
    }

    /**
     * Fetches the current user and stores response.data through SPULoginUtil.setUserInfo, so later
     * reads of the stored profile see the server's latest copy.
     */
    private fun getMyUserInfo() {
        RetrofitRequest.getMyUserInfo().subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<UserBean>) {
                SPULoginUtil.setUserInfo(response.data)
            }
        })
    }

    /**
     * Public. Fetches the helper account and, when data is present, opens a chat with it. A
     * response with null data leaves the screen unchanged.
     */
    fun commonHelperInfo() {
        RetrofitRequest.commonHelperInfo().subscribe(object : Callbackbserver<BaseResponse<HelperInfoBean>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<HelperInfoBean>) {
                response.run {
                    data?.run {
                        startChatActivity(data!!)
                    }
                }
            }
        })
    }

    /**
     * ChatActivity receives the helper's user_id converted to a string, together with its
     * nick_name.
     */
    private fun startChatActivity(helperInfoBean: HelperInfoBean) {
        ChatActivity.show(this, helperInfoBean.user_id.toString(), helperInfoBean.nick_name)
    }

    /**
     * Shared handler for the three apply buttons and their cl_ cards. Each pair mirrors the
     * listener of the matching ll_ refusal row, with the same block message check and the same
     * destination.
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap does nothing.
        when(v?.id){
            com.hq.hardvoice.R.id.tv_person_apply,
            com.hq.hardvoice.R.id.cl_per -> {
                // A non-empty block message is toasted and the method returns, so
                // CertPersonalActivity opens only while toastStr1 is empty.
                if(!TextUtils.isEmpty(toastStr1)){
                    ToastUtil.toast(toastStr1)
                    return
                }
                CertPersonalActivity.show(this)
            }
            com.hq.hardvoice.R.id.tv_lecturer_apply,
            com.hq.hardvoice.R.id.cl_lecturer -> {
                // Same gate for the lecturer, using toastStr2 before opening CertLecturerActivity.
                if(!TextUtils.isEmpty(toastStr2)){
                    ToastUtil.toast(toastStr2)
                    return
                }
                CertLecturerActivity.show(this)
            }
            com.hq.hardvoice.R.id.tv_qi_apply,
            com.hq.hardvoice.R.id.cl_qi -> {
                // Same gate for the enterprise, using toastStr3.
                if(!TextUtils.isEmpty(toastStr3)){
                    ToastUtil.toast(toastStr3)
                    return
                }
                // The enterprise application opens in a WebViewActivity instead of a native
                // screen. Like ll_qi, it needs authBean and does nothing before the first
                // successful load.
                authBean?.let {
                    val height = ImmersionBar.getStatusBarHeight(this)
                    WebViewActivity.show(this,"企业认证", it.enterprise_cert_h5url+"?statusH="+MvpUtils.pix2dip(this, height), true)
                }
            }
        }
    }

}
