/*
 * Robolectric tests that run the main screen's recommended video feed against a stub server and
 * check tabs, swiping, playback, play logs, the watch-video task, likes, comments, follows, and
 * the refusals for guests and frozen accounts. Most tests build MainActivity, wait for the feed
 * with waitForFeed, take the page on screen with currentPage, act on its views, then poll with
 * waitFor. They compare counters that state and logs read through testOnly's POST to the server.
 * The seek-bar and speed helpers are static and package-visible, so the course tests reuse them
 * with a lesson player.
 */
package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.Tiktok2Adapter;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.UserFreezeDialog;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.ApiServer;

/** The main screen and the feed: the home feed, liking, commenting and following. */
public class FeedJobsTest extends AppTestCase {

    @Test
    public void mainOpensWithBottomTabsAndTheRecommendedFeed() {
        // No login is done here, so the feed is shown to a guest, the same as in the guest-like
        // test below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        // The ids and titles are parallel arrays: index i pairs a tab view with its expected text,
        // so both must keep the same order and length.
        int[] tabs = {R.id.main_video_tv, R.id.main_friend_tv, R.id.main_msg_tv, R.id.main_mine_tv};
        String[] titles = {"首页", "论坛", "消息", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = main.findViewById(tabs[i]);
            assertTrue(titles[i], tab.isShown());
            assertEquals(titles[i], tab.getText().toString());
        }
        assertTrue("the home tab opens on 推荐", main.getMHomeFragment().isRecommend());
        // The newest seeded video comes first, with its caption and author.
        Tiktok2Adapter.ViewHolder page = currentPage(feed);
        assertEquals("用单片机点亮一颗LED #单片机", page.tvTitle.getText().toString());
        assertEquals("@焊台小张", page.tile.getText().toString());
    }

