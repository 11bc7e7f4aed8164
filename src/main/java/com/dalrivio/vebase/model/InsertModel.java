/*
 * Mutable value holder for one dynamic insertion into text: a rule marker, the inserted content, a
 * color, an id, a type and an integer event type. The constructor sets every field, and each field
 * has a plain getter and setter, so an instance enforces no invariants of its own.
 */
package com.dalrivio.vebase.model;

/**
 * 用户动态插入功能
 * 规定 1、#（此类型常用于slug url）2、@（此类型常用于用户url）3、&（此类型常用于第三方搜索列表）
 * 4、普通颜色类型
 */

public class InsertModel {
    /**
     * 使用规则，#(topic) @（user）& (custonSearch)颜色为普通插入
     */
    private String insertRule;
    private String insertContent;
    private String insertColor;
    private String insertId;
    private String insertType;
    private int event_type;

    /**
     * Arguments are stored exactly as given, with no null, empty or format checks.
     */
    public InsertModel(String insertRule, String insertContent, String insertColor, String insertId, String insertType, int event_type) {
        this.insertRule = insertRule;
        this.insertContent = insertContent;
        this.insertColor = insertColor;
        this.insertId = insertId;
        this.insertType = insertType;
        this.event_type = event_type;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getInsertType() {
        return insertType;
    }

    public void setInsertType(String insertType) {
        this.insertType = insertType;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public String getInsertRule() {
        return insertRule;
    }

    public void setInsertRule(String insertRule) {
        this.insertRule = insertRule;
    }

    public String getInsertContent() {
        return insertContent;
    }

    public void setInsertContent(String insertContent) {
        this.insertContent = insertContent;
    }

    public String getInsertColor() {
        return insertColor;
    }

    public void setInsertColor(String insertColor) {
        this.insertColor = insertColor;
    }

    @Override
    public String toString() {
        // Only rule, content and color appear here, so two models that differ only in id, type or
        // event type print identically.
        return "InsertModel{" +
                "insertRule='" + insertRule + '\'' +
                ", insertContent='" + insertContent + '\'' +
                ", insertColor='" + insertColor + '\'' +
                '}';
    }
}
