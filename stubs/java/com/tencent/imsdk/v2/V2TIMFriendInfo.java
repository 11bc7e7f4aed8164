/* Stand-in for the Tencent IM SDK (imsdk; needs native code and the IM service): only what the app calls. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final String userID;
    private final V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo(String userID, V2TIMUserFullInfo profile) {
        this.userID = userID;
        this.userProfile = profile;
    }

    public String getUserID() { return userID; }

    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
}
