/*
 * An event with no payload; its type alone signals a login.
 */
package com.dy.njyp.mvp.eventbus;

public class LoginEvent {
    public LoginEvent() {

    }
}
