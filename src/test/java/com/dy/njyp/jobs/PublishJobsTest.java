package com.dy.njyp.jobs;

import static com.dy.njyp.jobs.CourseJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.vebase.LiveDataBus;
import com.dalrivio.vebase.RealRichEditor;
import com.dalrivio.vebase.service.MusicService;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.AppTestCase;
import com.dy.njyp.R;
import com.dy.njyp.Screen;
import com.dy.njyp.mvp.adapter.Tiktok2Adapter;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity;
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity;
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity;
import com.dy.njyp.mvp.ui.activity.release.MusicSearchActivity;
import com.dy.njyp.mvp.ui.activity.release.ReleaseActivity;
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity;
import com.dy.njyp.mvp.ui.activity.video.DraftActivity;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.home.SearchResultAllFragment;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.VerificationCodeInput;
import com.dy.njyp.widget.dialog.UserFreezeDialog;
import com.ss.ugc.android.editor.base.draft.DraftEvent;
import com.ss.ugc.android.editor.base.music.data.SelectedMusicInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** Release: publishing a short video, background music and drafts. */
public class PublishJobsTest extends AppTestCase {

    private static final String CAPTION = "用示波器测开关电源纹波";

    /**
     * Across two accounts: A publishes through 发布 -> ReleaseActivity -> (recorder/picker host) ->
     * ReleaseVideoActivity, the home screen uploads cover and video and the video is published; B sees it
     * first in the recommended feed and in search, likes it, and A's message centre lists B's like.
     */
    @Test
    public void aPublishedVideoReachesAnotherAccountAndItsLikeReachesTheAuthor() {
        logIn("13800000361");
        String authorName = SPULoginUtil.getUserInfo().getNick_name();
        // A home screen closed before this one released the shared uploader; the upload still runs.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        MainActivity main = openMain();
        ReleaseActivity release = openRelease(main);
        release.findViewById(R.id.ll_upload).performClick();
        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("上传 hands over to the video picker host", "com.tencent.liteav.demo.videojoiner.piker", picker.getAction());

        // The picker/editor host hands back the chosen video, as PikerUtils.openVideoRelease passes it on.
        ReleaseVideoActivity form = openForm(video("VID_0361.mp4", true), "draft-0361");
        int videos = FeedJobsTest.state("videos");
        caption(form, CAPTION);
        form.findViewById(R.id.tv_release).performClick();
        assertTrue("published", waitFor(() -> FeedJobsTest.state("videos") == videos + 1));
        assertTrue(waitFor(() -> "发布成功".equals(toastText())));
        assertTrue(form.isFinishing());

        // Account B: the new video comes first in the recommended feed, with A as its author.
        logIn("13800000362");
        String likerName = SPULoginUtil.getUserInfo().getNick_name();
        MainActivity mainB = openMain();
        HomeRecommendFragmentByTc feed = FeedJobsTest.waitForFeed(mainB);
        Tiktok2Adapter.ViewHolder page = FeedJobsTest.currentPage(feed);
        assertEquals(CAPTION, page.tvTitle.getText().toString());
        assertEquals("@" + authorName, page.tile.getText().toString());
        assertEquals("点赞", page.like_num.getText().toString());
        page.like_iv.performClick();
        assertEquals("1", page.like_num.getText().toString());

        // ... and search finds it.
        assertTrue(videoIntrosFound(mainB, "纹波").contains(CAPTION));

        // Account A: the like shows in the message centre's like list.
        logIn("13800000361");
        MainActivity mainA = openMain();
        mainA.findViewById(R.id.main_msg_ll).performClick();
        run(500);
        mainA.findViewById(R.id.ll_msg_zan).performClick();
        Intent likes = started(CommonMsgTabActivity.class);
        assertNotNull("the like list opens", likes);
        CommonMsgTabActivity list = Robolectric.buildActivity(CommonMsgTabActivity.class, likes).setup().get();
        assertTrue("B's like is listed", waitFor(() -> FeedJobsTest.textsIn(list.getWindow().getDecorView()).contains(likerName)));
        assertTrue(FeedJobsTest.textsIn(list.getWindow().getDecorView()).contains("赞了你的作品"));
    }

