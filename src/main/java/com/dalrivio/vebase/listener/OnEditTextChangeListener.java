/*
 * Callback interface that receives the editor's text as a markdown string.
 */
package com.dalrivio.vebase.listener;

public interface OnEditTextChangeListener {
    void change(String markDown);
}
