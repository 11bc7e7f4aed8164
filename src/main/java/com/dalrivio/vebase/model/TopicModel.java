/*
 * A serializable topic record. RichTextBuilder links "#" + topicName, and it skips topics whose
 * name is null or empty. All three fields start as "", but the setters and the two-argument
 * constructor store null exactly as given.
 */
package com.dalrivio.vebase.model;

import java.io.Serializable;

/**
 * 话题：#topicName 在富文本中对应一个可点击的话题。topicId 为服务端的数字 id（字符串形式），
 * isEvent 为话题类型文本（如 "1" 官方话题）。
 */
public class TopicModel implements Serializable {

    private String topicId = "";
    private String topicName = "";
    private String isEvent = "";

    public TopicModel() {
    }

    /**
     * isEvent keeps its "" default here.
     */
    public TopicModel(String topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setIsEvent(String isEvent) {
        this.isEvent = isEvent;
    }

    @Override
    public String toString() {
        return "TopicModel{topicId=" + topicId + ", topicName=" + topicName + ", isEvent=" + isEvent + "}";
    }
}
