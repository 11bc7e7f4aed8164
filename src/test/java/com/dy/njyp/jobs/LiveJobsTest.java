/*
 * Drives the app's live-hall, reservation, broadcast, recruitment and friend-finding screens end
 * to end under Robolectric, checking what each screen shows, which screen it starts next, and what
 * the server reports afterwards through the api helper. Most tests log in first, click a real
 * control, and build the next activity from the intent that `started` pulls off the application's
 * start queue. `row` finds a visible list row by the text of one of its views. The `Contacts`
 * provider is registered under the contacts authority, so the address-book screen reads whatever
 * numbers a test puts in its static field.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.logIn;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static com.dy.njyp.jobs.FeedJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.live.LiveActivity;
import com.dy.njyp.mvp.ui.activity.live.LiveRecruitmentManageActivity;
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity;
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity;
import com.dy.njyp.mvp.ui.activity.mine.ReserveActivity;
import com.dy.njyp.mvp.ui.activity.msg.AddressBookFriendActivity;
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.mvp.ui.fragment.live.LiveFragment;
import com.dy.njyp.mvp.ui.fragment.live.ReplayFragment;
import com.dy.njyp.mvp.ui.fragment.live.ReserveFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.dialog.LiveRecruitmentDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The live hall, watching a live by its status, reservations, applying to broadcast, recruitment;
 * finding friends and the address book.
 * A tall phone screen: the home page stacks many fixed-height bars above its weighted lists.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class LiveJobsTest extends AppTestCase {

    /**
     * Account shared by the hall, broadcast and recruitment tests. The reservation-list,
     * find-friends and address-book tests each log in with a number of their own.
     */
    private static final String MOBILE = "13600136054";

    @Test
    public void liveTabListsLivesAndAnUpcomingOneIsReserved() throws Exception {
        logIn(MOBILE);
        LiveActivity live = openHallAt("电源设计答疑（预约中）");
        // A one-element array lets the waitFor lambda hand back the fragment it found. A local
        // variable captured by a lambda must be effectively final.
        ReserveFragment[] reserve = new ReserveFragment[1];
        // The condition waits for the fragment to be added and also for its view to exist, because
        // requireView throws IllegalStateException while the view is still null.
        assertTrue("an upcoming live opens its reserve page",
                waitFor(() -> (reserve[0] = find(live.getSupportFragmentManager(), ReserveFragment.class)) != null
                        && reserve[0].getView() != null));
        TextView button = reserve[0].requireView().findViewById(R.id.tv_live_reserve);
        assertEquals("预约", button.getText().toString());

        // One click shows the success toast and relabels the same button, which the next two lines
        // check in that order.
        button.performClick();
        assertTrue(waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("我的预约", button.getText().toString());
        // Checked on the server side: the user's not-started reservation list must now contain
        // live 901, the live opened from the hall.
        assertTrue(api("GET", "/api/live/userReserveList", SPULoginUtil.getAccesstoken(), "play_status", "notstart")
                .toString().contains("\"live_id\":901"));
    }

    @Test
    public void theLiveJobCardShowsItsJobPage() {
        logIn(MOBILE);
        LiveActivity live = openHallAt("电源设计答疑（预约中）");
        ReserveFragment[] reserve = new ReserveFragment[1];
        // Unlike the reservation test, this one also waits until getJobBean() is non-null before
        // it taps the job card.
        assertTrue(waitFor(() -> (reserve[0] = find(live.getSupportFragmentManager(), ReserveFragment.class)) != null
                && reserve[0].getView() != null && reserve[0].getJobBean() != null));
        reserve[0].requireView().findViewById(R.id.tv_job).performClick();
        // The latest dialog must be a LiveRecruitmentDialog and must already be showing. Its decor
        // view is searched only after that.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveRecruitmentDialog && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebView page = dialog.findViewById(R.id.webview_content);
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains("jobs")));
        assertTrue("the page shows", page.isShown());
        // The dialog may hold only the web page, so textsIn must return an empty list.
        assertEquals("no words of the layout's own", new java.util.ArrayList<String>(), FeedJobsTest.textsIn(dialog));

        // The page asks to scan without the camera permission: the app asks for it (the dialog's context is no Activity).
        ((LiveRecruitmentDialog) Shadows.shadowOf(page).getJavascriptInterface("quotationSystem")).h5GoScan();
        // Passes once the newest dialog is showing and its texts include the camera-permission
        // question that h5GoScan raised.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && FeedJobsTest.textsIn(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("使用扫一扫功能需要获取你的摄像头权限，是否同意?")));
    }

    @Test
    public void aGuestWhoTapsReserveIsAskedToLogIn() {
        // No logIn here, so the hall is opened as a guest.
        LiveActivity live = openHallAt("电源设计答疑（预约中）");
        ReserveFragment[] reserve = new ReserveFragment[1];
        assertTrue(waitFor(() -> (reserve[0] = find(live.getSupportFragmentManager(), ReserveFragment.class)) != null
                && reserve[0].getView() != null));
        reserve[0].requireView().findViewById(R.id.tv_live_reserve).performClick();
        // started fails the test unless the reserve tap launched MobileLoginActivity.
        started(MobileLoginActivity.class);
        // The label stays unchanged, so the guest's tap did not reserve anything.
        assertEquals("预约", ((TextView) reserve[0].requireView().findViewById(R.id.tv_live_reserve)).getText().toString());
    }

    @Test
    public void swipingOnShowsAReplayAndALiveOnAir() {
        logIn(MOBILE);
        LiveActivity live = openHallAt("电源设计答疑（预约中）");
        // The test expects page 1 of the hall's pager to hold a finished live, which shows a
        // ReplayFragment, and page 2 to hold a live that is on air.
        live.getViewPager().setCurrentItem(1);
        ReplayFragment[] replay = new ReplayFragment[1];
        assertTrue("a finished live opens its replay",
                waitFor(() -> (replay[0] = find(live.getSupportFragmentManager(), ReplayFragment.class)) != null && replay[0].getView() != null));
        // Tapping the input box in a replay only shows a toast. The assertion reads that toast's
        // text directly, with no waiting.
        replay[0].requireView().findViewById(R.id.tv_input).performClick();
        assertEquals("回放暂不支持发言", ShadowToast.getTextOfLatestToast());

        live.getViewPager().setCurrentItem(2);
        LiveFragment[] onAir = new LiveFragment[1];
        assertTrue("a live on air opens its live room",
                waitFor(() -> (onAir[0] = find(live.getSupportFragmentManager(), LiveFragment.class)) != null && onAir[0].getView() != null));
        WebView web = onAir[0].requireView().findViewById(R.id.webView);
        // The live room loads its web page by id. The URL must end with the id of the live on page
        // 2.
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).endsWith("h5/live?id=903")));
    }

    @Test
    public void myReservationsListTheReservedLiveAndOpenIt() throws Exception {
        logIn("13600136055");
        // The reservation is made through the API before MainActivity opens, so the reserve list
        // has it on its first load.
        api("POST", "/api/live/reserve", SPULoginUtil.getAccesstoken(), "live_id", "901");
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_reserve).performClick();
        // The activity is built from the intent bt_reserve started, so it gets the same extras the
        // app passed.
        ReserveActivity reserve = Robolectric.buildActivity(ReserveActivity.class, started(ReserveActivity.class)).setup().get();
        assertTrue("the reserved live is listed under 未开播", waitFor(() -> rowTitled(reserve, "电源设计答疑（预约中）") != null));

        rowTitled(reserve, "电源设计答疑（预约中）").performClick();
        // getIntExtra defaults to 0, so a missing live_id extra fails the comparison with 901.
        assertEquals(901, started(LiveActivity.class).getIntExtra("live_id", 0));
    }

    @Test
    public void applyToBroadcastOpensItsWebPage() {
        logIn(MOBILE);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.bt_live).performClick();
        // The title extra is checked on the intent before the WebViewActivity is built from that
        // intent.
        Intent next = started(WebViewActivity.class);
        assertEquals("申请开播", next.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView page = web.findViewById(R.id.webview_content);
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains("apply_broad")));
    }

    @Test
    public void recruitmentManagementOpensSignedInThroughTheServer() {
        logIn(MOBILE);
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.main_mine_ll).performClick();
        // The tap on main_mine_ll switches to the mine tab, and run(500) gives that tab time to
        // appear before rl_job is clicked on it.
        run(500);
        main.findViewById(R.id.rl_job).performClick();
        LiveRecruitmentManageActivity jobs = Robolectric.buildActivity(LiveRecruitmentManageActivity.class,
                started(LiveRecruitmentManageActivity.class)).setup().get();
        WebView page = jobs.findViewById(R.id.webview_content);
        // The expected URL carries the current access token in an sso path. It must be read after
        // logIn, or it would hold no token.
        String signIn = "h5/sso?token=" + SPULoginUtil.getAccesstoken();
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(page).getLastLoadedUrl()).contains(signIn)));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("recruitment_manage"));
    }

    @Test
    public void findFriendsFollowsARecommendedUser() throws Exception {
        // A friend at a company follows the teacher; this user follows the friend.
        JsonObject friend = SettingsJobsTest.logInOnAnotherPhone("13700137051", "friend-phone");
        // The friend's token comes from the JSON that logInOnAnotherPhone returns, so the friend
        // acts on the server without touching this phone's login.
        String friendToken = friend.get("Authorization").getAsString();
        api("POST", "/api/member/updateInfo", friendToken, "company", "某电子公司");
        // The friend follows user 2, who is expected below to be recommended as 电子王老师, with the
        // shared friend and the friend's company as tags.
        api("POST", "/api/member/follow", friendToken, "user_id", "2", "type", "1");
        // logIn returns this user's id. following(me) later passes it as user_id.
        String me = logIn("13600136051");
        api("POST", "/api/member/follow", SPULoginUtil.getAccesstoken(), "user_id", friend.get("user_id").getAsString(), "type", "1");
        CertificateActivity tasks = open(CertificateActivity.class, () -> CertificateActivity.Companion.show(app()));
        tasks.findViewById(R.id.tv_friend_finish).performClick();
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class, started(FindFriendActivity.class)).setup().get();
        assertTrue("recommended users are listed", waitFor(() -> row(find, R.id.tv_name, "电子王老师") != null));
        // The tags must be exactly these two texts in this order, read from the row's ll_tags.
        assertEquals("why: the friend, and the friend's company", java.util.Arrays.asList("1个共同好友", "1家公司人脉"),
                FeedJobsTest.textsIn(row(find, R.id.tv_name, "电子王老师").findViewById(R.id.ll_tags)));

        row(find, R.id.tv_name, "电子王老师").findViewById(R.id.tv_address_book_attention).performClick();
        // Polls the server until this user's follow list names the recommended user.
        assertTrue(waitFor(() -> following(me).contains("\"nick_name\":\"电子王老师\"")));
    }

    @Test
    public void addressBookShowsContactsOnTheAppToFollowAndOthersToInvite() throws Exception {
        String me = logIn("13600136052");
        // A friend with an account (logged in on their own phone), and the two numbers in this phone's contacts.
        String friend = SettingsJobsTest.logInOnAnotherPhone("13700137052", "friend-phone").get("nick_name").getAsString();
        // The numbers are stored with spaces, dashes and a +86 prefix. The assertions below expect
        // the app to match the first to the friend's account and to list the second as
        // 13900139999.
        Contacts.numbers = new String[][]{{"老同学", "137 0013 7052"}, {"表哥", "+86 139-0013-9999"}};
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to the
        // Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted before the find-friends screen opens.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);

        FindFriendActivity find = open(FindFriendActivity.class, () -> FindFriendActivity.Companion.show(app()));
        find.findViewById(R.id.ll_address_book).performClick();
        AddressBookFriendActivity book = Robolectric.buildActivity(AddressBookFriendActivity.class,
                started(AddressBookFriendActivity.class)).setup().get();
        assertTrue("the contact on the app is offered to follow", waitFor(() -> row(book, R.id.tv_name, friend) != null));
        assertTrue("the other contact is offered an invitation", row(book, R.id.tv_phone, "13900139999") != null);
        // The header counts one invitable contact, the number that has no account.
        assertEquals("可邀请好友（1位）", ((TextView) book.findViewById(R.id.tv_rec_num)).getText().toString());

        row(book, R.id.tv_name, friend).findViewById(R.id.tv_address_book_attention).performClick();
        assertTrue(waitFor(() -> following(me).contains("\"nick_name\":\"" + friend + "\"")));
    }

    /** This phone's contacts, as the system contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is {name, number}. It is static and set by a test before the provider is set
         * up, and it stays empty otherwise, so the query returns no rows.
         */
        static String[][] numbers = {};

        /**
         * The cursor takes the caller's projection as its columns and fills each row by position,
         * name first and number second. MatrixCursor.addRow rejects a row whose length differs
         * from the column count, so the projection must name exactly two columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : numbers) cursor.addRow(new Object[]{contact[0], contact[1]});
            return cursor;
        }

        /**
         * Returning true from onCreate lets the provider load. The write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Whom the user follows, by the server. */
    private static String following(String userId) {
        try {
            // A checked exception from api is rethrown as IllegalStateException, so following can
            // be called inside the waitFor conditions.
            return api("GET", "/api/member/follow/getListByUserId", SPULoginUtil.getAccesstoken(), "user_id", userId).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Home tab "直播", then the live of this title in the hall: the LiveActivity it opens. */
    private static LiveActivity openHallAt(String title) {
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // tv_tab_1 opens the live tab on the home page. The row is looked up again after the wait,
        // because the waitFor lambda does not keep it.
        main.findViewById(R.id.tv_tab_1).performClick();
        assertTrue("the live list shows", waitFor(() -> rowTitled(main, title) != null));
        rowTitled(main, title).performClick();
        // LiveActivity is built from the intent the row click started, which carries the live's
        // extras.
        return Robolectric.buildActivity(LiveActivity.class, started(LiveActivity.class)).setup().get();
    }

    /** The intent of the activity of this type the app started last (waits up to 10 s). */
    static Intent started(Class<? extends Activity> type) {
        // found[0] keeps a match between polls, so a later poll that finds the queue empty still
        // passes.
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName() + " started", waitFor(() -> {
            Intent next;
            // Each poll drains the whole queue and keeps the last matching intent. For a queue [A,
            // LiveActivity#1, B, LiveActivity#2] the result is #2, and A and B are consumed, so
            // later calls can no longer see them.
            while ((next = Shadows.shadowOf(app()).getNextStartedActivity()) != null) {
                // An intent with no component, an implicit one, is skipped rather than compared.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The shown list row whose R.id.tv_title reads the title. */
    static View rowTitled(Activity activity, String title) {
        return row(activity, R.id.tv_title, title);
    }

    /** The shown list row whose view of this id reads the text. */
    static View row(Activity activity, int id, String text) {
        return row(activity.getWindow().getDecorView(), id, text);
    }

    /**
     * Searches depth first and returns the first match. A view that is not shown, or whose
     * ancestor is hidden, ends its whole branch. getChildCount covers only the rows a RecyclerView
     * has laid out, so a row off screen is not found.
     */
    private static View row(View view, int id, String text) {
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
            }
        }
        // A RecyclerView with no matching direct row is still searched as a ViewGroup, so a row
        // inside a nested list is found as that list's own child.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), id, text);
                if (row != null) return row;
            }
        }
        return null;
    }
}
