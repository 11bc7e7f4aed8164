/*
 * Robolectric tests that drive the app's content screens from start to finish. Each test opens an
 * activity through its companion show method and the shared open helper, then polls with waitFor
 * until data from the server appears. It then taps views and checks either the next started Intent
 * or the server's stored state through api. Lists are found by walking the shown view tree for the
 * first RecyclerView whose BaseQuickAdapter data holds items of the wanted type, so videoIds and
 * listed work on any screen. A shadow of NetworkUtils.isAvailableByDns makes the app's internet
 * check read the active network's capabilities. Several tests recreate a screen to check that its
 * list page is not added twice.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.logIn;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrivio.vebase.service.MusicService;
import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.Tiktok2Adapter;
import com.dy.njyp.mvp.model.entity.ArticleBean;
import com.dy.njyp.mvp.model.entity.CollectDetailListBeanData;
import com.dy.njyp.mvp.model.entity.CollectListBean;
import com.dy.njyp.mvp.model.entity.ReleaseBean;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicFragment;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.mvp.ui.activity.home.UserHomeSearchActivity;
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity;
import com.dy.njyp.mvp.ui.fragment.home.ArticleFragment;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.home.TopicDetailFragment;
import com.dy.njyp.mvp.ui.fragment.home.VideoCommonFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.google.android.material.tabs.TabLayout;

import com.dy.njyp.mvp.ui.fragment.mine.UserHomeVideoListFragment;
import com.dy.njyp.mvp.model.entity.ClassBean;
import com.google.gson.JsonObject;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of content pages: another user's home page, collections, topics, sounds, same-city videos and articles. */
@Config(shadows = ContentJobsTest.ShadowInternetCheck.class)
public class ContentJobsTest extends AppTestCase {

    /** A tall screen: on Robolectric's default 320x470dp the placeholder layouts leave some lists 0 px high. */
    private static final String TALL = "w360dp-h1600dp";

    /**
     * Host stand-in: the app's internet check (utilcode NetworkUtils) resolves a public host name, which this machine
     * cannot; here the answer is whether the device's active network has internet, as AppTestCase sets it up.
     */
    @Implements(NetworkUtils.class)
    public static class ShadowInternetCheck {
        @Implementation
        protected static boolean isAvailableByDns(String domain) {
            // The answer comes from the application's ConnectivityManager, which Robolectric
            // backs, so it follows the network state the test base configured. The domain argument
            // is ignored.
            ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // With no active network the capabilities are null, and this returns false instead of
            // throwing.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
    }

