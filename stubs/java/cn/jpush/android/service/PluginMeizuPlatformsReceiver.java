/* Stand-in for JPush Android SDK (not served by any registry): only what the app calls. */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

/**
 * JPush's Meizu channel: turns Meizu callbacks into JPush broadcasts for this app (registration,
 * custom message, notification received / opened), as the app's JPush receiver expects them.
 */
public class PluginMeizuPlatformsReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String pushId) {
        if (context == null) return;
        Intent i = jpush(context, JPushInterface.ACTION_REGISTRATION_ID);
        // The Meizu pushId is ignored: the broadcast carries this install's own registration id
        // from JPushInterface instead.
        i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(context));
        context.sendBroadcast(i);
    }

    @Override
    public void onMessage(Context context, String message) {
        if (context == null) return;
        Intent i = jpush(context, JPushInterface.ACTION_MESSAGE_RECEIVED);
        i.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // A custom message here always carries an empty title and "{}" as extras, whatever the
        // Meizu message held.
        i.putExtra(JPushInterface.EXTRA_TITLE, "");
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        context.sendBroadcast(i);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        notification(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        notification(context, JPushInterface.ACTION_NOTIFICATION_OPENED, message);
    }

    private static void notification(Context context, String action, MzPushMessage m) {
        if (context == null || m == null) return;
        Intent i = jpush(context, action);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, m.getTitle());
        i.putExtra(JPushInterface.EXTRA_ALERT, m.getContent());
        i.putExtra(JPushInterface.EXTRA_EXTRA, m.getSelfDefineContentString() == null ? "{}" : m.getSelfDefineContentString());
        context.sendBroadcast(i);
    }

    private static Intent jpush(Context context, String action) {
        Intent i = new Intent(action);
        i.setPackage(context.getPackageName());
        i.addCategory(context.getPackageName());
        return i;
    }
}
