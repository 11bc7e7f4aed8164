/*
 * Handles a tapped push notification. It reads the payload as JSON, first from the intent's data
 * URI and otherwise from the "JMessageExtra" extra. It then stores the extras string in MMKV under
 * "jpush_json", brings the main screen forward or starts the welcome screen, reports the open to
 * JPush with the message id and source SDK, and finishes.
 */
package com.dy.njyp.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sole purpose of this activity is to start the main activity of the application,
 * and then immediately complete its own running
 */
public class OpenClickActivity extends Activity {
  private static final String TAG = "OpenClickActivity";
  /**
   * These keys name fields in the notification JSON. KEY_WHICH_PUSH_SDK holds an integer
   * identifying the channel that delivered the message.
   */
  private static final String KEY_MSGID = "msg_id";
  private static final String KEY_WHICH_PUSH_SDK = "rom_type";
  private static final String KEY_TITLE = "n_title";
  private static final String KEY_CONTENT = "n_content";
  private static final String KEY_EXTRAS = "n_extras";

  private TextView mTextView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleOpenClick();
  }

  /**
   * 处理点击事件
   */
  private void handleOpenClick() {
    Log.d(TAG, "用户点击打开了通知");
    String data = null;
    // 从 Intent 的 data 获取附带的jpush信息
    if (getIntent().getData() != null) {
      data = getIntent().getData().toString();
    }

    // 从 Intent 的 extras 获取附带的jpush信息
    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
      data = getIntent().getExtras().getString("JMessageExtra");
    }
    Log.w(TAG, "msg content is " + data);
    // With no payload from either source, the method returns before any parsing or navigation.
    if (TextUtils.isEmpty(data)) return;

    try {
      // Fields are read with optString and optInt, so missing fields become "" or 0 instead of
      // throwing. Only malformed JSON reaches the catch below. The source value is cast to byte,
      // which keeps its low 8 bits.
      JSONObject jsonObject = new JSONObject(data);

      // 获取推送消息id
      final String msgId = jsonObject.optString(KEY_MSGID);
      // 获取推送消息来源
      byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
      // 获取推送通知标题
      final String title = jsonObject.optString(KEY_TITLE);
      // 获取推送通知内容
      final String content = jsonObject.optString(KEY_CONTENT);
      // 获取推送消息开发者定义的附加字段
      String extrasStr = jsonObject.optString(KEY_EXTRAS);
      // Saved before navigation starts, and overwritten on every click that parses.
      MMKV.defaultMMKV().putString("jpush_json", extrasStr);
      openPage(this);

      JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
      finish();
    } catch (JSONException ignored) {
      Log.w(TAG, "parse notification error");
    }
  }


  /**
   * 打开对应的页面
   *
   * @param context
   */
  private void openPage(Context context) {
    Intent intent = null;

    // If MainActivity is already on the stack, it is reordered to the front with its state kept.
    // Otherwise the app starts WelcomeActivity with NEW_TASK and CLEAR_TOP.
    if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
      intent = new Intent(context, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      context.startActivity(intent);
    }else {
      intent = new Intent(context, WelcomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
  }

  private String getPushSDKName(byte which) {
    String name;
    switch (which) {

      case 2:
        name = "huawei";
        break;

      case 3:
        name = "meizu";
        break;

      case 1:
        name = "xiaomi";
        break;

      case 4:
        name = "oppo";
        break;

      case 5:
        name = "vivo";
        break;

      case 6:
        name = "asus";
        break;

      case 8:
        name = "fcm";
        break;

      default:
        name = "jpush";
    }
    return name;
  }

  /**
   * Re-delivered intents go only to the auto-track helper. handleOpenClick runs from onCreate, so
   * a new intent here is not parsed.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    PushAutoTrackHelper.onNewIntent(this, intent);
  }
}
