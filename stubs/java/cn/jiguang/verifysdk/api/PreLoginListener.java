/* Stand-in for JVerification one-tap login (not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String message, JSONObject json);
}
