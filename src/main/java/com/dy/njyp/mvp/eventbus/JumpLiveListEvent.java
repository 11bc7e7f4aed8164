package com.dy.njyp.mvp.eventbus;

/**
 * 跳转直播列表 (push "livelist"): id is the live category to open. selectLiveWithRecruitment asks the
 * live hall to select the "企业招聘" category; it is false unless set.
 */
public class JumpLiveListEvent {
    private String data;
    private String id;
    private boolean selectLiveWithRecruitment;

    public JumpLiveListEvent(String data, String id) {
        this.data = data;
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelectLiveWithRecruitment() {
        return selectLiveWithRecruitment;
    }
}
