/* Stand-in for AndroidAutoSize (not served by any registry): only what the app calls. */
package me.jessyan.autosize.internal;

/** An Activity or Fragment giving its own design size for screen adaptation. */
public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