    /**
     * Publishing's guards: an empty caption is refused ("请输入标题") with nothing uploaded; a failed upload
     * (a video whose first frame cannot be read, so the cover is empty) hands a draft to the editor and
     * closes the form; a frozen account cannot open the release page.
     */
    @Test
    public void publishGuards() throws Exception {
        logIn("13800000363");
        MainActivity main = openMain();
        ReleaseVideoActivity form = openForm(video("VID_0363.mp4", false), "draft-0363");
        form.findViewById(R.id.tv_release).performClick();
        assertTrue(waitFor(() -> "请输入标题".equals(toastText())));
        assertTrue(form.findViewById(R.id.tv_release).isEnabled());
        assertFalse(form.isFinishing());

        DraftStore editor = new DraftStore();
        List<DraftEvent> drafts = editor.events;
        EventBus.getDefault().register(editor);
        int videos = FeedJobsTest.state("videos");
        run(1300);
        caption(form, CAPTION);
        form.findViewById(R.id.tv_release).performClick();
        assertTrue("the form closes after the failed upload", waitFor(form::isFinishing));
        assertEquals("上传的视频含有违规内容", toastText());
        assertEquals(1, drafts.size());
        assertEquals("save_draft_event", drafts.get(0).getEvent());
        assertEquals(View.GONE, main.findViewById(R.id.layout_update).getVisibility());
        assertEquals(videos, FeedJobsTest.state("videos"));
        EventBus.getDefault().unregister(editor);
        // After the failed upload a new video can be picked again (no "视频上传中，请稍后").
        ReleaseActivity release = openRelease(main);
        release.findViewById(R.id.ll_upload).performClick();
        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toastText(), picker);
        assertEquals("com.tencent.liteav.demo.videojoiner.piker", picker.getAction());

