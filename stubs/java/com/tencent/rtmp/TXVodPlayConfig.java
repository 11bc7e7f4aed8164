/* Stand-in for the Tencent LiteAV player SDK (not served by any registry): only what the app calls. */
package com.tencent.rtmp;

/** Player settings; kept for reading back, they do not change the simulated playback. */
public class TXVodPlayConfig {
    private int maxBufferSize = 0;
    private int timeout = 10;
    private int connectRetryCount = 3;
    private int maxPreloadSize = 0;

    public void setMaxBufferSize(int sizeMB) { maxBufferSize = sizeMB; }

    public int getMaxBufferSize() { return maxBufferSize; }

    public void setTimeout(int seconds) { timeout = seconds; }

    public int getTimeout() { return timeout; }

    public void setConnectRetryCount(int count) { connectRetryCount = count; }

    public int getConnectRetryCount() { return connectRetryCount; }

    public void setMaxPreloadSize(int sizeMB) { maxPreloadSize = sizeMB; }

    public int getMaxPreloadSize() { return maxPreloadSize; }
}
