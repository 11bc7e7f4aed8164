/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user's blacklist, kept in this process by V2TIMManager. Results arrive on the main thread. */
public class V2TIMFriendshipManager {
    private final V2TIMManager manager;

    V2TIMFriendshipManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void getBlackList(final V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        final String me = manager.getLoginUser();
        final List<V2TIMFriendInfo> list = new ArrayList<>();
        if (me != null) {
            for (String id : manager.blackListOf(me)) list.add(new V2TIMFriendInfo(id, manager.getProfile(id)));
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (me == null) callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                else callback.onSuccess(list);
            }
        });
    }

    public void addToBlackList(List<String> userIDList, final V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, final V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    private void change(List<String> ids, boolean add, final V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        final String me = manager.getLoginUser();
        final List<V2TIMFriendOperationResult> results = new ArrayList<>();
        if (me != null && ids != null) {
            for (String id : ids) {
                if (id == null || id.isEmpty() || id.equals(me)) {
                    results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid user id"));
                    continue;
                }
                // Only the list that manager.blackListOf gives is changed here, with no request to
                // a server, unlike the Tencent IM SDK, which sends blacklist changes to the IM
                // server.
                if (add) manager.blackListOf(me).add(id);
                else manager.blackListOf(me).remove(id);
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (me == null) callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                else callback.onSuccess(results);
            }
        });
    }
}
