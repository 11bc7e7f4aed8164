/*
 * Builds tag chips inside FlowLayout containers for user, friend and course lists, maps
 * follow-type codes, finds third-level tags, and guards the address-book friend screen behind
 * READ_CONTACTS. Each tag builder empties its container, hides it when there is nothing to show,
 * and otherwise adds one styled TextView per item, all sharing one margin object. The contacts
 * flow runs toAddressbookFriends, then permission when the grant is missing, then
 * showPermissionDialog when a denial will not be prompted again. The single dialog is held in
 * mPermissionDialog; its own dismiss listener releases it and dismissDialog closes it.
 */
package com.dy.njyp.util.ext

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.jzvd.JZUtils

import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.CourseCategoryBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.ui.activity.home.CourseRankActivity
import com.dy.njyp.mvp.ui.activity.msg.AddressBookFriendActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt.dp2px
import com.dy.njyp.widget.FlowLayout
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object YSExt {

    /**
     * Shared by every caller because YSExt is an object; it holds at most one permission dialog,
     * and the Activity it was built for, until that dialog is dismissed.
     */
    var mPermissionDialog: AlertDialog? = null

    /**
     * Only "2" and "4" map to "1"; every other value, including "1", empty or unknown strings,
     * maps to "2".
     */
    fun dealFollowType(followType: String): String {
        return when (followType) {
            "2", "4" -> {
                "1"
            }
            else -> {
                "2"
            }
        }
    }

    /**
     * 获取三级类型
     */
    fun getGategoryThirdList(cateTitles: List<TagBean>, tagBean: TagBean): List<TagBean> {
        // Searches only the second level: for each top-level tag it scans that tag's list for an
        // id equal to tagBean.id.
        for (i in cateTitles.indices) {
            for (j in 0 until cateTitles[i].list.size) {
                if (tagBean.id == cateTitles[i].list[j].id) {
                    // The first match in outer-then-inner order wins. For example, if
                    // outer[1].list[0] has the id, its own list is returned and later duplicates
                    // are never seen.
                    return cateTitles[i].list[j].list
                }
            }
        }
        // A new empty list is returned when no second-level id matches or cateTitles is empty.
        return ArrayList()
    }

    fun initUserTag(tags: List<TagBean>, context: Context, ll_flow: FlowLayout, isEnterprise: Boolean, containView: LinearLayout,iconTag: Int = 0) {

        // Old chips are removed first, so calling this again on the same layout replaces the tags
        // rather than appending to them.
        ll_flow.removeAllViews()

        // Enterprise users get no tags even when the list is non-empty; both the flow and its
        // wrapper are hidden together.
        if (tags.isEmpty() || isEnterprise) {
            ll_flow.visibility = View.GONE
            containView.visibility = View.GONE
            return
        }else{
            ll_flow.visibility = View.VISIBLE
            containView.visibility = View.VISIBLE
        }

        // One MarginLayoutParams instance is passed to every addView, so each chip gets an 8dp
        // right margin and no left margin.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        params.rightMargin = dp2px(8)
        params.leftMargin = dp2px(0)
        for (index in tags.indices) {
                    val tag: TagBean = tags[index]
                    val childs = TextView(context)
                    childs.textSize = 11f
                    childs.text = tag.name
                    childs.setTextColor(Color.parseColor("#3F3F3F"))
                    childs.typeface = Typeface.DEFAULT_BOLD
                    childs.layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    // bg_f8f8f8_7 must load as a GradientDrawable, otherwise the cast on the next
                    // line throws ClassCastException.
                    childs.background =
                        context.getResources().getDrawable(R.drawable.bg_f8f8f8_7)
                    (childs.background as GradientDrawable).setColor(Color.parseColor("#F8F8F8"))
                    childs.setPadding(dp2px(6), dp2px(2), dp2px(6), dp2px(2))
                    // The left icon follows tagType: 2 and 1 get their own icons, and every other
                    // value, including 0, gets the location icon.
                    childs.setCompoundDrawablesWithIntrinsicBounds(
                        when(tag.tagType){
                            2->R.drawable.ic_tag_app
                            1->R.drawable.ic_tag_tec
                            else ->R.drawable.ic_tag_location

                        }, 0,
                        0, 0
                    )
                    // Types 0, 1 and 2 each show a different toast; any other type shows nothing,
                    // but the click is still tracked.
                    childs.setOnClickListener { v ->

                        when(tag.tagType){
                            0->{
                                ToastUtil.toast("所在地区")
                            }

                            1->{
                                ToastUtil.toast("所在擅长/刚兴趣方向")
                            }
                            2->{
                                ToastUtil.toast("所在行业/领域")
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)

                    }
                    ll_flow.addView(childs, params)
        }
    }

    fun toAddressbookFriends(context: Context?) {
        // A null context is ignored, and nothing is opened.
        context ?: return

        // When the permission is already granted, the screen opens directly with no request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.debugInfo("-------------------没有通讯录权限")
            // The request and its dialog need an Activity, so the context is resolved through
            // JZUtils.scanForActivity; the screen itself is still opened with the original
            // context.
            permission(JZUtils.scanForActivity(context)) {
                AddressBookFriendActivity.show(context)
            }
        } else {
            AddressBookFriendActivity.show(context)
        }

    }


    /**
     * Requests only READ_CONTACTS and runs action once it is granted. A denial either does nothing
     * or shows the settings dialog; action is not retried.
     */
    private fun permission(context: Activity, action: () -> Unit) {

        EasyPermission.with(context)
            .addPermissions(Manifest.permission.READ_CONTACTS)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    // The loop stops at the first GRANT or DENIED entry, and entries with any
                    // other result are skipped.
                    for ((key, value) in result) {
                        when (value) {
                            GrantResult.GRANT -> {
                                // Posting to the UI thread makes the Activity start on the main
                                // thread, whichever thread delivers the callback.
                                context.runOnUiThread {
                                    action()
                                }
                                break
                            }

                            GrantResult.DENIED -> {
                                // After a denial, a false rationale result means the system will
                                // not show the prompt again. Only then is the user sent to the
                                // settings dialog.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        context,
                                        Manifest.permission.READ_CONTACTS
                                    )
                                ) {
                                    showPermissionDialog(context)
                                }
                                break
                            }
                            else -> {
                            }


                        }
                    }
                }

                // Cancelling does nothing, so action never runs.
                override fun onCancel(stopPermission: String) {

                }
            })
    }

    private fun showPermissionDialog(context: Activity) {
        // The dialog is built for the calling Activity and kept in this object until it is
        // dismissed. Later calls from the same Activity reuse it while it is still held.
        if (mPermissionDialog?.ownerActivity !== context) {
            mPermissionDialog = AlertDialog.Builder(context)
                .setTitle("申请权限")
                .setMessage("由于您未授权会导致通讯录功能无法使用")
                .setPositiveButton(
                    "去授权", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                        EasyPermission.openSettingPage(context, true)
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
                    }).setNegativeButton(
                    "取消", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i)
                    }).setOnDismissListener { dialogInterface ->
                        if (mPermissionDialog === dialogInterface) {
                            // The identity check keeps an older dialog's late dismissal from
                            // clearing a newer dialog that has replaced it.
                            mPermissionDialog = null
                        }
                    }.create()
            // The owner is recorded so that the ownerActivity comparison on the next call can tell
            // whether this dialog belongs to the same Activity.
            mPermissionDialog?.setOwnerActivity(context)
        }

        mPermissionDialog?.let {
            if (!it.isShowing) {
                it.show()
                // Window attributes are changed only after show(), so the sizing is applied each
                // time the dialog is shown again.
                val dialogWindow: Window = mPermissionDialog!!.window!!
                val d: Display = context.windowManager.defaultDisplay // 获取屏幕宽、高用
                val lp: WindowManager.LayoutParams = dialogWindow.attributes // 获取对话框当前的参数值
                // For example, a 1080 px wide display gives (1080 * 0.95).toInt() = 1026 px.
                lp.width = (d.width * 0.95).toInt() // 宽度为屏幕宽度的95%
                lp.gravity = Gravity.CENTER
                dialogWindow.attributes = lp
            }
        }

    }

    fun dismissDialog() {
        // Dismissing clears mPermissionDialog, so the next denial builds a new dialog.
        mPermissionDialog?.let {
            // A held dialog that is not showing is left in place and may be shown again later.
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun initFriendTag(tags: List<TagBean>, context: Context, ll_flow: FlowLayout) {

        // Follows the same clear, hide-when-empty pattern as initUserTag, but with no enterprise
        // check and no wrapper view.
        ll_flow.removeAllViews()

        if (tags.isEmpty()) {
            ll_flow.visibility = View.GONE
            return
        }else{
            ll_flow.visibility = View.VISIBLE
        }

        val params = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        params.rightMargin = dp2px(8)
        // Unlike user tags, friend chips get 6dp vertical margins and no icon.
        params.topMargin = dp2px(6)
        params.bottomMargin = dp2px(6)
        params.leftMargin = dp2px(0)
        for (index in tags.indices) {
            val tag: TagBean = tags[index]
            val childs = TextView(context)
            childs.textSize = 10f
            childs.text = tag.name
            childs.setTextColor(Color.parseColor("#9C9C9C"))
            childs.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            childs.background =
                context.getResources().getDrawable(R.drawable.bg_f8f8f8_7)
            (childs.background as GradientDrawable).setColor(Color.parseColor("#F8F8F8"))
            childs.setPadding(dp2px(6), dp2px(2), dp2px(6), dp2px(2))
            // Clicking a friend chip only records the click.
            childs.setOnClickListener { v ->
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            ll_flow.addView(childs, params)
        }
    }

    fun initCourseTag(tags: List<CourseCategoryBean>, context: Context, ll_flow: FlowLayout) {
        ll_flow.removeAllViews()
        if (tags.isEmpty()) {
            ll_flow.visibility = View.GONE
            return
        }else{
            ll_flow.visibility = View.VISIBLE
        }

        val params = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        params.rightMargin = dp2px(8)
        params.leftMargin = dp2px(0)
        for (index in tags.indices) {
            val tag: CourseCategoryBean = tags[index]
            val childs = TextView(context)
            childs.textSize = 10f
            childs.text = tag.name
            childs.setTextColor(Color.parseColor("#D0D0D0"))

            // Each course chip shows ic_course_tag_right to the right of its text, 4dp from it.
            childs.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_course_tag_right,0
            )
        childs.compoundDrawablePadding = MvpUtils.dip2px(4f)

            childs.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The bg_f8f8f8_9 background is not recolored or cast, so its own color is used.
            childs.background =
                context.getResources().getDrawable(R.drawable.bg_f8f8f8_9)
            childs.setPadding(dp2px(6), dp2px(4), dp2px(6), dp2px(4))
            // Every course chip opens the same CourseRankActivity; which category was tapped is
            // not passed on.
            childs.setOnClickListener { v ->
                CourseRankActivity.show(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            ll_flow.addView(childs, params)
        }
    }


}
