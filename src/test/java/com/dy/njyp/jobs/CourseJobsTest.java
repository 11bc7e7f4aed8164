package com.dy.njyp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dy.njyp.mvp.model.entity.CourseBean;
import com.dy.njyp.mvp.ui.fragment.home.StudyRecommendFragment;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.CourseAdapter;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity;
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.CoinNotEnoughDialog;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ApiServer;

/** Browse courses, open a course, buy a course with coins (the coin check stays in force). */
public class CourseJobsTest extends AppTestCase {

    // ------------------------------------------------------------------ shared helpers (also used by the other job tests)

    /**
     * Logs in through the app's SMS path: VerificationLoginActivity (phone, agreement, send) ->
     * InputCodeLoginActivity (the code the server sent) and, for a new account, the first onboarding step
     * (NewUserStep1Activity "student"), which also logs in to IM. Returns the user id.
     */
    static String logIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        // Each test is a fresh start of the app, but the IM stand-in keeps its login in a static: drop it.
        V2TIMManager.getInstance().logout(null);
        VerificationLoginActivity.Companion.show(app, false, true);
        VerificationLoginActivity login = Robolectric.buildActivity(VerificationLoginActivity.class,
                started(VerificationLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_validator_phone)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        login.findViewById(R.id.btn_send).performClick();
        Intent codeScreen = waitStarted(InputCodeLoginActivity.class);
        assertNotNull("the code screen opens after the SMS is sent", codeScreen);
        InputCodeLoginActivity input = Robolectric.buildActivity(InputCodeLoginActivity.class, codeScreen).setup().get();
        String code = ApiServer.lastSmsCode(mobile);
        assertNotNull(code);
        ((VerificationCodeInput) input.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(code);
        assertTrue("logged in", waitFor(SPULoginUtil::isLogin));
        Intent step1 = waitStarted(NewUserStep1Activity.class);
        if (step1 != null) {
            NewUserStep1Activity onboarding = Robolectric.buildActivity(NewUserStep1Activity.class, step1).setup().get();
            onboarding.findViewById(R.id.cl_school).performClick();
            assertTrue("onboarding finishes", waitFor(onboarding::isFinishing));
        }
        String uid = SPULoginUtil.getUserInfo().getUser_id();
        assertTrue(waitFor(() -> uid.equals(V2TIMManager.getInstance().getLoginUser())));
        return uid;
    }

    /** The next started activity of this class (other starts are passed over), or null. */
    static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    static Intent waitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(type)) != null);
        return found[0];
    }

    /** Test-only server path: gives the account coins (the app itself can never do this). */
    static void giveCoins(String uid, int amount) throws Exception {
        URI base = URI.create(System.getProperty("app.server", "http://127.0.0.1:18080/"));
        HttpURLConnection c = (HttpURLConnection) new URL(base.resolve("/__test/coins?user_id=" + uid + "&amount=" + amount).toString()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[0]);
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    static boolean shows(String text) {
        return Screen.texts().contains(text);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(v.getVisibility() + ":" + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ jobs

    /** The Home "课程" page lists the server's courses; tapping one opens its detail. */
    @Test
    // A tall screen: on Robolectric's default 320x470dp the placeholder fragment_home.xml leaves the Home pages 0 px high.
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
    public void browseCoursesAndOpenOne() {
        logIn("13800000027");
        // The user's course interests (as picked on the first course visit), saved as CourseCustomGetActivity saves them.
        AtomicBoolean saved = new AtomicBoolean();
        RetrofitRequest.INSTANCE.saveCourseCustomList("1,2").subscribe(r -> saved.set(r.getCode() == 0), e -> { });
        assertTrue(waitFor(saved::get));

        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        main.findViewById(R.id.tv_tab_1).performClick();
        assertTrue("course tab shown", waitFor(() -> main.findViewById(R.id.rb_course) != null));
        main.findViewById(R.id.rb_course).performClick();
        RecyclerView list = courseList(main);
        assertTrue("the server's courses are listed", waitFor(() -> courseNames(list).containsAll(
                java.util.Arrays.asList("STM32 实战", "电路基础入门（免费）"))));
        int at = courseNames(list).indexOf("STM32 实战") + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(at);
        run(300);
        assertNotNull("the card is laid out", list.findViewHolderForAdapterPosition(at));
        assertTrue("the card shows " + texts(list.findViewHolderForAdapterPosition(at).itemView),
                findText(list.findViewHolderForAdapterPosition(at).itemView, "STM32 实战") != null);

        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        Intent detail = started(CourseCollectionActivity.class);
        assertNotNull("course card opens the course detail", detail);
        assertEquals(5002, detail.getIntExtra("course_id", 0));
        CourseCollectionActivity course = Robolectric.buildActivity(CourseCollectionActivity.class, detail).setup().get();
        assertTrue("the course's title", waitFor(() -> findText(course.getWindow().getDecorView(), "STM32 实战") != null));
        assertTrue("its first lesson is shown", waitFor(() -> findText(course.getWindow().getDecorView(), "第1课 开发环境（试看）") != null));
    }

    /** The recommended-course list of the Home 课程 page (StudyRecommendFragment). */
    private static RecyclerView courseList(MainActivity main) {
        Fragment[] found = new Fragment[1];
        assertTrue(waitFor(() -> (found[0] = find(main.getSupportFragmentManager(), StudyRecommendFragment.class)) != null
                && found[0].getView() != null));
        return found[0].getView().findViewById(R.id.base_rv);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static List<String> courseNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((CourseBean) o).getCourse_name());
            }
        }
        return names;
    }

    /** A lesson of an unbought course is locked; the free trial lesson is not, and plays after Back on the other. */
    @Test
    public void lessonsOfAnUnboughtCourseAreLocked() {
        logIn("13800000029");
        // The feed plays before the course opens.
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        assertTrue(waitFor(() -> cn.jzvd.Jzvd.CURRENT_JZVD != null && cn.jzvd.Jzvd.CURRENT_JZVD.state == cn.jzvd.Jzvd.STATE_PLAYING));
        CourseCollectionActivity locked = open(6102);
        assertEquals(View.VISIBLE, lessonLock(locked));
        locked.onBackPressed();
        assertTrue(waitFor(locked::isFinishing));
        CourseCollectionActivity free = open(6101);
        assertEquals(View.GONE, lessonLock(free));
        assertTrue("the free lesson plays", waitFor(() -> playing(free, 0)));
    }

    /** The lesson bar opens the course's lesson list, with 加入学习 for a course not bought yet. */
    @Test
    public void lessonBarOpensTheLessonList() {
        logIn("13800000031");
        CourseCollectionActivity course = open(6102);
        course.findViewById(R.id.messege_content).performClick();
        assertTrue("the lesson list opens", waitFor(() -> course.getMCourseCollectionPopup() != null
                && course.getMCourseCollectionPopup().isShow()));
        View pop = course.getMCourseCollectionPopup();
        RecyclerView[] lessons = new RecyclerView[1];
        assertTrue("the course's lessons are listed", waitFor(() -> (lessons[0] = pop.findViewById(R.id.rv)) != null
                && lessons[0].getAdapter() != null && lessons[0].getAdapter().getItemCount() > 0));
        assertTrue("with the entry to join it", waitFor(() -> findText(pop, "加入学习") != null));
    }

    /** With no coins the purchase is refused (1401, CoinNotEnoughDialog); with coins it goes through and unlocks. */
    @Test
    public void buyCourseWithCoins() throws Exception {
        String uid = logIn("13800000030");
        CourseCollectionActivity course = open(6102);
        currentPage(course).findViewById(R.id.ll_add_study).performClick();
        assertTrue(waitFor(() -> shows("硬币余额：0")));
        course.getMCoursePayPopup().findViewById(R.id.tv_pay_sure).performClick();
        assertTrue("coins-not-enough dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinNotEnoughDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog notEnough = ShadowDialog.getLatestDialog();
        notEnough.findViewById(R.id.tv_go).performClick();
        assertNotNull("offers the task centre", started(com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity.class));
        run(300);
        assertEquals("still locked", View.VISIBLE, lessonLock(course));
        assertEquals("still locked on the server", View.VISIBLE, lessonLock(open(6102)));

        giveCoins(uid, 50);
        run(1300); // the app ignores a second tap on the same control within 1.2 s
        currentPage(course).findViewById(R.id.ll_add_study).performClick();
        run(300);
        assertTrue(course.getMCoursePayPopup().isShow());
        course.getMCoursePayPopup().findViewById(R.id.tv_pay_sure).performClick();
        assertTrue("lesson unlocks", waitFor(() -> lessonLock(course) == View.GONE));
        assertEquals("unlocked on the server too", View.GONE, lessonLock(open(6102)));
    }

    /**
     * The lesson player: the pause button pauses and resumes, the bar follows and a drag seeks; going back to lesson 1
     * plays it again. Leaving a lesson files its study log: the seconds watched, its length and the position left at.
     */
    @Test
    public void aLessonPausesAndResumesAndPlaysAgainWhenGoneBackTo() {
        long opened = System.currentTimeMillis();
        CourseCollectionActivity course = open(5001, 6001);
        CourseAdapter.ViewHolder first = (CourseAdapter.ViewHolder) currentPage(course).getTag();
        assertTrue("lesson 1 plays", waitFor(() -> first.jzVideo.state == cn.jzvd.Jzvd.STATE_PLAYING));
        first.flVideo.ivPause.performClick();
        assertTrue("a tap pauses it", waitFor(() -> first.jzVideo.state == cn.jzvd.Jzvd.STATE_PAUSE));
        run(1300);
        first.flVideo.ivPause.performClick();
        assertTrue("another plays it on", waitFor(() -> first.jzVideo.state == cn.jzvd.Jzvd.STATE_PLAYING));
        FeedJobsTest.barFollowsAndADragSeeks(course.findViewById(R.id.mVideoProgress), first.mTikTokView, first.jzVideo, first.tv_time_progress);
        FeedJobsTest.fullScreenBarSeeksAndSpeedIsSet(first.flVideo, first.jzVideo);
        run(1500);
        long at = first.jzVideo.getCurrentPositionWhenPlaying() / 1000, length = first.jzVideo.getDuration() / 1000;
        long watched = (System.currentTimeMillis() - opened) / 1000;

        ViewPager pager = course.findViewById(R.id.mViewPager);
        pager.setCurrentItem(1);
        assertTrue("lesson 2 plays", waitFor(() -> playing(course, 1)));
        com.google.gson.JsonObject log = null;
        for (com.google.gson.JsonElement e : FeedJobsTest.logs()) {
            // The log filed as the lesson is left (starting the next files one more for it, with nothing watched).
            if (e.getAsJsonObject().has("study") && e.getAsJsonObject().get("study").getAsInt() == 6001
                    && e.getAsJsonObject().get("play_time").getAsInt() > 0) log = e.getAsJsonObject();
        }
        assertNotNull(log);
        assertEquals("the lesson's length", length, log.get("over_time").getAsLong());
        assertTrue("the position left at: " + log, Math.abs(log.get("duration").getAsLong() - at) <= 2);
        assertTrue("the seconds watched: " + log, log.get("play_time").getAsLong() > 0 && log.get("play_time").getAsLong() <= watched);
        pager.setCurrentItem(0);
        assertTrue("back on lesson 1, it plays and lesson 2 does not", waitFor(() -> playing(course, 0)));
    }

    /** Whether the lesson page now shown is at this position and its player is the one playing. */
    private static boolean playing(CourseCollectionActivity course, int position) {
        View page = currentPage(course);
        CourseAdapter.ViewHolder holder = page == null ? null : (CourseAdapter.ViewHolder) page.getTag();
        return holder != null && holder.mPosition == position && holder.jzVideo == cn.jzvd.Jzvd.CURRENT_JZVD
                && holder.jzVideo.state == cn.jzvd.Jzvd.STATE_PLAYING;
    }

    private CourseCollectionActivity open(int classId) {
        return open(5002, classId);
    }

    private CourseCollectionActivity open(int courseId, int classId) {
        CourseCollectionActivity.Companion.show(RuntimeEnvironment.getApplication(), classId, courseId, 0, false, 0);
        CourseCollectionActivity course = Robolectric.buildActivity(CourseCollectionActivity.class,
                started(CourseCollectionActivity.class)).setup().get();
        assertTrue(waitFor(() -> lessonLock(course) != -1));
        return course;
    }

    /** Visibility of the lock cover on the lesson page shown now, or -1 before it is there. */
    private static int lessonLock(CourseCollectionActivity course) {
        View page = currentPage(course);
        return page == null ? -1 : page.findViewById(R.id.rl_lock).getVisibility();
    }

    /** The lesson page shown now in the course's pager, or null before it is there. */
    private static View currentPage(CourseCollectionActivity course) {
        ViewPager pager = course.findViewById(R.id.mViewPager);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getTag() instanceof CourseAdapter.ViewHolder
                    && ((CourseAdapter.ViewHolder) page.getTag()).mPosition == pager.getCurrentItem()) {
                return page;
            }
        }
        return null;
    }
}
