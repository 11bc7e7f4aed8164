/*
 * Robolectric tests of the settings screen and nearby ways of contacting the platform, plus
 * helpers that the other job tests import statically. open runs a show helper and builds the
 * activity from the intent that helper queued on the application. logIn drives the SMS code
 * screens, reading the code from ApiServer's log. find walks the view tree of every window. api
 * calls the server over HTTP with the app's headers and signature, so tests can read or set server
 * state without going through the UI. The tests perform the UI action first, then check it through
 * toasts, views or api.
 */
package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.model.api.Api;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.mine.AboutH5Activity;
import com.dy.njyp.mvp.ui.activity.mine.AccountSafeActivity;
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity;
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity;
import com.dy.njyp.mvp.ui.activity.mine.NotifySetActivity;
import com.dy.njyp.mvp.ui.activity.mine.PrivacySetActivity;
import com.dy.njyp.mvp.ui.activity.mine.SetActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.LineControllerView;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.UserFreezeDialog;
import com.dy.njyp.widget.pop.CommonEtBottomPopup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import stubserver.ApiServer;

/** Jobs of the settings screen: its sub-screens, feedback, clearing the cache, the notification switches and contacting the platform. */
public class SettingsJobsTest extends AppTestCase {

    /**
     * Shared by several tests, and also typed into the live-application form as its phone number.
     */
    private static final String MOBILE = "13800138058";