    /** Another user's page shows their works; chat waits for a follow, following is stored and opens chat. */
    @Test
    public void userHomeShowsTheWorksAndChatWaitsForAFollow() throws Exception {
        // logIn returns the signed-in user's id, which is used later to read that user's follow
        // list from the server.
        String me = logIn("13600136043");
        UserHomeActivity home = open(UserHomeActivity.class, () -> UserHomeActivity.Companion.show(app(), "3"));
        TextView name = home.findViewById(R.id.tv_username);
        assertTrue(waitFor(() -> "焊台小张".equals(name.getText().toString())));
        // List equals compares order, so user 3's works must arrive as 304 then 303.
        assertTrue("the works of user 3 are listed", waitFor(() -> videoIds(home).equals(Arrays.asList(304, 303))));

        // Drains activities already queued during setup, so the next getNextStartedActivity
        // reflects only the tap that follows.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) { }
        home.findViewById(R.id.tv_siliao).performClick();
        // Before a follow, the chat button only shows this toast, and the next line checks that it
        // starts nothing.
        assertEquals("关注后私聊", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.follow_tv).performClick();
        // Polls the raw JSON text of the server's follow list; the user id is matched as a quoted
        // string value.
        assertTrue("the follow is stored", waitFor(() -> following(me).contains("\"user_id\":\"3\"")));
        // The follow state label is a child of the follow button, so it is looked up inside that
        // view.
        TextView state = home.findViewById(R.id.follow_tv).findViewById(R.id.tv_follow_mpt);
        assertTrue(waitFor(() -> "已关注".equals(state.getText().toString())));
        // Once the follow is in place, the same button starts the chat screen.
        home.findViewById(R.id.tv_siliao).performClick();
        Intent chat = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** On a user's 喜欢 tab, choosing 课程 while the videos still load lists the liked lessons, not the videos. */
    @Test
    public void aUsersLikesShowTheLessonsChosenWhileTheVideosLoad() throws Exception {
        // The returned JSON carries a second account's Authorization token and user_id; that token
        // likes video 304 and lesson 6001 before the page opens.
        JsonObject other = SettingsJobsTest.logInOnAnotherPhone("13700137044", "other-phone");
        String token = other.get("Authorization").getAsString();
        api("POST", "/api/video/publish/thumbsup", token, "video_id", "304");
        api("POST", "/api/course/class/praise", token, "class_id", "6001");
        UserHomeActivity home = open(UserHomeActivity.class,
                () -> UserHomeActivity.Companion.show(app(), other.get("user_id").getAsString()));
        // A one-element array lets the polling lambda store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        UserHomeVideoListFragment[] likes = new UserHomeVideoListFragment[1];
        // Waits until the likes fragment exists, has a view, and its adapter holds exactly one
        // VideoBean.
        assertTrue("the liked video is listed", waitFor(() -> (likes[0] = likeList(home)) != null && likes[0].getView() != null
                && itemsOf(likes[0]).size() == 1 && itemsOf(likes[0]).get(0) instanceof VideoBean));
        // The reload started here is still pending when the lesson tab is tapped, so the test
        // checks that the later video answer does not replace the lessons.
        likes[0].refresh();   // a pull-down reloads the videos
        likes[0].requireView().findViewById(R.id.tv_course).performClick();
        assertTrue("the liked lesson is listed", waitFor(() -> itemsOf(likes[0]).size() == 1 && itemsOf(likes[0]).get(0) instanceof ClassBean));
        // Gives pending work, including the reload, time to finish; the list must still hold the
        // single ClassBean afterwards.
        run(500);
        assertEquals(1, itemsOf(likes[0]).size());
        assertTrue(itemsOf(likes[0]).get(0) instanceof ClassBean);
    }

    /**
     * Looks only at the activity's top-level fragments for the likes tab, whose data type is "1".
     * It returns null until that fragment is added, and the polling caller retries.
     */
    private static UserHomeVideoListFragment likeList(UserHomeActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof UserHomeVideoListFragment && "1".equals(((UserHomeVideoListFragment) f).getDataType())) return (UserHomeVideoListFragment) f;
        return null;
    }

    private static List<?> itemsOf(androidx.fragment.app.Fragment list) {
        // Assumes the fragment's view has base_rv backed by a BaseQuickAdapter; requireView throws
        // if the view is gone.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.requireView().findViewById(R.id.base_rv)).getAdapter()).getData();
    }

    /** The search icon of a user's page searches only that user's works. */
    @Test
    public void searchWithinAUsersWorks() {
        UserHomeActivity home = open(UserHomeActivity.class, () -> UserHomeActivity.Companion.show(app(), "2"));
        TextView name = home.findViewById(R.id.tv_username);
        assertTrue(waitFor(() -> "电子王老师".equals(name.getText().toString())));
        home.findViewById(R.id.iv_search).performClick();
        // The search icon starts the in-user search screen, built below from this same Intent so
        // its extras carry the user.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UserHomeSearchActivity.class.getName(), next.getComponent().getClassName());
        UserHomeSearchActivity search = Robolectric.buildActivity(UserHomeSearchActivity.class, next).setup().get();
        run(300);
        // The editable field inside the appcompat SearchView, found by the library's id.
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // An empty query is submitted and given time to settle first; only the later query's
        // result is asserted.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(300);
        box.setText("电路");   // both teachers' circuit videos match, only user 2's are his works
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only user 2's matching works are expected, as 302 then 301, even though other users'
        // videos also match the word.
        assertTrue(waitFor(() -> videoIds(search).equals(Arrays.asList(302, 301))));
    }

