package com.dy.njyp.mvp.eventbus;

/**
 * 资料已修改 ("modify_edit_info"): the profile screen reloads the user info. key/value name the field
 * changed when the sender knows it.
 */
public class ModifyInfoEvent {
    private String key;
    private String value;

    public ModifyInfoEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
