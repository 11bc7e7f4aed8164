/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The single in-process message store (no IM service). It keeps every one-to-one text message
 * and, per user, each conversation's name, pin, read mark and delete mark; the conversation list,
 * unread counts and chat histories are computed from them for the logged-in user (V2TIMManager).
 * Listeners and unread watchers run on the main thread after every change.
 */
public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    /** Error code when the receiver has blacklisted the sender. */
    public static final int ERR_IN_BLACKLIST = 20007;

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private static final class State {
        String peerName;
        boolean top;
        long readUpTo;
        long deletedUpTo;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MessageInfo> messages = new ArrayList<>();
    private final Map<String, State> states = new HashMap<>();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private long seq;

    private ConversationManagerKit() {
        V2TIMManager.getInstance().addLoginObserver(new Runnable() {
            @Override
            public void run() {
                changed();
            }
        });
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void addUnreadWatcher(final MessageUnreadWatcher watcher) {
        if (watcher == null || watchers.contains(watcher)) return;
        watchers.add(watcher);
        final int count = getUnreadTotal();
        main.post(new Runnable() {
            @Override
            public void run() {
                watcher.updateUnread(count);
            }
        });
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    /** Stand-in hook for the kit's views: run after every change. */
    public void addChangeListener(Runnable r) {
        if (!listeners.contains(r)) listeners.add(r);
    }

    public void removeChangeListener(Runnable r) {
        listeners.remove(r);
    }

    private static String me() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    private State state(String owner, String peer) {
        String key = owner + "\n" + peer;
        State s = states.get(key);
        if (s == null) {
            s = new State();
            states.put(key, s);
        }
        return s;
    }

    /**
     * Stores a text message from fromId to toId (a chat sends with fromId = the logged-in user).
     * Returns it, or null when toId has blacklisted fromId or an id or the text is empty.
     */
    public MessageInfo addTextMessage(String fromId, String toId, String text) {
        if (fromId == null || fromId.isEmpty() || toId == null || toId.isEmpty() || text == null || text.isEmpty()) return null;
        if (V2TIMManager.getInstance().isBlocked(toId, fromId)) return null;
        MessageInfo m;
        synchronized (this) {
            long s = ++seq;
            m = new MessageInfo("msg-" + s, s, fromId, toId, text, System.currentTimeMillis());
            messages.add(m);
            state(fromId, toId).readUpTo = s;
        }
        changed();
        return m;
    }

    /** Remembers how the logged-in user names this peer (used when the peer has no nickname). */
    public synchronized void setPeerName(String peerId, String name) {
        String me = me();
        if (me != null && peerId != null && name != null && !name.isEmpty()) state(me, peerId).peerName = name;
    }

    /** Marks the logged-in user's messages from this peer as read. */
    public void markRead(String peerId) {
        String me = me();
        if (me == null || peerId == null) return;
        boolean changed;
        synchronized (this) {
            State s = state(me, peerId);
            changed = s.readUpTo != seq;
            s.readUpTo = seq;
        }
        if (changed) changed();
    }

    /** Hides the conversation and its history for the logged-in user until a new message comes. */
    public void deleteConversation(String peerId) {
        String me = me();
        if (me == null || peerId == null) return;
        synchronized (this) {
            State s = state(me, peerId);
            s.deletedUpTo = seq;
            s.readUpTo = seq;
            s.top = false;
        }
        changed();
    }

    public void setConversationTop(String peerId, boolean top) {
        String me = me();
        if (me == null || peerId == null) return;
        synchronized (this) {
            state(me, peerId).top = top;
        }
        changed();
    }

    /** The logged-in user's messages with this peer, oldest first. */
    public synchronized List<MessageInfo> getMessages(String peerId) {
        List<MessageInfo> out = new ArrayList<>();
        String me = me();
        if (me == null || peerId == null) return out;
        long deleted = state(me, peerId).deletedUpTo;
        for (MessageInfo m : messages) {
            if (m.getSeq() > deleted && isBetween(m, me, peerId)) out.add(m);
        }
        return out;
    }

    private static boolean isBetween(MessageInfo m, String a, String b) {
        return a.equals(m.getFromUser()) && b.equals(m.getToUser()) || b.equals(m.getFromUser()) && a.equals(m.getToUser());
    }

    /** The logged-in user's conversations: pinned first, then newest first. */
    public synchronized List<ConversationInfo> getConversationList() {
        List<ConversationInfo> out = new ArrayList<>();
        String me = me();
        if (me == null) return out;
        Map<String, MessageInfo> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (MessageInfo m : messages) {
            String peer;
            if (me.equals(m.getFromUser())) peer = m.getToUser();
            else if (me.equals(m.getToUser())) peer = m.getFromUser();
            else continue;
            State s = state(me, peer);
            if (m.getSeq() <= s.deletedUpTo) continue;
            last.put(peer, m);
            if (me.equals(m.getToUser()) && m.getSeq() > s.readUpTo) {
                Integer n = unread.get(peer);
                unread.put(peer, n == null ? 1 : n + 1);
            }
        }
        for (Map.Entry<String, MessageInfo> e : last.entrySet()) {
            String peer = e.getKey();
            State s = state(me, peer);
            String nick = V2TIMManager.getInstance().getProfile(peer).getNickname();
            String title = nick != null && !nick.isEmpty() ? nick : s.peerName != null ? s.peerName : peer;
            Integer n = unread.get(peer);
            out.add(new ConversationInfo(peer, title, s.top, n == null ? 0 : n, e.getValue()));
        }
        Collections.sort(out, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getLastMessage().getSeq(), a.getLastMessage().getSeq());
            }
        });
        return out;
    }

    public int getUnreadTotal() {
        int total = 0;
        for (ConversationInfo c : getConversationList()) total += c.getUnRead();
        return total;
    }

    private void changed() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (Runnable l : listeners) l.run();
                int count = getUnreadTotal();
                for (MessageUnreadWatcher w : watchers) w.updateUnread(count);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
