/* Stand-in for JVerification one-tap login (not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    private int timeout = 10000;
    private boolean autoFinish = true;

    public int getTimeout() { return timeout; }

    public void setTimeout(int timeout) { this.timeout = timeout; }

    public boolean isAutoFinish() { return autoFinish; }

    public void setAutoFinish(boolean autoFinish) { this.autoFinish = autoFinish; }
}
