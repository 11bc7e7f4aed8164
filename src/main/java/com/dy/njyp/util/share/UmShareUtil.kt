/*
 * Turns a ShareInfo into Umeng share actions and shows bottom panels whose item clicks lead to a
 * platform share, a clipboard copy, the face-invite screen or caller callbacks. shareOnlyType does
 * the core work: it picks the link, a title for each platform, a thumbnail and one media kind,
 * then calls ShareAction.share() to go straight to the chosen platform. shareBottom and
 * shareBottomInvite fill in a default site list when given an empty one, build an XPopup panel,
 * and map each clicked position back into that same list. The invite panel hands clicks to
 * shareClick, which adds source tags to links. shareUm instead opens Umeng's own share board.
 */
package com.dy.njyp.util.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.ui.activity.mine.FaceInviteActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.pop.ShareBottomPopup
import com.dy.njyp.widget.pop.ShareInviteBottomPopup
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

object UmShareUtil {

    /**
     * Holds the panel most recently built by shareBottom and is replaced on each call; the click
     * handler reads it to dismiss the panel.
     */
    var shareBottomPopup: ShareBottomPopup?=null
    /**
     * Same role for shareBottomInvite's panel.
     */
    var shareInviteBottomPopup:ShareInviteBottomPopup?=null

    /**
     * 分享到指定平台 朋友 微信 空间 微博
     * @param shareInfo entity源
     * @param shareMedia 媒体类型
     * @param isNeedChannel 是否在链接后追加渠道来源参数
     */
    fun shareOnlyType(
        context: Activity,
        shareInfo: ShareInfo,
        shareMedia: SHARE_MEDIA,
        umShareListener: UMShareListener? = null,
        isNeedChannel: Boolean =false
    ) {

        // shareInfo.url must be non-null, because !! throws otherwise. With isNeedChannel true and
        // QZONE, a url ending in ?id=1 ends in ?id=1&source=qq.
        var url=shareInfo.url!!
        if (isNeedChannel) {
            // The two WeChat targets both get wx, QQ and QZONE both get qq, and SINA gets wb; any
            // other platform keeps the url unchanged.
            when (shareMedia) {
                SHARE_MEDIA.WEIXIN->{
                    //微信好友
                    url += "&source=wx"
                }
                SHARE_MEDIA.WEIXIN_CIRCLE->{
                    //微信好友朋友圈
                    url += "&source=wx"
                }
                SHARE_MEDIA.QQ->{
                    //QQ好友
                    url += "&source=qq"
                }
                SHARE_MEDIA.QZONE->{
                    url += "&source=qq"
                    //QQ朋友圈
                }
                SHARE_MEDIA.SINA->{
                    //新浪微博
                    url += "&source=wb"
                }
                else ->{

                }
            }
        }

        // Weibo prefers sina_title and WeChat Moments prefers circle_friend_title, each falling
        // back to title when null or empty; every other platform uses title.
        val web = UMWeb(url)
        if(shareMedia==SHARE_MEDIA.SINA){
            if (!shareInfo.sina_title.isNullOrEmpty()) {
                web.title = shareInfo.sina_title
            } else {
                web.title = shareInfo.title
            }
        }else if (shareMedia==SHARE_MEDIA.WEIXIN_CIRCLE){
            if (!shareInfo.circle_friend_title.isNullOrEmpty()) {
                web.title = shareInfo.circle_friend_title
            } else {
                web.title = shareInfo.title
            }
        }else {
            web.title = shareInfo.title
        }
        // Thumbnail priority is a non-empty cover, then qr_code when it is non-null, then the
        // bundled drawable. qr_code is only checked for null, not for being empty.
        val umImage = if (shareInfo.cover.isNullOrEmpty()) {

            if(shareInfo.qr_code!=null){
                UMImage(context,shareInfo.qr_code)
            }else{
                UMImage(context, R.drawable.ic_share_app)
            }

        } else {
            UMImage(context,shareInfo.cover)
        }
        web.setThumb(umImage)
        // The description is set only when non-empty; otherwise UMWeb keeps whatever it had.
        if(!shareInfo.description.isNullOrEmpty()){
            web.description = shareInfo.description
        }
        val shareAction = ShareAction(context).setPlatform(shareMedia)
        // The UMVideo is built before meidaUrl is checked. meidaUrl is read with isNotEmpty and no
        // null check, so it is a non-null String.
        val video = UMVideo(shareInfo.meidaUrl)
        // Exactly one media is attached. A non-empty meidaUrl gives a video, which repeats the
        // title rules above. Otherwise a non-null qr_code gives an image, and if neither holds the
        // web link is used.
        if (shareInfo.meidaUrl.isNotEmpty()) {

            if(shareMedia==SHARE_MEDIA.SINA){
                if (!shareInfo.sina_title.isNullOrEmpty()) {
                    video.title = shareInfo.sina_title
                } else {
                    video.title = shareInfo.title
                }
            }else if (shareMedia==SHARE_MEDIA.WEIXIN_CIRCLE){
                if (!shareInfo.circle_friend_title.isNullOrEmpty()) {
                    video.title = shareInfo.circle_friend_title
                } else {
                    video.title = shareInfo.title
                }
            }else {
                video.title = shareInfo.title
            }
            video.setThumb(umImage)
            // Unlike the web branch, the description is assigned here even when null or empty.
            video.description = shareInfo.description
            shareAction.withMedia(video)

        }else{
            // The shared image is umImage, meaning the cover when present, with a qr_code image as
            // its thumb. When cover is empty, umImage is itself already the qr_code image.
            if(shareInfo.qr_code!=null){
                umImage.setThumb(UMImage(context, shareInfo.qr_code))
                umImage.compressStyle = UMImage.CompressStyle.SCALE
                shareAction.withMedia(umImage)
            }else{
                shareAction.withMedia(web)
            }
        }
        // A callback is attached only when a listener was passed; without one, the share result is
        // not reported.
        umShareListener?.run { shareAction.setCallback(umShareListener) }
        shareAction.share()
    }

