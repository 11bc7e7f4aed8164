/*
 * Routes a push or scanned-code payload, given as a JSON string, to the matching screen or in-app
 * action. doNext parses the payload into Extras, clears the stored push JSON and applies a login
 * gate. It then branches first on open_type and then on type. Most page types close any open copy
 * of the target activity and start a fresh one, some call the server first, and open_type 4
 * payloads post EventBus events or show an in-app notification toast. checkNotNotify decides when
 * that toast is suppressed, and checkAppUpdate handles page types that match no known branch.
 */
package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.blankj.utilcode.util.ActivityUtils
import com.dmcbig.mediapicker.PickerActivity
import com.dy.njyp.common.ComNoticeType
import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.eventbus.AdEvent
import com.dy.njyp.mvp.eventbus.JumpLiveListEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.home.CodeLoginConfirmActivity
import com.dy.njyp.mvp.ui.activity.home.CourseRankActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.live.LiveRecruitmentManageActivity
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.activity.mine.ActWebActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.LandingPageActivity
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity
import com.dy.njyp.mvp.ui.activity.msg.ExtraMsgDetailActivity
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity
import com.dy.njyp.mvp.ui.activity.release.EnterpriseActivity
import com.dy.njyp.mvp.ui.activity.release.MapSearchActivity
import com.dy.njyp.mvp.ui.activity.release.MusicSearchActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.mvp.ui.activity.release.SelectCoverActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.NotificationToast
import com.google.gson.Gson
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.LogUtils
import com.tencent.mmkv.MMKV
import com.dalrivio.vebase.TextCommonUtils
import org.greenrobot.eventbus.EventBus

