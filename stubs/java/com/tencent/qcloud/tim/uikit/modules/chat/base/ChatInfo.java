/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Which chat to open: peer (or group) id, type (1 = one-to-one, 2 = group) and name. */
public class ChatInfo implements Serializable {
    private String id;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String chatName;
    private boolean isTopChat;
    private String defaultSendContent;
    private ArrayList<V2TIMGroupAtInfo> atInfoList = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getChatName() { return chatName; }

    public void setChatName(String chatName) { this.chatName = chatName; }

    public boolean isTopChat() { return isTopChat; }

    public void setTopChat(boolean topChat) { isTopChat = topChat; }

    public String getDefaultSendContent() { return defaultSendContent; }

    public void setDefaultSendContent(String s) { defaultSendContent = s; }

    public List<V2TIMGroupAtInfo> getAtInfoList() { return atInfoList; }

    public void setAtInfoList(List<V2TIMGroupAtInfo> list) {
        atInfoList = list == null ? new ArrayList<V2TIMGroupAtInfo>() : new ArrayList<>(list);
    }
}
