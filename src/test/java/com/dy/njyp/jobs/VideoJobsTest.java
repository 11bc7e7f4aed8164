/*
 * Robolectric tests that drive the app's video screens and check both what the screens show and
 * what the server stores. Each test logs in through a sibling test class's helper, which leaves
 * the access token in SPULoginUtil, or stays a guest. It then builds MainActivity or
 * VideoPlayActivity, taps views and polls with waitFor and run until toasts, views or api(...)
 * JSON match. The private helpers find views across windows (onScreen, rowOf), scroll the comment
 * sheet (sheetRow, sheetRowAt) and flatten the server's comment tree (comments). openComments must
 * run before send, faceButton or deleteFromMenu, and the share sheet must be open before
 * tapShareItem.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.Tiktok2Adapter;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity;
import com.dy.njyp.mvp.ui.fragment.home.FollowFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.mine.MyVideoListFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.pop.HomeBottomPopup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Videos: the following tab, an own video's status, the share sheet, and the rest of commenting. */
public class VideoJobsTest extends AppTestCase {

    /** My own video opened from my works: "..." sets it private, public again, then deletes it. */
    @Test
    public void ownVideoFromMyWorksIsMadePrivatePublicAndDeleted() throws Exception {
        // The video is published through the server API rather than the UI; its data.video_id is
        // kept so each status change below can be checked on the server.
        FeedJobsTest.logIn("13800000032");
        String token = SPULoginUtil.getAccesstoken();
        int id = api("POST", "/api/video/publish/add", token, "intro", "我的第一个作品", "fileid", "f0032",
                "play_url", "http://127.0.0.1/static/video/0032.mp4").getAsJsonObject("data").get("video_id").getAsInt();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine_ll).performClick();
        MyVideoListFragment[] works = new MyVideoListFragment[1];
        // The row clicked below sits at position getHeaderLayoutCount(), the first video after any
        // header rows, so the wait also requires that position to have a bound ViewHolder.
        assertTrue("my works listed", waitFor(() -> (works[0] = myWorks(main.getSupportFragmentManager())) != null
                && !works[0].mAdapter.getData().isEmpty() && works[0].mRecyclerView.findViewHolderForAdapterPosition(works[0].mAdapter.getHeaderLayoutCount()) != null));
        // Drains every activity start recorded so far, so the next getNextStartedActivity returns
        // only the intent fired by the row click.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        works[0].mRecyclerView.findViewHolderForAdapterPosition(works[0].mAdapter.getHeaderLayoutCount()).itemView.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("the player opens", next);
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so the player is built
        // by hand from the captured intent.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        assertTrue(waitFor(() -> {
            HomeRecommendFragmentByTc f = FeedJobsTest.find(player.getSupportFragmentManager(), HomeRecommendFragmentByTc.class);
            return f != null && !f.getMVideoList().isEmpty() && f.mPresenter.getVideoBean() != null;
        }));
        // The "..." button must be visible on one's own video; choose and the delete steps below
        // depend on it.
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_more).getVisibility());

        // The popup's first entry toggles: it reads 设为私密 on a public video and 设为公开 on a private
        // one, and choose asserts the expected label before tapping it.
        choose(player, "设为私密");
        assertTrue(waitFor(() -> "视频已设为私密".equals(ShadowToast.getTextOfLatestToast())));
        // On the server the private state shows as release_status "2", and the public state below
        // as "1".
        assertEquals("2", video(token, id).get("release_status").getAsString());

        choose(player, "设为公开");
        assertTrue(waitFor(() -> "视频已设为公开".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", video(token, id).get("release_status").getAsString());

        player.findViewById(R.id.iv_more).performClick();
        assertTrue(waitFor(() -> onScreen(R.id.ll_delete) != null));
        onScreen(R.id.ll_delete).performClick();
        // The confirm button comes from the com.hq.hardvoice module's resources, so its id is
        // taken from that R class.
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.bt_confirm) != null));
        onScreen(com.hq.hardvoice.R.id.bt_confirm).performClick();
        assertTrue("the player closes", waitFor(player::isFinishing));
        // The account published only this one video, so its list must be empty after the delete.
        assertEquals("gone from my works", 0, api("GET", "/api/member/getVideoList", token).getAsJsonObject("data").getAsJsonArray("data").size());
    }

    /** The share sheet copies the video's link, a finished share is counted, and a guest saving is sent to login. */
    @Test
    public void shareSheetCopiesTheLinkAndCountsAShare() throws Exception {
        FeedJobsTest.logIn("13800000033");
        // A stub package is installed in Robolectric's package manager before the app starts, so
        // any installed-app check made by the share code sees this package.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        Tiktok2Adapter.ViewHolder page = FeedJobsTest.currentPage(feed);
        // Before any share the count label shows the word 转发 rather than a number; after the
        // counted share below it must read "1".
        assertEquals("转发", page.show_num.getText().toString());

        page.show.performClick();
        tapShareItem("复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(feed.getMVideoList().get(0).getShare_url(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The feed's first video is expected to be id 304, and the share count is read back from
        // that id below.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("h5/video?id=304"));

        run(1300);   // the share icon ignores a second tap within 1.2 s
        page.show.performClick();
        tapShareItem("微信好友");
        assertTrue("the share is counted", waitFor(() -> "1".equals(page.show_num.getText().toString())));
        // Checks the server's sharetimes for video 304, not only the label the screen shows.
        assertEquals(1, video(SPULoginUtil.getAccesstoken(), 304).get("sharetimes").getAsInt());
    }

    /**
     * No logIn call precedes this test, so it runs as a guest with no token.
     */
    @Test
    public void aGuestSavingAVideoIsSentToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        // Drains earlier activity starts so the intent read after the tap comes from 保存.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        FeedJobsTest.currentPage(feed).show.performClick();
        tapShareItem("保存");
        // Gives the tap 300 ms of main-looper time to start the login screen and close the sheet.
        run(300);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("login screen opened", next);
        // Any activity whose class name contains "Login" passes; the class name is the failure
        // message.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
        assertNull("the sheet is closed", onScreen(R.id.gridview_dialog));
    }

    /** A user's 保存 on the share sheet downloads the video's file. */
    @Test
    public void savingAVideoDownloadsItsFile() throws Exception {
        FeedJobsTest.logIn("13800000038");
        // Storage permissions are granted up front; the test then expects the save to finish and
        // show its toast with no permission step.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        FeedJobsTest.currentPage(feed).show.performClick();
        tapShareItem("保存");
        assertTrue("saved", waitFor(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast())));
        // The file is looked for in the app's external Movies directory under the video's id,
        // 304.mp4.
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), "304.mp4");
        byte[] clip = java.nio.file.Files.readAllBytes(saved.toPath());
        // An MP4 file starts with a box whose type, at byte offsets 4 to 7, is the ASCII text
        // "ftyp", so this tells a real video file from, say, a saved error page.
        assertEquals("the video's file", "ftyp", new String(clip, 4, 4, java.nio.charset.StandardCharsets.US_ASCII));
    }

    /**
     * Another user's comment is liked and replied to (the reply is stored under it, shows under it in the sheet
     * and its author is told); one's own comment and reply are deleted from their long-press menu; an @friend that would take the text past 300 characters is refused (next test).
     */
    @Test
    public void anotherUsersCommentIsLikedAndRepliedTo() throws Exception {
        // Account A comments on the newest video (by 焊台小张).
        FeedJobsTest.logIn("13800000034");
        // A's nickname is kept to check the reply hint B sees later.
        String nameA = SPULoginUtil.getUserInfo().getNick_name();
        MainActivity mainA = Robolectric.buildActivity(MainActivity.class).setup().get();
        openComments(mainA);
        // The sheet's title carries the comment count, so 0条评论 shows that this video starts with
        // no comments.
        assertTrue(waitFor(() -> "0条评论".equals(((TextView) onScreen(R.id.tv_comment)).getText().toString())));
        run(300);
        // The run(300) above lets the empty list lay out; the list must then hold no text at all.
        assertEquals("the empty sheet shows no stray words", new java.util.ArrayList<String>(), FeedJobsTest.textsIn(onScreen(R.id.recyclerView)));
        faceButton();
        assertTrue(waitFor(() -> onScreen(R.id.more_groups) != null));
        ((EditText) onScreen(com.hq.hardvoice.R.id.edit)).setText("草稿");
        // A back key-up sent straight to the HomeBottomPopup closes the input while the draft text
        // stays in it.
        SettingsJobsTest.find(HomeBottomPopup.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) == null));
        faceButton();
        assertTrue("a draft left with the emoji panel open: its face button opens the panel again",
                waitFor(() -> onScreen(R.id.more_groups) != null));
        send("写错了");
        assertTrue(waitFor(() -> rowOf("写错了") != null));
        deleteFromMenu("写错了");
        // The server count and the sheet row must both drop, so a delete only on screen or only on
        // the server fails.
        assertTrue("one's own comment is deleted", waitFor(() -> comments(304).size() == 0 && rowOf("写错了") == null));
        send("第一条评论");
        assertTrue(waitFor(() -> Screen.texts().contains("第一条评论")));
        // With the deleted comment gone, get(0) is the only remaining comment, A's.
        int commentA = comments(304).get(0).getAsJsonObject().get("id").getAsInt();

        // Account B replies to it and likes it.
        FeedJobsTest.logIn("13800000035");
        MainActivity mainB = Robolectric.buildActivity(MainActivity.class).setup().get();
        openComments(mainB);
        assertTrue(waitFor(() -> rowOf("第一条评论") != null));
        // The messages counter is read before the like so the wait can look for exactly one new
        // message.
        int messages = FeedJobsTest.state("messages");
        rowOf("第一条评论").findViewById(R.id.like_p).performClick();
        assertTrue("A is told of the like", waitFor(() -> FeedJobsTest.state("messages") == messages + 1));
        // comment() reads likes from the flattened server list, so the like must be stored, not
        // just shown.
        assertEquals(1, comment(304, commentA).get("likes").getAsInt());

        // A tap on the row's text opens the input in reply mode for that comment.
        rowOf("第一条评论").findViewById(R.id.textView12).performClick();
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        // The hint is "回复 :" followed by A's nickname; getHint may be a CharSequence, so
        // String.valueOf compares it as text.
        assertTrue(waitFor(() -> ("回复 :" + nameA).equals(String.valueOf(((EditText) onScreen(com.hq.hardvoice.R.id.edit)).getHint()))));
        // Counted again because the like already added one message.
        int beforeReply = FeedJobsTest.state("messages");
        send("同意楼上");
        assertTrue("reply stored", waitFor(() -> comments(304).size() == 2));
        assertTrue("A is told of the reply", waitFor(() -> FeedJobsTest.state("messages") == beforeReply + 1));
        // comments() sorts by id, and the reply was created after A's comment, so it is at index
        // 1; for example ids 41 and 42 would give [41, 42].
        JsonObject reply = comments(304).get(1).getAsJsonObject();
        assertEquals("同意楼上", reply.get("content").getAsString());
        // firstid holds the id of the comment the reply belongs under, given here as a string.
        assertEquals(String.valueOf(commentA), reply.get("firstid").getAsString());

        assertTrue("the reply shows under the comment", waitFor(() -> rowOf("同意楼上") != null));
        deleteFromMenu("同意楼上");
        assertTrue("one's own reply is deleted", waitFor(() -> comments(304).size() == 1 && rowOf("同意楼上") == null));
    }

    /** Once one's reply under the upper comment is deleted, a reply to the comment below shows right under that one. */
    @Test
    public void aReplyAfterADeletedReplyShowsUnderItsOwnComment() throws Exception {
        // The first account posts the lower comment first and the upper one second.
        FeedJobsTest.logIn("13800000037");
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        openComments(first.get());
        // The video already holds comments from other tests, so every check below counts relative
        // to this size.
        int before = comments(304).size();
        send("下面的评论");
        assertTrue(waitFor(() -> comments(304).size() == before + 1));
        send("上面的评论");
        assertTrue(waitFor(() -> comments(304).size() == before + 2));
        // The first screen is taken through pause, stop and destroy so it stays no longer alive
        // beside the second account's screen.
        first.pause().stop().destroy();

        // Another account replies to the upper comment, deletes that reply, then replies to the lower one.
        FeedJobsTest.logIn("13800000040");
        openComments(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The adapter must hold at least both new comments before rows are searched for them.
        assertTrue(waitFor(() -> onScreen(R.id.recyclerView) != null && ((RecyclerView) onScreen(R.id.recyclerView)).getAdapter().getItemCount() >= before + 2));
        // sheetRow scrolls each position into view, so the upper comment is found even when it
        // starts off screen.
        sheetRow("上面的评论").findViewById(R.id.textView12).performClick();
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        send("先回复");
        assertTrue(waitFor(() -> comments(304).size() == before + 3));
        run(500);
        // The return value is dropped: the call only scrolls the reply into view, because
        // deleteFromMenu's rowOf sees only rows attached to the list.
        sheetRow("先回复");
        deleteFromMenu("先回复");
        assertTrue(waitFor(() -> comments(304).size() == before + 2));
        // The input stays open after a send; it is closed before the other comment is tapped.
        View input = onScreen(com.hq.hardvoice.R.id.edit);
        while (!(input instanceof com.lxj.xpopup.core.BasePopupView)) input = (View) input.getParent();
        ((com.lxj.xpopup.core.BasePopupView) input).dismiss();
        // The input must be gone before the next tap so that tap opens a new reply aimed at the
        // lower comment.
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) == null));

        sheetRow("下面的评论").findViewById(R.id.textView12).performClick();
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        send("再回复");
        assertTrue("reply stored", waitFor(() -> comments(304).size() == before + 3));
        run(500);
        // The run(500) above lets the sheet redraw with the new reply before the rows are read in
        // order.
        java.util.List<String> rows = sheetRows();
        // Index of the lower comment's row; if it is never found, lower ends at rows.size() and
        // the assertion below fails.
        int lower = 0;
        while (lower < rows.size() && !rows.get(lower).contains("下面的评论")) lower++;
        // The reply has to be the very next row after its comment, not under the upper comment
        // where the deleted reply was.
        assertTrue(rows.toString(), rows.size() > lower + 1 && rows.get(lower + 1).contains("再回复"));
    }

    /** The comment sheet's rows in order, each scrolled into view to be read. */
    private static java.util.List<String> sheetRows() {
        // Reads every adapter position, not only the attached children, by scrolling to each in
        // turn.
        RecyclerView sheet = (RecyclerView) onScreen(R.id.recyclerView);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < sheet.getAdapter().getItemCount(); i++) rows.add(textOf(sheetRowAt(sheet, i)));
        return rows;
    }

    /** Scrolls the comment sheet to the row with this text and returns it. */
    private static View sheetRow(String text) {
        // Returns the first row whose joined text contains the text, or null when no position
        // matches.
        RecyclerView sheet = (RecyclerView) onScreen(R.id.recyclerView);
        for (int i = 0; i < sheet.getAdapter().getItemCount(); i++) {
            View row = sheetRowAt(sheet, i);
            if (textOf(row).contains(text)) return row;
        }
        return null;
    }

    /**
     * scrollToPosition only asks for a layout, so 50 ms of main-looper time lets it happen;
     * findViewByPosition can still return null when the row is not laid out.
     */
    private static View sheetRowAt(RecyclerView sheet, int position) {
        sheet.scrollToPosition(position);
        run(50);
        return sheet.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A null row reads as "", so a row that failed to lay out matches no text instead of throwing.
     */
    private static String textOf(View row) {
        return row == null ? "" : String.join(" ", FeedJobsTest.textsIn(row));
    }

    /** Long-presses the sheet's row with this text and picks 删除 in its menu. */
    private static void deleteFromMenu(String text) {
        // The long-press goes to the row's textView12 text view; the menu's tv_delete must read 删除
        // before it is tapped.
        rowOf(text).findViewById(R.id.textView12).performLongClick();
        assertTrue(waitFor(() -> onScreen(R.id.tv_delete) != null && "删除".equals(((TextView) onScreen(R.id.tv_delete)).getText().toString())));
        onScreen(R.id.tv_delete).performClick();
    }

    @Test
    public void anAtFriendPastThreeHundredCharactersIsRefused() throws Exception {
        FeedJobsTest.logIn("13800000036");
        // Follows user_id "3" through the API so that the @ list has a followed friend; the test
        // then expects 焊台小张 in that list.
        api("POST", "/api/member/follow", SPULoginUtil.getAccesstoken(), "user_id", "3", "type", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openComments(main);
        onScreen(com.hq.hardvoice.R.id.messege_content).performClick();
        assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        EditText edit = (EditText) onScreen(com.hq.hardvoice.R.id.edit);
        // 296 characters fill the box so that adding the friend's mention cannot stay within the
        // 300-character limit the toast names.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 296; i++) text.append('好');
        edit.setText(text);
        onScreen(R.id.aite).performClick();
        assertTrue("followed friends offered", waitFor(() -> rowOf("焊台小张") != null));
        rowOf("焊台小张").performClick();
        assertEquals("最多支持输入300个字符", ShadowToast.getTextOfLatestToast());
        // The name must not be inserted at all when refused, not even cut short.
        assertFalse(edit.getText().toString().contains("焊台小张"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the comment sheet of the feed's first video. */
    /** With nobody followed, the 关注 tab recommends users; once one is followed there, the tab lists their videos. */
    @Test
    public void followingTabRecommendsUsersThenListsTheFollowedUsersVideos() throws Exception {
        // The controller is kept so this screen can be destroyed later, before the second launch.
        FeedJobsTest.logIn("13800000039");
        org.robolectric.android.controller.ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = closed.get();
        // Lets 1.3 s of main-looper time pass before the 关注 tab is tapped.
        run(1300);
        main.findViewById(R.id.tv_tab_0).performClick();
        RecyclerView[] users = new RecyclerView[1];
        // The list is looked up inside the RecommendFollowFrameLayout of the window's decor view;
        // it must be shown and have at least one child row.
        assertTrue("recommended users shown", waitFor(() -> (users[0] = (RecyclerView) SettingsJobsTest.find(SettingsJobsTest.find(main.getWindow().getDecorView(),
                com.dy.njyp.widget.RecommendFollowFrameLayout.class), RecyclerView.class)) != null && users[0].isShown() && users[0].getChildCount() > 0));
        View row = null;
        // Scans the attached rows for either named user; when both show, the later row is kept.
        for (int i = 0; i < users[0].getChildCount(); i++) {
            List<String> texts = FeedJobsTest.textsIn(users[0].getChildAt(i));
            if (texts.contains("电子王老师") || texts.contains("焊台小张")) row = users[0].getChildAt(i);
        }
        assertNotNull("a user with two videos is recommended", row);
        // The FollowTv inside the chosen row is the follow button.
        SettingsJobsTest.find(row, com.dy.njyp.widget.FollowTv.class).performClick();
        // Gives the follow 1.3 s of main-looper time before the screen is destroyed.
        run(1300);
        // The app is closed (its feeds no longer start videos); the next time it opens, the tab holds the followed user's videos.
        closed.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The recommended feed has started its video (a later start would stop the tab's: one video plays at a time).
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(again);
        assertTrue(waitFor(() -> FeedJobsTest.currentPage(feed).jzVideo.state == cn.jzvd.Jzvd.STATE_PLAYING));
        again.findViewById(R.id.tv_tab_0).performClick();
        androidx.viewpager.widget.ViewPager[] pager = new androidx.viewpager.widget.ViewPager[1];
        FollowFragmentByTc[] tab = new FollowFragmentByTc[1];
        // Searches the home fragment's child fragments for a FollowFragmentByTc with a view and
        // reads its pager; more than one page is needed to swipe to a second video.
        assertTrue("the followed user's videos fill the tab", waitFor(() -> {
            for (androidx.fragment.app.Fragment f : again.getMHomeFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof FollowFragmentByTc && f.getView() != null) {
                    tab[0] = (FollowFragmentByTc) f;
                    pager[0] = f.getView().findViewById(R.id.mFollowViewPager);
                }
            }
            return pager[0] != null && pager[0].isShown() && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() > 1;
        }));
        // The second video plays when swiped to, and a tap pauses it on its own page; back on the first, that one plays.
        assertTrue(waitFor(() -> playing(tab[0], 0) != null));
        pager[0].setCurrentItem(1);
        assertTrue("the second plays", waitFor(() -> playing(tab[0], 1) != null));
        // playing returned non-null in the wait above, so this holds the current, playing second
        // page.
        Tiktok2Adapter.ViewHolder second = playing(tab[0], 1);
        FeedJobsTest.barFollowsAndADragSeeks(tab[0].getMVideoProgress(), second.mTikTokView, second.jzVideo, second.tv_time_progress);
        // After the tap the page must show its play button, meaning the pause stayed on this page
        // and did not move to another.
        FeedJobsTest.tapAndWait(second.mTikTokView);
        assertEquals("the play button shows on the paused video", View.VISIBLE, second.play_btn.getVisibility());
        pager[0].setCurrentItem(0);
        assertTrue("back on the first, it plays", waitFor(() -> playing(tab[0], 0) != null));
    }

    /** The page at this position of the following tab, if it is the current one and plays. */
    private static Tiktok2Adapter.ViewHolder playing(FollowFragmentByTc tab, int position) {
        // Pages are found through the tags on the pager's children, which hold
        // Tiktok2Adapter.ViewHolder objects.
        ViewGroup pager = tab.getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder page = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            // All three must hold: the page's position, the tab's current position and a playing
            // video; a page that plays while not current returns null.
            if (page.mPosition == position && tab.getMCurPos() == position && page.jzVideo.state == cn.jzvd.Jzvd.STATE_PLAYING) return page;
        }
        return null;
    }

    /**
     * Waits for the recommended feed, taps the current page's comment button, and returns only
     * once the sheet's tv_comment title is on screen, which the helpers below rely on.
     */
    private static void openComments(MainActivity main) {
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        FeedJobsTest.currentPage(feed).comment.performClick();
        assertTrue(waitFor(() -> onScreen(R.id.tv_comment) != null));
    }

    /** Opens the input from the comment sheet's box (if not open) and sends the text. */
    private static void send(String text) {
        // The input stays open after a send, so it is opened only when no edit field is on screen.
        if (onScreen(com.hq.hardvoice.R.id.edit) == null) {
            onScreen(com.hq.hardvoice.R.id.messege_content).performClick();
            assertTrue(waitFor(() -> onScreen(com.hq.hardvoice.R.id.edit) != null));
        }
        EditText edit = (EditText) onScreen(com.hq.hardvoice.R.id.edit);
        edit.setText(text);
        // Sends by firing IME_ACTION_SEND on the field, the editor action a keyboard's send key
        // would give.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // Leaves 300 ms for the post to go out; callers still poll the server for the result.
        run(300);
    }

    /** Opens the input from the comment sheet's box and taps the input's face button. */
    private static void faceButton() {
        onScreen(com.hq.hardvoice.R.id.messege_content).performClick();
        // Waits until the popup's edit field has a width above 0, meaning it has been laid out,
        // before the face button is tapped.
        assertTrue(waitFor(() -> SettingsJobsTest.find(HomeBottomPopup.class) != null
                && SettingsJobsTest.find(HomeBottomPopup.class).findViewById(com.hq.hardvoice.R.id.edit) != null
                && SettingsJobsTest.find(HomeBottomPopup.class).findViewById(com.hq.hardvoice.R.id.edit).getWidth() > 0));
        SettingsJobsTest.find(HomeBottomPopup.class).findViewById(com.hq.hardvoice.R.id.face_btn).performClick();
    }

    /** Taps "..." on the player and the popup's first entry, checking its label. */
    private static void choose(VideoPlayActivity player, String label) {
        player.findViewById(R.id.iv_more).performClick();
        assertTrue(waitFor(() -> onScreen(R.id.tv_private) != null));
        // The label check makes the test fail when the video is not in the expected public or
        // private state.
        assertEquals(label, ((TextView) onScreen(R.id.tv_private)).getText().toString());
        onScreen(R.id.ll_private).performClick();
    }

    /** Taps the share sheet's entry with this label. */
    private static void tapShareItem(String label) {
        // Waits until the grid has child views, so the sheet is on screen with its entries.
        assertTrue("share sheet shown", waitFor(() -> onScreen(R.id.gridview_dialog) != null && ((GridView) onScreen(R.id.gridview_dialog)).getChildCount() > 0));
        GridView grid = (GridView) onScreen(R.id.gridview_dialog);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each entry is built fresh through getView with no recycled view, only to read its
            // text; the tap goes through performItemClick at the same position, which reaches the
            // grid's item-click listener.
            View entry = grid.getAdapter().getView(i, null, grid);
            if (FeedJobsTest.textsIn(entry).contains(label)) {
                grid.performItemClick(entry, i, 0);
                return;
            }
        }
        // Reached only when no entry carries the label.
        throw new AssertionError("no share entry " + label);
    }

    private static JsonObject video(String token, int id) throws Exception {
        // Returns the data object of the video's detail response, such as release_status and
        // sharetimes.
        return api("GET", "/api/video/detail", token, "video_id", String.valueOf(id)).getAsJsonObject("data");
    }

    /** The video's comments and replies as the server lists them, oldest first. */
    private static JsonArray comments(int videoId) {
        try {
            JsonArray out = new JsonArray();
            // Asks with an empty token, as a guest, for the top-level comments with up to 50
            // replies each.
            JsonArray tops = api("GET", "/api/comment/topListOfVideo", "", "video_id", String.valueOf(videoId), "reply_limit", "50")
                    .getAsJsonObject("data").getAsJsonArray("data");
            java.util.List<JsonObject> all = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement t : tops) {
                JsonObject top = t.getAsJsonObject();
                all.add(top);
                // Replies sit in each top comment's list array; they are added to the same flat
                // list as the top comments.
                if (top.has("list"))
                    for (com.google.gson.JsonElement r : top.getAsJsonArray("list")) all.add(r.getAsJsonObject());
            }
            // Sorting by id puts the oldest first whatever the nesting: top 10 with reply 12 and
            // top 11 give 10, 11, 12.
            all.sort(java.util.Comparator.comparingInt(o -> o.get("id").getAsInt()));
            for (JsonObject o : all) out.add(o);
            return out;
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers, including the waitFor conditions,
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject comment(int videoId, int id) {
        // Searches the flattened list each call, so it sees replies as well as top comments.
        for (com.google.gson.JsonElement c : comments(videoId)) if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        throw new AssertionError("no comment " + id);
    }

    /** The list row (a RecyclerView child) showing this text, in the topmost window that has one. */
    private static View rowOf(String text) {
        // Runs the tree search on each window root through Screen.topmost, which returns the row
        // found in the topmost window that has one.
        return Screen.topmost(root -> rowOf(root, text));
    }

    private static View rowOf(View view, String text) {
        // Hidden subtrees are skipped entirely, so rows on a closed or hidden list are never
        // matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // Only rows attached to the list are checked; rows scrolled out of view are not seen
            // here.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (FeedJobsTest.textsIn(row).contains(text)) return row;
            }
        }
        // A RecyclerView is also searched as a group, so a list nested inside a row is reached
        // depth-first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = rowOf(group.getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /** When the system makes the main screen again (e.g. on rotation), the 我的 tab's video lists keep their user. */
    @Test
    public void myVideoListsKeepTheirUserWhenTheMainScreenIsRecreated() {
        String me = CourseJobsTest.logIn("13800000071");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.main_mine_ll).performClick();
        assertTrue(waitFor(() -> myWorks(screen.get().getSupportFragmentManager()) != null));
        // recreate() makes the activity again the way the system does on a configuration change;
        // one second of main-looper time lets the fragments restore.
        screen.recreate();
        run(1000);
        // The logged-in user id returned by logIn must still be the works list's user after the
        // restore.
        assertEquals(me, myWorks(screen.get().getSupportFragmentManager()).getUserId());
    }

    /** The "作品" list of the 我的 tab. */
    private static MyVideoListFragment myWorks(androidx.fragment.app.FragmentManager fm) {
        // Searches depth-first through each added fragment's child manager, returning the first
        // MyVideoListFragment whose data type is "0".
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof MyVideoListFragment && "0".equals(((MyVideoListFragment) f).getDataType())) return (MyVideoListFragment) f;
            if (f.isAdded()) {
                MyVideoListFragment child = myWorks(f.getChildFragmentManager());
                if (child != null) return child;
            }
        }
        return null;
    }

    private static View onScreen(int id) {
        // Delegates to FeedJobsTest's lookup so these tests find views by id the same way it does.
        return FeedJobsTest.onScreen(id);
    }
}
