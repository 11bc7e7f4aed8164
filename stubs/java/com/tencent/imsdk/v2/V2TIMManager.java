/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM entry point, without the IM service: login only records the user id, profiles and
 * blacklists live in this process. Callbacks arrive on the main thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final V2TIMFriendshipManager friendship = new V2TIMFriendshipManager(this);
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    private final List<Runnable> loginObservers = new CopyOnWriteArrayList<>();
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return INSTANCE.friendship;
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Records userID as the logged-in user; an empty id or sig fails with 6017. */
    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        final boolean ok = userID != null && !userID.trim().isEmpty() && userSig != null && !userSig.trim().isEmpty();
        if (ok) setUser(userID);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (ok) callback.onSuccess();
                else callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            }
        });
    }

    public void logout(final V2TIMCallback callback) {
        setUser(null);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private void setUser(String id) {
        boolean changed = id == null ? loginUser != null : !id.equals(loginUser);
        loginUser = id;
        if (changed) {
            for (Runnable r : loginObservers) post(r);
        }
    }

    /** Stand-in hook: run (on the main thread) whenever the logged-in user changes. */
    public void addLoginObserver(Runnable r) {
        loginObservers.add(r);
    }

    public void setSelfInfo(final V2TIMUserFullInfo info, final V2TIMCallback callback) {
        final String me = loginUser;
        if (me != null && info != null) {
            V2TIMUserFullInfo p = getProfile(me);
            if (info.getNickname() != null) p.setNickname(info.getNickname());
            if (info.getFaceUrl() != null) p.setFaceUrl(info.getFaceUrl());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (me == null) callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                else if (info == null) callback.onError(ERR_INVALID_PARAMETERS, "info is null");
                else callback.onSuccess();
            }
        });
    }

    /** The profile kept for a user id (created empty on first use). */
    public synchronized V2TIMUserFullInfo getProfile(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        if (p == null) {
            p = new V2TIMUserFullInfo();
            p.setUserID(userID);
            profiles.put(userID, p);
        }
        return p;
    }

    /** Whether owner has put userID on their blacklist. */
    public synchronized boolean isBlocked(String owner, String userID) {
        Set<String> s = blackLists.get(owner);
        return s != null && s.contains(userID);
    }

    synchronized Set<String> blackListOf(String owner) {
        Set<String> s = blackLists.get(owner);
        if (s == null) {
            s = new LinkedHashSet<>();
            blackLists.put(owner, s);
        }
        return s;
    }

    void post(Runnable r) {
        main.post(r);
    }
}
