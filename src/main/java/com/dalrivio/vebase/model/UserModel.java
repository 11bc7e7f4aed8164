/*
 * A serializable user record. RichTextBuilder links "@" + user_name and skips users whose name is
 * null or empty. Both fields start as "", but the setters and the constructor store null as given.
 */
package com.dalrivio.vebase.model;

import java.io.Serializable;

/**
 * 被 @ 的用户：@user_name 在富文本中对应一个可点击的用户。
 */
public class UserModel implements Serializable {

    private String user_id = "";
    private String user_name = "";

    public UserModel() {
    }

    public UserModel(String user_id, String user_name) {
        this.user_id = user_id;
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "UserModel{user_id=" + user_id + ", user_name=" + user_name + "}";
    }
}
