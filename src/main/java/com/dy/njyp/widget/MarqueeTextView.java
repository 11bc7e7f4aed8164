/*
 * TextView that always reports itself focused and selected, which lets the platform marquee scroll
 * without real focus or selection. A static helper reaches TextView's private marquee object by
 * reflection to change its start delay. Any failure there, including a marquee object that does
 * not exist yet, is printed and ignored.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * 修改Marquee 自动滚动延迟为4000ms
     * @param textView
     */
    public static void setMarqueeDelay(TextView textView) {
        Field mMarqueeField;
        try {
            mMarqueeField = Class.forName("android.widget.TextView").getDeclaredField("mMarquee");
            mMarqueeField.setAccessible(true);
            Object mMarquee = mMarqueeField.get(textView);
            modify(mMarquee, "MARQUEE_DELAY", 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void modify(Object mMarquee, String fieldName, Object value) throws Exception {
        Class mClass = Class.forName("android.widget.TextView$Marquee");
        Field mField = mClass.getDeclaredField(fieldName);
        Field mModifersField = Field.class.getDeclaredField("modifiers");
        mModifersField.setAccessible(true);
        // Clears the FINAL bit in the field's modifiers so Field.set accepts the write, then
        // stores the value on the given marquee instance.
        mModifersField.setInt(mField, mField.getModifiers() & ~Modifier.FINAL);
        if (!mField.isAccessible())
            mField.setAccessible(true);
        mField.set(mMarquee, value);
    }
}
