/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk.v2;

import java.io.Serializable;

/** An @ mention in a group chat: 1 = @me, 2 = @all, 3 = @all and @me. */
public class V2TIMGroupAtInfo implements Serializable {
    public static final int TIM_AT_ME = 1;
    public static final int TIM_AT_ALL = 2;
    public static final int TIM_AT_ALL_AT_ME = 3;

    private final long seq;
    private final int atType;

    public V2TIMGroupAtInfo(long seq, int atType) {
        this.seq = seq;
        this.atType = atType;
    }

    public long getSeq() { return seq; }

    public int getAtType() { return atType; }
}
