package com.dy.njyp.util.ext

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.badgeview.BGABadgeViewHelper
import com.blankj.utilcode.util.ConvertUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.util.PhoneUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.listeners.AddressbookListener
import com.google.android.material.tabs.TabLayout
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * Shared view and text helpers. Members are called as ComExt.x(...); a few also exist as extensions
 * ("text".showToast(), recyclerView.init(...)) for files that import them.
 */
object ComExt {

    fun dp2px(dp: Int): Int = ConvertUtils.dp2px(dp.toFloat())

    fun dp2px(dp: Float): Int = ConvertUtils.dp2px(dp)

    @JvmName("dp2pxExt")
    fun Int.dp2px(): Int = dp2px(this)

    fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) ToastUtil.toast(msg)
    }

    @JvmName("showToastExt")
    fun String?.showToast() = showToast(this)

    /**
     * Big counts for lists: below 10000 as given, then "1.2w", from 100 million "1.2亿" (one decimal,
     * rounded down, ".0" dropped). Text that is not a number is returned unchanged ("" stays "0").
     */
    fun formatBigNum(num: String?): String {
        val text = num?.trim().orEmpty()
        if (text.isEmpty()) return "0"
        val value = text.toBigDecimalOrNull() ?: return text
        return when {
            value < BigDecimal(10000) -> value.stripTrailingZeros().toPlainString()
            value < BigDecimal(100000000) -> oneDecimal(value.divide(BigDecimal(10000))) + "w"
            else -> oneDecimal(value.divide(BigDecimal(100000000))) + "亿"
        }
    }

    fun formatBigNum(num: Int): String = formatBigNum(num.toString())

    fun formatBigNum(num: Long): String = formatBigNum(num.toString())

    private fun oneDecimal(value: BigDecimal): String =
        value.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

    /**
     * Red badge: [num] as text (over 99 shows "99+"), or a dot when [isShowPoint]. With
     * [hidenDynamicShowIfNecessary] a count of 0 or less hides the badge. Margins and padding are in dp;
     * negative values keep the helper's own.
     */
    fun initRedView(
        badgeViewHelper: BGABadgeViewHelper,
        num: Int,
        isShowPoint: Boolean = false,
        hidenDynamicShowIfNecessary: Boolean = false,
        dragable: Boolean = false,
        badgeHorizontalMargin: Int = -1,
        badgeVerticalMargin: Int = -1,
        badgePadding: Int = -1,
        badgeGravity: BGABadgeViewHelper.BadgeGravity = BGABadgeViewHelper.BadgeGravity.RightTop
    ) {
        badgeViewHelper.setDragable(dragable)
        badgeViewHelper.setBadgeGravity(badgeGravity)
        badgeViewHelper.setBadgeHorizontalMarginDp(badgeHorizontalMargin)
        badgeViewHelper.setBadgeVerticalMarginDp(badgeVerticalMargin)
        badgeViewHelper.setBadgePaddingDp(badgePadding)
        if (num <= 0 && (hidenDynamicShowIfNecessary || !isShowPoint)) {
            badgeViewHelper.hiddenBadge()
            return
        }
        if (isShowPoint) {
            badgeViewHelper.showCirclePointBadge()
        } else {
            badgeViewHelper.showTextBadge(if (num > 99) "99+" else num.toString())
        }
    }

    /**
     * Offers the update stored by SPULoginUtil.setAppVersion ([version] is its version name). "立即更新"
     * downloads and installs it; [cancelText] "跳过此版本" stops the every-time reminder for it.
     */
    fun appUpdaterDialog(activity: Activity, version: String, cancelText: String = "以后再说") {
        if (activity.isFinishing) return
        val appVersion = SPULoginUtil.getAppVersion()
        val url = appVersion?.url.orEmpty()
        val config = AppDialogConfig(activity)
        config.setTitle("发现新版本 V$version")
            .setContent(appVersion?.desc?.takeIf { it.isNotEmpty() } ?: "新版本已发布，快来体验吧")
            .setOk("立即更新")
            .setCancel(cancelText)
            .setOnClickCancel {
                if (cancelText == "跳过此版本") SPURecordUtil.setIsRemind("1")
                AppDialog.INSTANCE.dismissDialog()
            }
            .setOnClickOk {
                AppDialog.INSTANCE.dismissDialog()
                if (url.isEmpty()) {
                    showToast("下载地址无效")
                } else {
                    AppUpdater.Builder().setUrl(url).setShowNotification(true).build(activity).start()
                    showToast("正在后台下载新版本")
                }
            }
        AppDialog.INSTANCE.showDialog(config)
    }

    /** Reminds of the stored update when it is newer than this build (2.8.0). */
    fun appUpdaterDialogRemind(activity: Activity) {
        val appVersion = SPULoginUtil.getAppVersion() ?: return
        if (appVersion.status > 1 && appVersion.version.isNotEmpty() && appVersion.version != "2.8.0") {
            appUpdaterDialog(activity, appVersion.version)
        }
    }

    /** Sets layout manager, adapter and (optional) decoration; returns the view for chaining. */
    fun init(
        recyclerView: RecyclerView,
        layoutManager: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>,
        itemDecoration: RecyclerView.ItemDecoration? = null
    ): RecyclerView {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        itemDecoration?.let { recyclerView.addItemDecoration(it) }
        return recyclerView
    }

    @JvmName("initExt")
    fun RecyclerView.init(
        layoutManager: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>,
        itemDecoration: RecyclerView.ItemDecoration? = null
    ): RecyclerView = init(this, layoutManager, adapter, itemDecoration)

    /** 138****5678: the middle four digits of an 11-digit number hidden. */
    fun phoneStr(mobile: String?): String {
        val phone = mobile.orEmpty()
        return if (phone.length >= 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
    }

    /** Tab title (custom view tv_tab_title) bold and selected, or plain. */
    fun initTabSelected(context: Context, tab: TabLayout.Tab, selected: Boolean) {
        val title = tab.customView?.findViewById<TextView>(R.id.tv_tab_title) ?: return
        title.isSelected = selected
        title.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Uploads the contacts' numbers and hands back which of them are users (canFocusOnUser) and which are
     * not (unRegisteredUser). Needs READ_CONTACTS; with no contacts [listener] gets an empty reply.
     */
    fun updateAddressbook(context: Context?, listener: AddressbookListener) {
        val ctx = context ?: return
        Observable.fromCallable { PhoneUtil(ctx).phone.toString() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val addressBook = list.replace(" ", "").replace("+86", "").replace("-", "")
                    .replace("(", "").replace(")", "")
                if (addressBook == "[]") {
                    listener.onComplete(BaseResponse())
                    return@subscribe
                }
                RetrofitRequest.getAddressBookList(addressBook)
                    .subscribe(object : Callbackbserver<BaseResponse<AddressBookFriendBean>>(ctx, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<AddressBookFriendBean>) {
                            listener.onComplete(t)
                        }
                    })
            }, {
                it.printStackTrace()
                listener.onComplete(BaseResponse())
            })
    }

    /** [text] with every case-insensitive occurrence of [keyword] in [color]. */
    fun matcherSearchText(color: Int, text: String?, keyword: String?): SpannableString {
        val content = text.orEmpty()
        val span = SpannableString(content)
        val key = keyword.orEmpty()
        if (key.isEmpty()) return span
        val lower = content.lowercase(Locale.getDefault())
        val lowerKey = key.lowercase(Locale.getDefault())
        var start = lower.indexOf(lowerKey)
        while (start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = lower.indexOf(lowerKey, start + key.length)
        }
        return span
    }
}
