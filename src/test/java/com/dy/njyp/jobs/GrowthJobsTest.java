/*
 * Robolectric tests for the app's growth features. Each test starts from a screen, taps real views
 * and checks toasts, started Intents, loaded URLs and the server state read back through api. Most
 * tests first log in with logIn, which walks the SMS code screens and returns the user id. next
 * builds whichever screen the previous one started, so a test moves from screen to screen by
 * chaining next calls. The tests that publish a release through the test endpoint set it back to
 * 2.8.0 at the end, because later starts read the same server. The view search helpers walk each
 * window's tree depth first and return the first match.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.model.api.Api;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.MineHomeActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.ActActivity;
import com.dy.njyp.mvp.ui.activity.mine.ActWebActivity;
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity;
import com.dy.njyp.mvp.ui.activity.mine.CertPersonalActivity;
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity;
import com.dy.njyp.mvp.ui.activity.mine.CreatorCenterActivity;
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity;
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity;
import com.dy.njyp.mvp.ui.activity.mine.MyQRCodeActivity;
import com.dy.njyp.mvp.ui.activity.mine.SetActivity;
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity;
import com.dy.njyp.mvp.ui.fragment.mine.CertPJobFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.widget.ShareLayout;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.ScanInfoDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.king.app.updater.service.DownloadService;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;

import stubserver.ApiServer;

/**
 * Growth jobs: certification, app update, task / exchange / activity centres, inviting friends, the creator
 * centre, the own QR code and scanning codes.
 */
public class GrowthJobsTest extends AppTestCase {

    /**
     * Two separate accounts are used: MOBILE for this device's own logins, and OTHER for a user
     * whose certification is sent from another phone.
     */
    private static final String MOBILE = "13600136047";
    private static final String OTHER = "13500135047";

    // ---- certification ----------------------------------------------------------------------