    @Test
    public void browsingSwipesToTheNextVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        // setCurrentItem only asks for the page; the wait below needs both the fragment's position
        // to reach 1 and a laid-out child holding that position.
        feed.getViewPager().setCurrentItem(1);
        assertTrue(waitFor(() -> feed.getMCurPos() == 1 && currentPage(feed) != null));
        assertEquals("第一次拖焊QFP芯片 #焊接练习", currentPage(feed).tvTitle.getText().toString());
    }

    @Test
    public void aVideoPlaysAndItsLogCarriesThePlayedTime() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        Tiktok2Adapter.ViewHolder first = currentPage(feed);
        assertTrue("the first video plays", waitFor(() -> first.jzVideo.state == Jzvd.STATE_PLAYING));
        // Waiting for at least 5000 ms makes the played whole seconds at least 5, leaving room for
        // the logged time to be above 0 and no more than played.
        assertTrue("its progress moves", waitFor(() -> first.jzVideo.progressBar.getProgress() > 0
                && first.jzVideo.getCurrentPositionWhenPlaying() >= 5000));
        // Whole seconds by integer division, e.g. 5400 ms gives 5.
        long played = first.jzVideo.getCurrentPositionWhenPlaying() / 1000;
        // Read before the swipe, while index 0 is still the first video; a string because the
        // log's "play" field is compared with getAsString.
        String id = String.valueOf(feed.getMVideoList().get(0).getId());

        // The test expects the first video's play log to reach the server only once it is left, so
        // the swipe comes before the log search.
        feed.getViewPager().setCurrentItem(1);
        assertTrue("the next video plays", waitFor(() -> feed.getMCurPos() == 1 && currentPage(feed) != null
                && currentPage(feed).jzVideo.state == Jzvd.STATE_PLAYING));
        com.google.gson.JsonObject[] log = new com.google.gson.JsonObject[1];
        assertTrue("the played video's log reaches the server", waitFor(() -> {
            for (com.google.gson.JsonElement e : logs()) {
                // There is no break, so the last matching entry wins; logs are oldest first, so
                // that is the newest log for this video.
                if (e.getAsJsonObject().has("play") && id.equals(e.getAsJsonObject().get("play").getAsString())) log[0] = e.getAsJsonObject();
            }
            return log[0] != null;
        }));
        // The time watched since the first frame, capped at the clip's length: more than 0, no more than was played.
        long logged = log[0].get("times").getAsLong();
        assertTrue("logged " + logged + " s, played " + played + " s", logged > 0 && logged <= played);
    }

    @Test
    public void thePauseButtonAndLeavingTheAppPauseTheClipAndResumeIt() {
        // The controller is kept, not just the activity, so the test can later drive pause, stop,
        // restart and resume.
        org.robolectric.android.controller.ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        HomeRecommendFragmentByTc feed = waitForFeed(app.get());
        Tiktok2Adapter.ViewHolder page = currentPage(feed);
        assertTrue(waitFor(() -> page.jzVideo.state == Jzvd.STATE_PLAYING));
        assertTrue(page.jzVideo.getDuration() > 0);
        // The total label is " / " plus stringForTime of the duration in milliseconds.
        assertEquals("the clip's length is shown", " / " + com.dy.njyp.util.MvpUtils.stringForTime(page.jzVideo.getDuration()), page.tv_time_total.getText().toString());
        page.flVideo.ivPause.performClick();
        // Checked at once, without waitFor, because the tap is expected to pause the player on the
        // spot.
        assertEquals(Jzvd.STATE_PAUSE, page.jzVideo.state);
        run(300);
        // The position is sampled after 300 ms to let the pause settle, then compared again after
        // another second: equal values show the clip does not advance.
        long at = page.jzVideo.getCurrentPositionWhenPlaying();
        run(1000);
        assertEquals("the paused clip stays where it is", at, page.jzVideo.getCurrentPositionWhenPlaying());
        page.flVideo.ivPause.performClick();
        // Requiring a position past the paused one shows that playback really moves on, not only
        // that the state flag changed.
        assertTrue("it plays on", waitFor(() -> page.jzVideo.state == Jzvd.STATE_PLAYING && page.jzVideo.getCurrentPositionWhenPlaying() > at));
        // tapAndWait lets the double-tap time run out after each tap, so two taps are read as
        // pause then play, not as a double tap, which likes the video.
        tapAndWait(page.mTikTokView);
        assertEquals("a tap on the video pauses it", Jzvd.STATE_PAUSE, page.jzVideo.state);
        tapAndWait(page.mTikTokView);
        assertEquals("another plays it on", Jzvd.STATE_PLAYING, page.jzVideo.state);
        barFollowsAndADragSeeks(feed.getMVideoProgress(), page.mTikTokView, page.jzVideo, page.tv_time_progress);
        fullScreenBarSeeksAndSpeedIsSet(page.flVideo, page.jzVideo);

        // pause then stop puts the app in the background; restart then resume brings it back.
        app.pause().stop();
        assertEquals("the app in the background pauses it", Jzvd.STATE_PAUSE, page.jzVideo.state);
        app.restart().resume();
        assertTrue("back in front it plays", waitFor(() -> page.jzVideo.state == Jzvd.STATE_PLAYING));
    }

    @Test
    public void theWatchVideoTaskCountsTheWatchedSeconds() throws Exception {
        logIn("13800000017");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        assertTrue(waitFor(() -> currentPage(feed).jzVideo.state == Jzvd.STATE_PLAYING));
        com.dinuscxj.progressbar.CircleProgressBar ring = main.findViewById(R.id.cp_task_progress);
        assertTrue("the task widget counts the seconds watched", waitFor(() -> ring.getProgress() >= 3));
        // A minute of watching, going on to the next video when one ends, completes the first step.
        for (int i = 0; i < 18 && com.dy.njyp.util.VideoTaskManager.mState == 1; i++) {
            run(5_000);
            if (Jzvd.CURRENT_JZVD.state == Jzvd.STATE_AUTO_COMPLETE) feed.getViewPager().setCurrentItem(feed.getMCurPos() + 1);
        }
        run(1_000);
        // The finished step is read from the server with the logged-in access token, not from the
        // widget.
        assertEquals("the server records the step", 1, SettingsJobsTest.api("GET", "/api/activity/task/viewVideo/info",
                SPULoginUtil.getAccesstoken()).getAsJsonObject("data").get("finish_step").getAsInt());
    }

    @Test
    public void likingAVideoReachesTheServerAndTheCountChanges() throws Exception {
        logIn("13800000015");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        Tiktok2Adapter.ViewHolder page = currentPage(feed);
        // An unliked video shows a label in place of a number; one like turns it into "1".
        assertEquals("点赞", page.like_num.getText().toString());
        // Baseline count: a like sends the author one message, so the count must rise by exactly
        // one.
        int messages = state("messages");
        page.like_iv.performClick();
        assertEquals("1", page.like_num.getText().toString());
        assertTrue("the author is told of the like", waitFor(() -> state("messages") == messages + 1));

        // Tapping the home tab again reloads the feed: the server's count and the liked heart show.
        View home = main.findViewById(R.id.main_video_ll);
        // The tab is marked pressed before the click, as a finger would leave it.
        home.setPressed(true);
        home.performClick();
        // A different holder instance shows that the reload rebuilt the pages, so the count below
        // comes from the server's fresh data.
        assertTrue(waitFor(() -> currentPage(feed) != null && currentPage(feed) != page));
        assertEquals("1", currentPage(feed).like_num.getText().toString());
        // The test expects 1 for a liked video; the frozen-account test expects 2 for one left
        // unliked.
        assertEquals(1, feed.getMVideoList().get(0).is_favort());

        // A double tap on the next video likes it.
        feed.getViewPager().setCurrentItem(1);
        assertTrue(waitFor(() -> feed.getMCurPos() == 1 && currentPage(feed) != null));
        // Both taps share one base time and come 150 ms apart, each taking 50 ms, which falls
        // within the platform's double-tap window.
        long t = SystemClock.uptimeMillis();
        tap(currentPage(feed).mTikTokView, t);
        tap(currentPage(feed).mTikTokView, t + 150);
        assertTrue("a double tap likes it", waitFor(() -> state("messages") == messages + 2));
        // The second video also had no likes before, so one like shows "1" and the message count
        // reaches two above the baseline.
        assertEquals("1", currentPage(feed).like_num.getText().toString());
    }

    @Test
    public void commentingOnAVideoStoresItAndTheCountChanges() throws Exception {
        logIn("13800000016");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        Tiktok2Adapter.ViewHolder page = currentPage(feed);
        assertEquals("评论", page.comment_num.getText().toString());
        // Stored comments are counted by the server, so this baseline lets the test prove exactly
        // one was added.
        int comments = state("comments");

        page.comment.performClick();
        assertTrue(waitFor(() -> onScreen(R.id.tv_comment) != null));
        // The comment panel opens showing a count of zero, matching the label-only text on the
        // page.
        assertEquals("0条评论", ((TextView) onScreen(R.id.tv_comment)).getText().toString());
        // These ids belong to a separate module's resources; onScreen searches every window, so
        // views in the comment popup are found.
        onScreen(com.hq.hardvoice.R.id.messege_content).performClick();
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        EditText edit = (EditText) onScreen(com.hq.hardvoice.R.id.edit);
        edit.setText("讲得很清楚");
        // The keyboard's send action submits the comment; no send button is clicked.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);

        assertTrue("comment stored", waitFor(() -> state("comments") == comments + 1));
        assertTrue(waitFor(() -> "1条评论".equals(((TextView) onScreen(R.id.tv_comment)).getText().toString())));
        assertTrue("the new comment is listed", waitFor(() -> Screen.texts().contains("讲得很清楚")));
        // The page's own counter on the feed changes as well as the panel header.
        assertEquals("1", page.comment_num.getText().toString());
    }

    @Test
    public void followingTheAuthorReachesTheServerAndHidesThePlus() throws Exception {
        logIn("13800000018");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        Tiktok2Adapter.ViewHolder page = currentPage(feed);
        assertEquals(View.VISIBLE, page.follow.getVisibility());
        int messages = state("messages");
        page.follow.performClick();
        assertTrue("the author gets a new fan", waitFor(() -> state("messages") == messages + 1));
        // The follow flag is read from the feed's data, which the app updates once the server
        // replies.
        assertTrue(waitFor(() -> feed.getMVideoList().get(0).getUser_info().is_follow() == 1));
        assertEquals(View.GONE, page.follow.getVisibility());
    }

    @Test
    public void aGuestTappingLikeIsSentToLoginAndNothingIsLiked() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        // Drains any activity starts queued so far, so the next one read can only come from the
        // like tap.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        int messages = state("messages");
        currentPage(feed).like_iv.performClick();
        run(500);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("login screen opened", next);
        // Any started screen whose class name contains "Login" is accepted.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
        assertEquals("点赞", currentPage(feed).like_num.getText().toString());
        assertEquals(messages, state("messages"));
    }

    @Test
    public void aFrozenAccountCannotLike() throws Exception {
        logIn("13800000019");
        // The account is frozen on the server before MainActivity is built, so the like reaches
        // the app's frozen-account check.
        testOnly("freeze?on=1&user_id=" + SPULoginUtil.getUserInfo().getUser_id());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = waitForFeed(main);
        int messages = state("messages");
        currentPage(feed).like_iv.performClick();
        run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserFreezeDialog);
        assertTrue(dialog.isShowing());
        // The dialog's text holds a line break; textsIn trims each text but keeps inner newlines.
        assertTrue(textsIn(dialog.getWindow().getDecorView()).contains("您的账号已被冻结\n无法点赞"));
        assertEquals(2, feed.getMVideoList().get(0).is_favort());
        assertEquals(messages, state("messages"));
    }

    // ---------------------------------------------------------------------------------------------

    /** A finger taps the middle of the view; then the double-tap time runs out. */
    static void tapAndWait(View view) {
        tap(view, SystemClock.uptimeMillis());
        // The 500 ms wait lets the double-tap time run out, so the next tap counts on its own.
        run(500);
    }

    static void tap(View view, long t) {
        // The tap lands at the view's centre; both events share downTime t, and the up comes 50 ms
        // later.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * In full screen the seek bar follows the clip, and a drag of it to a quarter shows that time and seeks there; 1.5X in
     * the speed choice plays the clip at that speed.
     */
    static void fullScreenBarSeeksAndSpeedIsSet(com.dy.njyp.widget.VideoFrameLayout flVideo, Jzvd player) {
        flVideo.gotoFullScreen();
        // The full-screen bar is expected at the played percent in integer maths, e.g. 12 000 of
        // 60 000 ms gives 20.
        assertTrue("the full-screen bar follows the clip", waitFor(() -> flVideo.seekBar.isShown() && flVideo.seekBar.getWidth() > 0
                && flVideo.seekBar.getProgress() == (int) (player.getCurrentPositionWhenPlaying() * 100 / player.getDuration())));
        dragTo(25, flVideo.seekBar, player, flVideo.tvCurrent);
        // The seek counts as right when the position is within 3000 ms of a quarter of the
        // duration.
        assertTrue("it seeks to a quarter", waitFor(() -> Math.abs(player.getCurrentPositionWhenPlaying() - player.getDuration() / 4) < 3000));
        flVideo.showSpeedSetPopup();
        assertTrue(waitFor(() -> onScreen(R.id.rb_3) != null));
        // The rb_3 choice is the 1.5X speed; the check reads the MediaPlayer's playback params, so
        // the player must use JZMediaSystem, and the speed must match exactly (delta 0).
        onScreen(R.id.rb_3).performClick();
        assertEquals(1.5f, ((cn.jzvd.JZMediaSystem) player.mediaInterface).mediaPlayer.getPlaybackParams().getSpeed(), 0f);
        flVideo.gotoNormalScreen();
    }

    /**
     * The page's bar grows as the clip plays; a tap on the video pauses it and a drag of the bar to half shows that
     * time, seeks the clip to half its length and plays it on from there.
     */
    static void barFollowsAndADragSeeks(SeekBar bar, View video, Jzvd player, TextView timeLabel) {
        // The progress is taken first, then the test waits for it to grow, so a bar stuck at any
        // value fails.
        int shown = bar.getProgress();
        assertTrue("the bar grows as the clip plays", waitFor(() -> bar.getProgress() > shown && bar.isShown()));
        tapAndWait(video);
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        dragTo(50, bar, player, timeLabel);
        // After the drag the clip must play again, within 3000 ms of half its length.
        assertTrue("it plays on from half its length", waitFor(() -> player.state == Jzvd.STATE_PLAYING
                && Math.abs(player.getCurrentPositionWhenPlaying() - player.getDuration() / 2) < 3000));
    }

    /** A finger drags the bar from its start to this percent of its width and lets go; while it holds, the label shows that time. */
    private static void dragTo(int percent, SeekBar bar, Jzvd player, TextView timeLabel) {
        long t = SystemClock.uptimeMillis();
        // The drag runs along the track between the paddings. E.g. width 1000 with 20 px padding
        // on each side: the track is 960, so 50 percent gives to = 20 + 480 = 500.
        float y = bar.getHeight() / 2f, left = bar.getPaddingLeft(), to = left + (bar.getWidth() - left - bar.getPaddingRight()) * percent / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        // Five moves 20 ms apart step evenly from the left edge and reach the target on the fifth.
        for (int i = 1; i <= 5; i++) bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, left + (to - left) * i / 5, y, 0));
        // Checked before the finger lifts. The expected time truncates the duration to whole
        // seconds first, e.g. 61 500 ms gives 61, times 50 over 100 gives 30, so 30 000 ms.
        assertEquals("the label shows the time dragged to", MvpUtils.stringForTime((int) (player.getDuration() / 1000 * percent / 100 * 1000)), timeLabel.getText().toString());
        // Lifting at 200 ms ends the drag; the seek is expected to follow it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Logs a user in through the app's SMS login: phone number, agreement, send code, type the code. */
    static void logIn(String mobile) {
        VerificationLoginActivity login = Robolectric.buildActivity(VerificationLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_validator_phone)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        login.findViewById(R.id.btn_send).performClick();
        Intent[] next = new Intent[1];
        // Each poll takes the next started activity, so other starts are consumed and skipped
        // until the code screen turns up; the one-slot array lets the lambda hand it out.
        assertTrue("code screen opened", waitFor(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(InputCodeLoginActivity.class.getName())));
        InputCodeLoginActivity code = Robolectric.buildActivity(InputCodeLoginActivity.class, next[0]).setup().get();
        VerificationCodeInput input = code.findViewById(R.id.verificationCodeInput);
        // The code is the one the stub server recorded as sent to this number.
        input.getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        assertTrue("logged in", waitFor(SPULoginUtil::isLogin));
        run(300);
    }

    /** Calls a test-only server path (POST /__test/...) and returns its reply. */
    static String testOnly(String pathAndQuery) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("app.server", "http://127.0.0.1:18080/") + "__test/" + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            // IO errors are wrapped unchecked so callers need not declare them; a reply other than
            // 200 fails the assertion before the body is read.
            throw new IllegalStateException(e);
        }
    }

    /** A count from the server's test-only state page (users, videos, comments, messages). */
    static int state(String key) {
        return stateData().get(key).getAsInt();
    }

    /** What the server has logged (plays, study records, clicks), oldest first. */
    static com.google.gson.JsonArray logs() {
        return stateData().getAsJsonArray("logs");
    }

    private static com.google.gson.JsonObject stateData() {
        // The reply is JSON whose counts and log list sit under "data"; every call makes a new
        // request, so values are never stale.
        return com.google.gson.JsonParser.parseString(testOnly("state")).getAsJsonObject().getAsJsonObject("data");
    }

    /** The texts shown under a window's root view. */
    static List<String> textsIn(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree; texts that are empty once
        // trimmed are dropped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The topmost shown view with this id, in any window (activity, dialog, popup). */
    static View onScreen(int id) {
        // Each window root is searched with shown, which returns the matching view or null.
        return Screen.topmost(root -> shown(root, id));
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are walked from last to first, so a later-drawn child, which sits on top,
            // is found before earlier ones, and a matching descendant wins over the view itself.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View v = shown(group.getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return view.getId() == id ? view : null;
    }

    /** Waits until the home tab's recommended feed shows its first page. */
    static HomeRecommendFragmentByTc waitForFeed(FragmentActivity main) {
        HomeRecommendFragmentByTc[] feed = new HomeRecommendFragmentByTc[1];
        assertTrue("feed loaded", waitFor(() -> {
            feed[0] = find(main.getSupportFragmentManager(), HomeRecommendFragmentByTc.class);
            // The fragment is looked up on every poll because it can appear later. Loading counts
            // as done only when the video list is non-empty and a page for the current position is
            // laid out.
            return feed[0] != null && !feed[0].getMVideoList().isEmpty() && currentPage(feed[0]) != null;
        }));
        return feed[0];
    }

    /** The page of the feed now on screen. */
    static Tiktok2Adapter.ViewHolder currentPage(HomeRecommendFragmentByTc feed) {
        android.view.ViewGroup pager = feed.getViewPager();
        if (pager == null) return null;
        // Only pages the pager keeps as children are checked; the match is on the holder stored in
        // each page's tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof Tiktok2Adapter.ViewHolder && ((Tiktok2Adapter.ViewHolder) tag).mPosition == feed.getMCurPos()) {
                return (Tiktok2Adapter.ViewHolder) tag;
            }
        }
        return null;
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            // Depth-first: a match at this level is returned first, and only added fragments have
            // their child managers searched.
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }
}
