/*
 * Robolectric tests of the "我的" tab and the screens it opens. Helpers from SettingsJobsTest log
 * in, open screens and call the server's HTTP API directly through api. The tests set up server
 * state with api, drive the screens by taps and by simulated touch drags through pull, then read
 * the result back from views or from the API. rowOf searches every window listed by Screen.windows
 * for a visible RecyclerView row whose tv_name shows a given name. The feed test also uses
 * FeedJobsTest helpers to wait for the feed and to read its current page.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.find;
import static com.dy.njyp.jobs.SettingsJobsTest.logIn;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static com.dy.njyp.jobs.SettingsJobsTest.rightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.mine.FansActivity;
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.mine.FansListFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.google.gson.JsonObject;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs of the "我的" page: the own profile, editing it, and the fans / following lists. */
public class ProfileJobsTest extends AppTestCase {

    /**
     * Two fixed mobile numbers: MOBILE is the tests' own account and OTHER is the second account
     * in the fans test.
     */
    private static final String MOBILE = "13900139041";
    private static final String OTHER = "13700137044";

    @Test
    public void mineTabShowsTheProfileFromTheServer() throws Exception {
        logIn(MOBILE);
        // The nickname is changed on the server before the screen opens, so the tab can only show
        // it by loading the profile from the server.
        api("POST", "/api/member/updateInfo", SPULoginUtil.getAccesstoken(), "nick_name", "山间清风");

        MainActivity main = openMine();
        TextView name = main.findViewById(R.id.tv_username);
        assertTrue(waitFor(() -> "山间清风".equals(name.getText().toString())));
    }

    @Test
    public void nicknameEditedOnThePersonalScreenIsStored() throws Exception {
        logIn(MOBILE);
        MainActivity main = openMine();
        main.findViewById(R.id.mine_edituser).performClick();
        // The edit tap only queues an intent; the next started activity is read and then built by
        // hand.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, next).setup().get();
        run(300);

        personal.findViewById(R.id.lcv_info_nickname).performClick();
        // Waits until the input popup exists and its confirm button is bound, because the popup is
        // built asynchronously.
        assertTrue(waitFor(() -> find(InputConfirmPopupView.class) != null && find(InputConfirmPopupView.class).tv_confirm != null));
        InputConfirmPopupView input = find(InputConfirmPopupView.class);
        // A one-character name breaks the 2-16 character rule, so confirming only shows the toast
        // and leaves the popup attached.
        input.getEditText().setText("x");
        input.tv_confirm.performClick();
        assertTrue(waitFor(() -> "昵称需为2-16个字".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(input.isAttachedToWindow());
        assertFalse("the loading dialog stays over the screen", ShadowDialog.getLatestDialog().isShowing());

        input.getEditText().setText("林间小溪");
        input.tv_confirm.performClick();
        // rightText reads the value shown on the nickname row, which changes only after the server
        // has accepted the new name.
        assertTrue(waitFor(() -> "林间小溪".equals(rightText(personal.findViewById(R.id.lcv_info_nickname)))));
        // Reading the profile back from the server shows the name was stored there, not only on
        // screen.
        JsonObject info = api("GET", "/api/member/getInfo", SPULoginUtil.getAccesstoken());
        assertEquals("林间小溪", info.getAsJsonObject("data").get("nick_name").getAsString());
    }

    @Test
    public void fansListShowsAnotherAccountThatFollowedAndFollowsBack() throws Exception {
        String me = logIn(MOBILE);
        // A second account, on another phone: SMS login and a follow through the server's API.
        JsonObject other = SettingsJobsTest.logInOnAnotherPhone(OTHER, "other-phone");
        String otherToken = other.get("Authorization").getAsString();
        String otherId = other.get("user_id").getAsString();
        String otherName = other.get("nick_name").getAsString();
        // The other account follows this one through the API, which puts it in this account's fans
        // list.
        api("POST", "/api/member/follow", otherToken, "user_id", me, "type", "1");

        MainActivity main = openMine();
        main.findViewById(R.id.ll_my_fans).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), next.getComponent().getClassName());
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, next).setup().get();
        // The row appears only after the fans list has loaded, so the test polls for it.
        assertTrue(waitFor(() -> rowOf(otherName) != null));

