/*
 * Runs the first-run guide, SMS, password and WeChat login, password reset and change, and log-out
 * screens end to end under Robolectric, against the stub ApiServer, and reads each SMS code from
 * ApiServer.lastSmsCode. Every test starts from cleared stores with an Events subscriber on the
 * default EventBus. Outcomes are checked through SPULoginUtil, toasts, the posted event types and
 * the screens started. The private helpers chain the screens: a click queues a started intent,
 * waitForStart polls the application's queue for the wanted one, and the next activity is built
 * from that intent, so its extras carry over.
 */
package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.login.ForgetActivity;
import com.dy.njyp.mvp.ui.activity.login.GuideActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeForgetActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.PasswordLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.AccountSafeActivity;
import com.dy.njyp.mvp.ui.activity.mine.SetActivity;
import com.dy.njyp.mvp.ui.activity.mine.SetPasswordActivity;
import com.dy.njyp.mvp.ui.activity.mine.UpdatePasswordActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.ProtocolDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** First-run guide, SMS / password / third-party login, password reset and change, log out. */
public class LoginJobsTest extends AppTestCase {

    /** Collects the EventBus MessageEvent types the app posts. */
    public static class Events {
        /**
         * Holds event types in the order they were posted. A test may clear it to ignore the
         * events of its own setup steps.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent<?> event) {
            // Stores only the type string, such as "user_login_success", not the event itself.
            types.add(event.getType());
        }
    }

    /**
     * JUnit 4 makes a new test-class instance for each test, so each test gets its own empty list.
     */
    private final Events events = new Events();

    @Before
    public void freshInstallAndListen() {
        // The app's stores are static singletons that outlive one test's Application: start each test as a fresh install.
        SPUtils.getInstance("hqhardvoice").clear(true);
        // clear(true) commits synchronously, so both stores are empty before the first screen is
        // built.
        SPUtils.getInstance("hqhardvoicerecord").clear(true);
        // Registering here and unregistering after each test keeps earlier tests' Events objects
        // off the default bus.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    // ---- first-run guide ----

    /**
     * The guide is asked for on the start after the protocol was agreed. (On the very start where the user agrees,
     * WelcomeActivity waits for a UMeng UMID before init; the UMeng SDK gives none under this host, so that start
     * ends in the 10 s fallback to MainActivity without the guide.)
     */
    @Test
    public void guestWhoAgreedIsShownTheGuideThenJoinOpensMain() {
        // The first start shows the ProtocolDialog, and tv_go agrees to it.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        // 15 s covers the 10 s fallback with room to spare. The returned intent is not used.
        waitForStart(MainActivity.class, 15_000);   // that start's fallback, see above

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent guide = waitForStart(GuideActivity.class, 10_000);
        assertNotNull("a guest who has not seen the guide is led to it", guide);
        // The guide flag is still false when the guide is offered, and becomes true only after
        // btn_join.
        assertFalse(SPURecordUtil.getShowGuide());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        activity.findViewById(R.id.btn_join).performClick();
        assertNotNull(waitForStart(MainActivity.class, 2_000));
        assertTrue(SPURecordUtil.getShowGuide());
        assertTrue(activity.isFinishing());
    }

    // ---- SMS login ----

    @Test
    public void smsLoginStoresTheTokenAndAnnouncesIt() {
        // loginBySms already waits for isLogin, so the checks below read stored state without
        // polling.
        loginBySms("13800000004");
        assertTrue(SPULoginUtil.isLogin());
        assertEquals("13800000004", SPULoginUtil.getUserInfo().getMobile());
        assertTrue(events.types.contains("user_login_success"));
        // a new account has no identity yet: the app goes on to the onboarding
        assertNotNull(waitForStart(NewUserStep1Activity.class, 2_000));
    }

    @Test
    public void smsLoginRefusesAnEmptyPhoneAndAWrongCode() {
        // The agreement is ticked but no phone is typed, so btn_send must be refused with a toast.
        VerificationLoginActivity login = openSmsLogin();
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        login.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> "请输入手机号".equals(ShadowToast.getTextOfLatestToast())));

