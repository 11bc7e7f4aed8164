/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in faces. Their pictures are drawn here (a coloured disc with the face's first
 * character), since the kit's image assets are not available; "[name]" tokens in text become them.
 */
public class FaceManager {
    private static final String[] NAMES = {"微笑", "大笑", "害羞", "得意", "流泪", "惊讶", "生气", "可怜",
            "点赞", "鼓掌", "握手", "胜利", "爱心", "心碎", "玫瑰", "礼物", "蛋糕", "咖啡", "太阳", "月亮"};
    private static final int ICON_SIZE = 64;
    private static final Map<String, Emoji> FACES = new LinkedHashMap<>();
    private static final Map<String, Bitmap> SCALED = new HashMap<>();

    private static synchronized Map<String, Emoji> faces() {
        if (FACES.isEmpty()) {
            for (String name : NAMES) {
                Emoji e = new Emoji();
                e.setFilter("[" + name + "]");
                e.setIcon(draw(name, ICON_SIZE));
                e.setWidth(ICON_SIZE);
                e.setHeight(ICON_SIZE);
                FACES.put(e.getFilter(), e);
            }
        }
        return FACES;
    }

    private static Bitmap draw(String name, int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = {Math.abs(name.hashCode()) % 360, 0.55f, 0.95f};
        p.setColor(Color.HSVToColor(hsv));
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        p.setColor(Color.WHITE);
        p.setTextSize(size * 0.55f);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(name.substring(0, 1), size / 2f, size / 2f - (p.descent() + p.ascent()) / 2f, p);
        return b;
    }

    public static List<Emoji> getEmojiList() {
        return new ArrayList<>(faces().values());
    }

    public static boolean isFaceChar(String faceChar) {
        return faceChar != null && faces().containsKey(faceChar);
    }

    /**
     * Shows content in textView with each known "[name]" drawn as its face. When typing, a
     * Spannable content (the view's own Editable) is changed in place so the cursor stays.
     */
    public static void handlerEmojiText(TextView textView, CharSequence content, boolean typing) {
        if (textView == null) return;
        if (content == null) content = "";
        Spannable text = typing && content instanceof Spannable ? (Spannable) content : new SpannableString(content);
        for (FaceSpan old : text.getSpans(0, text.length(), FaceSpan.class)) text.removeSpan(old);
        int size = Math.max(16, (int) (textView.getTextSize() * 1.2f));
        String s = text.toString();
        int start = s.indexOf('[');
        while (start >= 0) {
            int end = s.indexOf(']', start);
            if (end < 0) break;
            String key = s.substring(start, end + 1);
            Emoji e = faces().get(key);
            if (e != null) {
                text.setSpan(new FaceSpan(textView, scaled(e, size)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = s.indexOf('[', end + 1);
            } else {
                start = s.indexOf('[', start + 1);
            }
        }
        if (text != content) textView.setText(text);
    }

    private static synchronized Bitmap scaled(Emoji e, int size) {
        String k = e.getFilter() + size;
        Bitmap b = SCALED.get(k);
        if (b == null) {
            b = Bitmap.createScaledBitmap(e.getIcon(), size, size, true);
            SCALED.put(k, b);
        }
        return b;
    }

    static class FaceSpan extends ImageSpan {
        FaceSpan(TextView view, Bitmap b) {
            super(view.getContext(), b);
        }
    }
}
