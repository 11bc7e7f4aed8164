/*
 * Robolectric tests of the global search page as the user reaches it from the home tab's search
 * icon. openSearch builds MainActivity, waits for its feed, taps the icon and builds
 * HomeSearchActivity from the intent that tap queued. submit types into the search box and fires
 * the keyboard's search action. results then looks up the 全部 results fragment, whose adapter data
 * most assertions read. shownCourses and videoIntros turn that screen state into plain lists of
 * strings, which are compared against the server's fixed data.
 */
package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dy.njyp.mvp.model.entity.CourseBean;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity;
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity;
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity;
import com.dy.njyp.mvp.ui.fragment.home.SearchResultAllFragment;
import com.sunfusheng.marqueeview.MarqueeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Global search, opened from the search icon of the home tab. */
public class SearchJobsTest extends AppTestCase {

    @Test
    public void searchingAKeywordListsTheMatchingVideo() {
        HomeSearchActivity search = openSearch();
        submit(search, "LED");
        SearchResultAllFragment all = results(search);
        // Results fill in asynchronously, so the adapter is read only after it has data.
        assertTrue("results arrived", waitFor(() -> !all.getAdapter().getData().isEmpty()));
        // Only VideoBean entries are collected, so other cards in the all list do not affect this
        // equality.
        assertEquals(Arrays.asList("用单片机点亮一颗LED #单片机"), videoIntros(all));
        // 暂无内容 is the empty-state text, and it must be absent when results exist.
        assertFalse(FeedJobsTest.textsIn(search.getWindow().getDecorView()).contains("暂无内容"));
    }

    @Test
    public void aKeywordWithoutMatchesShowsTheEmptyState() {
        HomeSearchActivity search = openSearch();
        submit(search, "示波器校准");
        assertTrue("the empty state shows", waitFor(() -> FeedJobsTest.textsIn(search.getWindow().getDecorView()).contains("暂无内容")));
        // The results tab still exists for an empty search, and its data holds no videos.
        assertTrue(videoIntros(results(search)).isEmpty());
    }

    @Test
    public void aSearchWithoutCoursesShowsNoCourseRowsOfTheSearchBefore() {
        HomeSearchActivity search = openSearch();
        submit(search, "电路");
        assertTrue("the course is listed", waitFor(() -> shownCourses(search).contains("电路基础入门（免费）")));
        run(1300); // the app ignores a second search within 1.2 s
        submit(search, "电源");
        assertTrue("the live is listed", waitFor(() -> FeedJobsTest.textsIn(search.getWindow().getDecorView()).contains("电源设计答疑（预约中）")));
        // shownCourses gives an empty list when rv_course is gone or hidden, so the course rows
        // from the earlier 电路 search must not stay visible.
        assertEquals(new ArrayList<String>(), shownCourses(search));
    }

    /** The names of the courses in the results' course list, if it is on screen. */
    private static List<String> shownCourses(HomeSearchActivity search) {
        List<String> names = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.rv_course);
        // All three checks must pass: the list exists, is on screen, and has a BaseQuickAdapter.
        // Otherwise the result is empty.
        if (list != null && list.isShown() && list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((CourseBean) item).getCourse_name());
        }
        return names;
    }

    @Test
    public void anEmptyBoxSearchesTheHotWordShown() {
        HomeSearchActivity search = openSearch();
        MarqueeView marquee = search.findViewById(R.id.marqueeView);
        // A non-null current view means a hot word is being displayed, so its text can be read.
        assertTrue("hot words from the server", waitFor(() -> marquee.isShown() && marquee.getCurrentView() != null));
        String shown = ((TextView) marquee.getCurrentView()).getText().toString();
        // Submitting an empty box makes the app search the hot word shown instead.
        submit(search, "");
        // The hot word is written back into the box and also becomes the results tab's keyword.
        assertEquals(shown, ((EditText) search.findViewById(androidx.appcompat.R.id.search_src_text)).getText().toString());
        assertEquals(shown, results(search).getKeyword());
    }

    @Test
    public void aFunctionCardOnTheAllTabOpensItsPage() {
        HomeSearchActivity search = openSearch();
        submit(search, "任务中心");
        // A one-element array lets the lambda store the view it finds, since lambdas can only
        // capture effectively final locals.
        RecyclerView[] functions = new RecyclerView[1];
        assertTrue("the function card", waitFor(() -> (functions[0] = search.findViewById(R.id.rv_function)) != null
                && functions[0].getChildCount() == 1));
        functions[0].getChildAt(0).performClick();
        assertNotNull("任务中心 opens", CourseJobsTest.started(TaskCenterActivity.class));
    }

    /** With the forum card first in the list, tapping the video below it plays that video. */
    @Test
    public void aVideoBelowThePostCardOpensItself() {
        HomeSearchActivity search = openSearch();
        submit(search, "单片机");
        SearchResultAllFragment all = results(search);
        RecyclerView list = all.getView().findViewById(R.id.base_rv);
        View[] video = new View[1];
        assertTrue("the post card and the video", waitFor(() -> {
            // Scans the laid-out rows and stops at the first one holding fl_video. The post card
            // row has none, so the row below it is the one found.
            for (int i = 0; i < list.getChildCount(); i++)
                if ((video[0] = list.getChildAt(i).findViewById(R.id.fl_video)) != null) return true;
            return false;
        }));
        // Exactly two items: the post card and the video.
        assertEquals(2, all.getAdapter().getData().size());
        video[0].performClick();
        Intent play = CourseJobsTest.waitStarted(VideoPlayActivity.class);
        // The tapped video's id, 304, is passed on to the player.
        assertEquals(304, play.getIntExtra("video_id", 0));
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the search page the way the user does: the search icon on the home tab. */
    private static HomeSearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeedJobsTest.waitForFeed(main);
        main.findViewById(R.id.iv_home_search).performClick();
        Intent next;
        // The home screen may queue other activities before the search page. The loop discards
        // them until HomeSearchActivity appears, and if the queue runs out, next is null and the
        // assertion fails instead of a null dereference.
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull("search page opened", next);
        } while (!next.getComponent().getClassName().equals(HomeSearchActivity.class.getName()));
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, next).setup().get();
        // Lets the search page load its hot words and history before the test types.
        run(500);
        return search;
    }

    /** Types the keyword into the search box and presses the keyboard's search key. */
    private static void submit(HomeSearchActivity search, String keyword) {
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText(keyword);
        // Setting the text does not search by itself. The editor action with IME_ACTION_SEARCH
        // does, and it fires for an empty box too.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives the request a moment to be sent before the caller looks for results.
        run(300);
    }

    /** The "全部" results tab. */
    private static SearchResultAllFragment results(HomeSearchActivity search) {
        SearchResultAllFragment[] all = new SearchResultAllFragment[1];
        // The fragment is added only after a search, so the lookup repeats until the fragment
        // manager holds it.
        assertTrue("results tab shown", waitFor(() -> (all[0] = FeedJobsTest.find(search.getSupportFragmentManager(), SearchResultAllFragment.class)) != null));
        return all[0];
    }

    /**
     * Intros of the video items in adapter order, skipping every other card type.
     */
    private static List<String> videoIntros(SearchResultAllFragment all) {
        List<String> intros = new ArrayList<>();
        for (Object item : all.getAdapter().getData()) {
            if (item instanceof VideoBean) intros.add(((VideoBean) item).getIntro());
        }
        return intros;
    }
}
