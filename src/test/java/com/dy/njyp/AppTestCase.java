package com.dy.njyp;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;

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

    /** The device is on a network that reaches the internet (Robolectric's default network has no capabilities). */
    @Before
    public void connectNetwork() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * Robolectric gives each test a new Application but keeps the classes loaded, so the singletons that a real
     * process would lose on restart are reset here: the event bus, the key-value store, the
     * activity list, the SDK start-up flag and Picasso (its provider builds it again with the next Application).
     */
    @After
    public void endProcess() throws Exception {
        ((Map<?, ?>) staticField("com.tencent.mmkv.MMKV", "INSTANCES").get(null)).clear();
        staticField("com.tencent.mmkv.MMKV", "rootDir").set(null, null);
        staticField("org.greenrobot.eventbus.EventBus", "defaultInstance").set(null, null);
        staticField("com.jess.arms.integration.AppManager", "sAppManager").set(null, null);
        staticField("com.dy.njyp.task.SDKInitManager", "authorized").set(null, false);
        staticField("com.squareup.picasso.Picasso", "singleton").set(null, null);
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
