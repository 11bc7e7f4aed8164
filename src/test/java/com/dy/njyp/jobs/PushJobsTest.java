/*
 * Robolectric tests that follow a tapped push notification, or a tapped splash ad, to the screen
 * the app then opens. Most tests first log in through the shared SMS helper and bring up
 * MainActivity with runningMain. They then pass a JSON payload through tapNotification, which
 * wraps it the way the push SDK does, runs OpenClickActivity on it and returns the intent that
 * screen started. That intent goes to the running home screen through newIntent, and the test
 * checks what the home screen starts next. The splash-ad test builds WelcomeActivity instead and
 * checks the recorded click on the server's test-only state page.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.LiveJobsTest.started;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.jpush.OpenClickActivity;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.live.LiveActivity;
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.LandingPageActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity;
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity;
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** A tapped notification opens the app's screen it names; the landing page; the splash ad. */
public class PushJobsTest extends AppTestCase {

    @Test
    public void tappedNotificationBringsTheAppForwardAndOpensTheLive() {
        logIn("13500135052");
        ActivityController<MainActivity> main = runningMain();
        // The first screen the click starts is the home screen, not the live.
        Intent front = tapNotification("{\"open_type\":\"3\",\"type\":\"live\",\"id\":\"901\"}");
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());

        // Only once the running home screen receives the intent does it open the live, with the
        // payload's id string "901" arriving as the int extra live_id.
        main.newIntent(front);
        assertEquals(901, started(LiveActivity.class).getIntExtra("live_id", 0));
    }

    @Test
    public void inAppBannerShowsTheNoticeAndOpensItsList() {
        logIn("13500135054");
        ActivityController<MainActivity> main = runningMain();
        // With open_type 4 the home screen shows an in-app banner with the notice's title and
        // content instead of starting a screen.
        main.newIntent(tapNotification("{\"open_type\":\"4\",\"type\":\"notify\",\"sub_type\":\"2\","
                + "\"data\":{\"title\":\"系统通知\",\"content\":\"你的认证已通过\"}}"));
        assertTrue("the banner shows the notice", waitFor(() -> Screen.texts().containsAll(Arrays.asList("系统通知", "你的认证已通过"))));
        View banner = null;
        // The banner sits in its own window, so every window root is searched and the first one
        // that holds rl_content is kept.
        for (View root : Screen.windows()) banner = banner != null ? banner : root.findViewById(R.id.rl_content);
        banner.performClick();
        started(CommonMsgListActivity.class);
    }

    @Test
    public void notificationThatNeedsLoginAsksAGuestToLogInFirst() {
        // No login here, so the notification arrives for a guest.
        ActivityController<MainActivity> main = runningMain();
        main.newIntent(tapNotification("{\"open_type\":\"3\",\"type\":\"friend\",\"need_login\":\"1\"}"));
        started(MobileLoginActivity.class);

        // After the login finishes, the screen the notification asked for, the find-friend page,
        // is opened.
        CourseJobsTest.logIn("13500135053");   // a new account: code login and the first onboarding step
        started(FindFriendActivity.class);
    }

    @Test
    public void landingPageFromANotificationLoadsItsPage() {
        logIn("13500135067");
        ActivityController<MainActivity> main = runningMain();
        main.newIntent(tapNotification("{\"open_type\":\"3\",\"type\":\"landPage\",\"id\":\"1\"}"));
        // The landing page is built from the intent the home screen started, so it sees the id
        // from the payload.
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, started(LandingPageActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.webview_content);
        // The page URL must carry the token of the account that is logged in now.
        String token = SPULoginUtil.getAccesstoken();
        // Until anything loads, getLastLoadedUrl gives null, and String.valueOf turns that into
        // "null" so the check stays false instead of throwing.
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).contains("land_page")));
        // The query is the payload's id, then the token, in that order.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("?id=1&token=" + token));
    }

    @Test
    public void splashAdTappedIsLoggedAndOpensWhatItAdvertises() throws Exception {
        logIn("13500135068");
        SPURecordUtil.setShowProtocol(true);   // the protocol was agreed on an earlier start
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View ad = welcome.findViewById(R.id.iv_ad);
        TextView skip = welcome.findViewById(R.id.tv_countdown_time);
        // The countdown label ends with 跳过 once the ad and its countdown are on screen.
        assertTrue("the splash ad shows with its countdown", waitFor(() -> skip.getText().toString().endsWith("跳过")));

        ad.performClick();
        // The click is read back from the server's state page as advert 11 with button 1.
        assertTrue(waitFor(() -> state().contains("\"advert\":\"11\",\"button\":\"1\"")));
        Intent home = started(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The welcome screen starts the home screen, and only once that is set up does it open the
        // advertised course, 5001.
        assertEquals(5001, started(CourseCollectionActivity.class).getIntExtra("course_id", 0));
    }

    // ---------------------------------------------------------------------------------------------

    /** The home screen, running. */
    private static ActivityController<MainActivity> runningMain() {
        // Starting through the app's own show helper means the home screen is built from the same
        // intent a real launch uses.
        MainActivity.Companion.show(app());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        // Lets the home screen's startup work settle before notifications arrive.
        run(500);
        return main;
    }

    /**
     * The user taps a notification: the push SDK opens OpenClickActivity with the message as the intent's data
     * (n_extras is the payload the server attached). Returns the screen it starts.
     */
    private static Intent tapNotification(String extras) {
        // The payload is inserted as raw text under n_extras, so the extras argument must be a
        // valid JSON object or the message no longer parses.
        String message = "{\"msg_id\":\"1\",\"rom_type\":0,\"n_title\":\"硬声\",\"n_content\":\"通知\",\"n_extras\":" + extras + "}";
        // The whole message goes in as the intent's data URI, which is where OpenClickActivity
        // reads it from.
        Intent click = new Intent(app(), OpenClickActivity.class).setData(Uri.parse(message));
        OpenClickActivity open = Robolectric.buildActivity(OpenClickActivity.class, click).setup().get();
        // OpenClickActivity must close itself as soon as setup finishes.
        assertTrue(open.isFinishing());
        // Gives null if the click started nothing.
        return Shadows.shadowOf(open).getNextStartedActivity();
    }

    /** The server's test-only state page. */
    private static String state() {
        return FeedJobsTest.testOnly("state");
    }
}
