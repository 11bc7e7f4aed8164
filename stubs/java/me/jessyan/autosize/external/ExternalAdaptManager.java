/* Stand-in for AndroidAutoSize (not served by any registry): only what the app calls. */
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

/** Keeps the design sizes given for third-party Activities (nothing is scaled). */
public class ExternalAdaptManager {
    private final Map<String, ExternalAdaptInfo> mAdaptInfos = new HashMap<>();

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> activityClass, ExternalAdaptInfo info) {
        mAdaptInfos.put(activityClass.getCanonicalName(), info);
        return this;
    }

    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> activityClass) {
        return mAdaptInfos.get(activityClass.getCanonicalName());
    }
}
