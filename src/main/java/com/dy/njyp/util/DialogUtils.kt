package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.widget.dialog.AuthSuccessDialog
import com.dy.njyp.widget.dialog.CoinNotEnoughDialog
import com.dy.njyp.widget.dialog.CourseCateSyncDialog
import com.dy.njyp.widget.dialog.CourseRemindCompleteInfoDialog
import com.dy.njyp.widget.dialog.LiveRecruitmentDialog
import com.dy.njyp.widget.dialog.PlatformRemindDialog
import com.dy.njyp.widget.dialog.TriggerNotificationDialog
import com.dy.njyp.widget.dialog.UserFreezeDialog

/**
 * Opens the app's small dialogs. Texts that the dialogs set on their views are set after show(),
 * because the dialogs bind their views in onCreate.
 */
class DialogUtils {

    companion object {

        /** user_status 2 = 账号已冻结 */
        private const val USER_STATUS_FROZEN = 2

        /**
         * For a frozen account shows the freeze dialog with [title] and returns true, so the caller
         * stops the action; otherwise returns false.
         */
        @JvmStatic
        @JvmOverloads
        fun showFreezeDialog(context: Context?, title: String = "您的账号已被冻结"): Boolean {
            val user = SPULoginUtil.getUserInfo() ?: return false
            if (user.user_status != USER_STATUS_FROZEN) return false
            val activity = activityOf(context) ?: return true
            UserFreezeDialog(activity, R.style.CustomConfirmDialog).apply {
                show()
                setTile(title)
            }
            return true
        }

        /** 硬币不足: offers the task center; [onDismiss] runs when the dialog closes. */
        @JvmStatic
        fun showCoinNotEnough(context: Context?, onDismiss: DialogInterface.OnDismissListener?) {
            val activity = activityOf(context) ?: return
            CoinNotEnoughDialog(activity, R.style.CustomConfirmDialog).apply {
                setOnDismissListener(onDismiss)
                show()
            }
        }

        /** 认证成功: [vIcon] is the certification kind (AuthSuccessDialog.PER/ENTERPRISE/LECTURE). */
        @JvmStatic
        fun showAuthSuccessDialog(activity: Activity, vIcon: Int) {
            if (activity.isFinishing) return
            AuthSuccessDialog(activity, R.style.CustomConfirmDialog).apply {
                show()
                setTag(vIcon)
                setContent(
                    when (vIcon) {
                        AuthSuccessDialog.ENTERPRISE -> "恭喜你，企业认证成功"
                        AuthSuccessDialog.LECTURE -> "恭喜你，讲师认证成功"
                        else -> "恭喜你，个人认证成功"
                    }
                )
            }
        }

        /** 招聘职位: the job page [url] in the recruitment dialog. */
        @JvmStatic
        fun showLiveRecruitmentDialog(activity: Activity, url: String?) {
            if (activity.isFinishing || url.isNullOrEmpty()) return
            LiveRecruitmentDialog(activity, R.style.CustomConfirmDialog).apply {
                show()
                setContent(activity, url)
            }
        }

        /** Asks the user to switch on notifications, with [content] as the reason. */
        @JvmStatic
        @JvmOverloads
        fun showTriggerNotificationDialog(activity: Activity, content: String = "第一时间获取你的消息通知") {
            if (activity.isFinishing) return
            TriggerNotificationDialog(activity, R.style.CustomConfirmDialog).apply {
                show()
                setContent(content)
            }
        }

        /** 平台说明 on the certification page. */
        @JvmStatic
        fun showPlatformRemindDialog(context: Context?) {
            val activity = activityOf(context) ?: return
            PlatformRemindDialog(activity, R.style.CustomConfirmDialog).show()
        }

        /** After buying a course with an incomplete profile: asks to complete it. */
        @JvmStatic
        fun showCourseRemindCompleteInfoDialog(context: Context?) {
            val activity = activityOf(context) ?: return
            CourseRemindCompleteInfoDialog(activity, R.style.CustomConfirmDialog).show()
        }

        /** After publishing a video with an incomplete profile: the same reminder, worded for videos. */
        @JvmStatic
        fun showVideoRemindCompleteInfoDialog(context: Context?) {
            val activity = activityOf(context) ?: return
            CourseRemindCompleteInfoDialog(activity, R.style.CustomConfirmDialog).apply {
                show()
                findViewById<TextView>(R.id.tv_content)?.text = "完善个人资料，让更多同行看到你的视频"
            }
        }

        /** Offers to sync the guest's course categories to the account that just logged in. */
        @JvmStatic
        fun showCourseCateSyncDialog(activity: Activity, listener: CourseCateSyncDialog.CourseCateSyncListener) {
            if (activity.isFinishing) return
            CourseCateSyncDialog(activity, listener).show()
        }

        private fun activityOf(context: Context?): Activity? {
            val activity = (context as? Activity) ?: ActivityUtils.getTopActivity()
            return if (activity == null || activity.isFinishing) null else activity
        }
    }
}
