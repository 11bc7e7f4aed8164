/*
 * Callback pair that reports a topic or user string along with its start and end positions.
 */
package com.dalrivio.vebase.listener;

public interface OnEditTextUtilJumpListener {
    void notifyTopicReal(String Topic, int start, int end);

    void notifyAtReal(String user, int start, int end);
}
