/*
 * Callback interface that receives a line count as an int.
 */
package com.dalrivio.vebase.listener;

public interface OnEditTextLineVarietyListener {
    void lineCount(int count);
}