        FeedJobsTest.testOnly("freeze?on=1&user_id=" + SPULoginUtil.getUserInfo().getUser_id());
        MainActivity frozen = openMain();
        run(500);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        frozen.findViewById(R.id.main_film_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserFreezeDialog && dialog.isShowing());
        assertTrue(FeedJobsTest.textsIn(dialog.getWindow().getDecorView()).contains("您的账号已被冻结\n无法发布视频"));
        assertNull("the release page does not open", started(ReleaseActivity.class));
    }

    /** A topic picked on the release form is written into the caption; the published video is on the topic's page. */
    @Test
    public void aVideoPublishedWithATopicIsOnTheTopicsPage() {
        logIn("13800000365");
        openMain();
        ReleaseVideoActivity form = openForm(video("VID_0365.mp4", true), "draft-0365");
        caption(form, CAPTION);
        RecyclerView topics = form.findViewById(R.id.rv_theme);
        View[] chip = new View[1];
        assertTrue("the form offers topics", waitFor(() -> {
            for (int i = 0; i < topics.getChildCount(); i++)
                if (CourseJobsTest.findText(topics.getChildAt(i), "#每日一电路") != null) chip[0] = topics.getChildAt(i);
            return chip[0] != null;
        }));
        chip[0].performClick();
        assertEquals(CAPTION + "#每日一电路 ", ((RealRichEditor) form.findViewById(R.id.edit)).getText().toString());
        // Typing after the tag and taking it back leaves the tag's colouring as it was.
        Editable text = ((RealRichEditor) form.findViewById(R.id.edit)).getText();
        int colours = text.getSpans(0, text.length(), ForegroundColorSpan.class).length;
        text.append("好");
        text.delete(text.length() - 1, text.length());
        assertEquals(colours, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        form.findViewById(R.id.tv_release).performClick();
        assertTrue(waitFor(() -> "发布成功".equals(toastText())));

        TopicDetailActivity.Companion.show(RuntimeEnvironment.getApplication(), 101, "每日一电路", "2");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, started(TopicDetailActivity.class)).setup().get();
        assertTrue("the topic lists the video", waitFor(() -> !ContentJobsTest.listed(topic, VideoBean.class).isEmpty()
                && ContentJobsTest.listed(topic, VideoBean.class).get(0).getIntro().equals(CAPTION + "#每日一电路")));
    }

    /** 草稿箱 on the release page opens the draft box; with no editor drafts it is empty, and 选择 enters edit mode. */
    @Test
    public void draftBoxOpensFromTheReleasePage() {
        logIn("13800000364");
        ReleaseActivity release = openRelease(openMain());
        release.findViewById(R.id.ll_draft).performClick();
        Intent next = started(DraftActivity.class);
        assertNotNull("the draft box opens", next);
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, next).setup().get();
        run(300);
        List<String> texts = FeedJobsTest.textsIn(drafts.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("草稿箱(0)") && texts.contains("暂无内容"));
        drafts.findViewById(R.id.tv_base_top_right).performClick();
        assertEquals("取消", ((TextView) drafts.findViewById(R.id.tv_base_top_right)).getText().toString());
    }

    /**
     * 保存 on the release form hands the draft to the editor; Mine's videos then start with 草稿箱1, which
     * opens the draft box; the draft reopens the editor with its uuid, and 删除 removes it everywhere.
     */
    @Test
    public void aSavedDraftIsListedReopenedAndDeleted() {
        logIn("13800000366");
        ReleaseVideoActivity form = openForm(video("VID_0366.mp4", true), "draft-0366");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(form.isFinishing());

        MainActivity main = openMain();
        main.findViewById(R.id.main_mine_ll).performClick();
        View[] draftItem = new View[1];
        assertTrue("Mine shows the draft box item", waitFor(() -> (draftItem[0] = CourseJobsTest.findText(main.getWindow().getDecorView(), "草稿箱1")) != null));
        while (!(draftItem[0].getParent() instanceof RecyclerView)) draftItem[0] = (View) draftItem[0].getParent();
        draftItem[0].performClick();
        Intent box = CourseJobsTest.waitStarted(DraftActivity.class);
        assertNotNull("the draft box opens", box);
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, box).setup().get();
        run(300);
        assertTrue(FeedJobsTest.textsIn(drafts.getWindow().getDecorView()).contains("草稿箱(1)"));
        RecyclerView list = drafts.findViewById(R.id.rv_video);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowLog.clear();
        list.getChildAt(0).performClick();
        assertTrue("the draft reopens the editor with its uuid", org.robolectric.shadows.ShadowLog.getLogsForTag("ARouter").stream()
                .anyMatch(l -> l.msg.contains("[/editor/tob]") && l.msg.contains("uuid=draft-0366")));

        drafts.findViewById(R.id.tv_base_top_right).performClick();
        list.getChildAt(0).performClick();
        drafts.findViewById(R.id.tv_delete).performClick();
        assertTrue(waitFor(() -> Screen.texts().contains("确认")));
        View confirm = null;
        for (View root : Screen.windows()) confirm = confirm != null ? confirm : CourseJobsTest.findText(root, "确认");
        confirm.performClick();
        assertTrue("the draft is deleted", waitFor(() -> FeedJobsTest.textsIn(drafts.getWindow().getDecorView()).contains("草稿箱(0)")));
        assertTrue("Mine no longer offers the draft box", waitFor(() -> CourseJobsTest.findText(main.getWindow().getDecorView(), "草稿箱1") == null));
        DraftActivity again = Robolectric.buildActivity(DraftActivity.class, new Intent(RuntimeEnvironment.getApplication(), DraftActivity.class)).setup().get();
        assertTrue(FeedJobsTest.textsIn(again.getWindow().getDecorView()).contains("草稿箱(0)"));
    }

    /** A video whose upload the uploader fails (the server refuses the emptied file) is kept in the draft box. */
    @Test
    public void aFailedUploadKeepsTheVideoInTheDraftBox() throws Exception {
        logIn("13800000367");
        MainActivity main = openMain();
        File file = video("VID_0367.mp4", true);
        ReleaseVideoActivity form = openForm(file, "draft-0367");
        caption(form, CAPTION);
        new FileOutputStream(file).close();
        form.findViewById(R.id.tv_release).performClick();
        assertTrue("the form closes after the failed upload", waitFor(form::isFinishing));
        openRelease(main).findViewById(R.id.ll_draft).performClick();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, started(DraftActivity.class)).setup().get();
        run(300);
        assertTrue(FeedJobsTest.textsIn(drafts.getWindow().getDecorView()).contains("草稿箱(1)"));
        assertEquals("draft-0367", drafts.getDraftList().get(0).getUuid());
    }

    /**
     * The music page (opened by the recorder/editor host) lists the server's sounds, searching narrows
     * them, and 加入 downloads the chosen sound and hands its local file back to the host.
     */
    @Test
    public void backgroundMusicIsSearchedDownloadedAndHandedBack() {
        logIn("13800000365");
        Application app = RuntimeEnvironment.getApplication();
        // The device runs the music service the page binds to.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, MusicService.class), service.onBind(null));
        MusicSearchActivity.Companion.show(app);
        MusicSearchActivity music = Robolectric.buildActivity(MusicSearchActivity.class, started(MusicSearchActivity.class)).setup().get();
        assertTrue("the recommended sounds are listed", waitFor(() -> rowOf(music, "轻快电子") != null));

        EditText box = music.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("午后");
        View results = music.findViewById(R.id.fl_content);
        assertTrue(waitFor(() -> results.isShown() && rowOf(results, "实验室午后") != null));
        assertNull(rowOf(results, "轻快电子"));
        // The name opens the copyright page of the sound's copyright entry.
        rowOf(results, "实验室午后").findViewById(R.id.tv_name).performClick();
        Intent copyright = CourseJobsTest.waitStarted(WebViewActivity.class);
        assertTrue(copyright.getStringExtra("mUrl"), copyright.getStringExtra("mUrl").endsWith("copyright?id=1"));
        run(1300); // the list ignores a second tap within 1.2 s

        SelectedMusicInfo[] chosen = new SelectedMusicInfo[1];
        LiveDataBus.getInstance().with("key_add_audio", SelectedMusicInfo.class).observeForever(m -> chosen[0] = m);
        rowOf(results, "实验室午后").findViewById(R.id.btn_join).performClick();
        assertTrue("the sound is downloaded and handed back", waitFor(() -> chosen[0] != null));
        assertEquals("实验室午后", chosen[0].getName());
        assertTrue(new File(chosen[0].getPath()).length() > 0);
        assertTrue(music.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** Stands where the editor host's draft store listens for the app's draft events. */
    public static final class DraftStore {
        final List<DraftEvent> events = new ArrayList<>();

        @Subscribe
        public void onDraft(DraftEvent event) {
            events.add(event);
        }
    }

    private static MainActivity openMain() {
        MainActivity.Companion.show(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        run(500);
        return main;
    }

    /** Taps 发布 on the home screen; the device has granted camera, microphone and storage. */
    private static ReleaseActivity openRelease(MainActivity main) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.main_film_ll).performClick();
        Intent next = started(ReleaseActivity.class);
        assertNotNull("the release page opens", next);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();
        run(500);
        return release;
    }

    /** A small video file as the recorder/picker host leaves it; with a first frame the device can decode, or none. */
    private static File video(String name, boolean decodable) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100_000]);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (decodable) {
            Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1L, frame);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        }
        return file;
    }

    /** The editor host hands the video to PikerUtils.openVideoRelease, whose route "/app/release" opens the form. */
    private static ReleaseVideoActivity openForm(File video, String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", video.getPath());
        bundle.putString("uuid", uuid);
        com.dalrivio.vebase.util.PikerUtils.openVideoRelease(bundle);
        Intent intent = started(ReleaseVideoActivity.class);
        assertNotNull("the release route opens the form", intent);
        ReleaseVideoActivity form = Robolectric.buildActivity(ReleaseVideoActivity.class, intent).setup().get();
        run(500);
        return form;
    }

    private static void caption(ReleaseVideoActivity form, String text) {
        RealRichEditor edit = form.findViewById(R.id.edit);
        edit.setText(text);
        run(200);
    }

    /** Opens search from the home tab's search icon, submits the keyword and returns the video captions found. */
    private static List<String> videoIntrosFound(MainActivity main, String keyword) {
        main.findViewById(R.id.iv_home_search).performClick();
        Intent next = started(HomeSearchActivity.class);
        assertNotNull("search opens", next);
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, next).setup().get();
        run(500);
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultAllFragment[] all = new SearchResultAllFragment[1];
        assertTrue(waitFor(() -> (all[0] = FeedJobsTest.find(search.getSupportFragmentManager(), SearchResultAllFragment.class)) != null
                && !all[0].getAdapter().getData().isEmpty()));
        List<String> intros = new ArrayList<>();
        for (Object item : all[0].getAdapter().getData()) {
            if (item instanceof VideoBean) intros.add(((VideoBean) item).getIntro());
        }
        return intros;
    }

    /** The text of the latest toast: a plain one, or one with its own view (as blankj's ToastUtils makes). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        if (toast.getView() == null) return text;
        List<String> texts = FeedJobsTest.textsIn(toast.getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** The list row (a RecyclerView child) under the view that shows this name in R.id.tv_name. */
    private static View rowOf(Object root, String name) {
        View view = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
                if (title != null && name.equals(title.getText().toString()) && list.getChildAt(i).isShown()) return list.getChildAt(i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (row != null) return row;
            }
        }
        return null;
    }

    /**
     * Logs in through the app's SMS login (phone, agreement, send, the code the server sent) and, for a
     * new account, the first onboarding step. Returns the user id.
     */
    static String logIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        V2TIMManager.getInstance().logout(null);
        freshBus();
        VerificationLoginActivity.Companion.show(app, false, true);
        VerificationLoginActivity login = Robolectric.buildActivity(VerificationLoginActivity.class,
                started(VerificationLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_validator_phone)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.checkbox_agreen)).setChecked(true);
        login.findViewById(R.id.btn_send).performClick();
        Intent[] code = new Intent[1];
        assertTrue("code screen opened", waitFor(() -> (code[0] = started(InputCodeLoginActivity.class)) != null));
        InputCodeLoginActivity input = Robolectric.buildActivity(InputCodeLoginActivity.class, code[0]).setup().get();
        ((VerificationCodeInput) input.findViewById(R.id.verificationCodeInput)).getFirstEdit().setText(ApiServer.lastSmsCode(mobile));
        assertTrue("logged in", waitFor(() -> SPULoginUtil.isLogin() && mobile.equals(SPULoginUtil.getUserInfo().getMobile())));
        Intent[] step1 = new Intent[1];
        if (waitFor(() -> (step1[0] = started(NewUserStep1Activity.class)) != null)) {
            NewUserStep1Activity onboarding = Robolectric.buildActivity(NewUserStep1Activity.class, step1[0]).setup().get();
            onboarding.findViewById(R.id.cl_school).performClick();
            assertTrue("onboarding finishes", waitFor(onboarding::isFinishing));
        }
        return SPULoginUtil.getUserInfo().getUser_id();
    }

    /**
     * The app's in-process message bus (LiveDataBus, a static singleton that replays each key's last value)
     * starts empty, as in a new process: screens left over from an earlier app start stop listening.
     */
    @After
    public void freshBusAfter() {
        freshBus();
    }

    private static void freshBus() {
        try {
            java.lang.reflect.Field instance = LiveDataBus.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
