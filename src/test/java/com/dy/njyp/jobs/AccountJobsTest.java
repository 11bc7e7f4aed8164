/*
 * Drives account screens end to end: each test opens one activity, acts on its views, then builds
 * the next activity from the intent the previous one started, waiting on the main looper for
 * server replies. Outcomes are checked three ways: toasts, the locally stored user, and what the
 * stub server holds (its member and bind-info endpoints or its test-only state). SMS codes are
 * read from the stub through lastSmsCode. The helpers chain: logIn runs logInNewUser and finishes
 * onboarding as a student, and each test uses its own mobile number so accounts never collide on
 * the shared server.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.LiveJobsTest.started;
import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.find;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static com.dy.njyp.jobs.SettingsJobsTest.rightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.jpush.OpenClickActivity;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.CodeLoginConfirmActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeRegisterThirdPhoneActivity;
import com.dy.njyp.mvp.ui.activity.login.RegisterThirdPhoneActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.mine.AccountBindingActivity;
import com.dy.njyp.mvp.ui.activity.mine.AccountSafeActivity;
import com.dy.njyp.mvp.ui.activity.mine.BindThirdPhoneActivity;
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity;
import com.dy.njyp.mvp.ui.activity.mine.CheckBindPhoneActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep2Activity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3Activity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.google.gson.JsonObject;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** New-user onboarding, confirming a QR-code login, binding / changing the phone, third-party accounts. */
public class AccountJobsTest extends AppTestCase {

    // ---- new-user onboarding ------------------------------------------------------------------

    /** A new user who logs in from a screen that wants a complete profile (e.g. the exchange centre) goes through all steps. */
    @Test
    public void workerOnboardingStoresIdentityJobIndustriesAndTechTags() throws Exception {
        // Passing true makes step one act as if a screen that needs a full profile asked for the
        // login.
        NewUserStep1Activity step1 = Robolectric.buildActivity(NewUserStep1Activity.class,
                logInNewUser("13700137081", true)).setup().get();
        // The job option goes on to step two; the school option, used by logIn, ends onboarding at
        // step one.
        step1.findViewById(R.id.cl_job).performClick();
        NewUserStep2Activity step2 = Robolectric.buildActivity(NewUserStep2Activity.class,
                started(NewUserStep2Activity.class)).setup().get();
        RecyclerView jobs = step2.findViewById(R.id.rv_list);
        RecyclerView industries = step2.findViewById(R.id.rv_industry);
        // At least six industries are needed so that the sixth tap below can go past the limit of
        // five.
        assertTrue(waitFor(() -> jobs.getAdapter().getItemCount() > 0 && industries.getAdapter().getItemCount() >= 6));

        step2.findViewById(R.id.ll_setp2_list).performClick();
        // Lets the click's effects reach the screen before the first list item is tapped.
        run(100);
        tap(jobs, 0);   // 硬件工程师 (id 1)
        assertEquals("硬件工程师", ((TextView) step2.findViewById(R.id.tv_content)).getText().toString());
        // Six taps against a limit of five: the sixth is refused with the toast checked next.
        for (int i = 0; i < 6; i++) {
            tap(industries, i);
        }
        assertEquals("最多可选5个你所在的行业/领域", ShadowToast.getTextOfLatestToast());
        // Submitting step two sends the identity, the job and the industries, then starts step
        // three.
        step2.findViewById(R.id.tv_sel_complete).performClick();

        Intent third = started(NewUserStep3Activity.class);
        assertEquals("1", third.getStringExtra("job_id"));
        JsonObject me = me();
        assertEquals(2, me.get("identify").getAsInt());
        assertEquals("1", me.get("job_id").getAsString());
        // Five, not six, shows that the refused tap was not sent.
        assertEquals(5, me.getAsJsonArray("application").size());

        NewUserStep3Activity step3 = Robolectric.buildActivity(NewUserStep3Activity.class, third).setup().get();
        RecyclerView tags = step3.findViewById(R.id.rv_interest);
        // Six tags are needed for the same over-the-limit check as the industries.
        assertTrue(waitFor(() -> tags.getAdapter().getItemCount() >= 6));
        for (int i = 0; i < 6; i++) {
            tap(tags, i);
        }
        assertEquals("最多可选5个你擅长/感兴趣的技术方向", ShadowToast.getTextOfLatestToast());
        TextView done = step3.findViewById(R.id.tv_sel_complete);
        // The button counts the picked tags; the refused sixth leaves it at 5.
        assertEquals("选好了(5)", done.getText().toString());
        done.performClick();

        // Finishing the last step also finishes the two steps beneath it.
        assertTrue(waitFor(step3::isFinishing));
        assertTrue(step1.isFinishing());
        assertTrue(step2.isFinishing());
        assertEquals(5, me().getAsJsonArray("technical").size());
        // The locally stored user is updated too, not just the server's copy.
        assertEquals(5, SPULoginUtil.getUserInfo().getTechnical().size());
    }

