/* Stand-in for AndroidAutoSize (not served by any registry): only what the app calls. */
package me.jessyan.autosize.internal;

/** Marks an Activity or Fragment that screen adaptation leaves alone. */
public interface CancelAdapt {
}
