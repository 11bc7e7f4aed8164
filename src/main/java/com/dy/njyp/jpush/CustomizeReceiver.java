/*
 * Receives JPush broadcasts. onReceive reports each broadcast to the push auto-track helper and
 * caches the NotificationManager, then branches on the intent action. Custom messages and opened
 * notifications have their EXTRA_EXTRA JSON parsed. Arrived notifications only have their title,
 * alert and extras logged. Registration and unknown actions are just logged.
 */
package com.dy.njyp.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONObject;

/**
 * 接收自定义消息和通知的广播接收器
 */
public class CustomizeReceiver extends BroadcastReceiver {

    private static final String TAG = "CustomizeReceiver";
    /**
     * Looked up lazily on the first broadcast and kept for later ones, since a Context first
     * becomes available in onReceive.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before any branching, so every broadcast, handled or not, reaches the
        // auto-track helper.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // One extras bundle is shared by all handlers, and each handler reads its own
        // JPushInterface keys from it.
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            Logger.d(TAG, "JPush 用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            Logger.d(TAG, "接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            Logger.d(TAG, "接受到推送下来的通知");

            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Logger.d(TAG, "用户点击打开了通知");

            openNotification(context, bundle);

        } else {

            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 当用户点击打开一条通知时，解析通知的附加字段
     */
    private void openNotification(Context context, Bundle bundle) {

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            // A null or non-JSON EXTRA_EXTRA makes this constructor throw. The catch on Exception
            // logs a warning and the method returns normally.
            JSONObject extrasJson = new JSONObject(extras);
            String myKey = extrasJson.optString("myKey");
        } catch (Exception e) {
            Logger.w(TAG, "Unexpected: extras is not a valid json");
        }
    }

    /**
     * 处理接受到的通知
     */
    private void receivingNotification(Context context, Bundle bundle) {

        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.d(TAG, "extras : " + extras);
    }

    /**
     * 处理接受到的自定义消息
     */
    private void processCustomMessage(Context context, Bundle bundle) {


        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            JSONObject extrasJson = new JSONObject(extras);
            // optString returns an empty string instead of throwing when "type" is absent.
            String type = extrasJson.optString("type");
        } catch (Exception e) {
            Logger.w(TAG, "Unexpected: extras is not a valid json");
        }


    }

}
