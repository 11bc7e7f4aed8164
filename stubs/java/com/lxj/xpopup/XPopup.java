/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {
    private XPopup() {
    }

    /** Collects popup settings, then hands them to the popup it makes or is given. */
    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean b) {
            popupInfo.isDismissOnBackPressed = b;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean b) {
            popupInfo.isDismissOnTouchOutside = b;
            return this;
        }

        /**
         * Only stored: BasePopupView in this stub never reads isMoveUpToKeyboard, so the popup
         * does not shift up when the soft keyboard opens, as it does in XPopup.
         */
        public Builder moveUpToKeyboard(boolean b) {
            popupInfo.isMoveUpToKeyboard = b;
            return this;
        }

        /**
         * Only stored: BottomPopupView in this stub has no drag handling, so a bottom popup cannot
         * be dragged down to close, as it can in XPopup.
         */
        public Builder enableDrag(boolean b) {
            popupInfo.enableDrag = b;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean b) {
            popupInfo.isDestroyOnDismiss = b;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            popupInfo.maxHeight = maxHeight;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        public Builder hasShadowBg(boolean b) {
            popupInfo.hasShadowBg = b;
            return this;
        }

        public Builder autoOpenSoftInput(boolean b) {
            popupInfo.autoOpenSoftInput = b;
            return this;
        }

        public Builder autoFocusEditText(boolean b) {
            popupInfo.autoFocusEditText = b;
            return this;
        }

        public Builder isClickThrough(boolean b) {
            popupInfo.isClickThrough = b;
            return this;
        }

        public Builder autoDismiss(boolean b) {
            popupInfo.autoDismiss = b;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            popupInfo.popupAnimation = animation;
            return this;
        }

        public Builder atView(View view) {
            popupInfo.atView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView v = new ConfirmPopupView(context);
            v.setTitleContent(title, content, null);
            v.setCancelText(cancelBtnText);
            v.setConfirmText(confirmBtnText);
            v.setListener(confirmListener, cancelListener);
            v.setHideCancel(isHideCancel);
            v.popupInfo = popupInfo;
            return v;
        }

        public InputConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                                    CharSequence hint, OnInputConfirmListener confirmListener) {
            InputConfirmPopupView v = new InputConfirmPopupView(context);
            v.setTitleContent(title, content, hint);
            v.inputContent = inputContent;
            v.inputConfirmListener = confirmListener;
            v.popupInfo = popupInfo;
            return v;
        }

        public BottomListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            BottomListPopupView v = new BottomListPopupView(context);
            v.setStringData(title, data);
            v.setOnSelectListener(selectListener);
            v.popupInfo = popupInfo;
            return v;
        }
    }
}
