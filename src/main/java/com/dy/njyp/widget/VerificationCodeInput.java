/*
 * A row of single-digit boxes, built in code, for entering a numeric code. Each box's text watcher
 * passes changes to onBoxChanged, which moves focus forward, spreads several digits over the boxes
 * that follow, and calls the listener when every box holds text. A key listener moves back one box
 * on delete in an empty box. The filling flag covers the times this class writes into boxes
 * itself, so the watcher calls those writes trigger return at once.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框：一排单字符输入格（默认 6 格），输入一位自动跳到下一格，删除时退回上一格；
 * 全部填满后把整串验证码交给 Listener.onComplete。粘贴多位数字时依次填入。
 */
public class VerificationCodeInput extends LinearLayout {

    public interface Listener {
        void onComplete(String content);
    }

    private static final int DEFAULT_BOX_COUNT = 6;

    /**
     * One EditText per digit, fixed at construction; there is always at least one.
     */
    private final EditText[] boxes;
    private Listener listener;
    /**
     * True while clear or onBoxChanged writes into boxes, so the text watcher ignores those
     * writes.
     */
    private boolean filling;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_BOX_COUNT);
    }

    /** A code input with boxCount boxes, for building in code. */
    public VerificationCodeInput(Context context, int boxCount) {
        this(context, null, boxCount);
    }

    private VerificationCodeInput(Context context, AttributeSet attrs, int boxCount) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // A count below 1 still gives one box, so boxes[0] in getFirstEdit and focus(0) always
        // exist.
        boxes = new EditText[Math.max(1, boxCount)];
        for (int i = 0; i < boxes.length; i++) {
            // A final copy of i lets the watcher and the key listener know which box they belong
            // to.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(0xFF222222);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setSingleLine(true);
            box.setCursorVisible(false);
            box.setPadding(0, 0, 0, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFF5F5F5);
            bg.setCornerRadius(6 * density);
            bg.setStroke((int) density, Color.TRANSPARENT);
            box.setBackground(bg);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s);
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Backspace in an empty box clears the box before it and moves focus there, so
                    // one press deletes the last digit typed. Deleting inside a box that has text
                    // is left to the EditText.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].getText().length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        focus(index - 1);
                        // Returning true consumes the key, so the EditText does not handle it too.
                        return true;
                    }
                    return false;
                }
            });
            int size = (int) (44 * density);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = (int) (10 * density);
            }
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getFirstEdit() {
        return boxes[0];
    }

    /** The digits typed so far, in order. */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so the result is shorter than the box count until every box
            // is filled.
            sb.append(box.getText());
        }
        return sb.toString();
    }

    /** Empties every box and puts the focus back on the first one. */
    public void clear() {
        // Setting filling keeps the watchers from reacting as each box is emptied.
        filling = true;
        for (EditText box : boxes) {
            box.setText("");
        }
        filling = false;
        focus(0);
    }

    private void onBoxChanged(int index, Editable s) {
        if (filling) {
            return;
        }
        // More than one character in a box means several digits arrived at once.
        if (s.length() > 1) {
            // Pasted or typed several digits: spread them over this and the next boxes.
            String text = s.toString();
            filling = true;
            // Example with six boxes: pasting "1234" into the first box keeps "1" there, writes 2,
            // 3 and 4 into the next three boxes, leaves next at 4 and focuses the fifth box.
            // Digits beyond the last box are dropped.
            boxes[index].setText(text.substring(0, 1));
            int next = index + 1;
            for (int i = 1; i < text.length() && next < boxes.length; i++, next++) {
                boxes[next].setText(text.substring(i, i + 1));
            }
            filling = false;
            // Math.min keeps focus on the last box when the digits reach the end.
            focus(Math.min(next, boxes.length - 1));
        } else if (s.length() == 1 && index + 1 < boxes.length) {
            focus(index + 1);
        }
        // This runs after every change, so onComplete is called again each time a change leaves
        // all boxes filled.
        String content = getContent();
        if (content.length() == boxes.length && listener != null) {
            listener.onComplete(content);
        }
    }

    private void focus(int index) {
        EditText box = boxes[index];
        // The box is made focusable before requestFocus, which has no effect on a view that is not
        // focusable; moving the selection to the end puts the caret after any digit already there.
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        box.requestFocus();
        box.setSelection(box.getText().length());
    }
}
