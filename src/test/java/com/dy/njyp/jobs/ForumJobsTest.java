/*
 * Robolectric tests that drive the home screen's forum tab against the server's boards and posts.
 * openForum starts MainActivity, taps the forum tab and returns the PostFragment's view.
 * browseBoardsAndPosts follows a board chip into PostDetailActivity and then a post into
 * WebViewActivity, checking the extras of each started Intent along the way. The edit-mode test
 * opens the boards popup from the same view and feeds it a hand-built touch sequence. boardTitles
 * and postTitles read titles from the adapters' data rather than from child views, so they also
 * count items that are not laid out.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.CourseJobsTest.findText;
import static com.dy.njyp.jobs.CourseJobsTest.shows;
import static com.dy.njyp.jobs.CourseJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.model.entity.PostBean;
import com.dy.njyp.mvp.model.entity.PostTabBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.mvp.ui.fragment.post.PostFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse forum boards and posts (论坛 tab -> board -> post). Guests may browse. */
public class ForumJobsTest extends AppTestCase {

    @Test
    public void browseBoardsAndPosts() {
        View forum = openForum();
        RecyclerView boards = forum.findViewById(R.id.rv_tab);
        // The chips must match the server's boards exactly, in this order and with no extras, so
        // this check also fails if a board is added or reordered.
        assertTrue("the server's boards are the chips", waitFor(() -> boardTitles(boards).equals(Arrays.asList("电路设计", "PCB Layout", "单片机"))));
        assertTrue(shows("电路设计"));
        RecyclerView posts = forum.findViewById(R.id.base_rv);
        // The size check together with containsAll pins the list to exactly these three posts in
        // any order. postTitles is evaluated twice because the adapter data can change between the
        // two reads inside the wait.
        assertTrue("the server's posts are listed", waitFor(() -> postTitles(posts).size() == 3
                && postTitles(posts).containsAll(Arrays.asList("LDO 输出电容怎么选？", "四层板叠层分享", "串口收不到数据求助"))));
        // Only the first title is checked as visible on screen, because adapter data may hold rows
        // that are not laid out.
        assertTrue(shows(postTitles(posts).get(0)));

        // Child 0 is the first chip laid out, which is expected to be the first board; its Intent
        // must carry fid "11".
        boards.getChildAt(0).performClick();
        Intent board = started(PostDetailActivity.class);
        assertNotNull("a board chip opens the board", board);
        assertEquals("11", board.getStringExtra("fid"));
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, board).setup().get();
        // Both header texts are looked up in the detail screen's own decor view, so a match from
        // another window does not count.
        assertTrue("the board's header", waitFor(() -> findText(detail.getWindow().getDecorView(), "电路设计") != null
                && findText(detail.getWindow().getDecorView(), "今日更新：0   总贴：1") != null));
        RecyclerView boardPosts = detail.findViewById(R.id.base_rv);
        // Equality with a one-item list proves that the board view drops the other two posts and
        // does not merely contain this one.
        assertTrue("the board lists only its own posts",
                waitFor(() -> postTitles(boardPosts).equals(Arrays.asList("LDO 输出电容怎么选？"))));
        assertTrue(shows("LDO 输出电容怎么选？"));

        // The first laid-out row is the board's only post; its page is opened in WebViewActivity
        // with a fixed title and a URL ending in that post's id.
        boardPosts.getChildAt(0).performClick();
        Intent post = started(WebViewActivity.class);
        assertNotNull("a post opens its page", post);
        assertEquals("帖子详情", post.getStringExtra("title"));
        assertTrue(post.getStringExtra("mUrl").endsWith("h5/post?id=701"));
    }

    /** In the boards popup's edit mode, a touch that moves over a board without dragging it leaves the board its size. */
    @Test
    public void aTouchOverABoardInEditModeLeavesItsSize() {
        View forum = openForum();
        RecyclerView boards = forum.findViewById(R.id.rv_tab);
        // The chips must have loaded before the popup is opened, because the popup's list of my
        // boards is taken from them.
        assertTrue(waitFor(() -> boardTitles(boards).size() == 3));
        forum.findViewById(R.id.tv_all).performClick();
        RecyclerView[] mine = new RecyclerView[1];
        // Screen.topmost is searched again on every poll because the popup's window may not exist
        // yet. The array lets the lambda hand the found list out, and more than one child is
        // required because the board at index 1 is used below.
        assertTrue("the popup lists my boards", waitFor(() -> (mine[0] = Screen.topmost(root -> root.findViewById(R.id.rv_mine))) != null
                && mine[0].getChildCount() > 1));
        // The long click on the second board switches the popup into edit mode; run(300) then
        // gives the switch time to take effect before the child is read again.
        mine[0].getChildAt(1).performLongClick();
        run(300);
        View board = mine[0].getChildAt(1);
        // The touch point is the centre of the board's bounds in the list's coordinates. For
        // example, left 100 and width 200 give x = 200, and the move shifts it 40 pixels to the
        // right.
        float x = board.getLeft() + board.getWidth() / 2f, y = board.getTop() + board.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and step 50 ms apart, forming one gesture that
        // moves but never drags the board.
        mine[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mine[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        mine[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 40, y, 0));
        run(300);
        // A delta of 0 demands a scale of exactly 1, so any leftover enlargement from the touch
        // fails the test.
        assertEquals(1f, mine[0].getChildAt(1).findViewById(R.id.rl_content).getScaleX(), 0f);
    }

    /** Starts the app on the home screen and opens its 论坛 tab. */
    private static View openForum() {
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        // show() starts the activity from the application context; started() retrieves that Intent
        // so that the activity is built from the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        // Tapping this bottom-bar item switches to the forum tab, which adds the PostFragment
        // looked up next.
        main.findViewById(R.id.main_friend_ll).performClick();
        View forum = postFragment(main).getView();
        return forum;
    }

    /**
     * Returns the first PostFragment attached to MainActivity's fragment manager, or fails the
     * test if the forum tab has not added one.
     */
    private static Fragment postFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFragment) {
                return f;
            }
        }
        throw new AssertionError("no forum page");
    }

    private static List<String> boardTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // When the adapter is absent or of another type the result is an empty list, which lets a
        // waitFor poll again instead of throwing. Each data item is cast to PostTabBean.
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                titles.add(((PostTabBean) o).getTitle());
            }
        }
        return titles;
    }

    private static List<String> postTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Unlike boardTitles this also accepts a null list and returns an empty one. Each item is
        // cast to PostBean.
        if (list != null && list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                titles.add(((PostBean) o).getTitle());
            }
        }
        return titles;
    }
}
