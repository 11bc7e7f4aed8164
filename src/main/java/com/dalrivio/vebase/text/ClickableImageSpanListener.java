/*
 * No-argument callback run when the icon appended by TextToggleUtils is tapped.
 */
package com.dalrivio.vebase.text;

public interface ClickableImageSpanListener {
    void onClick();
}
