package com.dy.njyp.mvp.eventbus;

/**
 * 关注状态变化: type is the action sent ("1" 关注, "2" 取消关注), user_id the user followed or unfollowed,
 * follow_type the relation the server returned.
 */
public class FollowEvent {
    private String type;
    private String user_id;
    private int follow_type;

    public FollowEvent(String type, String user_id, int follow_type) {
        this.type = type;
        this.user_id = user_id;
        this.follow_type = follow_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getFollow_type() {
        return follow_type;
    }

    public void setFollow_type(int follow_type) {
        this.follow_type = follow_type;
    }
}
