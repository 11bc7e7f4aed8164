package com.dy.njyp;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.TextureView;

import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/**
 * Runs a test as the program runs: the manifest's Application under Robolectric, talking to the API server stand-in
 * on the port of the app.server setting (fresh state for each test class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.DeviceTextureView.class, AppTestCase.DeviceMediaPlayer.class})
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(System.getProperty("app.server", "http://127.0.0.1:18080/")).getPort(), true);
    }

    /** Each test starts as a fresh install: the app's two preference stores are static and outlive an Application. */
    @Before
    public void freshInstall() {
        SPULoginUtil.spUtils.clear(true);
        SPURecordUtil.spUtils.clear(true);
    }

    /** What the libraries' content providers do as the process starts (Robolectric creates none of them). */
    @Before
    public void startLibraryProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    /** The device is on a Wi-Fi network that reaches the internet (Robolectric's default network has no capabilities). */
    @Before
    public void connectNetwork() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * The device's media player reads what a clip's header says: its length (an MP4's mvhd box, fetched from the
     * clip's address), and it shows the first frame just after playback starts. Robolectric's own knows no media.
     */
    @Before
    public void mediaPlayerReadsClips() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field name = DataSource.class.getDeclaredField("dataSource");
                name.setAccessible(true);
                URI uri = URI.create((String) name.get(source));
                byte[] clip;
                try (java.io.InputStream in = (uri.isAbsolute() ? uri : new java.io.File(uri.getPath()).toURI()).toURL().openStream()) {
                    clip = in.readAllBytes();
                }
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(clip);
                for (int i = 4; i + 24 <= clip.length; i++) {
                    if (b.getInt(i) == 0x6d766864 && clip[i + 4] == 0) {   // "mvhd", version 0: timescale, duration
                        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (b.getInt(i + 20) * 1000L / b.getInt(i + 16)), 0);
                        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                        return info;
                    }
                }
            } catch (Exception e) {
                System.out.println("media player: " + e);
            }
            return null;
        });
    }

    /** A TextureView gets its surface once it is laid out, as a device's first hardware draw gives it one. */
    @Implements(TextureView.class)
    public static class DeviceTextureView extends ShadowTextureView {
        @Implementation
        protected void onSizeChanged(int w, int h, int oldw, int oldh) throws Exception {
            TextureView view = (TextureView) realView;
            TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
            if (view.getSurfaceTexture() != null) {
                if (listener != null) listener.onSurfaceTextureSizeChanged(view.getSurfaceTexture(), w, h);
            } else if (w > 0 && h > 0 && view.isAttachedToWindow()) {
                SurfaceTexture surface = new SurfaceTexture(false);
                Field field = TextureView.class.getDeclaredField("mSurface");
                field.setAccessible(true);
                field.set(view, surface);
                if (listener != null) listener.onSurfaceTextureAvailable(surface, w, h);
            }
        }
    }

    /** The device's media player keeps the playback speed that it is given (Robolectric's knows none). */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes loaded, so the singletons that a real
     * process would lose on restart are reset here: the event bus, the key-value store, the
     * activity list, the SDK start-up flag, Picasso (its provider builds it again with the next Application), the upload's network
     * watcher, the page message bus (a new page would otherwise get an earlier test's last message) and the video player (its
     * media thread, saved surface and the state saved at its last pause).
     */
    @After
    public void endProcess() throws Exception {
        ((Map<?, ?>) staticField("com.tencent.mmkv.MMKV", "INSTANCES").get(null)).clear();
        staticField("com.tencent.mmkv.MMKV", "rootDir").set(null, null);
        staticField("org.greenrobot.eventbus.EventBus", "defaultInstance").set(null, null);
        staticField("com.jess.arms.integration.AppManager", "sAppManager").set(null, null);
        staticField("com.dy.njyp.task.SDKInitManager", "authorized").set(null, false);
        staticField("com.squareup.picasso.Picasso", "singleton").set(null, null);
        staticField("com.tencent.qcloud.ugckit.utils.NetworkUtil", "instance").set(null, null);
        staticField("com.dalrivio.vebase.LiveDataBus", "sInstance").set(null, null);
        cn.jzvd.Jzvd.releaseAllVideos();
        // The player clears its saved surface only when released after its media thread made the player, so a test
        // that ends just after a start would leave it set, and the next test's first video would never be prepared.
        cn.jzvd.JZMediaInterface.SAVED_SURFACE = null;
        cn.jzvd.Jzvd.ON_PLAY_PAUSE_TMP_STATE = 0;
    }

    private static Field staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine runs it slowly). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    /** Lets the main looper run for a while, with the server's replies arriving meanwhile. */
    protected static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
