package com.dy.njyp;

import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URI;

import stubserver.ApiServer;

/**
 * Starts the program as Android does, under Robolectric: the API server stand-in on this machine, then the manifest's
 * Application (BaseApplication) and the launcher, WelcomeActivity. Prints the texts on screen and saves a picture.
 * Run by the README's start command; -Dscreenshot=<file> names the picture (default start-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTestCase {

    /** The server as the app alone meets it: no test-only area (this hides AppTestCase's startServer). */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(URI.create(System.getProperty("app.server", "http://127.0.0.1:18080/")).getPort(), false);
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(Long.getLong("startMillis", 3000));
        System.out.println("==== On screen: " + Screen.windows().size() + " window(s)");
        for (String text : Screen.texts()) {
            System.out.println("  " + text);
        }
        File png = Screen.save(new File(System.getProperty("screenshot", "start-screen.png")));
        System.out.println("==== Screenshot: " + png.getAbsolutePath());
    }
}
