/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/** The confirm dialog with a text field; confirm hands the field's text to the listener. */
public class InputConfirmPopupView extends ConfirmPopupView {
    public CharSequence inputContent;
    public OnInputConfirmListener inputConfirmListener;
    public EditText et_input;

    public InputConfirmPopupView(Context context) {
        super(context);
    }

    public EditText getEditText() {
        return et_input;
    }

    @Override
    protected void addMiddleViews(LinearLayout root) {
        et_input = new EditText(getContext());
        et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et_input.setHint(hint);
        et_input.setSingleLine(false);
        if (inputContent != null) {
            et_input.setText(inputContent);
            et_input.setSelection(et_input.getText().length());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(10);
        root.addView(et_input, lp);
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(et_input.getText().toString());
        else super.onConfirmClick();
    }
}
