/*
 * Event object carrying a single boolean flag that defaults to true.
 */
package com.dalrivio.vebase.model;

public class RefreshEvent {
    public boolean needRightStatus = true;
}
