/*
 * A callback for cancelling a running request from a progress UI; Callbackbserver implements it by
 * disposing its subscription.
 */
package com.dy.njyp.mvp.http.otherhttp;

public interface ProgressCancelListener {
    void onCancelProgress();
}
