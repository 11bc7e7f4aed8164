/* Stand-in for JVerification one-tap login (not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk.api;

/** Look of the SDK's authorisation page (never shown here). */
public class JVerifyUIConfig {
    private final boolean dialogMode;
    private final boolean privacyState;

    private JVerifyUIConfig(Builder b) {
        dialogMode = b.dialogMode;
        privacyState = b.privacyState;
    }

    public boolean isDialogMode() { return dialogMode; }

    public boolean getPrivacyState() { return privacyState; }

    public static class Builder {
        private boolean dialogMode;
        private boolean privacyState;

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            dialogMode = true;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
