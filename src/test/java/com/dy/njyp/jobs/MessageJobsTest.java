/*
 * Robolectric tests that drive the app's message screens from start to finish. Each test logs
 * accounts in with the shared logIn helper and makes other accounts act through the app's own
 * Retrofit services. It then opens MainActivity or ChatActivity and checks badges, list rows and
 * the intents those screens start. Server calls go through call, which subscribes through
 * ModelFilteredFactory, waits until the reply arrives and fails on any non-zero code. Each logIn
 * switches the current session, so the order of logIn calls decides which account every later
 * request and screen acts as.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.CourseJobsTest.findText;
import static com.dy.njyp.jobs.CourseJobsTest.logIn;
import static com.dy.njyp.jobs.CourseJobsTest.shows;
import static com.dy.njyp.jobs.CourseJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.ModelFilteredFactory;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.http.service.UserService;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity;
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity;
import com.jess.arms.utils.ArmsUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import io.reactivex.Observable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The message centre and private chat through the IM stand-in (also after logging in again). */
public class MessageJobsTest extends AppTestCase {

    /** After another account follows me, likes and answers my comment, the message centre shows it with unread counts. */
    @Test
    public void messageCentreShowsWhatOthersDid() {
        // The id returned for this first account is used later as the follow target and as the
        // reply's to_user_id, so it has to come from this first login.
        String me = logIn("13800000049");
        // The service is obtained once from the app component and is reused after the account
        // switch below.
        UserService service = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .repositoryManager().obtainRetrofitService(UserService.class);
        // A top-level comment on video 301: the empty parent id marks it as top-level. The id in
        // its reply data becomes the parent of the answer posted further down.
        Map<String, Object> mine = call(service.postHomeComment(comment("301", "2", "", "讲得清楚")));
        // The id is read as a Number and passed through intValue, so a value such as 57.0 becomes
        // the string "57" and not "57.0".
        String commentId = String.valueOf(((Number) mine.get("id")).intValue());

        // Another account, logged in through the app, acts as the screens do.
        logIn("13800000050");
        // The second account follows the first one, using the same type value "1" that the profile
        // tests send to the follow API.
        call(RetrofitRequest.INSTANCE.follow(me, "1"));
        Map<String, String> like = new HashMap<>();
        like.put("comment_id", commentId);
        call(service.postCommentId(like));
        // The answer goes to the first account's comment, with parent_id set to that comment's id.
        // Its own id is compared later with the comment_id extra of the video intent.
        Map<String, Object> reply = call(service.postHomeComment(comment("301", me, commentId, "同意")));

        // Switching back to the first account makes the message centre show what was done to it.
        logIn("13800000049");
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        // show only queues a start intent. started hands back that intent, so the activity is
        // built exactly as show asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        main.findViewById(R.id.main_msg_ll).performClick();
        // Only the first badge is waited for; the other counts are read right after it has
        // appeared.
        assertTrue("new-fan count", waitFor(() -> "1".equals(badge(main, R.id.iv_msg_fans))));
        assertEquals("like count", "1", badge(main, R.id.iv_msg_zan));
        assertEquals("comment count", "1", badge(main, R.id.iv_msg_comment));
        // badge returns null when the view hides its badge, so null here means no @-mention count
        // is shown.
        assertNull("no @-mentions", badge(main, R.id.iv_msg_atme));
        // 3 interactions + the unread system welcome notice of a new account
        assertEquals("unread total on the tab", "4", ((BGABadgeTextView) main.findViewById(R.id.main_msg_tv)).getBadgeViewHelper().getBadgeText());

        main.findViewById(R.id.ll_msg_fans).performClick();
        // started returns the intent queued by the tap, or null when the tap started nothing,
        // which the next assertion checks.
        Intent fans = started(CommonMsgListActivity.class);
        assertNotNull("new fans open their list", fans);
        CommonMsgListActivity list = Robolectric.buildActivity(CommonMsgListActivity.class, fans).setup().get();
        // The follower's name appears only after the list has loaded, so the check polls with
        // waitFor.
        assertTrue("the follower is listed", waitFor(() -> findText(list.getWindow().getDecorView(), "用户0050") != null));

        // The reply opens the video it was written under, at that reply.
        main.findViewById(R.id.ll_msg_comment).performClick();
        CommonMsgTabActivity comments = Robolectric.buildActivity(CommonMsgTabActivity.class, started(CommonMsgTabActivity.class)).setup().get();
        View root = comments.getWindow().getDecorView();
        assertTrue("the reply is listed", waitFor(() -> findText(root, "同意") != null));
        // findViewById returns the first cl_msg_content in the tree, which is the only listed row,
        // the answer.
        root.findViewById(R.id.cl_msg_content).performClick();
        Intent play = started(VideoPlayActivity.class);
        assertNotNull("the reply opens its video", play);
        // getIntExtra falls back to 0, so a missing extra fails the check instead of matching by
        // chance.
        assertEquals(301, play.getIntExtra("video_id", 0));
        assertEquals(((Number) reply.get("id")).intValue(), play.getIntExtra("comment_id", 0));
    }

