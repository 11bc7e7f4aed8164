/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/** The chat's input row, built in code: a text field and a send button. */
public class InputLayout extends LinearLayout {
    public interface SendMsgEnableListener {
        /** Return false to refuse the send. */
        boolean passSend();
    }

    public interface onStartActivityListener {
        boolean handleStartGroupLiveActivity();

        void onStartGroupMemberSelectActivity();
    }

    /** Stand-in hook: ChatLayout sends the text; return true when it was sent. */
    public interface MessageHandler {
        boolean sendText(String text);
    }

    private final EditText input;
    private final Button send;
    private SendMsgEnableListener sendMsgEnableListener;
    private onStartActivityListener startActivityListener;
    private MessageHandler messageHandler;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dip2px(8);
        setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("说点什么…");
        input.setMaxLines(4);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(context);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });
    }

    private void sendInput() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) return;
        if (sendMsgEnableListener != null && !sendMsgEnableListener.passSend()) return;
        if (messageHandler != null && messageHandler.sendText(text)) input.setText("");
    }

    public EditText getInputText() { return input; }

    public Button getSendTextButton() { return send; }

    public void setSendMsgEnableListener(SendMsgEnableListener l) { sendMsgEnableListener = l; }

    public void setStartActivityListener(onStartActivityListener l) { startActivityListener = l; }

    public void setMessageHandler(MessageHandler h) { messageHandler = h; }

    /** Inserts a mention ("names ") at the cursor, as after picking group members. */
    public void updateInputText(String names, String ids) {
        if (names == null || names.isEmpty()) return;
        Editable e = input.getText();
        int at = Math.max(0, input.getSelectionStart());
        e.insert(at, names + " ");
    }
}
