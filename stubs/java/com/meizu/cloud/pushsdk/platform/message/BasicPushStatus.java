/* Stand-in for Meizu push SDK (not served by any registry): only what the app calls. */
package com.meizu.cloud.pushsdk.platform.message;

/** A status reply of the push platform: code ("200" = success) and message. */
public class BasicPushStatus {
    private final String code;
    private final String message;

    public BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() { return code; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}"; }
}
