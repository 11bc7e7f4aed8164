/*
 * A text view that passes a touch to its movement method only when the touched character carries a
 * ClickableSpan or ClickableImageSpan. Other touches get normal TextView handling only while a
 * click or long-click listener is set; otherwise onTouchEvent returns false, so the touch goes on
 * to the views behind. setContent builds its text with a fresh RichTextBuilder.
 */
package com.dalrivio.vebase;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrivio.vebase.text.ClickableImageSpan;

/**
 * 展示 RichTextBuilder 生成的富文本。触摸落在可点击的 Span 上时由 Span 处理；落在普通文字上时，
 * 没有设置点击监听就不消费事件，交给下面的视图（例如视频页的单击暂停）。
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the text (e.g. a user's signature) through RichTextBuilder, so its links can be tapped. */
    public void setContent(String content) {
        // This uses a builder with no lists or callbacks, so only URLs and phone numbers become
        // clickable.
        new RichTextBuilder(getContext()).setContent(content).setTextView(this).build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        // Checking the hit first keeps the movement method from taking touches on plain text.
        if (text instanceof Spannable && getMovementMethod() != null && hitsClickable((Spannable) text, event)) {
            return getMovementMethod().onTouchEvent(this, (Spannable) text, event);
        }
        // The long-click listener is tracked in longClickListenerSet, which setOnLongClickListener
        // keeps up to date.
        if (hasOnClickListeners() || longClickListenerSet) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    private boolean longClickListenerSet;

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        longClickListenerSet = l != null;
    }

    private boolean hitsClickable(Spannable buffer, MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal would snap to the nearest character, so a tap in the empty space
        // after a short line that ends in a link would count as a hit without this check.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class).length > 0
                || buffer.getSpans(off, off, ClickableImageSpan.class).length > 0;
    }
}