    @Test
    public void settingsOpensItsSubScreens() {
        logIn(MOBILE);
        SetActivity set = open(SetActivity.class, () -> SetActivity.Companion.show(app()));
        // Each row holds a view id, the screen its click must start, and the expected title extra,
        // where null means the title is not checked.
        Object[][] rows = {
                {R.id.lcv_account_safe, AccountSafeActivity.class, null},
                {R.id.lcv_notify, NotifySetActivity.class, null},
                {R.id.lcv_privacy, PrivacySetActivity.class, null},
                {R.id.lcv_privacy_policy, WebViewActivity.class, "隐私政策"},
                {R.id.lcv_user_agreement, WebViewActivity.class, "用户协议"},
                {R.id.lcv_third_share, WebViewActivity.class, "第三方信息共享清单"},
                {R.id.lcv_about, AboutH5Activity.class, null},
                {R.id.lcv_invite, InviteFriendActivity.class, null},
                {R.id.lcv_platform_authentication, CertificateActivity.class, null}};
        for (Object[] row : rows) {
            set.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns. So each click must start
            // exactly one screen, or a leftover intent would be compared in the next row.
            Intent next = Shadows.shadowOf(set).getNextStartedActivity();
            assertNotNull(row[1] + " not opened", next);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Only the web-page rows share one activity, so they are told apart by title.
            if (row[2] != null) {
                assertEquals(row[2], next.getStringExtra("title"));
            }
        }
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentToTheServer() throws Exception {
        logIn(MOBILE);
        SetActivity set = open(SetActivity.class, () -> SetActivity.Companion.show(app()));
        set.findViewById(R.id.lcv_feedback).performClick();
        // The popup attaches asynchronously, so the wait covers both the popup and its send
        // button.
        assertTrue(waitFor(() -> find(CommonEtBottomPopup.class) != null && find(CommonEtBottomPopup.class).getTvSend() != null));
        CommonEtBottomPopup popup = find(CommonEtBottomPopup.class);

        // Sending with an empty input must be refused.
        popup.getTvSend().performClick();
        run(200);
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        // After the refusal the popup stays open.
        assertTrue(popup.isAttachedToWindow());

        popup.getEtInput().setText("视频加载有点慢");
        popup.getTvSend().performClick();
        assertTrue(waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server's acknowledgement, read through getClientMessageList, must quote the feedback
        // text.
        JsonObject notices = api("GET", "/api/member/getClientMessageList", SPULoginUtil.getAccesstoken(), "type", "5");
        assertTrue(notices.toString(), notices.toString().contains("感谢你的反馈：视频加载有点慢"));
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        logIn(MOBILE);
        // 3 * 1024 * 1024 = 3145728 zero bytes under the cache dir, so the size row has something
        // to report.
        File cached = new File(app().getCacheDir(), "image_cache/big.bin");
        // The image_cache directory may not exist yet.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SetActivity set = open(SetActivity.class, () -> SetActivity.Companion.show(app()));
        // The size is read when the screen opens, so the file is written before open.
        assertNotEquals("0M", rightText(set.findViewById(R.id.lcv_clear_cache)));

        set.findViewById(R.id.lcv_clear_cache).performClick();
        // Checked right after the click with no wait, so the deletion and the row update must both
        // happen within the click.
        assertFalse(cached.exists());
        assertEquals("0M", rightText(set.findViewById(R.id.lcv_clear_cache)));
    }

    @Test
    public void notificationSwitchIsKeptByTheServer() {
        logIn(MOBILE);
        NotifySetActivity notify = open(NotifySetActivity.class, () -> NotifySetActivity.Companion.show(app()));
        CheckBox likes = notify.findViewById(R.id.cb_zan);
        // The like switch is on only after the server's settings have loaded.
        assertTrue(waitFor(likes::isChecked));

        likes.performClick();
        // The switch flips locally at once, before any reply comes back.
        assertFalse(likes.isChecked());
        // Leaves time for the change to reach the server.
        run(1000);

        // A new screen loads the switches from the server again. Waiting for cb_common to be
        // checked shows the load is done before cb_zan is read.
        NotifySetActivity again = open(NotifySetActivity.class, () -> NotifySetActivity.Companion.show(app()));
        CheckBox comments = again.findViewById(R.id.cb_common);
        assertTrue(waitFor(comments::isChecked));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_zan)).isChecked());
    }

    /**
     * Contacting the platform: 平台入驻联系方式 in settings and 帮助 in the drawer open the chat with the
     * helper the server names; a page's live application opens it with the application waiting in the input.
     */
    @Test
    public void contactingThePlatformOpensTheHelpersChat() throws Exception {
        CourseJobsTest.logIn("13800000069");   // onboarded, so logged in to IM
        // The helper's id and name come straight from the API and are compared with what each
        // entry point opens.
        JsonObject helper = api("GET", "/api/common/helperInfo", SPULoginUtil.getAccesstoken()).getAsJsonObject("data");
        SetActivity set = open(SetActivity.class, () -> SetActivity.Companion.show(app()));
        set.findViewById(R.id.lcv_contact).performClick();
        Intent chat = CourseJobsTest.waitStarted(ChatActivity.class);
        assertNotNull("the helper's chat opens", chat);
        // The chat target arrives as the serializable chatInfo extra.
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals(helper.get("user_id").getAsString(), info.getId());
        assertEquals(helper.get("nick_name").getAsString(), info.getChatName());

        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // bt_help is the drawer's 帮助 entry on the home screen.
        main.findViewById(R.id.bt_help).performClick();
        chat = CourseJobsTest.waitStarted(ChatActivity.class);
        assertNotNull("帮助 opens the helper's chat", chat);
        assertEquals(helper.get("user_id").getAsString(), ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());

        WebViewActivity page = open(WebViewActivity.class, () -> WebViewActivity.Companion.show(app(), "直播申请", ""));
        // applyBroad is called directly with the JSON a page's application form would pass.
        page.applyBroad("{\"name\":\"张工\",\"phone\":\"" + MOBILE + "\",\"theme\":\"开关电源\",\"desc\":\"纹波测量\"}");
        chat = CourseJobsTest.waitStarted(ChatActivity.class);
        assertNotNull("the application opens the helper's chat", chat);
        // The chat screen is built so its input box can be read.
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ChatLayout layout = chatScreen.findViewById(R.id.chat_layout);
        // Each field appears as a label followed by its value in square brackets, and every line
        // ends with a newline.
        assertTrue("the application waits in the input", waitFor(() -> layout.getInputLayout().getInputText().getText().toString()
                .equals("姓名：[张工]\n手机号码：[" + MOBILE + "]\n直播主题：[开关电源]\n直播内容：[纹波测量]\n")));
    }

    /** Contacting the platform from the certification page, a topic page and the frozen-account dialog opens the helper's chat. */
    @Test
    public void theHelperIsContactedFromCertificationATopicAndTheFreezeDialog() throws Exception {
        // The user id is kept to freeze this account further down.
        String me = CourseJobsTest.logIn("13800000070");
        String helper = api("GET", "/api/common/helperInfo", SPULoginUtil.getAccesstoken()).getAsJsonObject("data").get("user_id").getAsString();
        // On the certification page, the right-hand icon is the contact button.
        open(CertificateActivity.class, () -> CertificateActivity.Companion.show(app())).findViewById(R.id.iv_right).performClick();
        assertEquals(helper, helpersChat());
        open(TopicDetailActivity.class, () -> TopicDetailActivity.Companion.show(app(), 101, "每日一电路", "2"))
                .findViewById(R.id.tv_topic_contract_us).performClick();
        assertEquals(helper, helpersChat());

        // The frozen-account dialog follows the helper, then opens the chat.
        FeedJobsTest.testOnly("freeze?on=1&user_id=" + me);
        // The home screen is opened after the account is frozen.
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        run(500);
        // Tapping main_film_ll on a frozen account shows UserFreezeDialog.
        main.findViewById(R.id.main_film_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserFreezeDialog);
        // Gives the dialog time to follow the helper before its button is tapped.
        run(500);
        dialog.findViewById(R.id.iv_freeze_private).performClick();
        assertEquals(helper, helpersChat());
    }

    // ---------------------------------------------------------------------------------------------

    /** The id of the chat the app opened next. */
    private static String helpersChat() {
        // Waits for the chat started by the previous tap and returns only its id.
        Intent chat = CourseJobsTest.waitStarted(ChatActivity.class);
        assertNotNull("the helper's chat opens", chat);
        return ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId();
    }

    /**
     * The Robolectric application that the show helpers start screens from.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets a show helper start its screen and builds the activity from the intent it started. */
    static <T extends Activity> T open(Class<T> type, Runnable show) {
        // The show helper must start the screen from the application, since the intent is read
        // from the application's queue.
        show.run();
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // Fails if a different screen was queued first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the new screen's first requests settle.
        run(300);
        return activity;
    }

    /** Opens the SMS login screen, types the phone number, ticks the agreement and taps "send". */
    static VerificationLoginActivity sendLoginCode(String mobile, boolean isShowInfoComplete) {
        VerificationLoginActivity login = open(VerificationLoginActivity.class,
                () -> VerificationLoginActivity.Companion.show(app(), isShowInfoComplete, true));
        ((EditText) login.findViewById(R.id.et_validator_phone)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        // Tapping send asks the server to send an SMS code to the number.
        login.findViewById(R.id.btn_send).performClick();
        return login;
    }

    /**
     * Logs in through the app's SMS code screens: phone number and agreement on VerificationLoginActivity,
     * "send", then the code from the server's SMS log typed on InputCodeLoginActivity. Returns the user id.
     */
    static String logIn(String mobile) {
        VerificationLoginActivity login = SettingsJobsTest.sendLoginCode(mobile, false);
        // The code exists in ApiServer's log only after the send request has reached it.
        assertTrue(waitFor(() -> ApiServer.lastSmsCode(mobile) != null));
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it popped, so it can be checked after the
        // wait.
        assertTrue(waitFor(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(InputCodeLoginActivity.class.getName(), next[0].getComponent().getClassName());
        InputCodeLoginActivity code = Robolectric.buildActivity(InputCodeLoginActivity.class, next[0]).setup().get();
        VerificationCodeInput boxes = code.findViewById(R.id.verificationCodeInput);
        // The whole code goes into the first box, and the login then completes without any further
        // tap.
        boxes.getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        assertTrue(waitFor(SPULoginUtil::isLogin));
        run(300);
        // The logged-in user's id, read from the stored user info.
        return SPULoginUtil.getUserInfo().getUser_id();
    }

    /** The first view of the type in any window on screen (activities, dialogs, popups). */
    static <T extends View> T find(Class<T> type) {
        // Windows are searched in the order Screen.windows gives them, and the first match is
        // returned.
        for (View root : Screen.windows()) {
            T found = find(root, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: a view that matches is returned before any of its children are
     * looked at, and null means no match anywhere below it.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value a LineControllerView row shows at its right end. */
    static String rightText(View row) {
        // Only valid for LineControllerView rows, because the cast fails on any other view.
        return ((LineControllerView) row).getRightContentTv().getText().toString();
    }

    /** Logs an account in on another phone (SMS code, then mobile login) through the server's API; returns the login data. */
    static JsonObject logInOnAnotherPhone(String mobile, String deviceId) throws Exception {
        // No token: the code is sent as it would be for a signed-out device, then read from
        // ApiServer's log.
        api("POST", "/api/common/sendSms", "", "mobile", mobile, "scene", "login", "area_num", "86");
        // A device_id different from the app's makes this a login on a second device.
        return api("POST", "/api/sso/mobileLogin", "", "mobile", mobile, "area_num", "86",
                "sms_code", ApiServer.lastSmsCode(mobile), "device_id", deviceId).getAsJsonObject("data");
    }

    /**
     * Calls the server's API as another device of the app would: the same headers and signature as
     * HttpHashUtil (sha1(APP_KEY + sha1(sorted params + APP_KEY) + token)). Values are plain ASCII.
     */
    static JsonObject api(String method, String path, String token, String... params) throws Exception {
        // TreeMap keeps the keys sorted, so the signed string is ordered by key. For a call with
        // type=5 it reads Authorization=…&platform=android&timestamp=…&type=5, with uppercase
        // sorting before lowercase.
        Map<String, String> signed = new TreeMap<>();
        StringBuilder form = new StringBuilder();
        // params are key, value pairs. An odd count makes params[i + 1] throw.
        for (int i = 0; i < params.length; i += 2) {
            // The URL-encoded value feeds both the signature and the form, so the signature covers
            // exactly what is sent.
            String value = URLEncoder.encode(params[i + 1], "UTF-8");
            signed.put(params[i], value);
            form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=').append(value);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // These three values go into the signature and, further down, into the headers, but never
        // into the form.
        signed.put("Authorization", token);
        signed.put("timestamp", timestamp);
        signed.put("platform", "android");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        // The inner hash is of the sorted string plus APP_KEY. The outer hash is of APP_KEY, that
        // hex, and the token.
        String sign = sha1(Api.APP_KEY + sha1(joined + Api.APP_KEY) + token);
        boolean get = "GET".equals(method);
        // A trailing slash on the domain is removed before the path is added. For GET, the form
        // becomes the query string only when it is not empty.
        URL url = new URL(Api.APP_DOMAIN.replaceAll("/$", "") + path + (get && form.length() > 0 ? "?" + form : ""));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("timestamp", timestamp);
        c.setRequestProperty("platform", "android");
        c.setRequestProperty("sign", sign);
        // For POST, the same form is written as the urlencoded body.
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw. A normal reply must still have code 0,
        // and the assert message carries the whole reply.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply;
        }
    }

    /**
     * Lowercase hex with two digits per byte, so every digest is 40 characters.
     */
    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
