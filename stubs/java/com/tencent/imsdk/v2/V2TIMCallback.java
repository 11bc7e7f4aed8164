/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
