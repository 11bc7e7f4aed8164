/* Stand-in for the China Mobile auth SDK bundled in JVerification (not served by any registry): only what the app calls. */
package com.cmic.gen.sdk.e;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's per-request store, looked up by trace id: d(traceId) gives the request's values,
 * b(key) reads one ("securityphone", "operatortype"). No request ever runs here, so every
 * trace id has an empty store and b returns null.
 */
public class e {
    private static final Map<String, e> BY_TRACE = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();

    public static synchronized e d(String traceId) {
        e store = BY_TRACE.get(traceId);
        if (store == null) {
            store = new e();
            BY_TRACE.put(traceId, store);
        }
        return store;
    }

    public String b(String key) {
        return values.get(key);
    }
}