    /** From an ordinary login the first step alone submits the identity; back cannot leave it. */
    @Test
    public void firstStepSubmitsTheIdentityAndAnnouncesTheLogin() throws Exception {
        NewUserStep1Activity step1 = Robolectric.buildActivity(NewUserStep1Activity.class,
                logInNewUser("13700137082", false)).setup().get();
        // Reached from an ordinary login, step one ignores back, so the user cannot skip choosing
        // an identity.
        step1.onBackPressed();
        assertFalse(step1.isFinishing());

        Events events = new Events();
        // The subscriber is registered just before the click, so the login event posted as step
        // one finishes gets recorded.
        EventBus.getDefault().register(events);
        step1.findViewById(R.id.cl_school).performClick();
        assertTrue(waitFor(step1::isFinishing));
        EventBus.getDefault().unregister(events);
        assertTrue(events.types.contains("user_login_success_back"));
        // The school option stores identity 1, where the job path above stored 2.
        assertEquals(1, me().get("identify").getAsInt());
        assertEquals(1, SPULoginUtil.getUserInfo().getIdentify());
    }

    // ---- confirm a QR-code login ---------------------------------------------------------------

    @Test
    public void scannedLoginCodeIsConfirmedForTheComputer() {
        // The returned user id is matched against the server's record of the confirmation.
        String me = logIn("13700137091");
        // Without the camera permission the scan button would not open the capture screen.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_scan).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started(CaptureActivity.class)).setup().get();
        run(200);
        String info = "{\"type\":\"login\",\"param\":\"sn-pc-42\",\"title\":\"确认登录硬声网页版\"}";
        // The JSON payload is Base64-encoded into the ysinfo query parameter, as a scanned code
        // carries it; NO_WRAP keeps line breaks out of the URL. The finished URL is then handed
        // straight to the capture fragment's decode callback, standing in for a camera read.
        String code = "https://share.example/qrlogin?ysinfo="
                + android.util.Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container))
                .getAnalyzeCallback().onAnalyzeSuccess(null, code);

        // The confirm screen is built from the intent the scan result started, so its title comes
        // from the payload.
        CodeLoginConfirmActivity confirm = Robolectric.buildActivity(CodeLoginConfirmActivity.class,
                started(CodeLoginConfirmActivity.class)).setup().get();
        assertEquals("确认登录硬声网页版", ((TextView) confirm.findViewById(R.id.tv_remind1)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(confirm.isFinishing());
        // The stub records the confirmed code, the user and the source; the scanned payload had no
        // source, so it is the empty string.
        assertTrue(state().contains("\"qr_login\":\"sn-pc-42\",\"user\":" + me + ",\"source\":\"\""));
    }

    @Test
    public void loginRequestPushedToThePhoneIsConfirmed() {
        String me = logIn("13700137092");
        // show only starts MainActivity; the next line builds it from that started intent.
        MainActivity.Companion.show(app());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        // Lets the main screen finish its start-up requests before the push arrives.
        run(500);
        // The push extras name a qr_login open with the code to confirm and a title and source
        // under data; the whole message reaches OpenClickActivity as its intent data.
        String extras = "{\"open_type\":\"3\",\"type\":\"qr_login\",\"id\":\"sn-pc-43\",\"data\":{\"title\":\"网页版登录确认\",\"source\":\"pc\"}}";
        String message = "{\"msg_id\":\"1\",\"rom_type\":0,\"n_title\":\"硬声\",\"n_content\":\"登录确认\",\"n_extras\":" + extras + "}";
        OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class,
                new Intent(app(), OpenClickActivity.class).setData(Uri.parse(message))).setup().get();
        // The intent OpenClickActivity starts is delivered to the running main screen as a new
        // intent, as a tap on a notification would reach an open app.
        main.newIntent(Shadows.shadowOf(click).getNextStartedActivity());

        CodeLoginConfirmActivity confirm = Robolectric.buildActivity(CodeLoginConfirmActivity.class,
                started(CodeLoginConfirmActivity.class)).setup().get();
        assertEquals("网页版登录确认", ((TextView) confirm.findViewById(R.id.tv_remind1)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
        // Here the source is "pc", taken from the push's data.
        assertTrue(state().contains("\"qr_login\":\"sn-pc-43\",\"user\":" + me + ",\"source\":\"pc\""));
    }

    // ---- bind / change phone number -----------------------------------------------------------

    @Test
    public void boundPhoneIsChangedAfterTheOldOneIsChecked() throws Exception {
        logIn("13700137111");
        AccountSafeActivity safe = open(AccountSafeActivity.class, () -> AccountSafeActivity.Companion.show(app()));
        // The bound number is masked to its first three and last four digits: 13700137111 shows as
        // 137****7111.
        assertEquals("137****7111", rightText(safe.findViewById(R.id.lcv_bind_phone)));
        safe.findViewById(R.id.lcv_bind_phone).performClick();
        // The popup view is found as soon as it exists, but its confirm button is only set once it
        // is built, so both are awaited.
        assertTrue(waitFor(() -> find(ConfirmPopupView.class) != null && find(ConfirmPopupView.class).tv_confirm != null));
        assertEquals("更换已绑定的手机号？", find(ConfirmPopupView.class).tv_title.getText().toString());
        find(ConfirmPopupView.class).tv_confirm.performClick();

        CheckBindPhoneActivity check = Robolectric.buildActivity(CheckBindPhoneActivity.class,
                started(CheckBindPhoneActivity.class)).setup().get();
        // An empty field is refused with a toast before anything is sent.
        check.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        EditText old = check.findViewById(R.id.et_validator_phone);
        old.setText("13700137000");
        // More than a second passes between the typing and each tap of the next button.
        run(1300);
        check.findViewById(R.id.btn_next).performClick();
        // A number other than the bound one is refused and the check screen stays open.
        assertTrue(waitFor(() -> "手机号与当前绑定的手机号不一致".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(check.isFinishing());
        old.setText("13700137111");
        run(1300);
        // With the bound number typed, the check passes and hands over to the binding screens.
        check.findViewById(R.id.btn_next).performClick();

        // BindPhoneActivity.show hands over to the shared phone-binding screens with the phoneBind scene.
        Intent bindIntent = started(RegisterThirdPhoneActivity.class);
        assertTrue(check.isFinishing());
        // The scene extra is what sets the shared screens to bind a phone rather than register.
        assertEquals("phoneBind", bindIntent.getStringExtra("scene"));
        RegisterThirdPhoneActivity bind = Robolectric.buildActivity(RegisterThirdPhoneActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.et_validator_phone)).setText("13700137112");
        bind.findViewById(R.id.btn_bind_phone).performClick();
        InputCodeRegisterThirdPhoneActivity input = Robolectric.buildActivity(InputCodeRegisterThirdPhoneActivity.class,
                started(InputCodeRegisterThirdPhoneActivity.class)).setup().get();
        // The whole code is typed into the first box of the code input.
        EditText code = ((VerificationCodeInput) input.findViewById(R.id.verificationCodeInput)).getFirstEdit();
        // Types whichever of 000000 and 111111 differs from the code the stub sent, so this code
        // is wrong for sure; if 000000 was sent, 111111 is typed.
        code.setText("000000".equals(ApiServer.lastSmsCode("13700137112")) ? "111111" : "000000");
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The real code then goes through; no button is tapped, the input submits the code itself.
        code.setText(ApiServer.lastSmsCode("13700137112"));

        // The stored user's number changes first; the input screen finishes after.
        assertTrue(waitFor(() -> "13700137112".equals(SPULoginUtil.getUserInfo().getMobile())));
        assertTrue(waitFor(input::isFinishing));
        assertEquals("13700137112", me().get("mobile").getAsString());
    }

    // ---- bind / unbind third-party accounts ---------------------------------------------------

    @Test
    public void boundWeChatIsShownAndUnbound() throws Exception {
        // The account was registered with WeChat on another phone; this phone logs in with the same number.
        String mobile = "13700137131";
        // Registers the account straight through the API, as another phone would: request an
        // oauthLogin SMS code, then register with the third-party uid and the code the stub
        // recorded.
        api("POST", "/api/common/sendSms", "", "mobile", mobile, "scene", "oauthLogin", "area_num", "86");
        api("POST", "/api/oauth/registerLogin", "", "type", "3", "uid", "wx-131", "code", "c", "mobile", mobile,
                "area_num", "86", "sms_code", ApiServer.lastSmsCode(mobile));
        logIn(mobile);

        AccountSafeActivity safe = open(AccountSafeActivity.class, () -> AccountSafeActivity.Companion.show(app()));
        safe.findViewById(R.id.lcv_bind_other).performClick();
        AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class,
                started(AccountBindingActivity.class)).setup().get();
        // The bind info arrives from the server, so the test waits until the row shows the bound
        // account name.
        assertTrue(waitFor(() -> "微信用户".equals(rightText(binding.findViewById(R.id.lcv_bind_wx)))));
        assertEquals("未绑定", rightText(binding.findViewById(R.id.lcv_bind_qq)));

        binding.findViewById(R.id.lcv_bind_wx).performClick();
        assertTrue(waitFor(() -> find(ConfirmPopupView.class) != null && find(ConfirmPopupView.class).tv_confirm != null));
        assertEquals("是否解除绑定？", find(ConfirmPopupView.class).tv_title.getText().toString());
        find(ConfirmPopupView.class).tv_confirm.performClick();
        // After the confirm, the row goes back to the unbound text.
        assertTrue(waitFor(() -> "未绑定".equals(rightText(binding.findViewById(R.id.lcv_bind_wx)))));
        // The server confirms the unbind, not just the screen.
        JsonObject info = api("GET", "/api/oauth/getBindInfo", SPULoginUtil.getAccesstoken()).getAsJsonObject("data");
        assertEquals(0, info.getAsJsonObject("wechat").get("isbind").getAsInt());
    }

    /**
     * Binding asks UMeng for the QQ sign-in: with no QQ app the SDK reports an error and nothing opens. When a sign-in
     * comes back (as the SDK hands it back), the code sent to the user's own phone binds the QQ account.
     */
    @Test
    public void qqIsBoundOnlyAfterTheSignInCameBackAndTheCodeWasTyped() throws Exception {
        String mobile = "13700137132";
        logIn(mobile);
        AccountBindingActivity binding = open(AccountBindingActivity.class, () -> AccountBindingActivity.Companion.show(app()));
        // Waits for the bind info so the tap below sees the unbound state.
        assertTrue(waitFor(() -> "未绑定".equals(rightText(binding.findViewById(R.id.lcv_bind_qq)))));
        binding.findViewById(R.id.lcv_bind_qq).performClick();
        run(500);
        // With no sign-in app on the device the tap opens no activity.
        assertNull(Shadows.shadowOf(binding).getNextStartedActivity());

        Map<String, String> signIn = new HashMap<>();
        signIn.put("uid", "qq-132");
        signIn.put("accessToken", "qq-token");
        // Feeds the activity's own listener the completed sign-in, with the uid and token the SDK
        // would hand back.
        binding.getThridAuthListener().onComplete(SHARE_MEDIA.QQ, 2, signIn);
        Intent next = Shadows.shadowOf(binding).getNextStartedActivity();
        // A completed sign-in leads to the screen that binds it with a code sent to the user's
        // phone.
        assertEquals(BindThirdPhoneActivity.class.getName(), next.getComponent().getClassName());
        BindThirdPhoneActivity bind = Robolectric.buildActivity(BindThirdPhoneActivity.class, next).setup().get();
        bind.findViewById(R.id.btn_bind_phone).performClick();
        // Submitting without a code is refused before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.tv_phone_code).performClick();
        // Waits until the stub has recorded a code for the user's own number.
        assertTrue(waitFor(() -> ApiServer.lastSmsCode(mobile) != null));
        ((EditText) bind.findViewById(R.id.et_auth_code)).setText(ApiServer.lastSmsCode(mobile));
        run(1300);
        bind.findViewById(R.id.btn_bind_phone).performClick();
        // The success toast appears once the server has accepted the code, and the bind screen
        // then finishes.
        assertTrue(waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(bind.isFinishing());
        JsonObject info = api("GET", "/api/oauth/getBindInfo", SPULoginUtil.getAccesstoken()).getAsJsonObject("data");
        // The server shows the third-party account as bound.
        assertEquals(1, info.getAsJsonObject("qq").get("isbind").getAsInt());
    }

    // ---------------------------------------------------------------------------------------------

    /** Collects the EventBus MessageEvent types the app posts. */
    public static class Events {
        /**
         * Types in the order they were posted.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent<?> event) {
            types.add(event.getType());
        }
    }

    /**
     * Logs a new number in through the app's SMS code screens (VerificationLoginActivity -> InputCodeLoginActivity) and
     * returns the onboarding screen the login opens. isShowInfoComplete is what the screen that asked for the login passes.
     */
    private static Intent logInNewUser(String mobile, boolean isShowInfoComplete) {
        // Each login starts from a logged-out IM session; the null callback means the result is
        // not observed.
        V2TIMManager.getInstance().logout(null);
        // Opens the code-login screen for the number and requests an SMS code, carrying
        // isShowInfoComplete on.
        VerificationLoginActivity login = SettingsJobsTest.sendLoginCode(mobile, isShowInfoComplete);
        InputCodeLoginActivity code = Robolectric.buildActivity(InputCodeLoginActivity.class,
                started(InputCodeLoginActivity.class)).setup().get();
        ((VerificationCodeInput) code.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        // Logged in once the login preferences record it.
        assertTrue(waitFor(SPULoginUtil::isLogin));
        Intent step1 = started(NewUserStep1Activity.class);
        // The default is the opposite of the expected value, so a missing extra fails: expecting
        // true with no extra gives false.
        assertEquals(isShowInfoComplete, step1.getBooleanExtra("isShowInfoComplete", !isShowInfoComplete));
        return step1;
    }

    /** Logs in and finishes the first onboarding step as a student; returns the user id. */
    private static String logIn(String mobile) {
        NewUserStep1Activity step1 = Robolectric.buildActivity(NewUserStep1Activity.class,
                logInNewUser(mobile, false)).setup().get();
        step1.findViewById(R.id.cl_school).performClick();
        // The school option ends onboarding here, so the login is complete once step one finishes.
        assertTrue(waitFor(step1::isFinishing));
        // Lets the login's follow-up work finish before the caller opens its own screens.
        run(300);
        return SPULoginUtil.getUserInfo().getUser_id();
    }

    /** Scrolls the list to the item and taps it. */
    private static void tap(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so the list is scrolled there and given
        // time to lay out before the row is looked up.
        list.scrollToPosition(position);
        run(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        run(100);
    }

    /** The logged-in user as the server keeps it. */
    private static JsonObject me() throws Exception {
        // Read with the stored access token, so it is the server's view of whoever is logged in
        // now.
        return api("GET", "/api/member/getInfo", SPULoginUtil.getAccesstoken()).getAsJsonObject("data");
    }

    private static String state() {
        // The stub's test-only state as text, searched by the QR-code tests for the confirmation
        // the stub recorded.
        return FeedJobsTest.testOnly("state");
    }
}
