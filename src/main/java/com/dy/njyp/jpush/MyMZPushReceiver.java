/*
 * Receives the vendor push callbacks through MzPushMessageReceiver and forwards each overridden
 * callback unchanged to a JPush PluginMeizuPlatformsReceiver that it owns. Only notification
 * clicks do extra work. When both context and message are present, the click's custom content,
 * title and body are first reported to the push auto-track helper, and then the click is forwarded
 * like the rest.
 */
package com.dy.njyp.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class MyMZPushReceiver extends MzPushMessageReceiver {

    /**
     * One delegate is created with each receiver instance, and every override forwards to it, so
     * JPush sees the same events this class gets.
     */
    final PluginMeizuPlatformsReceiver receiver
            = new PluginMeizuPlatformsReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onReceive(context, intent);
    }

    @Override
    public void onRegister(Context context, String pushId) {
        receiver.onRegister(context, pushId);
    }

    @Override
    public void onMessage(Context context, String message) {
        receiver.onMessage(context, message);
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        receiver.onNotificationArrived(context, mzPushMessage);
    }

    /**
     * 检测通知点击
     *
     * @param context 应用上下文
     * @param message 传递的消息内容
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        // These null checks guard only the tracking call. The delegate still receives the click
        // when context or message is null.
        if (context != null && message != null) {
            // Tracking runs before forwarding, so the open is already recorded even if the
            // delegate call then throws.
            PushAutoTrackHelper.trackMeizuAppOpenNotification(message.getSelfDefineContentString(), message.getTitle(), message.getContent(), null);
        }
        receiver.onNotificationClicked(context, message);
    }

    /**
     * 获取注销状态
     */
    @Override
    public void onUnRegister(Context context, boolean success) {
        receiver.onUnRegister(context, success);
    }

    /**
     * 获取push状态接口
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        receiver.onPushStatus(context, pushSwitchStatus);
    }

    /**
     * 获取注册状态
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        receiver.onRegisterStatus(context, registerStatus);
    }

    /**
     * unregister状态接口
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        receiver.onUnRegisterStatus(context, unRegisterStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        receiver.onSubTagsStatus(context, subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        receiver.onSubAliasStatus(context, subAliasStatus);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // This is the only callback forwarded without a Context, because this hook receives just
        // the notification builder.
        receiver.onUpdateNotificationBuilder(pushNotificationBuilder);
    }
}
