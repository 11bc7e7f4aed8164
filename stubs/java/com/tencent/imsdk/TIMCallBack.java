/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