        run(1300);   // the app drops a second tap on the same button within 1.2 s
        InputCodeLoginActivity code = sendCode(login, "13800000014");
        String right = ApiServer.lastSmsCode("13800000014");
        // Chooses a code that surely differs from the real one: if the server's code is 000000,
        // 111111 is typed instead.
        String wrong = right.equals("000000") ? "111111" : "000000";
        typeCode(code, wrong);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("验证码")));
        assertFalse(SPULoginUtil.isLogin());
        assertFalse(events.types.contains("user_login_success"));
    }

    // ---- third-party login ----

    @Test
    public void weChatLoginWithoutTheSignInServiceShowsTheFailure() {
        VerificationLoginActivity login = openSmsLogin();
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        login.findViewById(R.id.iv_login_wx).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("失败")));
        assertFalse(SPULoginUtil.isLogin());
        // No next screen may have been started by the login activity after the failed WeChat
        // attempt.
        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
    }

    // ---- password reset ----

    @Test
    public void forgottenPasswordIsResetThroughAnSmsCode() {
        loginBySms("13800000007");
        SetPasswordActivity set = openSetPassword("13800000007");

        // "123" is too short, so the toast appears and the screen must stay open.
        typePassword(set, R.id.et_reset_pwd, "123");
        set.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(() -> "请设置6~20位（数字+字母）".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(set.isFinishing());

        typePassword(set, R.id.et_reset_pwd, "abc12345");
        set.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(set.isFinishing());
    }

    // ---- password login ----

    @Test
    public void passwordLoginAfterSettingAPassword() {
        loginBySms("13800000005");
        resetPassword("13800000005", "abc12345");
        // Cleared so that the event check below can only pass on the password login's own event.
        events.types.clear();

        // A wrong password must show the error toast and leave the user logged out.
        PasswordLoginActivity login = passwordLogin("13800000005", "wrong999");
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SPULoginUtil.isLogin());

        passwordLogin("13800000005", "abc12345");
        assertTrue(waitFor(SPULoginUtil::isLogin));
        assertTrue(events.types.contains("user_login_success"));
        assertNotNull(waitForStart(NewUserStep1Activity.class, 2_000));
    }

    // ---- log out ----

    @Test
    public void logOutFromSettingsClearsTheLoginAndRestarts() {
        loginBySms("13800000010");
        Intent intent = shown(() -> SetActivity.Companion.show(RuntimeEnvironment.getApplication()), SetActivity.class);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        set.findViewById(R.id.loginout).performClick();
        // run(200) gives the log-out time to clear the login before it is checked.
        run(200);
        assertFalse(SPULoginUtil.isLogin());
        assertNotNull(waitForStart(WelcomeActivity.class, 2_000));
        assertTrue(set.isFinishing());
    }

    // ---- change password ----

    @Test
    public void changePasswordNeedsTheOldOne() {
        loginBySms("13800000012");
        resetPassword("13800000012", "abc12345");
        // A second SMS login follows the reset before the account-security screen opens.
        loginBySms("13800000012");

        UpdatePasswordActivity update = openUpdatePassword();
        // The wrong old password is typed along with a valid new one, so only the old-password
        // check can fail.
        typePassword(update, R.id.validator_et_old_password, "wrong999");
        typePassword(update, R.id.validator_et_new_password, "xyz12345");
        update.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(update.isFinishing());

        typePassword(update, R.id.validator_et_old_password, "abc12345");
        update.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(() -> "密码更改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(update.isFinishing());

        // The new password must work for a fresh password login.
        passwordLogin("13800000012", "xyz12345");
        assertTrue(waitFor(SPULoginUtil::isLogin));
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in through the app's SMS login screens: phone, agreement, send, code from the server. */
    private void loginBySms(String mobile) {
        VerificationLoginActivity login = openSmsLogin();
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        InputCodeLoginActivity code = sendCode(login, mobile);
        typeCode(code, ApiServer.lastSmsCode(mobile));
        // run(100) after the login lets follow-up work run before the caller goes on.
        assertTrue("SMS login of " + mobile, waitFor(SPULoginUtil::isLogin));
        run(100);
    }

    private VerificationLoginActivity openSmsLogin() {
        Intent intent = shown(() -> VerificationLoginActivity.Companion.show(RuntimeEnvironment.getApplication(), false, true),
                VerificationLoginActivity.class);
        return Robolectric.buildActivity(VerificationLoginActivity.class, intent).setup().get();
    }

    private InputCodeLoginActivity sendCode(VerificationLoginActivity login, String mobile) {
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_validator_phone)).setText(mobile);
        login.findViewById(R.id.btn_send).performClick();
        // The code screen is built from the intent btn_send started. Up to 10 s is allowed, since
        // sending needs a server round trip.
        Intent next = waitForStart(InputCodeLoginActivity.class, 10_000);
        assertNotNull("code screen after sending to " + mobile, next);
        return Robolectric.buildActivity(InputCodeLoginActivity.class, next).setup().get();
    }

    private static void typeCode(Activity screen, String code) {
        // The whole code is set on the first edit box at once. The tests rely on the widget
        // accepting it from there.
        run(100);
        ((VerificationCodeInput) screen.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(code);
    }

    /** Forgot-password path from the password login screen to the screen that sets the new password. */
    private SetPasswordActivity openSetPassword(String mobile) {
        // Path: password login, then tv_forget_pwd to ForgetActivity, then the phone, then the
        // code screen, then SetPasswordActivity. Each step asserts that its screen started before
        // building it.
        Intent intent = shown(() -> PasswordLoginActivity.Companion.show(RuntimeEnvironment.getApplication(), false, true),
                PasswordLoginActivity.class);
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgetIntent = waitForStart(ForgetActivity.class, 2_000);
        assertNotNull(forgetIntent);

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, forgetIntent).setup().get();
        ((EditText) forget.findViewById(R.id.et_validator_phone_email)).setText(mobile);
        forget.findViewById(R.id.btn_next).performClick();
        Intent codeIntent = waitForStart(InputCodeForgetActivity.class, 10_000);
        assertNotNull("reset code sent to " + mobile, codeIntent);

        InputCodeForgetActivity code = Robolectric.buildActivity(InputCodeForgetActivity.class, codeIntent).setup().get();
        typeCode(code, ApiServer.lastSmsCode(mobile));
        Intent setIntent = waitForStart(SetPasswordActivity.class, 10_000);
        assertNotNull("code accepted for " + mobile, setIntent);
        return Robolectric.buildActivity(SetPasswordActivity.class, setIntent).setup().get();
    }

    private void resetPassword(String mobile, String password) {
        SetPasswordActivity set = openSetPassword(mobile);
        typePassword(set, R.id.et_reset_pwd, password);
        set.findViewById(R.id.btn_finish).performClick();
        // Waits for the success toast only. Unlike the forgotten-password test, it does not check
        // that the screen finished.
        assertTrue(waitFor(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private PasswordLoginActivity passwordLogin(String account, String password) {
        run(1300);   // the app drops a second tap on the same kind of control within 1.2 s
        Intent intent = shown(() -> PasswordLoginActivity.Companion.show(RuntimeEnvironment.getApplication(), false, true),
                PasswordLoginActivity.class);
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_validator_phone_email)).setText(account);
        ((EditText) login.findViewById(R.id.et_validator_password)).setText(password);
        // Returns right after the click. Callers wait for the toast or for isLogin themselves.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private UpdatePasswordActivity openUpdatePassword() {
        Intent intent = shown(() -> AccountSafeActivity.Companion.show(RuntimeEnvironment.getApplication()), AccountSafeActivity.class);
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class, intent).setup().get();
        // lcv_pass_login on the account-security screen opens the password-change screen.
        safe.findViewById(R.id.lcv_pass_login).performClick();
        Intent next = waitForStart(UpdatePasswordActivity.class, 2_000);
        assertNotNull(next);
        return Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
    }

    /**
     * field is a container id, and each container holds its own et_validator_password view, which
     * receives the text.
     */
    private static void typePassword(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field).findViewById(R.id.et_validator_password)).setText(text);
    }

    /** The intent the app's own show helper starts. */
    private static Intent shown(Runnable show, Class<?> screen) {
        // The app's show helper runs first, then waitForStart allows 1 s for the screen to be
        // queued.
        show.run();
        Intent intent = waitForStart(screen, 1_000);
        assertNotNull(screen.getSimpleName() + " started", intent);
        return intent;
    }

    /** Waits for the app to start the given screen, skipping other starts; null when it does not. */
    private static Intent waitForStart(Class<?> screen, long millis) {
        // Polls against a wall-clock deadline, with run(50) between rounds, and returns the first
        // matching intent. Non-matching intents are consumed on the way. For millis 2_000 and no
        // match it returns null after about 2 s.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent i;
            while ((i = app.getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    return i;
                }
            }
            run(50);
        }
        return null;
    }
}
