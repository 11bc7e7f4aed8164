/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public boolean isNeedAuthOnGetUserInfo() { return needAuthOnGetUserInfo; }
}
