/*
 * An event with no payload; its type alone requests a notification-permission check.
 */
package com.dy.njyp.mvp.eventbus;

//检查通知权限
public class CheckNotificationAuthorityEvent {
    public CheckNotificationAuthorityEvent() {
    }
}
