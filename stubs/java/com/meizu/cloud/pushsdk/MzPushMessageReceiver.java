/* Stand-in for Meizu push SDK (not served by any registry): only what the app calls. */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Receiver of Meizu push broadcasts. Nothing is sent by any push service here; a test may send
 * these actions itself, and onReceive dispatches them to the callbacks:
 * ACTION_MESSAGE (extra "message"), ACTION_REGISTER (extra "registerId"),
 * ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICKED (extras "title", "content", "selfDefineContent").
 */
public class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.meizu.flyme.push.intent.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.flyme.push.intent.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ACTION_MESSAGE:
                onMessage(context, intent.getStringExtra("message"));
                break;
            case ACTION_REGISTER:
                String id = intent.getStringExtra("registerId");
                onRegister(context, id);
                // The status comes from the intent alone, code 200 when a register id is present
                // and 110000 otherwise, not from a reply of the push platform as in the Meizu SDK.
                onRegisterStatus(context, new RegisterStatus(id != null ? "200" : "110000", id != null ? "success" : "no register id"));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationArrived(context, message(intent));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationClicked(context, message(intent));
                break;
            default:
                break;
        }
    }

    private static MzPushMessage message(Intent i) {
        return new MzPushMessage(i.getStringExtra("title"), i.getStringExtra("content"), i.getStringExtra("selfDefineContent"));
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    /**
     * onUnRegister, onPushStatus, onUnRegisterStatus, onSubTagsStatus, onSubAliasStatus and
     * onUpdateNotificationBuilder are never called by this stub's onReceive.
     */
    public void onUnRegister(Context context, boolean success) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }
}
