/* Stand-in for Meizu push SDK (not served by any registry): only what the app calls. */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusBarIcon;

    public int getStatusBarIcon() { return statusBarIcon; }

    public void setStatusBarIcon(int icon) { statusBarIcon = icon; }
}