class PushJumpUtils {
    /**
     * Every member lives in the companion object, so callers use PushJumpUtils.doNext without an
     * instance, and no state is kept between calls.
     */
    companion object {
        /**
         * extrasAction hands data back to the caller; only the qr_dialog type invokes it, and the
         * default lambda ignores it. A branch that rejects its id uses return, which ends the
         * whole call because no code follows the outer when.
         */
        fun doNext(context: Context, extrasInfo: String, extrasAction: (data: HashMap<String, String>) -> Unit = {}) {
            // An empty payload returns before parsing, so the stored push JSON is left untouched
            // in that case.
            if (extrasInfo.isEmpty()) return
            // All Extras fields are read as strings and compared with literals such as "1", so
            // numeric values must arrive as strings that match exactly.
            val extras = Gson().fromJson(extrasInfo, Extras::class.java)
            // Gson yields null for a payload such as the literal null, and such a payload is
            // ignored here.
            if (extras != null) {
                // The value under jpush_json is reset to an empty string as soon as parsing
                // succeeds, before the login gate. It is therefore cleared even when the login
                // check below stops all navigation.
                MMKV.defaultMMKV().putString("jpush_json", "")
                // When need_login is "1" and the user is not logged in, only
                // LoginUtils.checkIsTourist runs. The payload is dropped rather than kept for
                // later, since the stored JSON was already cleared above.
                if (extras.need_login == "1" && !SPULoginUtil.isLogin()) {
                    LoginUtils.checkIsTourist(context)
                } else {
                    // An open_type of "1" does nothing, "2" opens a URL, "3" opens a page chosen
                    // by type, and "4" runs an action without navigating. Any other value falls
                    // through silently.
                    when (extras.open_type) {
                        "1" -> { }
                        "2" -> {
                            // An empty open_url is skipped; the web view is opened with an empty
                            // title.
                            if (extras.open_url.isNotEmpty()) {
                                WebViewActivity.show(context, "", extras.open_url)
                            }
                        }
                        "3" -> {
                            // Each type below checks its own fields. Numeric ids must pass
                            // TextCommonUtils.isNumeric before toInt, so an empty or rejected id
                            // never reaches the conversion.
                            when (extras.type) {
                                "video" -> {
                                    if (extras.id.isNotEmpty() && TextCommonUtils.isNumeric(extras.id)) {
                                        // If a VideoPlayActivity is already in the stack, it is
                                        // finished first so that the new one replaces it instead
                                        // of stacking on top. Many of the branches below repeat
                                        // this close-then-open step for their own screen.
                                        if (ActivityUtils.isActivityExistsInStack(VideoPlayActivity::class.java)) {
                                            ActivityUtils.finishActivity(VideoPlayActivity::class.java)
                                        }
                                        // content_type is forwarded as given, so the player
                                        // receives the raw string from the payload.
                                        VideoPlayActivity.show(context, extras.id.toInt(), contentType = extras.content_type)
                                    }
                                }
                                "course" -> {
                                    // An empty or non-numeric id returns from doNext, so nothing
                                    // opens and any open course screen is left as it is.
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(CourseCollectionActivity::class.java)) {
                                        ActivityUtils.finishActivity(CourseCollectionActivity::class.java)
                                    }
                                    CourseCollectionActivity.show(context, course_id = extras.id.toInt())
                                }
                                "landPage" -> {
                                    // The landPage id is passed on as a string params value with
                                    // no numeric check; only an empty id is rejected.
                                    if (extras.id.isEmpty()) return
                                    if (ActivityUtils.isActivityExistsInStack(LandingPageActivity::class.java)) {
                                        ActivityUtils.finishActivity(LandingPageActivity::class.java)
                                    }
                                    LandingPageActivity.show(context, params = extras.id)
                                }
                                "member" -> {
                                    // The member id stays a string, so any non-empty value opens
                                    // that user's home page.
                                    if (extras.id.isEmpty()) return
                                    if (ActivityUtils.isActivityExistsInStack(UserHomeActivity::class.java)) {
                                        ActivityUtils.finishActivity(UserHomeActivity::class.java)
                                    }
                                    UserHomeActivity.show(context, id = extras.id)
                                }
                                "collection" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    // The collection screen is opened without closing an existing
                                    // copy, so repeated pushes can stack several instances.
                                    CollectionDetailActivity.show(context, id = extras.id.toInt())
                                }
                                "comment" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(VideoPlayActivity::class.java)) {
                                        ActivityUtils.finishActivity(VideoPlayActivity::class.java)
                                    }
                                    // The video opens positioned for a comment. comment_id is
                                    // parsed with toIntOrNull, so a value such as "" or "x"
                                    // becomes 0 instead of throwing.
                                    VideoPlayActivity.show(context, extras.id.toInt(), 0, false, ArrayList(), 0, false, false, extras.comment_id.toIntOrNull() ?: 0, contentType = extras.content_type)
                                }
                                "h5live" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    // This h5live branch leaves isH5 at the default of show, while
                                    // the live branch below passes isH5 = false explicitly.
                                    LiveActivity.show(context, live_id = extras.id.toInt())
                                }
                                "rankCourse" -> {
                                    // rankCourse needs no id; it always replaces any open ranking
                                    // screen.
                                    if (ActivityUtils.isActivityExistsInStack(CourseRankActivity::class.java)) {
                                        ActivityUtils.finishActivity(CourseRankActivity::class.java)
                                    }
                                    CourseRankActivity.show(context)
                                }
                                "course_comment" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    // Both ids must be numeric. Here extras.id becomes comment_id
                                    // and course_id selects the course; for example, id "7" with
                                    // course_id "3" opens course 3 at comment 7.
                                    if (extras.course_id.isEmpty() || !TextCommonUtils.isNumeric(extras.course_id)) return
                                    if (ActivityUtils.isActivityExistsInStack(CourseCollectionActivity::class.java)) {
                                        ActivityUtils.finishActivity(CourseCollectionActivity::class.java)
                                    }
                                    CourseCollectionActivity.show(context, comment_id = extras.id.toInt(), course_id = extras.course_id.toInt())
                                }
                                "livelist" -> {
                                    // When a ReleaseVideoActivity is in the stack, the existing
                                    // MainActivity is brought forward with
                                    // FLAG_ACTIVITY_REORDER_TO_FRONT. This moves it ahead without
                                    // finishing the activities above it.
                                    if (ActivityUtils.isActivityExistsInStack(ReleaseVideoActivity::class.java)) {
                                        val intent = Intent(context, MainActivity::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                        context.startActivity(intent)
                                    } else {
                                        // Otherwise AppManager.killAll is called with MainActivity
                                        // as the class to keep, which finishes the other tracked
                                        // activities.
                                        AppManager.getAppManager().killAll(MainActivity::class.java)
                                    }
                                    // The event is posted sticky so that a subscriber which
                                    // registers after MainActivity returns still receives it;
                                    // extras.id travels inside JumpLiveListEvent.
                                    EventBus.getDefault().postSticky(MessageEvent("livelist", JumpLiveListEvent("", extras.id)))
                                }
                                "off_talk" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(TopicDetailActivity::class.java)) {
                                        ActivityUtils.finishActivity(TopicDetailActivity::class.java)
                                    }
                                    // off_talk passes "1" as the fourth argument, hot_talk below
                                    // passes "2", and topic omits it. The three branches otherwise
                                    // share the same topic screen and id check.
                                    TopicDetailActivity.show(context, extras.id.toInt(), "", "1")
                                }
                                "hot_talk" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(TopicDetailActivity::class.java)) {
                                        ActivityUtils.finishActivity(TopicDetailActivity::class.java)
                                    }
                                    TopicDetailActivity.show(context, extras.id.toInt(), "", "2")
                                }
                                "topic" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(TopicDetailActivity::class.java)) {
                                        ActivityUtils.finishActivity(TopicDetailActivity::class.java)
                                    }
                                    TopicDetailActivity.show(context, extras.id.toInt(), "")
                                }
                                "audio" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    if (ActivityUtils.isActivityExistsInStack(TopicDetailMusicActivity::class.java)) {
                                        ActivityUtils.finishActivity(TopicDetailMusicActivity::class.java)
                                    }
                                    // audio opens the music variant of the topic page, using the
                                    // numeric id as talkId.
                                    TopicDetailMusicActivity.show(context, talkId = extras.id.toInt())
                                }
                                "qr_homepage" -> {
                                    if (ActivityUtils.isActivityExistsInStack(UserHomeActivity::class.java)) {
                                        ActivityUtils.finishActivity(UserHomeActivity::class.java)
                                    }
                                    // qr_homepage does no emptiness check, so the id is passed to
                                    // UserHomeActivity exactly as scanned.
                                    UserHomeActivity.show(context, id = extras.id)
                                    // When the scanned profile is the logged-in user's own, the
                                    // calling activity is finished after the profile opens. This
                                    // only happens when context is an Activity.
                                    if (SPULoginUtil.getUserInfo()?.user_id == extras.id && context is Activity) {
                                        context.finish()
                                    }
                                }
                                "qr_login" -> {
                                    if (ActivityUtils.isActivityExistsInStack(CodeLoginConfirmActivity::class.java)) {
                                        ActivityUtils.finishActivity(CodeLoginConfirmActivity::class.java)
                                    }
                                    // qr_login passes the id along with the title and source taken
                                    // from the nested data object.
                                    CodeLoginConfirmActivity.show(context, extras.id, extras.data.title, extras.data.source)
                                }
                                "qr_dialog" -> {
                                    // Only the caller can act on qr_dialog, because this branch
                                    // just returns the content through extrasAction.
                                    extrasAction(hashMapOf("content" to extras.data.content))
                                }
                                "mycoins" -> {
                                    if (ActivityUtils.isActivityExistsInStack(ExchangeCenterActivity::class.java)) {
                                        ActivityUtils.finishActivity(ExchangeCenterActivity::class.java)
                                    }
                                    // mycoins always opens the exchange center with a fixed path
                                    // parameter.
                                    ExchangeCenterActivity.show(context, params = "/mycoins?name=get&")
                                }
                                "act_notice" -> {
                                    if (extras.id.isEmpty()) return
                                    if (ActivityUtils.isActivityExistsInStack(ExtraMsgDetailActivity::class.java)) {
                                        ActivityUtils.finishActivity(ExtraMsgDetailActivity::class.java)
                                    }
                                    // act_notice and sys_notice behave identically; both open the
                                    // message detail screen keyed by psh_id.
                                    ExtraMsgDetailActivity.show(context, psh_id = extras.id)
                                }
                                "sys_notice" -> {
                                    if (extras.id.isEmpty()) return
                                    if (ActivityUtils.isActivityExistsInStack(ExtraMsgDetailActivity::class.java)) {
                                        ActivityUtils.finishActivity(ExtraMsgDetailActivity::class.java)
                                    }
                                    ExtraMsgDetailActivity.show(context, psh_id = extras.id)
                                }
                                "send_prize" -> {
                                    ExchangeCenterActivity.show(context, params = "/record?")
                                }
                                "exchange" -> {
                                    // With no as_id, the exchange center opens at its default
                                    // page. Otherwise the id is wrapped into a query fragment, so
                                    // as_id "5" gives params "?as_id=5&".
                                    if (extras.as_id.isEmpty()) {
                                        ExchangeCenterActivity.show(context)
                                    } else {
                                        ExchangeCenterActivity.show(context, params ="?as_id=" + extras.as_id + "&")
                                    }
                                }
                                "job" -> {
                                    if (ActivityUtils.isActivityExistsInStack(LiveRecruitmentManageActivity::class.java)) {
                                        ActivityUtils.finishActivity(LiveRecruitmentManageActivity::class.java)
                                    }
                                    LiveRecruitmentManageActivity.show(context)
                                }
                                "friend" -> {
                                    if (ActivityUtils.isActivityExistsInStack(FindFriendActivity::class.java)) {
                                        ActivityUtils.finishActivity(FindFriendActivity::class.java)
                                    }
                                    FindFriendActivity.show(context)
                                }
                                "works_create" -> {
                                    if (ActivityUtils.isActivityExistsInStack(ReleaseActivity::class.java)) {
                                        ActivityUtils.finishActivity(ReleaseActivity::class.java)
                                    }
                                    ReleaseActivity.show(context)
                                }
                                "chat_auto_follow" -> {
                                    // chat_auto_follow follows the target before opening the chat
                                    // and requires a non-empty id.
                                    if (extras.id.isEmpty()) return
                                    val info = SPULoginUtil.getUserInfo()
                                    info?.let {
                                        // This return skips chatting with oneself, when the
                                        // logged-in user matches either id or user_id. If no user
                                        // info is stored, the check is skipped and the flow
                                        // continues.
                                        if (it.user_id == extras.id || it.user_id == extras.user_id) return
                                    }
                                    // The chat title comes from extras.name in the payload, not
                                    // from the server response.
                                    joinChatWithFollow(context, extras.id, extras.name)
                                }
                                "chat" -> {
                                    if (extras.id.isEmpty()) return
                                    val info = SPULoginUtil.getUserInfo()
                                    info?.let {
                                        if (it.user_id == extras.id || it.user_id == extras.user_id) return
                                    }
                                    // The plain chat type looks up the target's profile first;
                                    // whether the chat opens depends on that response.
                                    getHomeUserInfo(context, extras.id)
                                }
                                "article" -> {
                                    // For article, extras.id is passed where the other web
                                    // branches pass a URL, together with a fixed title and
                                    // isArticle set.
                                    WebViewActivity.show(context, "文章详情", extras.id, isArticle = true)
                                }
                                "task" -> {
                                    TaskCenterActivity.show(context)
                                }
                                "activityWeb" -> {
                                    if (ActivityUtils.isActivityExistsInStack(ActWebActivity::class.java)) {
                                        ActivityUtils.finishActivity(ActWebActivity::class.java)
                                    }
                                    // open_url is preferred when non-empty; otherwise id is used,
                                    // so open_url "" with id "abc" opens "abc".
                                    ActWebActivity.show(context, if (extras.open_url.isEmpty()) extras.id else extras.open_url)
                                }
                                "invite" -> {
                                    InviteFriendActivity.show(context)
                                }
                                "live" -> {
                                    if (extras.id.isEmpty() || !TextCommonUtils.isNumeric(extras.id)) return
                                    // live uses the same numeric check as h5live but forces the
                                    // non-H5 screen.
                                    LiveActivity.show(context, live_id = extras.id.toInt(), isH5 = false)
                                }
                                else -> {
                                    // Unknown page types only trigger an update check
                                    if (context is Activity) {
                                        // A non-Activity context makes an unknown type do nothing
                                        // at all, because the update check needs an Activity.
                                        checkAppUpdate(context)
                                    }
                                }
                            }
                        }
                        "4" -> {
                            // These types never navigate, and an unknown type here does nothing,
                            // unlike the fallback under open_type 3.
                            when (extras.type) {
                                "coin" -> {
                                    SelfToastUtils.readyInviteToast()
                                }
                                "notify" -> {
                                    LogUtils.debugInfo("NOTICE-------$extras")
                                    // Without a current activity there is nothing to attach the
                                    // toast to, so the notification is dropped.
                                    val activity = AppManager.getAppManager().currentActivity ?: return
                                    showNotification(activity, extras)
                                }
                                "live_job_update" -> {
                                    LogUtils.debugInfo("LIVE_JOB_UPDATE-------$extras")
                                    // This post is not sticky, so only subscribers registered at
                                    // this moment receive the job data.
                                    EventBus.getDefault().post(MessageEvent("push_live_job_update_event", extras.data.job))
                                }
                                "ad_recommend" -> {
                                    LogUtils.debugInfo("AD_RECOMMEND-------$extras")
                                    // The ad id is wrapped in AdEvent under the push_ad_event key;
                                    // again, only current subscribers see it.
                                    EventBus.getDefault().post(MessageEvent("push_ad_event", AdEvent("", extras.id)))
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * getHomeUserInfo fetches the target's profile and decides from follow_type whether a chat
         * may open. The chat name comes from the fetched nick_name.
         */
        private fun getHomeUserInfo(context: Context, id: String) {
            RetrofitRequest.getUserInfo(id).subscribe(object : Callbackbserver<BaseResponse<UserBean>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<UserBean>) {
                    // A response with null data does nothing: no toast and no chat.
                    response.data?.let {
                        // A follow_type of 2 blocks the chat and shows a toast in place of opening
                        // it. Every other value closes any open chat screen and opens a new one.
                        if (it.follow_type == 2) {
                            ToastUtil.toast("关注后私聊")
                        } else {
                            if (ActivityUtils.isActivityExistsInStack(ChatActivity::class.java)) {
                                ActivityUtils.finishActivity(ChatActivity::class.java)
                            }
                            ChatActivity.show(context, chatId = id, chatName = it.nick_name)
                        }
                    }
                }
            })
        }

        private fun joinChatWithFollow(context: Context, id: String, name: String) {
            // joinChatWithFollow sends a follow request with "1" and opens the chat only in
            // success. If the request fails, no chat opens here.
            RetrofitRequest.follow(id, "1").subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<FollowReturnBean>) {
                    if (ActivityUtils.isActivityExistsInStack(ChatActivity::class.java)) {
                        ActivityUtils.finishActivity(ChatActivity::class.java)
                    }
                    ChatActivity.show(context, chatId = id, chatName = name)
                }
            })
        }

        /**
         * showNotification builds and shows the toast on the activity's UI thread.
         */
        private fun showNotification(context: Activity, extras: Extras) {
            context.runOnUiThread {
                // Suppression is checked inside the posted block, so it reflects the screen
                // showing at the moment the block runs.
                if (!checkNotNotify(extras)) {
                    val notification = NotificationToast(context, extras)
                    notification.show()
                }
            }
        }

        // True when the in-app notification should be suppressed for the current screen
        internal fun checkNotNotify(extras: Extras): Boolean {
            // The checks run in order and the first match wins. Screens that always block come
            // first, then sub_type matched against the open message list, then the user's notice
            // settings, and finally orientation.
            val activity = AppManager.getAppManager().currentActivity
            if (activity is MusicSearchActivity
                    || activity is ReleaseVideoActivity
                    || activity is EnterpriseActivity
                    || activity is SelectCoverActivity
                    || activity is MapSearchActivity
                    || activity is PickerActivity
                    || activity is WelcomeActivity) {
                // While any of these screens is in front, every notification is suppressed,
                // whatever its sub_type.
                return true
            } else if ("1" == extras.sub_type && activity is ChatActivity) {
                // A sub_type of "1" is hidden while a chat screen is open.
                return true
            } else if ("2" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.System.value) {
                // Sub_types "2" to "7" map to System, Activity, AtMe, Comment, Zan and Fans. A
                // notice is hidden only when the open list shows that same kind; for example,
                // sub_type "5" is hidden while the Comment list is open but shown on the Fans
                // list.
                return true
            } else if ("3" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.Activity.value) {
                return true
            } else if ("4" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.AtMe.value) {
                return true
            } else if ("5" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.Comment.value) {
                return true
            } else if ("6" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.Zan.value) {
                return true
            } else if ("7" == extras.sub_type && activity is CommonMsgListActivity && activity.msgType == ComNoticeType.Fans.value) {
                return true
            } else if ("2" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.System.value) {
                // The tab screen repeats the same sub_type-to-msgType pairs as the list screen
                // above.
                return true
            } else if ("3" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.Activity.value) {
                return true
            } else if ("4" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.AtMe.value) {
                return true
            } else if ("5" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.Comment.value) {
                return true
            } else if ("6" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.Zan.value) {
                return true
            } else if ("7" == extras.sub_type && activity is CommonMsgTabActivity && activity.msgType == ComNoticeType.Fans.value) {
                return true
            } else if ("2" == extras.sub_type && SPULoginUtil.getUserInfo()?.system_notice == 2) {
                // A stored setting of 2 hides sub_type "2" (system_notice) or "3"
                // (activity_notice) on any screen. No user info means this check does not match.
                return true
            } else if ("3" == extras.sub_type && SPULoginUtil.getUserInfo()?.activity_notice == 2) {
                return true
            } else if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Any notification that reaches this point is hidden while the current activity is
                // in landscape.
                return true
            } else {
                return false
            }
        }

        /**
         * checkAppUpdate runs only when a stored AppVersionBean exists; with none stored, nothing
         * happens.
         */
        private fun checkAppUpdate(activity: Activity) {
            val entity = SPULoginUtil.getAppVersion()
            if (entity != null) {
                // Only a stored status above 1 triggers the request; lower values skip it.
                if (entity.status > 1) {
                    // The version request is sent with fixed arguments, not values from the
                    // payload or the stored entity.
                    RetrofitRequest.getAppVersion("1", "2.8.0").subscribe(object : Callbackbserver<BaseResponse<AppVersionBean>>(activity, BaseResponse::class.java) {
                        override fun success(response: BaseResponse<AppVersionBean>) {
                            // The fresh response replaces the stored version before the dialog
                            // reads it, even if response.data is null.
                            SPULoginUtil.setAppVersion(response.data)
                            // The update reminder dialog is shown on the same activity passed to
                            // the request.
                            ComExt.appUpdaterDialogRemind(activity)
                        }
                    })
                }
            }
        }
    }
}
