/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

/** An info report of the engine, e.g. key "mdlhitcachesize" with the preload cache hit. */
public class VideoEngineInfos {
    private final String key;
    private final String usingMDLPlayTaskKey;
    private final long usingMDLHitCacheSize;

    public VideoEngineInfos(String key, String taskKey, long hitCacheSize) {
        this.key = key;
        this.usingMDLPlayTaskKey = taskKey;
        this.usingMDLHitCacheSize = hitCacheSize;
    }

    public String getKey() { return key; }

    public String getUsingMDLPlayTaskKey() { return usingMDLPlayTaskKey; }

    public long getUsingMDLHitCacheSize() { return usingMDLHitCacheSize; }
}
