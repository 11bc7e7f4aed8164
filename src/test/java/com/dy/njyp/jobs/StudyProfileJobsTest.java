/*
 * Robolectric tests of the course-interest screens, the course player's collect, praise and
 * comment actions, a lecturer's course page, and editing the profile's school, company and avatar.
 * Each test drives the screens with taps and typed text and builds each activity the app starts
 * from the intent it queued. It then reads the stored result back from the server through
 * SettingsJobsTest.api. handBack does the system's job of returning a finished screen's result to
 * its starter. lessonPage picks the view holder of the course player's current page. This class's
 * own logIn stops after the code screen and clears the queued intents, so later lookups start from
 * an empty queue.
 */
package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.SettingsJobsTest.api;
import static com.dy.njyp.jobs.SettingsJobsTest.app;
import static com.dy.njyp.jobs.SettingsJobsTest.find;
import static com.dy.njyp.jobs.SettingsJobsTest.open;
import static com.dy.njyp.jobs.SettingsJobsTest.rightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.CourseAdapter;
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dy.njyp.mvp.model.entity.CourseBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity;
import com.dy.njyp.mvp.ui.activity.mine.EditCompanyActivity;
import com.dy.njyp.mvp.ui.activity.mine.EditSchoolActivity;
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity;
import com.dy.njyp.mvp.ui.activity.home.CourseCustomGetActivity;
import com.dy.njyp.mvp.ui.activity.home.CourseCustomMakeActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.pop.HomeBottomPopup;
import com.dy.njyp.widget.pop.ZhihuCommentPopup;
import com.google.gson.JsonObject;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

/** Course interests on first visit, course comments / praise / collect, the lecturer course page, editing the profile. */
public class StudyProfileJobsTest extends AppTestCase {

    /** The first visit of Home "课程" asks for interests; they are checked, then stored on the server. */
    @Test
    public void firstCourseVisitPicksInterests() throws Exception {
        // This uses the class's own logIn, which leaves any onboarding unfinished.
        logIn("13800000128");
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.tv_tab_1).performClick();
        // rb_course appears only after the tab switch has built its content.
        assertTrue(waitFor(() -> main.findViewById(R.id.rb_course) != null));
        main.findViewById(R.id.rb_course).performClick();
        Intent makeIntent = CourseJobsTest.waitStarted(CourseCustomMakeActivity.class);
        assertNotNull("the interest screen opens on the first visit", makeIntent);
        CourseCustomMakeActivity make = Robolectric.buildActivity(CourseCustomMakeActivity.class, makeIntent).setup().get();
        RecyclerView tags = make.findViewById(R.id.rv_course);
        // Four tags, counted both in the adapter and as laid-out children, because the taps below
        // index the children.
        assertTrue(waitFor(() -> tags.getAdapter().getItemCount() == 4 && tags.getChildCount() == 4));

        // Confirming with nothing picked shows a toast and starts no screen.
        make.findViewById(R.id.tv_sel_complete).performClick();
        assertEquals("请选择课程标签", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(make).getNextStartedActivity());

        // The second and fourth tags are picked, and the button label counts them.
        tags.getChildAt(1).performClick();
        run(200);
        tags.getChildAt(3).performClick();
        run(200);
        assertEquals("确定(2)", ((TextView) make.findViewById(R.id.tv_sel_complete)).getText().toString());
        // Leaves 1.3 s before the confirm button is tapped a second time.
        run(1300);
        make.findViewById(R.id.tv_sel_complete).performClick();
        // The progress screen is started straight from the interest screen.
        Intent getIntent = Shadows.shadowOf(make).getNextStartedActivity();
        assertEquals(CourseCustomGetActivity.class.getName(), getIntent.getComponent().getClassName());
        CourseCustomGetActivity get = Robolectric.buildActivity(CourseCustomGetActivity.class, getIntent).setup().get();
        // The progress screen closes once the choice is saved.
        assertTrue("the progress runs to the end once saved", waitFor(get::isFinishing));