    /**
     * 底部显示分享内容
     */
    fun shareBottom(
        context: Activity,
        shareInfo: ShareInfo,
        shareSites: ArrayList<SiteType> = arrayListOf(),
        umShareListener: UMShareListener? = null,
        selfShareClickListener: SelfShareClickListener? = null,

        ) {
        // An empty list is filled in place with eight defaults. A list the caller passes in and
        // reuses therefore keeps these entries afterwards, while the default argument is a fresh
        // list on each call.
        if (shareSites.isEmpty()) {
            shareSites.add(SiteType.WEIXIN_FRIEND)
            shareSites.add(SiteType.WEIXIN_FRIEND_CIRCLE)
            shareSites.add(SiteType.QQ_FRIEND)
            shareSites.add(SiteType.QQ_ZONE)
            shareSites.add(SiteType.SINA_WEIBO)
            shareSites.add(SiteType.SAVE)
            shareSites.add(SiteType.URL_INVITE)
            shareSites.add(SiteType.REPORT)
        }
        // The clicked position indexes shareSites directly, so the panel must show the sites in
        // the list's order.
        shareBottomPopup=ShareBottomPopup(context, shareSites, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LogUtils.debugInfo("shareBottom-p2=" + position + "-----")
                // This panel calls shareOnlyType without isNeedChannel, so its links get no source
                // tag.
                when (shareSites[position]) {
                    SiteType.WEIXIN_FRIEND -> {
                        shareOnlyType(context, shareInfo, SHARE_MEDIA.WEIXIN, umShareListener)
                    }
                    SiteType.WEIXIN_FRIEND_CIRCLE -> {
                        shareOnlyType(context, shareInfo, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener)
                    }
                    SiteType.QQ_FRIEND -> {
                        shareOnlyType(context, shareInfo, SHARE_MEDIA.QQ, umShareListener)
                    }
                    SiteType.QQ_ZONE -> {
                        shareOnlyType(context, shareInfo, SHARE_MEDIA.QZONE, umShareListener)
                    }
                    SiteType.SINA_WEIBO -> {
                        shareOnlyType(context, shareInfo, SHARE_MEDIA.SINA, umShareListener)
                    }
                    SiteType.URL_INVITE, SiteType.URL_INVITE_YELLOW -> {
                        // Copies the raw url with the default toast; a null url throws here.
                        copy(context, shareInfo.url!!)
                    }
                    SiteType.SAVE -> {
                        // A tourist gets no download. The panel is dismissed and the click tracked
                        // before the early return, which skips the shared tail below.
                        if(LoginUtils.checkIsTourist(context)){
                            shareBottomPopup?.dismiss()
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                            return
                        }
                        selfShareClickListener?.onVideoDownLoad()
                    }
                    SiteType.SPEED -> {
                        selfShareClickListener?.onSpeedChange()
                    }
                    SiteType.INTEREST -> {
                        ToastUtil.toast("操作成功")
                    }
                    SiteType.REPORT -> {
                        // Same tourist guard as SAVE; for a tourist, no report toast is shown.
                        if(LoginUtils.checkIsTourist(context)){
                            shareBottomPopup?.dismiss()
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                            return
                        }
                        ToastUtil.toast("举报成功")
                    }
                    else -> {

                    }
                }
                // Every case that does not return early, including unmatched types, ends here with
                // a dismiss and a Sensors click track.
                shareBottomPopup?.dismiss()
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
            }
        })
        // isDestroyOnDismiss(true) means each dismissed panel is discarded, and the next call
        // builds a new one.
        XPopup.Builder(context).hasShadowBg(true).isDestroyOnDismiss(true).asCustom(shareBottomPopup).show()
    }
    /**
     * 邀请礼奖面板
     */
    fun shareBottomInvite(
        context: Activity,
        shareInfo: ShareInfo,
        shareSites: ArrayList<SiteType> = arrayListOf(),
        umShareListener: UMShareListener? = null,
        ) {
        // Same default list as shareBottom; it is also filled in place.
        if (shareSites.isEmpty()) {
            shareSites.add(SiteType.WEIXIN_FRIEND)
            shareSites.add(SiteType.WEIXIN_FRIEND_CIRCLE)
            shareSites.add(SiteType.QQ_FRIEND)
            shareSites.add(SiteType.QQ_ZONE)
            shareSites.add(SiteType.SINA_WEIBO)
            shareSites.add(SiteType.SAVE)
            shareSites.add(SiteType.URL_INVITE)
            shareSites.add(SiteType.REPORT)
        }
        shareInviteBottomPopup = ShareInviteBottomPopup(context, shareSites, object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                LogUtils.debugInfo("shareBottom-p2=" + position + "-----")
                // shareClick is called without a SelfShareClickListener, so SAVE and PIC_SAVE do
                // nothing in this panel. It has no tourist check and no Sensors tracking either.
                shareClick(context,shareInfo,shareSites,position,umShareListener)
                shareInviteBottomPopup?.dismiss()
            }
        })
        XPopup.Builder(context).hasShadowBg(true).isDestroyOnDismiss(true).asCustom(shareInviteBottomPopup).show()

    }
    /**
     *分享类型点击
     */
    fun shareClick(
        context: Activity,
        shareInfo: ShareInfo,
        shareSites: ArrayList<SiteType> = arrayListOf(),
        position: Int,
        umShareListener: UMShareListener? = null,
        selfShareClickListener: SelfShareClickListener? = null
    ){
        // position must be a valid index into shareSites, or this throws. All five platform shares
        // pass isNeedChannel true, so their links carry a source tag.
        when (shareSites[position]) {

            SiteType.WEIXIN_FRIEND -> {
                shareOnlyType(context, shareInfo, SHARE_MEDIA.WEIXIN, umShareListener,true)
            }
            SiteType.WEIXIN_FRIEND_CIRCLE -> {
                shareOnlyType(context, shareInfo, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener,true)
            }
            SiteType.QQ_FRIEND -> {
                shareOnlyType(context, shareInfo, SHARE_MEDIA.QQ, umShareListener,true)
            }
            SiteType.QQ_ZONE -> {
                shareOnlyType(context, shareInfo, SHARE_MEDIA.QZONE, umShareListener,true)
            }
            SiteType.SINA_WEIBO -> {
                shareOnlyType(context, shareInfo, SHARE_MEDIA.SINA, umShareListener,true)
            }
            SiteType.FACE_INVITE -> {
                // Uses + rather than !!, so a null url is not rejected; Kotlin writes it as the
                // text null followed by &source=face.
                FaceInviteActivity.show(context, shareInfo.url+"&source=face")
            }
            SiteType.URL_INVITE, SiteType.URL_INVITE_YELLOW -> {
                // Appends the link source tag and shows a custom toast instead of the default one.
                copy(context, shareInfo.url + "&source=link", "链接复制成功")
            }
            SiteType.SAVE -> {
                selfShareClickListener?.onVideoDownLoad()
            }
            SiteType.PIC_SAVE->{
                selfShareClickListener?.onPicDownLoad()
            }
            SiteType.INTEREST -> {
                ToastUtil.toast("操作成功")
            }
            SiteType.REPORT -> {
                ToastUtil.toast("举报成功")
            }
            else -> {

            }
        }

    }
    /**
     * um 分享
     */
    fun shareUm(
        context: Activity,
        shareInfo: ShareInfo,
        umShareListener: UMShareListener
    ) {
        // Unlike shareOnlyType, this never uses meidaUrl, qr_code or the per-platform titles and
        // adds no source tag. It lets the user choose among five platforms on Umeng's board.
        val shareAction = ShareAction(context)
        //网页
        val web = UMWeb(shareInfo.url)
        //标题
        web.title = shareInfo.title
        //缩略图
        val umImage = if (shareInfo.cover.isNullOrEmpty()) {
            // The fallback thumbnail here is the mipmap logo, not the drawable that shareOnlyType
            // uses.
            UMImage(context, R.mipmap.logo)
        } else {
            UMImage(context, shareInfo.cover)
        }
        web.setThumb(umImage)
        // Assigned unconditionally, so a null or empty description is passed through.
        web.description = shareInfo.description
        shareAction
            .withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
            .setCallback(umShareListener).open()

    }
    /**
     * 复制功能
     */
    private fun copy(context: Context, text: String, success_text: String = "复制成功") {
        // Replaces the primary clip with plain text labelled text, then shows success_text; the
        // toast is shown whenever setPrimaryClip returns without throwing.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", text)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtil.toast(success_text)
    }
}
