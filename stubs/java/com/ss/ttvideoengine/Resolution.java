/* Stand-in for the ByteDance TTVideoEngine SDK (not served by any registry): only what the app calls. */
package com.ss.ttvideoengine;

/** Resolutions, lowest first. */
public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh, FourK
}
