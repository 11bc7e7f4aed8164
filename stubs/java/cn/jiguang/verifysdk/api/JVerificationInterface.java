/* Stand-in for JVerification one-tap login (not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-tap login by the carrier's number check. There is no carrier gateway here, so the service
 * is unavailable: the SDK is not initialised, checkVerifyEnable is false, and preLogin/loginAuth
 * answer CODE_UNAVAILABLE (2016, "current network environment does not support verification").
 * The app's callers then take their fallback (phone-number + SMS login).
 */
public class JVerificationInterface {
    public static final int CODE_UNAVAILABLE = 2016;
    public static final String MSG_UNAVAILABLE = "当前网络环境不支持认证";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JVerifyUIConfig uiConfig;

    /** Starting needs the carrier's service, which is not here: the SDK stays uninitialised. */
    public static void init(Context context) {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, reply());
            }
        });
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, "", reply());
            }
        });
    }

    /** The authorisation page is never shown, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }

    private static JSONObject reply() {
        JSONObject o = new JSONObject();
        try {
            o.put("code", CODE_UNAVAILABLE);
            o.put("message", MSG_UNAVAILABLE);
        } catch (JSONException ignored) {
            // put of plain values does not fail
        }
        return o;
    }
}
