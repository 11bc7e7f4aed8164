/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.component.face;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's animated quick-comment faces: text code -> Lottie animation asset name. The assets
 * (ys_dianzan.json, ys_paishou.json, ys_xianhua.json) must be in the app's assets folder.
 */
public class CustomEmojiManager {
    private static final CustomEmojiManager INSTANCE = new CustomEmojiManager();
    private final Map<String, String> map;

    private CustomEmojiManager() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("[ys_点赞]", "ys_dianzan.json");
        m.put("[ys_拍手]", "ys_paishou.json");
        m.put("[ys_鲜花]", "ys_xianhua.json");
        map = Collections.unmodifiableMap(m);
    }

    public static CustomEmojiManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCustomEmojiMap() {
        return map;
    }
}
