/* Stand-in for AndroidAutoSize (not served by any registry): only what the app calls. */
package me.jessyan.autosize;

import android.app.Activity;

import me.jessyan.autosize.external.ExternalAdaptManager;

/** Screen-adaptation settings. This stand-in keeps what it is given and scales nothing. */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager mExternalAdaptManager = new ExternalAdaptManager();
    private volatile boolean isStop;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return mExternalAdaptManager;
    }

    /** Stops adaptation (the real library also restores the activity's default density). */
    public void stop(Activity activity) {
        isStop = true;
    }

    public void restart() {
        isStop = false;
    }

    public boolean isStop() {
        return isStop;
    }
}
