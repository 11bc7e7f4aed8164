/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.http.imageloader;

/**
 * The app-wide image loader that presenters get injected. The app injects it but calls none of
 * its members, so it has none.
 */
public final class ImageLoader {
}