        String token = SPULoginUtil.getAccesstoken();
        // The count stored for the first course visit matches the two tags picked.
        assertEquals(2, api("GET", "/api/member/conf/list", token).getAsJsonObject("data").get("first_course_tags").getAsInt());
        String mine = api("GET", "/api/course/category/my", token).toString();
        // The two picked tags are stored, and the unpicked PCB设计 is not.
        assertTrue(mine, mine.contains("嵌入式") && mine.contains("电源设计") && !mine.contains("PCB设计"));
    }

    /** Interests that cannot be saved (no connection) close the page instead of holding it at 99. */
    @Test
    public void anUnsavedInterestChoiceClosesThePage() throws Exception {
        logIn("13800000128");
        // With the server down every request fails. The finally block starts it again, even when
        // the assertion fails, so later tests still have a server.
        ApiServer.stop();
        try {
            // The progress screen is opened directly with a tag argument, skipping the picking
            // screen.
            CourseCustomGetActivity.Companion.show(app(), "1");
            CourseCustomGetActivity get = Robolectric.buildActivity(CourseCustomGetActivity.class,
                    CourseJobsTest.waitStarted(CourseCustomGetActivity.class)).setup().get();
            assertTrue("the page closes", waitFor(get::isFinishing));
        } finally {
            startServer();
        }
    }

    /** A guest who taps 跳过 on the interest screen gets through it, and nothing is stored. */
    @Test
    public void guestSkipsTheInterests() throws Exception {
        // No login, so the screens run for a guest.
        MainActivity main = open(MainActivity.class, () -> MainActivity.Companion.show(app()));
        main.findViewById(R.id.tv_tab_1).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.rb_course) != null));
        main.findViewById(R.id.rb_course).performClick();
        CourseCustomMakeActivity make = Robolectric.buildActivity(CourseCustomMakeActivity.class,
                CourseJobsTest.waitStarted(CourseCustomMakeActivity.class)).setup().get();
        // tv_jump is the 跳过 button.
        make.findViewById(R.id.tv_jump).performClick();
        CourseCustomGetActivity get = Robolectric.buildActivity(CourseCustomGetActivity.class,
                Shadows.shadowOf(make).getNextStartedActivity()).setup().get();
        assertTrue("the progress runs to the end", waitFor(get::isFinishing));
        // Skipping stores no guest tags.
        assertEquals(0, api("GET", "/api/course/tourist/tags", "").getAsJsonObject("data").getAsJsonArray("data").size());
    }

    /** In the course player a lesson is praised, commented on and its course collected; a guest is sent to login. */
    @Test
    public void coursePlayerPraiseCommentAndCollect() throws Exception {
        // Lesson 6001 of course 5001 is opened for a guest first.
        CourseCollectionActivity guest = openCourse(6001, 5001);
        // keep is the collect button. For a guest it leads to login instead of collecting.
        lessonPage(guest).keep.performClick();
        assertNotNull("a guest's collect opens login", CourseJobsTest.waitStarted(MobileLoginActivity.class));
        // The guest's player is closed before the same lesson is opened again after login.
        guest.finish();

        logIn("13800000131");
        String token = SPULoginUtil.getAccesstoken();
        CourseCollectionActivity course = openCourse(6001, 5001);
        CourseAdapter.ViewHolder page = lessonPage(course);
        page.keep.performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(api("GET", "/api/course/collect/list", token).toString().contains("\"course_id\":5001"));
        // Leaves 1.3 s before the collect button is tapped again.
        run(1300);
        lessonPage(course).keep.performClick();
        assertTrue(waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // The second tap on the same button removes the course from the collect list.
        assertTrue(!api("GET", "/api/course/collect/list", token).toString().contains("\"course_id\":5001"));

        lessonPage(course).like_iv.performClick();
        // lessonPraised asks the server each time until the lesson reports is_praise 1.
        assertTrue("the praise is stored", waitFor(() -> lessonPraised(token, 6001)));

        lessonPage(course).comment.performClick();
        // The comment popup opens first, and its messege_content field is what opens the bottom
        // popup holding the edit box.
        assertTrue(waitFor(() -> find(ZhihuCommentPopup.class) != null
                && find(ZhihuCommentPopup.class).findViewById(com.hq.hardvoice.R.id.messege_content) != null));
        find(ZhihuCommentPopup.class).findViewById(com.hq.hardvoice.R.id.messege_content).performClick();
        assertTrue(waitFor(() -> find(HomeBottomPopup.class) != null
                && find(HomeBottomPopup.class).findViewById(com.hq.hardvoice.R.id.edit) != null));
        EditText edit = find(HomeBottomPopup.class).findViewById(com.hq.hardvoice.R.id.edit);
        edit.setText("欧姆定律讲得明白");
        // IME_ACTION_SEND is what submits the comment.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertTrue("the comment is stored", waitFor(() -> {
            try {
                // Read without a token. The checked exception from api is rethrown unchecked
                // because the lambda cannot throw it.
                return api("GET", "/api/course/comment/tops", "", "course_id", "5001").toString().contains("欧姆定律讲得明白");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // The new comment must also appear on screen, not only on the server.
        assertTrue("the new comment is listed", waitFor(() -> Screen.texts().contains("欧姆定律讲得明白")));
    }

    /** A lecturer's "课程" opens their course page: their info and courses, following them, and a course opens. */
    @Test
    // The user page asks utilcode's internet check before loading the profile (see ContentJobsTest's stand-in).
    @org.robolectric.annotation.Config(shadows = ContentJobsTest.ShadowInternetCheck.class)
    public void lecturerCoursePageListsTheirCoursesAndFollows() throws Exception {
        // The user id is needed later to read this account's follow list.
        String me = logIn("13800000133");
        // The profile of user "2" is opened.
        UserHomeActivity home = open(UserHomeActivity.class, () -> UserHomeActivity.Companion.show(app(), "2"));
        TextView lecturer = home.findViewById(R.id.tv_username);
        assertTrue(waitFor(() -> "电子王老师".equals(lecturer.getText().toString())));
        // Clears the queued intents, so the intent read next comes from the course tap and not
        // from anything started while the profile loaded.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        home.findViewById(R.id.rl_course).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CoursePageActivity.class.getName(), next.getComponent().getClassName());
        CoursePageActivity page = Robolectric.buildActivity(CoursePageActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.tv_nick_name);
        assertTrue(waitFor(() -> "电子王老师".equals(name.getText().toString())));
        assertEquals("硬件工程师", ((TextView) page.findViewById(R.id.tv_job)).getText().toString());

        RecyclerView[] list = new RecyclerView[1];
        // The first RecyclerView inside fl_fragment must hold courses 5001 and 5002 and have rows
        // laid out before it is tapped.
        assertTrue("the lecturer's courses are listed", waitFor(() -> (list[0] = SettingsJobsTest.find(page.findViewById(R.id.fl_fragment), RecyclerView.class)) != null
                && courseIds(list[0]).containsAll(java.util.Arrays.asList(5001, 5002)) && list[0].getChildCount() > 0));

        page.findViewById(R.id.follow_tv).performClick();
        assertTrue("the follow is stored", waitFor(() -> {
            try {
                // The follow list returns user ids as strings, hence the quoted "2".
                return api("GET", "/api/member/follow/getListByUserId", SPULoginUtil.getAccesstoken(), "user_id", me)
                        .toString().contains("\"user_id\":\"2\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));

        // This treats the first laid-out row as the first adapter item, so the started course_id
        // must equal the first id in the data.
        list[0].getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CourseCollectionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) courseIds(list[0]).get(0), detail.getIntExtra("course_id", 0));
    }

    /**
     * Course ids in adapter order, or an empty list when the adapter is not a BaseQuickAdapter.
     */
    private static java.util.List<Integer> courseIds(RecyclerView list) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                ids.add(((CourseBean) o).getCourse_id());
            }
        }
        return ids;
    }

    /** School and company name are edited on their own screens (with their checks) and come back to the profile. */
    @Test
    public void schoolAndCompanyAreEditedWithTheirChecks() throws Exception {
        logIn("13800000142");
        String token = SPULoginUtil.getAccesstoken();
        PersonalActivity personal = open(PersonalActivity.class, () -> PersonalActivity.Companion.show(app(), false));

        personal.findViewById(R.id.lcv_school_student).performClick();
        Intent schoolIntent = Shadows.shadowOf(personal).getNextStartedActivity();
        assertEquals(EditSchoolActivity.class.getName(), schoolIntent.getComponent().getClassName());
        EditSchoolActivity school = Robolectric.buildActivity(EditSchoolActivity.class, schoolIntent).setup().get();
        school.findViewById(R.id.tv_base_top_right).performClick();
        // Saving an empty school name is refused with a toast.
        assertEquals("请输入学校", ShadowToast.getTextOfLatestToast());
        ((EditText) school.findViewById(R.id.et_school_name)).setText("赌博学院");
        school.findViewById(R.id.tv_base_top_right).performClick();
        // The server's content check refuses this name, and the screen stays open.
        assertTrue(waitFor(() -> "系统检测输入的信息中含有违规内容，修改失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!school.isFinishing());
        ((EditText) school.findViewById(R.id.et_school_name)).setText("南京理工大学");
        school.findViewById(R.id.tv_base_top_right).performClick();
        // A name that passes the check closes the screen.
        assertTrue(waitFor(school::isFinishing));
        // The finished screen's result goes back to the profile, which updates its row.
        handBack(personal, school, schoolIntent);
        assertEquals("南京理工大学", rightText(personal.findViewById(R.id.lcv_school_student)));
        // The new school is also stored on the server.
        assertEquals("南京理工大学", info(token).get("school").getAsString());

        personal.findViewById(R.id.lcv_company_name).performClick();
        Intent companyIntent = Shadows.shadowOf(personal).getNextStartedActivity();
        assertEquals(EditCompanyActivity.class.getName(), companyIntent.getComponent().getClassName());
        EditCompanyActivity company = Robolectric.buildActivity(EditCompanyActivity.class, companyIntent).setup().get();
        company.findViewById(R.id.tv_base_top_right).performClick();
        // An empty company name is refused the same way.
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) company.findViewById(R.id.et_company_name)).setText("金陵电子有限公司");
        // Leaves 1.3 s before the save button is tapped again.
        run(1300);
        company.findViewById(R.id.tv_base_top_right).performClick();
        assertTrue(waitFor(company::isFinishing));
        handBack(personal, company, companyIntent);
        assertEquals("金陵电子有限公司", rightText(personal.findViewById(R.id.lcv_company_name)));
        assertEquals("金陵电子有限公司", info(token).get("company").getAsString());
    }

    /**
     * The profile's avatar opens the album (a host screen); the picture it hands back is cropped
     * by the crop screen, uploaded and stored as the account's avatar.
     */
    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        logIn("13800000242");
        String token = SPULoginUtil.getAccesstoken();
        // The old avatar URL, so the wait below can tell when it has changed.
        String before = info(token).get("avatar").getAsString();
        PersonalActivity personal = open(PersonalActivity.class, () -> PersonalActivity.Companion.show(app(), false));
        personal.findViewById(R.id.ll_avatar).performClick();
        run(200);

        // The album hands back the picture the user picked (a wide photo) to the callback the screen gave it.
        File picked = new File(app().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 picture, wider than tall, so equal sides later show that cropping
            // happened.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.util.ArrayList<Photo> photos = new java.util.ArrayList<>();
        // Width 300 and height 200 here match the bitmap written above.
        photos.add(new Photo("picked.jpg", Uri.fromFile(picked), picked.getPath(), 0, 300, 200, picked.length(), "image/jpeg"));
        // The callback the profile screen gave the album is invoked directly with the picked
        // photo.
        personal.getCallback().onResult(photos, false);

        // The crop screen is started for a result, so it is read from the for-result queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = Shadows.shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // With REQUEST_CROP as the request code, the profile treats the returned result as a crop.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen is only created, and handBack passes on whatever result code and data it
        // holds.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        handBack(personal, cropper, crop.intent);

        assertTrue("the uploaded picture is the account's avatar", waitFor(() -> {
            try {
                String now = info(token).get("avatar").getAsString();
                // The avatar counts as uploaded once it differs from before and points under
                // /files/.
                return !now.equals(before) && now.contains("/files/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        String avatar = info(token).get("avatar").getAsString();
        // The profile's in-memory user info must agree with the server.
        assertEquals(avatar, personal.getUserInfo().getAvatar());
        try (java.io.InputStream in = new java.net.URL(avatar).openStream()) {
            Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(in);
            // Because the upload is square, the 300 by 200 picture was cropped.
            assertEquals("cropped square", uploaded.getWidth(), uploaded.getHeight());
        }
    }

    private static JsonObject info(String token) throws Exception {
        // The data object of the account's getInfo reply.
        return api("GET", "/api/member/getInfo", token).getAsJsonObject("data");
    }

    /** What the system does when a screen started for a result finishes: its result goes back to the starter. */
    private static void handBack(Activity to, Activity finished, Intent started) {
        org.robolectric.shadows.ShadowActivity done = Shadows.shadowOf(finished);
        // The result is delivered for the intent that was started, with the code and data the
        // finished screen set. Then the starter gets 200 ms to react.
        Shadows.shadowOf(to).receiveResult(started, done.getResultCode(), done.getResultIntent());
        run(200);
    }

    /**
     * Checked exceptions are rethrown unchecked, so this can be used inside a waitFor lambda.
     */
    private static boolean lessonPraised(String token, int classId) {
        try {
            return api("GET", "/api/course/class/info", token, "class_id", String.valueOf(classId))
                    .getAsJsonObject("data").get("is_praise").getAsInt() == 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static CourseCollectionActivity openCourse(int classId, int courseId) {
        CourseCollectionActivity course = open(CourseCollectionActivity.class,
                () -> CourseCollectionActivity.Companion.show(app(), classId, courseId, 0, false, 0));
        // The player fills its pager asynchronously, so the test waits until the current page's
        // holder can be found.
        assertTrue(waitFor(() -> lessonPage(course) != null));
        return course;
    }

    /** The lesson page shown now in the course player, or null before it is there. */
    private static CourseAdapter.ViewHolder lessonPage(CourseCollectionActivity course) {
        ViewPager pager = course.findViewById(R.id.mViewPager);
        // Null until the pager is inflated and has an adapter.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages as children too. Only the holder whose mPosition
            // equals the current item is the page on screen.
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof CourseAdapter.ViewHolder && ((CourseAdapter.ViewHolder) tag).mPosition == pager.getCurrentItem()) {
                return (CourseAdapter.ViewHolder) tag;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------

    /** SMS login through the app's screens; a new account's onboarding is left unfinished. Returns the user id. */
    static String logIn(String mobile) {
        VerificationLoginActivity login = SettingsJobsTest.sendLoginCode(mobile, false);
        // Waits for the code screen that the send tap starts.
        Intent code = CourseJobsTest.waitStarted(InputCodeLoginActivity.class);
        assertNotNull(code);
        InputCodeLoginActivity input = Robolectric.buildActivity(InputCodeLoginActivity.class, code).setup().get();
        ((VerificationCodeInput) input.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        // isLogin turns true once the typed code has been accepted.
        assertTrue(waitFor(SPULoginUtil::isLogin));
        run(300);
        // Clears intents queued during login, such as onboarding screens, so they cannot be
        // mistaken for the screens a test starts.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        return SPULoginUtil.getUserInfo().getUser_id();
    }
}