    /** A new account's welcome notice shows under 系统通知, its list holds it, and 全部设为已读 marks it read. */
    @Test
    public void systemNoticeIsListedAndMarkedRead() {
        logIn("13800000052");
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        main.findViewById(R.id.main_msg_ll).performClick();
        RecyclerView previews = main.findViewById(R.id.rv_msg);
        assertTrue("the 系统通知 preview", waitFor(() -> previews.getChildCount() > 0 && findText(previews.getChildAt(0), "系统通知") != null));
        assertEquals("1", ((TextView) previews.getChildAt(0).findViewById(R.id.tv_msg_num)).getText().toString());
        previews.getChildAt(0).performClick();

        CommonMsgListActivity list = Robolectric.buildActivity(CommonMsgListActivity.class, started(CommonMsgListActivity.class)).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue("the welcome notice is listed", waitFor(() -> findText(root, "欢迎加入") != null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_msg_dot).getVisibility());
        list.findViewById(R.id.tv_base_top_right).performClick();
        assertTrue("全部设为已读", waitFor(() -> root.findViewById(R.id.iv_msg_dot).getVisibility() == View.GONE));
    }

    /**
     * Sending needs a follow; after following from the chat's menu, a message shows in the chat and in the
     * conversation list, and its push goes to the receiver.
     */
    @Test
    public void privateChat() {
        String me = logIn("13800000051");
        // Opens a one-to-one conversation with user "2", titled with that user's nickname.
        ChatActivity.Companion.show(RuntimeEnvironment.getApplication(), "2", "电子王老师", V2TIMConversation.V2TIM_C2C);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
        // The chat screen would finish at once if the IM session were missing, so a screen that is
        // still open shows the login reached IM.
        assertFalse("IM is logged in, so the chat stays open", chatScreen.isFinishing());
        ChatLayout layout = chatScreen.findViewById(R.id.chat_layout);
        // Gives the chat screen 1000 ms to finish setting up before anything is typed.
        run(1000);

        send(layout, "王老师好，请教一个问题");
        // Before any follow, tapping send only raises this toast and adds nothing to the message
        // list.
        assertEquals("关注对方后，才可以发送消息哦", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing sent before following", 0, layout.getMessageLayout().getMessages().size());

        layout.getTitleBar().getRightIcon().performClick();
        run(300);
        View follow = null;
        // The menu can open in its own window, so every window is searched; the ternary keeps the
        // first "关注" found and ignores later matches.
        for (View root : Screen.windows()) {
            follow = follow != null ? follow : findText(root, "关注");
        }
        assertNotNull("the chat menu offers to follow", follow);
        follow.performClick();
        // Gives the follow request time to complete before the second send.
        run(1000);

        // The home screen, which sends a chat message's push, is running as well.
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        // The home screen has to be built before the second send because it is the one that pushes
        // the chat message.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        send(layout, "王老师好，请教一个问题");
        assertEquals(1, layout.getMessageLayout().getMessages().size());
        assertNotNull("the message shows in the chat", findText(chatScreen.getWindow().getDecorView(), "王老师好，请教一个问题"));
        // The trailing comma after the sender id stops a prefix from matching. For example, id 5
        // gives the text "from":5, which does not match a state holding "from":51,.
        assertTrue("pushed to the receiver", waitFor(() -> FeedJobsTest.testOnly("state").contains("\"chat_push\":2,\"from\":" + me + ",")));

        // Finishing the chat before opening the message tab lets the conversation list show the
        // sent message as the last one.
        chatScreen.finish();
        main.findViewById(R.id.main_msg_ll).performClick();
        ConversationLayout conversations = main.findViewById(R.id.conversation_layout);
        // The assertion message includes the adapter's data source, so a failure shows what the
        // list held.
        assertTrue("the conversation is listed " + conversations.getConversationList().getAdapter().getDataSource(),
                waitFor(() -> conversations.getConversationList().getAdapter().getCount() == 1));
        ConversationInfo only = conversations.getConversationList().getAdapter().getItem(0);
        assertEquals("电子王老师", only.getTitle());
        assertEquals("王老师好，请教一个问题", only.getLastMessage().getText());
    }

    /** Private chat after logging in again: B, onboarded long before, logs out and in again, reads A's message in the conversation list and answers it. */
    @Test
    public void chatAfterLoggingInAgain() {
        // Logging in as B first gives B's id and leaves B's profile in local storage for the
        // nickname read on the next line.
        String b = logIn("13800000053");
        String bName = com.dy.njyp.util.SPULoginUtil.getUserInfo().getNick_name();
        // From here on, requests and screens act as A.
        String a = logIn("13800000052");
        // A follows B first, because privateChat shows that sending is refused without a follow.
        call(RetrofitRequest.INSTANCE.follow(b, "1"));
        // No conversation type is passed here, unlike privateChat, which passes the one-to-one
        // type.
        ChatActivity.Companion.show(RuntimeEnvironment.getApplication(), b, bName);
        ChatActivity chatA = Robolectric.buildActivity(ChatActivity.class, started(ChatActivity.class)).setup().get();
        run(1000);
        send(chatA.findViewById(R.id.chat_layout), "你好，请问示波器怎么选");
        chatA.finish();

        // Logging in as B again has to restore B's IM login as well, which the next line checks
        // through the IM manager.
        logIn("13800000053");
        assertEquals("IM is logged in again", b, V2TIMManager.getInstance().getLoginUser());
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        main.findViewById(R.id.main_msg_ll).performClick();
        ConversationLayout conversations = main.findViewById(R.id.conversation_layout);
        assertTrue("A's conversation is listed", waitFor(() -> conversations.getConversationList().getAdapter().getCount() == 1));
        // getView builds the first row with no recycled view, so its texts can be searched outside
        // the on-screen list.
        View row = conversations.getConversationList().getAdapter().getView(0, null, conversations.getConversationList().getListView());
        View tap = findText(row, "你好，请问示波器怎么选");
        while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
        tap.performClick();
        Intent chat = started(ChatActivity.class);
        assertNotNull("the conversation opens its chat", chat);
        ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // As in privateChat, a chat that stays open shows that the IM session was restored by the
        // second login.
        assertFalse("IM is logged in, so the chat stays open", chatB.isFinishing());
        run(1000);
        ChatLayout layout = chatB.findViewById(R.id.chat_layout);
        assertNotNull("A's message is read", findText(chatB.getWindow().getDecorView(), "你好，请问示波器怎么选"));
        send(layout, "看带宽和采样率");
        // The chat holds two messages: A's earlier message, loaded from history, and B's answer.
        assertEquals(2, layout.getMessageLayout().getMessages().size());
        // The oldest message comes first, so index 0 has to be the one A sent.
        assertEquals(a, layout.getMessageLayout().getMessages().get(0).getFromUser());
    }

    /**
     * Types the text into the chat input, taps send and then lets 300 ms pass so the send is
     * handled before the caller checks anything.
     */
    private static void send(ChatLayout layout, String text) {
        layout.getInputLayout().getInputText().setText(text);
        layout.getInputLayout().getSendTextButton().performClick();
        run(300);
    }

    /**
     * Builds the comment request body: the video as target_id, the addressed user, and the parent
     * comment id, or an empty string for a top-level comment. The nickname and @-user fields are
     * sent empty.
     */
    private static Map<String, String> comment(String videoId, String toUser, String parentId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("to_user_id", toUser);
        params.put("to_nick_name", "");
        params.put("target_id", videoId);
        params.put("content", text);
        params.put("at_user_ids", "");
        params.put("parent_id", parentId);
        return params;
    }

    /** Runs one of the app's requests and returns the reply's data (it must succeed). */
    @SuppressWarnings("unchecked")
    private static <T> Map<String, Object> call(Observable<BaseResponse<T>> request) {
        // The reply is set from inside the subscriber callback, so it is kept in an
        // AtomicReference that the waiting check can read.
        AtomicReference<BaseResponse<T>> reply = new AtomicReference<>();
        // A request error is rethrown as an AssertionError, which fails the test with its cause.
        ModelFilteredFactory.compose(request).subscribe(reply::set, e -> { throw new AssertionError(e); });
        assertTrue(waitFor(() -> reply.get() != null));
        // The server's message is used as the assertion text, so a non-zero code is reported with
        // the server's explanation.
        assertEquals(reply.get().getMessage(), 0, reply.get().getCode());
        Object data = reply.get().getData();
        // Data that is not a map becomes an empty map, so callers that ignore the result still
        // work.
        return data instanceof Map ? (Map<String, Object>) data : new HashMap<>();
    }

    /**
     * Returns the badge text shown on the image view with this id, or null when its badge is
     * hidden.
     */
    private static String badge(MainActivity main, int id) {
        BGABadgeImageView view = main.findViewById(id);
        return view.isShowBadge() ? view.getBadgeViewHelper().getBadgeText() : null;
    }
}
