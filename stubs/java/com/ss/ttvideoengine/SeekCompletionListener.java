/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
