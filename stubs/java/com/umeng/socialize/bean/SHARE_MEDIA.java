/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize.bean;

/** Share and sign-in targets; each needs its client app installed on the device. */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo");

    private final String name;
    private final String clientPackage;

    SHARE_MEDIA(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() { return name; }

    /** Package of the client app this target needs. */
    public String getClientPackage() { return clientPackage; }

    @Override
    public String toString() { return name; }
}