        // tv_attention on the follower's row follows that account back.
        rowOf(otherName).findViewById(R.id.tv_attention).performClick();
        // The query is sent with the other account's token and the user_id of this account, and
        // passes once the reply text contains the other account's user_id as a quoted string.
        assertTrue(waitFor(() -> {
            try {
                return api("GET", "/api/member/follow/getListByUserId", otherToken, "user_id", me)
                        .toString().contains("\"user_id\":\"" + otherId + "\"");
            } catch (Exception e) {
                // The api call throws a checked exception, which this lambda cannot declare, so it
                // is wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        }));
    }

    /**
     * A pull-up past the feed's last video comes back to rest, and a pull-down reloads the feed and the follow list from
     * the server; the list's last page says there is no more.
     */
    @Test
    public void pullingDownReloadsAndPullingUpEndsTheList() throws Exception {
        logIn("13900139046");
        // Following user "2" gives the following list a first row to wait for further down.
        api("POST", "/api/member/follow", SPULoginUtil.getAccesstoken(), "user_id", "2", "type", "1");
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        SmartRefreshLayout feedLayout = feed.requireView().findViewById(R.id.refreshLayout);
        // Index of the feed's last loaded video; the pull-up happens there so there is nothing
        // left to load.
        int last = feed.getMVideoList().size() - 1;
        feed.getViewPager().setCurrentItem(last);
        // The fragment's position follows the ViewPager only after it has handled the page change,
        // so the test waits for it.
        assertTrue(waitFor(() -> feed.getMCurPos() == last));
        pull(feedLayout, false);
        assertTrue("past the last video the feed comes back to rest", waitFor(() -> feedLayout.getState() == RefreshState.None));

        // The like is made through the API after the feed has loaded, so only a reload can show
        // the count of 1.
        api("POST", "/api/video/publish/thumbsup", SPULoginUtil.getAccesstoken(), "video_id", "304");
        feed.getViewPager().setCurrentItem(0);
        assertTrue(waitFor(() -> feed.getMCurPos() == 0));
        pull(feedLayout, true);
        assertTrue("the reloaded feed shows the like", waitFor(() -> FeedJobsTest.currentPage(feed) != null
                && "1".equals(FeedJobsTest.currentPage(feed).like_num.getText().toString())));

        main.findViewById(R.id.main_mine_ll).performClick();
        run(500);
        // Drains every intent queued so far, so the next getNextStartedActivity returns only the
        // one started by the following-list tap.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(R.id.ll_my_attention).performClick();
        FansActivity follows = Robolectric.buildActivity(FansActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> rowOf("电子王老师") != null));
        // The second follow is made after the list has loaded, so the new row can only come from
        // the reload that the pull-down starts.
        api("POST", "/api/member/follow", SPULoginUtil.getAccesstoken(), "user_id", "3", "type", "1");
        SmartRefreshLayout list = FeedJobsTest.find(follows.getSupportFragmentManager(), FansListFragment.class).mSwipeRefreshLayout;
        pull(list, true);
        assertTrue("the reloaded list shows the new follow", waitFor(() -> rowOf("焊台小张") != null));
        TextView footer = list.getRefreshFooter().getView().findViewById(R.id.srl_classics_title);
        // After the reload the list's footer has to show the refresh library's "nothing more"
        // text.
        assertEquals(app().getString(R.string.srl_footer_nothing), footer.getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** A finger drags across the view, down or up, and lets go. */
    private static void pull(View view, boolean down) {
        // Sends one touch gesture made of a down event, ten moves of 40 px each and an up event. A
        // pull-down goes from y=100 to y=500 and a pull-up from y=500 to y=100, at x=100. Moves
        // are stamped 20 ms apart, and run(20) after each one lets the view react between them.
        // The up event is stamped 400 ms after the down.
        long t = SystemClock.uptimeMillis();
        float y = down ? 100 : 500, dy = down ? 40 : -40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i, 0));
            run(20);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, y + dy * 10, 0));
    }

    /** Starts the home screen and taps the bottom tab "我的". */
    private static MainActivity openMine() {
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.main_mine_ll).performClick();
        run(500);
        return main;
    }

    /** The list row (the RecyclerView child) that shows the name, in any window. */
    private static View rowOf(String name) {
        // Checks the root view of every window in turn and returns the first match, or null when
        // no window shows the name.
        for (View root : Screen.windows()) {
            View row = rowOf(root, name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * A RecyclerView's direct children are checked as rows by their tv_name text. isShown excludes
     * rows that are hidden or inside hidden parents. Every ViewGroup, including a RecyclerView
     * without a match, is then searched child by child, depth first.
     */
    private static View rowOf(View view, String name) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
                if (title != null && name.equals(title.getText().toString()) && list.getChildAt(i).isShown()) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