    /** A user's collection opens its page with its videos; collecting it is stored; a video opens the collection player. */
    @Test
    @Config(qualifiers = TALL)
    public void collectionPageListsItsVideosCollectsAndPlays() throws Exception {
        logIn("13600136021");
        UserHomeActivity home = open(UserHomeActivity.class, () -> UserHomeActivity.Companion.show(app(), "2"));
        RecyclerView[] collections = new RecyclerView[1];
        // The collections row uses an id from the com.hq.hardvoice R class. The wait ends once it
        // is shown with exactly one child.
        assertTrue("the user's collections are shown", waitFor(() -> (collections[0] = home.findViewById(com.hq.hardvoice.R.id.rv_collection)) != null
                && collections[0].isShown() && collections[0].getChildCount() == 1));
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) { }
        collections[0].getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), next.getComponent().getClassName());
        // Building the detail screen from the captured Intent passes it the collection's id and
        // other extras.
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tv_base_top_title);
        assertTrue(waitFor(() -> "每日一电路合集".equals(title.getText().toString())));
        // listed takes the first shown list whose first item is a CollectDetailListBeanData; the
        // collection has two videos.
        assertTrue("its videos are listed", waitFor(() -> listed(detail, CollectDetailListBeanData.class).size() == 2));

        detail.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> "合集收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.tv_collect)).getText().toString());
        // Confirms the collect on the server by searching the collection list's JSON text for the
        // collection's name.
        assertTrue("stored on the server", api("GET", "/api/member/collect/collectionList", SPULoginUtil.getAccesstoken())
                .toString().contains("每日一电路合集"));

        // listOf returns the RecyclerView itself, so its first child row can be tapped.
        RecyclerView videos = listOf(detail, CollectDetailListBeanData.class);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        videos.getChildAt(0).performClick();
        next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoCollectionActivity.class.getName(), next.getComponent().getClassName());
        VideoCollectionActivity player = Robolectric.buildActivity(VideoCollectionActivity.class, next).setup().get();
        assertEquals("每日一电路合集", ((TextView) player.findViewById(R.id.tv_text)).getText().toString());
        // getMHomeRecommendFragment can be null until the player attaches its fragment. The
        // collection is paged in the order 301, 302.
        assertTrue("the player pages through the collection", waitFor(() -> {
            VideoCommonFragment<?> f = player.getMHomeRecommendFragment();
            return f != null && videoIdsOf(f.getMVideoList()).equals(Arrays.asList(301, 302));
        }));
        VideoCommonFragment<?> pages = player.getMHomeRecommendFragment();
        // currentPage picks the pager child whose ViewHolder position equals the current position;
        // its next button must become visible.
        assertTrue("the server says a next video follows: its button shows", waitFor(() -> {
            Tiktok2Adapter.ViewHolder page = currentPage(pages);
            return page != null && page.ivNext.getVisibility() == View.VISIBLE;
        }));
    }

    /** A topic page shows the topic and its videos; collecting it is stored on the server. */
    @Test
    @Config(qualifiers = TALL)
    public void topicPageListsItsVideosAndCollectsIt() throws Exception {
        logIn("13600136024");
        TopicDetailActivity.Companion.show(app(), 101, "每日一电路", "2");
        // CourseJobsTest.started supplies the Intent that show started. Building it into an
        // ActivityController lets the test recreate the screen later.
        ActivityController<TopicDetailActivity> screen = Robolectric.buildActivity(TopicDetailActivity.class, CourseJobsTest.started(TopicDetailActivity.class)).setup();
        TopicDetailActivity topic = screen.get();
        TextView name = topic.findViewById(R.id.tv_topic_name);
        assertTrue(waitFor(() -> "每日一电路".equals(name.getText().toString())));
        assertTrue("the topic's videos are listed", waitFor(() -> videoIds(topic).equals(Arrays.asList(302, 301))));

        topic.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> "话题收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // After collecting, the button label switches to the cancel text.
        assertEquals("取消收藏", ((TextView) topic.findViewById(R.id.tv_collect)).getText().toString());
        assertTrue("stored on the server", api("GET", "/api/collection/talk", SPULoginUtil.getAccesstoken()).toString().contains("每日一电路"));

        // Made again by the system (e.g. on rotation), the page holds one list of them.
        screen.recreate();
        // After recreate, screen.get() returns the new instance, which must list the same videos
        // again.
        assertTrue(waitFor(() -> videoIds(screen.get()).equals(Arrays.asList(302, 301))));
        // Exactly one TopicDetailFragment means the page restored by the system is not joined by a
        // second one.
        assertEquals(1, pages(screen.get(), TopicDetailFragment.class));
    }

    /** The sound page shows the sound and the videos made with it; a guest's "拍一个" asks for login. */
    @Test
    @Config(qualifiers = TALL)
    public void soundPageListsTheVideosUsingIt() {
        // The sound page binds to MusicService, so the binder is registered before the screen
        // opens.
        bindMusicService();
        TopicDetailMusicActivity sound = open(TopicDetailMusicActivity.class, () -> TopicDetailMusicActivity.Companion.show(app(), 201, "轻快电子"));
        TextView title = sound.findViewById(R.id.tv_topic_title);
        assertTrue(waitFor(() -> "轻快电子".equals(title.getText().toString())));
        // The count label is checked as exact text, here "1个视频".
        assertEquals("1个视频", ((TextView) sound.findViewById(R.id.tv_topic_video_num)).getText().toString());
        assertTrue("videos with this sound", waitFor(() -> videoIds(sound).equals(Arrays.asList(301))));

        while (Shadows.shadowOf(sound).getNextStartedActivity() != null) { }
        // No one is logged in during this test, so this button starts a login screen; only a class
        // name containing "Login" is required.
        sound.findViewById(R.id.ll_photography).performClick();
        Intent next = Shadows.shadowOf(sound).getNextStartedActivity();
        assertNotNull("login asked", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
    }

    /** From the feed: a video with a sound and no topic shows its music label, and a tap opens that sound's page. */
    @Test
    @Config(qualifiers = TALL)
    public void aFeedVideosMusicLabelOpensItsSoundPage() {
        bindMusicService();
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // FeedJobsTest.waitForFeed returns the home feed fragment once it has loaded its videos.
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(main);
        // The last video in the feed is the one with a sound and no topic. An empty feed would
        // give -1 here.
        int last = feed.getMVideoList().size() - 1;
        feed.getViewPager().setCurrentItem(last);
        // Waits for both the new position and its page's ViewHolder, since the page is laid out
        // after the position changes.
        assertTrue(waitFor(() -> feed.getMCurPos() == last && FeedJobsTest.currentPage(feed) != null));
        Tiktok2Adapter.ViewHolder page = FeedJobsTest.currentPage(feed);
        assertTrue("the music label shows", page.tvMusic.isShown());
        // trim drops padding around the label's text before it is compared.
        assertEquals("实验室午后", page.tvMusic.getText().toString().trim());

        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        page.tvMusic.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailMusicActivity.class.getName(), next.getComponent().getClassName());
        // Kept as an ActivityController so the sound page can be recreated further down.
        ActivityController<TopicDetailMusicActivity> screen = Robolectric.buildActivity(TopicDetailMusicActivity.class, next).setup();
        TopicDetailMusicActivity sound = screen.get();
        TextView title = sound.findViewById(R.id.tv_topic_title);
        assertTrue(waitFor(() -> "实验室午后".equals(title.getText().toString())));
        assertTrue("videos with this sound", waitFor(() -> videoIds(sound).equals(Arrays.asList(303, 305))));

        // Made again by the system (e.g. on rotation), the page holds one list of them.
        screen.recreate();
        assertTrue(waitFor(() -> videoIds(screen.get()).equals(Arrays.asList(303, 305))));
        // One TopicDetailMusicFragment after recreation shows the list page was not added twice.
        assertEquals(1, pages(screen.get(), TopicDetailMusicFragment.class));
    }

    /** What the user collected shows under Mine "收藏" in its sub-tabs and opens its page. */
    @Test
    @Config(qualifiers = TALL)
    public void myCollectionsListWhatWasCollected() throws Exception {
        logIn("13600136045");
        String token = SPULoginUtil.getAccesstoken();
        // Three collects of different kinds are made through the API. The checks below find 303
        // among videos, 401 among collections and the named topic among topics, so collect_obj
        // selects the kind.
        api("POST", "/api/member/collect/collect", token, "collect_id", "303", "collect_obj", "2");
        api("POST", "/api/member/collect/collect", token, "collect_id", "401", "collect_obj", "1");
        api("POST", "/api/member/collect/collect", token, "collect_id", "102", "collect_obj", "3");

        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.main_mine_ll).performClick();
        TabLayout tabs = main.findViewById(R.id.mine_tabs);
        assertTrue(waitFor(() -> tabs.isShown() && tabs.getTabCount() > 0));
        // The collect tab is taken to be the last tab of the Mine page.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertTrue("collected videos", waitFor(() -> videoIds(main).equals(Arrays.asList(303))));

        main.findViewById(R.id.rb_collection).performClick();
        assertTrue("collected collections", waitFor(() -> listed(main, CollectListBean.class).size() == 1));
        assertEquals("每日一电路合集", listed(main, CollectListBean.class).get(0).getName());
        // Drains earlier starts so the Intent read after the tap comes from the collection row.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        RecyclerView collections = listOf(main, CollectListBean.class);
        assertTrue(waitFor(() -> collections.getChildCount() > 0));
        // The tap goes to the row's ll_content child, not to the row view itself.
        collections.getChildAt(0).findViewById(com.hq.hardvoice.R.id.ll_content).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The collection page receives the collected collection's id, 401, as the "id" extra.
        assertEquals(401, next.getIntExtra("id", 0));

        main.findViewById(R.id.rb_topic).performClick();
        // A topic row shows once the topic sub-tab is chosen; its item type is ReleaseBean.
        assertTrue("collected topics", waitFor(() -> listed(main, ReleaseBean.class).size() == 1));
        assertEquals("焊接练习", listed(main, ReleaseBean.class).get(0).getName());
        RecyclerView topics = listOf(main, ReleaseBean.class);
        assertTrue(waitFor(() -> topics.getChildCount() > 0));
        topics.getChildAt(0).performClick();
        next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The "同城" page's city picker hands the picked city to the map service (AMap stand-in) to geocode; with
     * its coordinates the page lists that city's videos.
     */
    @Test
    @Config(qualifiers = TALL)
    public void sameCityVideosOfThePickedCity() throws Exception {
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        // Opens the second main tab, which hosts the same-city radio button once its page is
        // shown.
        main.findViewById(R.id.tv_tab_1).performClick();
        assertTrue("merge page shown", waitFor(() -> main.findViewById(R.id.rb_city) != null));
        main.findViewById(R.id.rb_city).performClick();
        // The first tap selects the city tab; the pause lets it load before a second tap on the
        // selected tab opens the picker.
        run(1500);
        main.findViewById(R.id.rb_city).performClick();   // tapped again: the city picker
        // shownText searches window roots from the top down, so it reaches the picker even when
        // the picker is in its own window.
        assertTrue("city picker shown", waitFor(() -> shownText("浙江省") != null));
        shownText("浙江省").performClick();
        shownText("杭州市").performClick();
        // FeedJobsTest.onScreen finds the picker's finish button; its id comes from the
        // com.hq.hardvoice R class.
        FeedJobsTest.onScreen(com.hq.hardvoice.R.id.tv_finish).performClick();
        run(300);
        // The tab then shows the short city name, "杭州", rather than the full name picked.
        assertEquals("杭州", ((TextView) main.findViewById(R.id.rb_city)).getText().toString());
        // Once the picked city is resolved to coordinates, only video 303 is listed.
        assertTrue("the city's videos", waitFor(() -> videoIds(main).equals(Arrays.asList(303))));
    }

    /** The "资讯" tab lists the articles of each column; an article opens in the web page screen. */
    @Test
    @Config(qualifiers = TALL)
    public void newsColumnsListArticlesThatOpenInTheWebPage() {
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.tv_tab_2).performClick();
        TabLayout[] columns = new TabLayout[1];
        // Column tabs come from the server; the wait ends when exactly two exist.
        assertTrue("columns from the server", waitFor(() -> (columns[0] = main.findViewById(R.id.study_tabs)) != null
                && columns[0].getTabCount() == 2));
        assertEquals("行业资讯", columns[0].getTabAt(0).getText().toString());
        assertEquals("技术文章", columns[0].getTabAt(1).getText().toString());
        // titles returns an empty list until column "1" has a view and data, so the wait simply
        // retries.
        assertTrue(waitFor(() -> titles(main, "1").equals(Arrays.asList("国产 MCU 今年的新变化"))));
        columns[0].getTabAt(1).select();
        assertTrue(waitFor(() -> titles(main, "2").equals(Arrays.asList("烙铁头保养小技巧", "开关电源的环路补偿"))));

        // Assumes column "2" has a view by now, because its titles were already seen above.
        RecyclerView list = column(main, "2").getView().findViewById(R.id.base_rv);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }
        list.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("文章详情", next.getStringExtra("title"));
        // The web screen receives the article's own URL in the mUrl extra, read back from the
        // adapter's first item.
        assertEquals(((ArticleBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getUrl(), next.getStringExtra("mUrl"));
    }

    /** When the system re-creates the main screen (a configuration change), the "资讯" columns come back with it. */
    @Test
    @Config(qualifiers = TALL)
    public void newsColumnsComeBackWhenTheMainScreenIsRecreated() {
        // Built directly, not through open, so the ActivityController can recreate the activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.tv_tab_2).performClick();
        assertTrue(waitFor(() -> titles(screen.get(), "1").equals(Arrays.asList("国产 MCU 今年的新变化"))));
        screen.recreate();
        // column searches nested fragment managers, so the restored column page is found wherever
        // it is hosted.
        assertTrue(waitFor(() -> column(screen.get(), "1") != null));
    }

    // ---------------------------------------------------------------------------------------------

    /** The system binds the sound page to the app's own music service. */
    private static void bindMusicService() {
        Intent bind = new Intent(app(), MusicService.class);
        // A real MusicService instance is created, and its onBind binder is handed to Robolectric.
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        // From then on, any bindService call for this component connects to that binder.
        Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
    }

    /** The shown TextView with exactly this text, in the topmost window that has one. */
    private static TextView shownText(String text) {
        // Each window root that Screen.topmost passes in is searched by the overload below.
        return Screen.topmost(root -> shownText(root, text));
    }

    private static TextView shownText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search skips it.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, so when two views match, the one drawn on
            // top is returned.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many pages of this type the screen holds. */
    private static long pages(androidx.fragment.app.FragmentActivity screen, Class<?> type) {
        // Counts only top-level fragments; fragments nested inside child managers are not
        // included.
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /** The page of the "资讯" tab for this column id. */
    private static ArticleFragment column(MainActivity main, String columnId) {
        return column(main.getSupportFragmentManager(), columnId);
    }

    private static ArticleFragment column(androidx.fragment.app.FragmentManager fm, String columnId) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            // Depth first: a match at this level wins before any descent into that fragment's
            // children.
            if (f instanceof ArticleFragment && columnId.equals(((ArticleFragment) f).getCategory_id())) return (ArticleFragment) f;
            // Only added fragments are searched inside, because getChildFragmentManager needs the
            // fragment attached.
            ArticleFragment inner = f.isAdded() ? column(f.getChildFragmentManager(), columnId) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static List<String> titles(MainActivity main, String columnId) {
        List<String> titles = new ArrayList<>();
        ArticleFragment page = column(main, columnId);
        // A missing page or view gives an empty list rather than an error, so polling callers keep
        // waiting.
        if (page != null && page.getView() != null) {
            RecyclerView list = page.getView().findViewById(R.id.base_rv);
            // Every item is cast to ArticleBean, so any other item type in the list throws
            // ClassCastException.
            for (Object a : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) titles.add(((ArticleBean) a).getTitle());
        }
        return titles;
    }

    private static List<Integer> videoIdsOf(List<VideoBean> videos) {
        List<Integer> ids = new ArrayList<>();
        for (VideoBean video : videos) ids.add(video.getId());
        return ids;
    }

    /** The page of a full-screen player now on screen. */
    private static Tiktok2Adapter.ViewHolder currentPage(VideoCommonFragment<?> player) {
        ViewGroup pager = player.getViewPager();
        // Pager children can include pages next to the current one, so the match is made on
        // position, not on index.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof Tiktok2Adapter.ViewHolder && ((Tiktok2Adapter.ViewHolder) tag).mPosition == player.getMCurPos()) {
                return (Tiktok2Adapter.ViewHolder) tag;
            }
        }
        return null;
    }

    /** The ids of the videos in the first shown video list of the screen. */
    static List<Integer> videoIds(android.app.Activity activity) {
        List<Integer> ids = new ArrayList<>();
        // An empty list comes back when no shown list holds videos yet.
        for (VideoBean video : listed(activity, VideoBean.class)) ids.add(video.getId());
        return ids;
    }

    /** The items of the first shown list of the screen that holds items of this type. */
    static <T> List<T> listed(android.app.Activity activity, Class<T> type) {
        List<T> items = new ArrayList<>();
        // The list is chosen by its first item's type; later items are cast one by one and throw
        // if they differ.
        RecyclerView list = listOf(activity, type);
        if (list != null) {
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) items.add(type.cast(item));
        }
        return items;
    }

    private static RecyclerView listOf(android.app.Activity activity, Class<?> type) {
        // The search starts at the decor view, so lists inside every fragment of the window are
        // reached.
        return listOf(activity.getWindow().getDecorView(), type);
    }

    private static RecyclerView listOf(View view, Class<?> type) {
        // isShown is false when the view or any ancestor is hidden or detached, which prunes pages
        // that are off screen.
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            List<?> data = ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData();
            // An empty adapter never matches, so a list that is still loading counts as not found.
            if (!data.isEmpty() && type.isInstance(data.get(0))) return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are walked in index order, depth first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's list of the accounts this user follows. */
    private static String following(String userId) {
        try {
            // Wraps any checked failure in IllegalStateException, so the call fits inside a lambda
            // such as the one passed to waitFor.
            return api("GET", "/api/member/follow/getListByUserId", SPULoginUtil.getAccesstoken(), "user_id", userId).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