    @Test
    public void personalCertificationWaitsForTheThreeTasksThenIsSentForReview() throws Exception {
        logIn(MOBILE);
        String token = SPULoginUtil.getAccesstoken();
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // bt_auth on the home screen opens CertificateActivity. The wait below holds until the
        // phone-binding hint reads 已绑定, which shows the screen has loaded the account.
        main.findViewById(R.id.bt_auth).performClick();
        ActivityController<CertificateActivity> certScreen = next(main, CertificateActivity.class);
        CertificateActivity cert = certScreen.get();
        assertTrue(waitFor(() -> "已绑定".equals(text(cert, R.id.tv_bind_phone_hint))));
        cert.findViewById(R.id.tv_person_apply).performClick();
        // A tap before all three conditions are met only shows a toast; the empty started-activity
        // queue proves that nothing was opened.
        assertEquals("请完成以上3项申请条件后再认证", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(cert).getNextStartedActivity());

        // The other two tasks are done: a video published and three accounts followed. Back on the screen, it reloads.
        api("POST", "/api/video/publish/add", token, "intro", "first weld", "fileid", "f-weld");
        for (String uid : new String[]{"1", "2", "3"}) {
            api("POST", "/api/member/follow", token, "user_id", uid, "type", "1");
        }
        // Pausing and resuming the same controller runs the lifecycle callbacks on the existing
        // instance, so cert and its views stay valid for the checks after the reload.
        certScreen.pause().resume();
        assertTrue(waitFor(() -> cert.findViewById(R.id.tv_friend_complete).getVisibility() == View.VISIBLE
                && cert.findViewById(R.id.tv_publish_complete).getVisibility() == View.VISIBLE));
        cert.findViewById(R.id.tv_person_apply).performClick();
        ActivityController<CertPersonalActivity> personalScreen = next(cert, CertPersonalActivity.class);
        CertPersonalActivity personal = personalScreen.get();
        // The form is the fragment tagged 职场人士 inside CertPersonalActivity; its view is the parent
        // of every field and button used below.
        CertPJobFragment job = (CertPJobFragment) personal.getSupportFragmentManager().findFragmentByTag("职场人士");
        View form = job.getView();

        // The submit taps below are each expected to fail on the next missing input, in order:
        // company name, technical field, picture, then protocol checkbox. Each toast names the
        // first check still failing.
        form.findViewById(R.id.tv_cert_p_job_submit).performClick();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_job_job_name)).setText("某电子公司");
        ((EditText) form.findViewById(R.id.et_job_info)).setText("硬件工程师");
        ((EditText) form.findViewById(R.id.et_job_graduation)).setText("2018");
        form.findViewById(R.id.tv_cert_p_job_submit).performClick();
        assertEquals("请选择技术领域", ShadowToast.getTextOfLatestToast());

        // The fields picker: one industry and one technology, handed back to the form.
        form.findViewById(R.id.ll_company_appllication).performClick();
        // The picker is opened for a result, so its Intent is kept to hand the result back to the
        // form later.
        Intent pick = Shadows.shadowOf(personal).getNextStartedActivity();
        assertEquals(NewUserStep3OPTActivity.class.getName(), pick.getComponent().getClassName());
        NewUserStep3OPTActivity picker = Robolectric.buildActivity(NewUserStep3OPTActivity.class, pick).setup().get();
        RecyclerView industries = picker.findViewById(R.id.rv_industry);
        RecyclerView interests = picker.findViewById(R.id.rv_interest);
        // Both lists must have laid-out rows, because the first row of each is tapped.
        assertTrue(waitFor(() -> industries.getChildCount() > 0 && interests.getChildCount() > 0));
        industries.getChildAt(0).performClick();
        interests.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_sel_complete).performClick();
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's result code and Intent to the form screen as if the
        // picker had returned, which fills in the technical field.
        Shadows.shadowOf(personal).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

        form.findViewById(R.id.tv_cert_p_job_submit).performClick();
        assertEquals("至少上传一张图", ShadowToast.getTextOfLatestToast());
        // The album hands back one photo of the work badge.
        ArrayList<Photo> photos = new ArrayList<>();
        File badge = png("badge.png");
        // The photo's size, 64 by 64, and its length come from the file that png writes, so the
        // entry describes a real file.
        photos.add(new Photo("badge.png", Uri.fromFile(badge), badge.getPath(), 0, 64, 64, badge.length(), "image/png"));
        // The fragment's album callback is called directly with one photo; the second argument is
        // passed as false.
        job.getPersonalCallback().onResult(photos, false);
        form.findViewById(R.id.tv_cert_p_job_submit).performClick();
        assertEquals("请勾选个人认证协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) form.findViewById(R.id.cb_job_protocol)).setChecked(true);
        form.findViewById(R.id.tv_cert_p_job_submit).performClick();
        // Only after every check passes is the form sent. The success toast arrives
        // asynchronously, so it is awaited rather than read at once.
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(personal.isFinishing());
        JsonObject auth = api("GET", "/api/member/auth/all", token).getAsJsonObject("data").getAsJsonObject("member_auth");
        // The server's member_auth record must now have status 1, the value this test expects once
        // a review has been requested.
        assertEquals(1, auth.get("status").getAsInt());
    }

    @Test
    public void certificationInReviewIsNotOpenedFromSettings() throws Exception {
        // The certification was sent from another phone; this phone then logs in.
        String token = SettingsJobsTest.logInOnAnotherPhone(OTHER, "other-phone").get("Authorization").getAsString();
        api("POST", "/api/member/memberauth/review", token, "auth_type", "1", "place_name", "school", "pic_url", "x.png");
        logIn(OTHER);

        SetActivity set = open(SetActivity.class, () -> SetActivity.Companion.show(app()));
        set.findViewById(R.id.lcv_platform_authentication).performClick();
        // Because the review is pending, the settings entry shows a toast, and no activity may be
        // started.
        assertEquals("您的认证正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(set).getNextStartedActivity());
    }

    // ---- app update --------------------------------------------------------------------------

    @Test
    public void newVersionIsOfferedOnEveryStartUntilSkipped() throws Exception {
        // A published version older than the app's 2.8.0 is not offered.
        api("POST", "/__test/release", "", "version", "2.7.0", "status", "2", "update_cycle", "2");
        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // The stored version must settle on 2.8.0 with status 1, which shows that the older 2.7.0
        // release was not taken as an update.
        assertTrue(waitFor(() -> SPULoginUtil.getAppVersion() != null && SPULoginUtil.getAppVersion().getStatus() == 1
                && "2.8.0".equals(SPULoginUtil.getAppVersion().getVersion())));
        assertFalse(Screen.texts().contains("发现新版本 V2.7.0"));

        api("POST", "/__test/release", "", "version", "2.9.0", "status", "2", "update_cycle", "2", "desc", "修复了若干问题");
        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // The newer 2.9.0 release is published with status 2, and the dialog title and its
        // description text must both appear.
        assertTrue(waitFor(() -> Screen.texts().contains("发现新版本 V2.9.0")));
        assertTrue(Screen.texts().contains("修复了若干问题"));
        clickText("跳过此版本");
        run(300);
        assertFalse(Screen.texts().contains("发现新版本 V2.9.0"));
        // Skipping is recorded as "1" in SPURecordUtil, and that stored value keeps the dialog
        // from coming back on the next start.
        assertEquals("1", SPURecordUtil.getIsRemind());

        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // A full two seconds pass before checking that the dialog stays away on the next start.
        run(2000);
        assertFalse(Screen.texts().contains("发现新版本 V2.9.0"));
        // The release is set back to 2.8.0 with status 1, the values the start-up check settled on
        // above, so later tests start with no offer.
        api("POST", "/__test/release", "", "version", "2.8.0", "status", "1", "update_cycle", "0");
    }

    @Test
    public void aCrashIsSentToTheServerOnTheNextStartOnce() throws Exception {
        // The crash comes in the session where the terms are agreed to.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        run(300);
        // The exception is thrown on a separate thread and joined, so it ends that thread uncaught
        // and reaches the uncaught-exception handler without ending the test thread.
        Thread crashing = new Thread(() -> { throw new IllegalStateException("deliberate-test-crash"); });
        crashing.start();
        crashing.join();
        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // The crash text is read from the server's test-only "state" dump once the app starts
        // again.
        assertTrue("the crash log reaches the server", waitFor(() -> FeedJobsTest.testOnly("state").contains("deliberate-test-crash")));
        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        run(1000);
        // Splitting with limit -1 keeps empty trailing pieces, so a dump holding the marker
        // exactly once splits into 2 pieces. A second upload on the later start would give 3.
        assertEquals(2, FeedJobsTest.testOnly("state").split("deliberate-test-crash", -1).length);
    }

    @Test
    public void forcedUpdateStopsTheSplash() throws Exception {
        // Status 3 marks a forced release; its description must show once the privacy dialog is
        // accepted.
        api("POST", "/__test/release", "", "version", "3.0.0", "status", "3", "desc", "旧版本已停止服务");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();   // the privacy protocol
        assertTrue(waitFor(() -> Screen.texts().contains("旧版本已停止服务")));
        assertNotNull(withText("立即更新"));
        // After 1.5 seconds the welcome screen must still be open with no next screen started, so
        // the splash waits on the forced update.
        run(1500);
        assertFalse(welcome.isFinishing());
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        api("POST", "/__test/release", "", "version", "2.8.0", "status", "1", "update_cycle", "0");
    }

    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The APK URL is built from the app.server system property, with a local default, so it
        // points at the same server the tests use.
        String apk = System.getProperty("app.server", "http://127.0.0.1:18080/") + "static/img/hardvoice-2.9.1.apk";
        api("POST", "/__test/release", "", "version", "2.9.1", "status", "2", "update_cycle", "2", "url", apk);
        open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        assertTrue(waitFor(() -> Screen.texts().contains("发现新版本 V2.9.1")));
        clickText("立即更新");
        Intent download = Shadows.shadowOf(app()).getNextStartedService();
        assertNotNull("the download starts", download);
        // getServiceInfo throws NameNotFoundException when the component is not declared in the
        // manifest, which would fail the test.
        assertNotNull("its service is declared", app().getPackageManager().getServiceInfo(download.getComponent(), 0));
        // The started Intent is run through a real DownloadService with flags 0 and start id 1,
        // because Robolectric only records service starts and does not run them.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // Each poll drains one started activity and keeps only an ACTION_VIEW one; any other
        // started activities are discarded.
        assertTrue("the downloaded APK goes to the installer", waitFor(() -> {
            Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install Uri must come from the app's file provider authority and carry the APK MIME
        // type.
        assertEquals("com.hq.hardvoice.AppUpdaterFileProvider", install[0].getData().getAuthority());
        api("POST", "/__test/release", "", "version", "2.8.0", "status", "1", "update_cycle", "0", "url", "");
    }

    // ---- task centre, exchange centre -------------------------------------------------------

    @Test
    public void taskAndExchangeCentresOpenTheirPagesWithTheToken() {
        logIn(MOBILE);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_task).performClick();
        TaskCenterActivity task = next(main, TaskCenterActivity.class).get();
        // The trailing "&" requires the token to be followed by more query parameters, not to end
        // the URL.
        assertTrue(loadedUrl(task).startsWith(Api.HTML_TASK_CENTER + "?token=" + SPULoginUtil.getAccesstoken() + "&"));

        main.findViewById(R.id.bt_exchange).performClick();
        ExchangeCenterActivity exchange = next(main, ExchangeCenterActivity.class).get();
        assertTrue(loadedUrl(exchange).startsWith(Api.HTML_EXCHANGE_CENTER + "?token=" + SPULoginUtil.getAccesstoken() + "&"));
    }

    @Test
    public void taskAndExchangePagesSendAGuestToLogin() throws Exception {
        TaskCenterActivity task = open(TaskCenterActivity.class, () -> TaskCenterActivity.Companion.show(app(), ""));
        // Casting null to Object makes it a one-element array holding null, so bridge looks for a
        // one-parameter method. A bare null would pass a null array instead.
        bridge(task, "h5GoLogin", (Object) null);
        assertStarted(task, MobileLoginActivity.class);

        ExchangeCenterActivity exchange = open(ExchangeCenterActivity.class, () -> ExchangeCenterActivity.Companion.show(app(), ""));
        // No arguments here, so the zero-parameter h5GoLogin is the one called on this page's
        // bridge.
        bridge(exchange, "h5GoLogin");
        assertStarted(exchange, MobileLoginActivity.class);
    }

    // ---- invite friends ----------------------------------------------------------------------

    @Test
    public void inviteLinkIsCopiedFromTheShareSheet() {
        String me = logIn(MOBILE);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_invite).performClick();
        InviteFriendActivity invite = next(main, InviteFriendActivity.class).get();
        // Waits until the first invite record reads 0, which shows the invite page has loaded this
        // user's data before the share button is tapped.
        assertTrue(waitFor(() -> invite.findViewById(R.id.tv_record1) != null && "0".equals(text(invite, R.id.tv_record1))));

        invite.findViewById(R.id.iv_invite).performClick();
        assertTrue(waitFor(() -> shareSheetRow("链接") != null));
        shareSheetRow("链接").performClick();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link uses the user id returned by logIn as the invite code and marks its
        // source as link.
        assertEquals(Api.APP_DOMAIN + "h5/invite?code=" + me + "&source=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void guestInvitingIsSentToLogin() {
        InviteFriendActivity invite = open(InviteFriendActivity.class, () -> InviteFriendActivity.Companion.show(app()));
        invite.findViewById(R.id.iv_invite).performClick();
        assertStarted(invite, MobileLoginActivity.class);
    }

    // ---- activity centre ---------------------------------------------------------------------

    @Test
    public void activityCentreOpensRunningActivitiesAndRefusesEndedOnes() {
        logIn(MOBILE);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_act).performClick();
        ActActivity act = next(main, ActActivity.class).get();
        // Rows are matched by their deadline text; this one marks a running activity.
        assertTrue(waitFor(() -> row("截止时间：进行中") != null));
        assertTrue("the cover picture shows", waitFor(() ->
                ((ImageView) row("截止时间：进行中").findViewById(R.id.iv_video_cover)).getDrawable() instanceof BitmapDrawable));
        row("截止时间：进行中").findViewById(R.id.tv_join).performClick();
        Intent web = Shadows.shadowOf(act).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(ActWebActivity.class.getName(), web.getComponent().getClassName());
        ActWebActivity page = Robolectric.buildActivity(ActWebActivity.class, web).setup().get();
        // The activity page URL must carry the activity id 1 and then this user's token.
        assertTrue(loadedUrl(page).startsWith(Api.APP_DOMAIN + "h5/act?id=1&token=" + SPULoginUtil.getAccesstoken()));

        TabLayout tabs = act.findViewById(R.id.base_tabs);
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> row("截止时间：已结束") != null));
        // An ended activity's join button only shows a toast and must start nothing.
        row("截止时间：已结束").findViewById(R.id.tv_join).performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(act).getNextStartedActivity());
        run(1300);   // taps closer together are taken as one double tap
        row("截止时间：已结束").findViewById(R.id.iv_video_cover).performClick();
        // peek leaves the Intent queued, so the get on the next line still reads it.
        assertTrue(waitFor(() -> Shadows.shadowOf(act).peekNextStartedActivity() != null));
        // An ended activity's page is opened by its id alone, with no token appended.
        assertEquals(Api.APP_DOMAIN + "h5/act?id=2", Shadows.shadowOf(act).getNextStartedActivity().getStringExtra("url"));
    }

    // ---- creator centre ----------------------------------------------------------------------

    @Test
    public void creatorCentreShowsItsPageAndScans() {
        logIn(MOBILE);
        // The camera permission is granted up front so that the scan button opens the scanner
        // rather than a permission request.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_creator).performClick();
        CreatorCenterActivity creator = next(main, CreatorCenterActivity.class).get();
        // The creator centre loads HTML_CREATOR as it is, with no token appended.
        assertEquals(Api.HTML_CREATOR, loadedUrl(creator));
        creator.findViewById(R.id.tv_scan).performClick();
        assertStarted(creator, CaptureActivity.class);
    }

    // ---- my QR code, scan -----------------------------------------------------------------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeScannedFromTheGalleryOpensMyHomePage() throws Exception {
        // The test runs in native graphics mode so the QR bitmap holds real pixels that can be
        // written to a file and read back by the scanner.
        String me = logIn(MOBILE);
        // Gender "2" is set on the server so the QR screen shows the female icon that the check
        // below expects.
        api("POST", "/api/member/updateInfo", SPULoginUtil.getAccesstoken(), "gender", "2");
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MyQRCodeActivity qr = openMyQrCode();
        assertEquals("硬声号:" + me, text(qr, R.id.tv_use_id));
        // getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
        // from, which identifies the icon.
        assertEquals("a woman's code shows the female icon", R.drawable.ic_gender_female,
                Shadows.shadowOf(((ImageView) qr.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        File picture = new File(app().getCacheDir(), "my-code.png");
        // The shown QR code is saved as a PNG in the cache directory so the scanner's gallery
        // route can read it back.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CaptureActivity capture = openScanner(qr);
        capture.findViewById(R.id.ll_photo).performClick();
        Intent gallery = Shadows.shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picture's file Uri is handed back as the gallery's result, so the scanner decodes
        // the app's own code.
        Shadows.shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent home = Shadows.shadowOf(capture).getNextStartedActivity();
        assertNotNull("the own code did not open the home page", home);
        assertEquals(MineHomeActivity.class.getName(), home.getComponent().getClassName());
        // Decoding the user's own code must open MineHomeActivity for the same user id that logIn
        // returned.
        assertEquals(me, home.getStringExtra("uid"));
    }

    @Test
    public void scannedTextIsShownAndCopiedAndAFailedScanIsReported() {
        logIn(MOBILE);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MyQRCodeActivity qr = openMyQrCode();
        CaptureActivity capture = openScanner(qr);
        // The capture fragment's analyze callback is taken directly so results can be fed to it
        // without a camera.
        CodeUtils.AnalyzeCallback scanner = ((CaptureFragment) capture.getSupportFragmentManager()
                .findFragmentById(R.id.fl_zxing_container)).getAnalyzeCallback();

        // The bitmap argument is null; only the decoded text is passed, and it must be shown in a
        // ScanInfoDialog.
        scanner.onAnalyzeSuccess(null, "WIFI:S:lab;P:12345678;;");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScanInfoDialog);
        ScanInfoDialog dialog = (ScanInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("WIFI:S:lab;P:12345678;;", ((TextView) dialog.findViewById(R.id.tv_input)).getText().toString());
        dialog.findViewById(R.id.tv_go).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WIFI:S:lab;P:12345678;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A code the scanner cannot read: the scanner closes and the QR screen says so.
        scanner.onAnalyzeFailed();
        assertTrue(capture.isFinishing());
        // scanRequest holds the Intent saved by openScanner, so openScanner must have run earlier
        // in the same test.
        Shadows.shadowOf(qr).receiveResult(scanRequest, Shadows.shadowOf(capture).getResultCode(), Shadows.shadowOf(capture).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------------------------------------

    private static MyQRCodeActivity openMyQrCode() {
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.main_mine_ll).performClick();
        // The pause lets the mine tab appear before its user-id view is tapped.
        run(500);
        main.findViewById(R.id.iv_user_id).performClick();
        return next(main, MyQRCodeActivity.class).get();
    }

    /**
     * Shared between openScanner, which sets it, and the failure test, which needs the original
     * request Intent to deliver the scanner's result.
     */
    private static Intent scanRequest;

    /** Taps the scan button at the top right of the QR screen and starts the scanner it asks for. */
    private static CaptureActivity openScanner(MyQRCodeActivity qr) {
        qr.findViewById(R.id.tv_base_top_right).performClick();
        // The chained assignment keeps the for-result Intent both for building the scanner and for
        // delivering its result later.
        Intent scan = scanRequest = Shadows.shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        run(200);
        return capture;
    }


    /** Builds the screen the activity started last, which must be of the given type. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // A one-element array lets the lambda hand the Intent it found out of the wait, since
        // lambdas can only capture effectively final locals.
        Intent[] intent = new Intent[1];
        assertTrue(type.getSimpleName() + " was not started",
                waitFor(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup runs create, start and resume. run(300) then lets the new screen's first work run
        // before the caller uses it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        run(300);
        return controller;
    }

    static void assertStarted(Activity from, Class<?> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Starts made through the application context are recorded on the application's shadow
        // rather than the activity's, so that queue is checked second.
        if (intent == null) {
            intent = Shadows.shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Logs in through the app's SMS code screens and returns the user id. */
    static String logIn(String mobile) {
        // Sends the login code through the app's screens; the code is then read back from the stub
        // server's last SMS for this number.
        VerificationLoginActivity login = SettingsJobsTest.sendLoginCode(mobile, false);
        assertTrue(waitFor(() -> ApiServer.lastSmsCode(mobile) != null));
        InputCodeLoginActivity code = next(login, InputCodeLoginActivity.class).get();
        ((VerificationCodeInput) code.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        assertTrue(waitFor(SPULoginUtil::isLogin));
        run(300);
        // Draining every queued started activity keeps screens that the login opened from being
        // taken as the next one by later next or assertStarted calls.
        while (Shadows.shadowOf(app()).getNextStartedActivity() != null) {
            // what the login opened next (the new-user steps) is not followed here
        }
        return SPULoginUtil.getUserInfo().getUser_id();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the screen has no view with this id, so waits can poll before the
        // layout exists.
        return view == null ? null : view.getText().toString();
    }

    /** The URL the screen's WebView was asked to load. */
    private static String loadedUrl(Activity activity) {
        WebView web = activity.findViewById(R.id.webview_content);
        // Returns the last URL passed to loadUrl on the screen's WebView, as Robolectric's shadow
        // records it.
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    /** Calls a method of the page's JavaScript bridge ("quotationSystem") the way the WebView does. */
    private static void bridge(Activity activity, String method, Object... args) throws Exception {
        WebView web = activity.findViewById(R.id.webview_content);
        // The interface is looked up under the name the page's script uses; it must have been
        // registered when the screen was created.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("quotationSystem");
        assertNotNull(bridge);
        // The first public method with a matching name and number of parameters is invoked;
        // argument types are not compared, so a mismatch makes invoke throw.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.invoke(bridge, args);
                // The pause lets the bridge call's results, such as a started login screen, appear
                // before the caller checks them.
                run(200);
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** Taps the view that shows exactly this text, in any window. */
    private static void clickText(String text) {
        View view = withText(text);
        assertNotNull("no \"" + text + "\" on screen", view);
        view.performClick();
    }

    private static View withText(String text) {
        // Windows are searched in the order Screen.windows returns them, and the first match wins.
        for (View root : Screen.windows()) {
            View found = withText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // A view that is not itself VISIBLE ends the search of its subtree, so hidden dialogs and
        // gone views are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must equal the view's whole text; a view that only contains it does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) that shows the text, in any window. */
    private static View row(String text) {
        for (View root : Screen.windows()) {
            View found = row(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(View view, String text) {
        // isShown also requires every ancestor to be visible. The row returned is the list's
        // direct child whose subtree shows the text, so the caller can look up other views of that
        // row.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        // Lists nested inside a matching row are never reached, because the outer row is returned
        // first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the open share sheet whose name contains the word. */
    private static View shareSheetRow(String word) {
        for (View root : Screen.windows()) {
            ShareLayout sheet = findShareLayout(root);
            // A window counts as the share sheet only if it also has a close button, which
            // excludes any other window that contains a ShareLayout.
            if (sheet == null || root.findViewById(R.id.tv_close) == null) {
                continue;
            }
            // The sheet's first child is taken to be its list of share targets; each row's name is
            // matched on containing the word, not equal to it.
            RecyclerView list = (RecyclerView) sheet.getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.textView);
                if (name != null && name.getText().toString().contains(word)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static ShareLayout findShareLayout(View view) {
        // Returns the first ShareLayout met in depth-first order, without any visibility check.
        if (view instanceof ShareLayout) {
            return (ShareLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShareLayout found = findShareLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small picture file, as a photo taken with the camera. */
    private static File png(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        // The bitmap is 64 by 64 pixels, the same size passed to the Photo entry, and is filled
        // with one opaque colour before being saved.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
