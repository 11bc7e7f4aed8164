/*
 * Callback interface that is given a content string when input deletion occurs.
 */
package com.dalrivio.vebase.listener;

/**
 * 监听输入时的删除
 */

public interface OnEditTextDeleteListener {
    void delete(String content);
}
